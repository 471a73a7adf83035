// Stands in for Tencent IM SDK types the app only names (group members and changes, receipts,
// extensions, reactions): the local cloud has no groups and makes none of them.
package com.tencent.imsdk.v2

open class V2TIMGroupMemberInfo

class V2TIMGroupMemberFullInfo : V2TIMGroupMemberInfo()

class V2TIMGroupChangeInfo

class V2TIMGroupMemberChangeInfo

class V2TIMMessageReceipt

class V2TIMMessageExtension

class V2TIMMessageReactionChangeInfo
