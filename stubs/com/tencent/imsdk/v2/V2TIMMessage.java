// Stands in for the Tencent IM SDK's message: one user's copy of a one-to-one message in the local cloud.
package com.tencent.imsdk.v2;

import com.tencent.imsdk.message.Message;

import java.util.List;

public class V2TIMMessage {
    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;

    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;
    public static final int V2TIM_ELEM_TYPE_VIDEO = 5;
    public static final int V2TIM_ELEM_TYPE_FILE = 6;
    public static final int V2TIM_ELEM_TYPE_LOCATION = 7;
    public static final int V2TIM_ELEM_TYPE_FACE = 8;
    public static final int V2TIM_ELEM_TYPE_GROUP_TIPS = 9;
    public static final int V2TIM_ELEM_TYPE_MERGER = 10;

    public static final int V2TIM_PRIORITY_DEFAULT = 0;

    final Message message = new Message();
    String msgID;
    /** Seconds: from when the message is created, sent or not; the cloud stamps it again when it is sent. */
    long timestamp = System.currentTimeMillis() / 1000;
    String sender;
    String nickName;
    String faceUrl;
    String userID;
    int status = V2TIM_MSG_STATUS_SENDING;
    final int elemType;
    Object elem;
    String localCustomData;
    int localCustomInt;
    String cloudCustomData;
    boolean self = true;
    boolean read = true;
    int priority;
    V2TIMOfflinePushInfo offlinePushInfo;
    long seq;
    long random;

    V2TIMMessage(int elemType, Object elem) {
        this.elemType = elemType;
        this.elem = elem;
    }

    /** The receiver's copy of a sent message: the custom element is its own, so each side can modify it. */
    V2TIMMessage receiverCopy() {
        V2TIMCustomElem custom = getCustomElem();
        V2TIMMessage copy = new V2TIMMessage(elemType,
                custom != null ? new V2TIMCustomElem(custom.getData(), custom.getDescription(), custom.getExtension()) : elem);
        copy.message.setLifeTime(message.getLifeTime());
        copy.msgID = msgID;
        copy.timestamp = timestamp;
        copy.sender = sender;
        copy.nickName = nickName;
        copy.faceUrl = faceUrl;
        copy.userID = sender;
        copy.status = status;
        copy.cloudCustomData = cloudCustomData;
        copy.self = false;
        copy.read = false;
        copy.priority = priority;
        copy.offlinePushInfo = offlinePushInfo;
        copy.seq = seq;
        copy.random = random;
        return copy;
    }

    private <T> T elem(Class<T> type) {
        return type.isInstance(elem) ? type.cast(elem) : null;
    }

    public String getMsgID() {
        return msgID;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFriendRemark() {
        // Always null in this stub; the SDK gives the remark the receiver set for the sender as a
        // friend.
        return null;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getNameCard() {
        // Always null here, as this stub has no groups; the SDK gives the sender's name card in a
        // group message.
        return null;
    }

    public String getGroupID() {
        // Always null, since every message in this stub is one-to-one; the SDK gives the group's
        // ID for a group message.
        return null;
    }

    public String getUserID() {
        return userID;
    }

    public int getStatus() {
        return status;
    }

    public int getElemType() {
        return elemType;
    }

    public V2TIMTextElem getTextElem() {
        return elem(V2TIMTextElem.class);
    }

    public V2TIMCustomElem getCustomElem() {
        return elem(V2TIMCustomElem.class);
    }

    public V2TIMImageElem getImageElem() {
        return elem(V2TIMImageElem.class);
    }

    public V2TIMSoundElem getSoundElem() {
        return elem(V2TIMSoundElem.class);
    }

    public V2TIMVideoElem getVideoElem() {
        return elem(V2TIMVideoElem.class);
    }

    public V2TIMFileElem getFileElem() {
        return elem(V2TIMFileElem.class);
    }

    public V2TIMLocationElem getLocationElem() {
        return elem(V2TIMLocationElem.class);
    }

    public V2TIMFaceElem getFaceElem() {
        return elem(V2TIMFaceElem.class);
    }

    public V2TIMMergerElem getMergerElem() {
        return elem(V2TIMMergerElem.class);
    }

    public V2TIMGroupTipsElem getGroupTipsElem() {
        return elem(V2TIMGroupTipsElem.class);
    }

    public String getLocalCustomData() {
        return localCustomData;
    }

    public int getLocalCustomInt() {
        return localCustomInt;
    }

    public void setLocalCustomInt(int localCustomInt) {
        this.localCustomInt = localCustomInt;
    }

    public String getCloudCustomData() {
        return cloudCustomData;
    }

    public void setCloudCustomData(String cloudCustomData) {
        this.cloudCustomData = cloudCustomData;
    }

    public boolean isSelf() {
        return self;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isPeerRead() {
        // Always false in this stub, even after the peer has read the message; the SDK reports
        // here whether the peer has read a one-to-one message.
        return false;
    }

    public boolean isNeedReadReceipt() {
        return false;
    }

    public boolean isBroadcastMessage() {
        return false;
    }

    public int getPriority() {
        return priority;
    }

    public V2TIMOfflinePushInfo getOfflinePushInfo() {
        return offlinePushInfo;
    }

    public List<String> getGroupAtUserList() {
        return null;
    }

    public long getSeq() {
        return seq;
    }

    public long getRandom() {
        return random;
    }

    public boolean isExcludedFromUnreadCount() {
        return false;
    }

    public boolean isExcludedFromLastMessage() {
        return false;
    }

    public boolean isExcludedFromContentModeration() {
        return false;
    }

    public String getCustomModerationConfigurationID() {
        return null;
    }

    public boolean isSupportMessageExtension() {
        return false;
    }

    public boolean hasRiskContent() {
        return false;
    }

    public boolean isDisableCloudMessagePreHook() {
        return false;
    }

    public boolean isDisableCloudMessagePostHook() {
        return false;
    }

    public V2TIMUserFullInfo getRevokerInfo() {
        return null;
    }

    public String getRevokeReason() {
        return null;
    }

    public V2TIMGroupMemberFullInfo getPinnerInfo() {
        return null;
    }

    @Override
    public String toString() {
        return "V2TIMMessage{msgID=" + msgID + ", sender=" + sender + ", userID=" + userID + ", elemType=" + elemType + "}";
    }
}
