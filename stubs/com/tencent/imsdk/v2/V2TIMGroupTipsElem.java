// Stands in for the Tencent IM SDK's group tips element; the local cloud has no groups, so it makes none.
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMGroupTipsElem {
    private String groupID;
    private int type;
    private V2TIMGroupMemberInfo opMember;
    private List<V2TIMGroupMemberInfo> memberList;
    private List<V2TIMGroupChangeInfo> groupChangeInfoList;
    private List<V2TIMGroupMemberChangeInfo> memberChangeInfoList;
    private int memberCount;

    /**
     * Nothing here builds or fills this element, so every getter gives null or 0, unlike the SDK.
     */
    private V2TIMGroupTipsElem() {
    }

    public String getGroupID() {
        return groupID;
    }

    public int getType() {
        return type;
    }

    public V2TIMGroupMemberInfo getOpMember() {
        return opMember;
    }

    public List<V2TIMGroupMemberInfo> getMemberList() {
        return memberList;
    }

    public List<V2TIMGroupChangeInfo> getGroupChangeInfoList() {
        return groupChangeInfoList;
    }

    public List<V2TIMGroupMemberChangeInfo> getMemberChangeInfoList() {
        return memberChangeInfoList;
    }

    public int getMemberCount() {
        return memberCount;
    }
}
