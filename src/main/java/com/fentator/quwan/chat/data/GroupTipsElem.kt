/*
 * Carries one group tips event built from IM SDK types: the group ID, an integer type, the member
 * who acted, the affected members, and lists of group and member changes, plus a member count. The
 * lists themselves and their change entries may be null, so readers must check both.
 */
package com.fentator.quwan.chat.data

import com.tencent.imsdk.v2.V2TIMGroupChangeInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo

data class GroupTipsElem(
    val groupID: String?,
    val type: Int,
    val opMember: V2TIMGroupMemberInfo?,
    val memberList: List<V2TIMGroupMemberInfo>?,
    val groupChangeInfoList: List<V2TIMGroupChangeInfo?>?,
    val memberChangeInfoList: List<V2TIMGroupMemberChangeInfo?>?,
    val memberCount: Int
)
