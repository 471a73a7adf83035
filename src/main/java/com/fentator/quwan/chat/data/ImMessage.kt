/*
 * Holds one chat message as a flat record in which every structured element is kept as a JSON
 * string, and exposes typed properties that translate those strings to and from beans with
 * GsonUtils. Each getter parses its string anew on every read and each setter serializes the bean
 * back, with an empty string standing for an absent element. Because the typed properties have no
 * backing fields, the data class's equality, hashing and copy work only on the raw strings. A bean
 * read from a getter is a detached object, so changes to it persist only after it is assigned back
 * through the setter.
 */
package com.fentator.quwan.chat.data

import com.blankj.utilcode.util.GsonUtils
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo
import com.tencent.imsdk.v2.V2TIMUserFullInfo

/**
 * Every constructor parameter has a default, so ImMessage() yields a record with all element
 * strings empty, status 1, isSelf and isRead true. The underscore-prefixed strings are the JSON
 * forms that the typed properties in the class body read and write.
 */
data class ImMessage(
    var id: Long = 0,

    var userId: String = "",

    var peerUserID: String = "",

    var uniqueKey: String = "",

    // IM SDK的msgID，string类型
    var msgID: String = "",

    var timestamp: Long = 0,

    var sender: String? = null,

    var nickName: String? = null,

    var friendRemark: String? = null,

    var faceUrl: String? = null,

    var nameCard: String? = null,

    var groupID: String? = null,

    var status: Int = 1,

    var elemType: Int = 0,

    var _textElem: String = "",

    var _customElem: String = "",

    var _imageElem: String = "",

    var _soundElem: String = "",

    var _videoElem: String = "",

    var _fileElem: String = "",

    var _locationElem: String = "",

    var _faceElem: String = "",

    var _mergerElem: String = "",

    var _groupTipsElem: String = "",

    var localCustomData: String = "",

    var localCustomInt: Int = 0,

    var cloudCustomData: String = "",

    var businessId: String? = "",

    var _callingElem: String? = "",

    var _giftElem: String? = "",

    var _dynamicElem: String? = "",

    var _burnAfterReadingElem: String? = "",

    var _locationCustomElem: String? = "",

    var isSelf: Boolean = true,

    var isRead: Boolean = true,

    var isSoundRead: Boolean? = false,

    var isPeerRead: Boolean = false,

    var isNeedReadReceipt: Boolean = false,

    var isBroadcastMessage: Boolean = false,

    var priority: Int = 0,

    var _offlinePushInfo: String = "",

    var _groupAtUserList: String = "",

    var seq: Long = 0,

    var random: Long = 0,

    var isExcludedFromUnreadCount: Boolean = false,

    var isExcludedFromLastMessage: Boolean = false,

    var isExcludedFromContentModeration: Boolean = false,

    var customModerationConfigurationID: String = "",

    var isSupportMessageExtension: Boolean = false,

    var hasRiskContent: Boolean = false,

    var isDisableCloudMessagePreHook: Boolean = false,

    var isDisableCloudMessagePostHook: Boolean = false,

    var _revokerInfo: String = "",

    var revokeReason: String = "",

    var _pinnerInfo: String = "",

    var replyCount: Int? = 0,

    var isDestroyed: Boolean? = false,

    //其他
    var isSelect: Boolean = false,

    var isUpdate: Boolean = false
) {

    // Joins userId, peerUserID and msgID with hyphens: for userId "u1", peerUserID "u2" and msgID
    // "m9" it returns "u1-u2-m9". The result is not stored into uniqueKey here, so a caller that
    // wants it kept must assign it.
    fun generateUniqueKey(): String {
        return "$userId-$peerUserID-$msgID"
    }


    // The backing string is nullable, so the getter treats both null and empty as no element,
    // while the setter writes an empty string, never null, when given null. dynamicElem, giftElem
    // and locationCustomElem follow the same pattern.
    var callingElem: CallingElem? get() {
        //转成bean
        if (_callingElem.isNullOrEmpty()) return null
        return GsonUtils.fromJson(_callingElem, CallingElem::class.java)
    }


    set(bean) {
        //转成json
        _callingElem = if (bean != null) GsonUtils.toJson(bean) else ""
    }


    var dynamicElem: DynamicElem? get() {
        //转成bean
        if (_dynamicElem.isNullOrEmpty()) return null
        return GsonUtils.fromJson(_dynamicElem, DynamicElem::class.java)
    }


    set(bean) {
        //转成json
        _dynamicElem = if (bean != null) GsonUtils.toJson(bean) else ""
    }


    var giftElem: GiftElem? get() {
        //转成bean
        if (_giftElem.isNullOrEmpty()) return null
        return GsonUtils.fromJson(_giftElem, GiftElem::class.java)
    }


    set(bean) {
        //转成json
        _giftElem = if (bean != null) GsonUtils.toJson(bean) else ""
    }




    // Shares _burnAfterReadingElem with videoBurnAfterReadingElem, so setting either one replaces
    // the other's content. Reading this one parses whatever JSON is stored as an image element,
    // whichever setter wrote it.
    var imageBurnAfterReadingElem: ImageBurnAfterReadingElem? get() {
        //转成bean
        if (_burnAfterReadingElem.isNullOrEmpty()) return null
        return GsonUtils.fromJson(_burnAfterReadingElem, ImageBurnAfterReadingElem::class.java)
    }


    set(bean) {
        //转成json
        _burnAfterReadingElem = if (bean != null) GsonUtils.toJson(bean) else ""
    }

    // Reads the same string as imageBurnAfterReadingElem, so the caller has to choose the property
    // whose type matches what was written.
    var videoBurnAfterReadingElem: VideoBurnAfterReadingElem? get() {
        //转成bean
        if (_burnAfterReadingElem.isNullOrEmpty()) return null
        return GsonUtils.fromJson(_burnAfterReadingElem, VideoBurnAfterReadingElem::class.java)
    }


    set(bean) {
        //转成json
        _burnAfterReadingElem = if (bean != null) GsonUtils.toJson(bean) else ""
    }

    var locationCustomElem: LocationCustomElem? get() {
        //转成bean
        if (_locationCustomElem.isNullOrEmpty()) return null
        return GsonUtils.fromJson(_locationCustomElem, LocationCustomElem::class.java)
    }


    set(bean) {
        //转成json
        _locationCustomElem = if (bean != null) GsonUtils.toJson(bean) else ""
    }




    // The backing strings from here on are non-null, so a plain length check replaces
    // isNullOrEmpty. Setting null clears the string to empty, and a later read then returns null
    // again.
    var textElem: TextElem? get() {
        //转成bean
        return if (_textElem.length > 0) GsonUtils.fromJson(_textElem, TextElem::class.java) else null
    }

    set(bean) {
        //转成json
        this._textElem = if (bean != null) GsonUtils.toJson(bean) else ""
    }

    var customElem: CustomElem? get() {
        //转成bean
        return if (_customElem.length > 0) GsonUtils.fromJson(_customElem, CustomElem::class.java) else null
    }

    set(bean) {
        //转成json
        this._customElem = if (bean != null) GsonUtils.toJson(bean) else ""
    }

    var imageElem: ImageElem? get() {
        //转成bean
        return if (_imageElem.length > 0) GsonUtils.fromJson(_imageElem, ImageElem::class.java) else null
    }

    set(bean) {
        //转成json
        this._imageElem = if (bean != null) GsonUtils.toJson(bean) else ""
    }

    var soundElem: SoundElem? get() {
        //转成bean
        return if (_soundElem.length > 0) GsonUtils.fromJson(_soundElem, SoundElem::class.java) else null
    }

    set(bean) {
        //转成json
        this._soundElem = if (bean != null) GsonUtils.toJson(bean) else ""
    }

    var videoElem: VideoElem? get() {
        //转成bean
        return if (_videoElem.length > 0) GsonUtils.fromJson(_videoElem, VideoElem::class.java) else null
    }

    set(bean) {
        //转成json
        this._videoElem = if (bean != null) GsonUtils.toJson(bean) else ""
    }

    var fileElem: FileElem? get() {
        //转成bean
        return if (_fileElem.length > 0) GsonUtils.fromJson(_fileElem, FileElem::class.java) else null
    }

    set(bean) {
        //转成json
        this._fileElem = if (bean != null) GsonUtils.toJson(bean) else ""
    }

    var locationElem: LocationElem? get() {
        //转成bean
        return if (_locationElem.length > 0) GsonUtils.fromJson(_locationElem, LocationElem::class.java) else null
    }

    set(bean) {
        //转成json
        this._locationElem = if (bean != null) GsonUtils.toJson(bean) else ""
    }

    var faceElem: FaceElem? get() {
        //转成bean
        return if (_faceElem.length > 0) GsonUtils.fromJson(_faceElem, FaceElem::class.java) else null
    }

    set(bean) {
        //转成json
        this._faceElem = if (bean != null) GsonUtils.toJson(bean) else ""
    }

    var mergerElem: MergerElem? get() {
        //转成bean
        return if (_mergerElem.length > 0) GsonUtils.fromJson(_mergerElem, MergerElem::class.java) else null
    }

    set(bean) {
        //转成json
        this._mergerElem = if (bean != null) GsonUtils.toJson(bean) else ""
    }

    var groupTipsElem: GroupTipsElem? get() {
        //转成bean
        return if (_groupTipsElem.length > 0) GsonUtils.fromJson(_groupTipsElem, GroupTipsElem::class.java) else null
    }

    set(bean) {
        //转成json
        this._groupTipsElem = if (bean != null) GsonUtils.toJson(bean) else ""
    }

    // The IM SDK's V2TIMOfflinePushInfo is stored through Gson's reflective mapping of its fields.
    // revokerInfo and pinnerInfo below store their SDK types the same way.
    var offlinePushInfo: V2TIMOfflinePushInfo? get() {
        //转成bean
        return if (_offlinePushInfo.length > 0) GsonUtils.fromJson(_offlinePushInfo, V2TIMOfflinePushInfo::class.java) else null
    }

    set(bean) {
        //转成json
        this._offlinePushInfo = if (bean != null) GsonUtils.toJson(bean) else ""
    }

    // An empty list and no list share one stored form. Setting an empty list writes an empty
    // string, and reading an empty string returns a new empty list. Non-empty text is parsed as a
    // JSON array of strings, and the !! requires that parse to produce a list.
    var groupAtUserList: List<String> get() {
        //转成bean
        return if (_groupAtUserList.length > 0) GsonUtils.fromJson<List<String>>(_groupAtUserList, GsonUtils.getListType(String::class.java))!! else listOf()
    }

    set(value) {
        //转成json
        this._groupAtUserList = if (!value.isEmpty()) GsonUtils.toJson(value) else ""
    }

    var revokerInfo: V2TIMUserFullInfo? get() {
        //转成bean
        return if (_revokerInfo.length > 0) GsonUtils.fromJson(_revokerInfo, V2TIMUserFullInfo::class.java) else null
    }

    set(bean) {
        //转成json
        this._revokerInfo = if (bean != null) GsonUtils.toJson(bean) else ""
    }

    var pinnerInfo: V2TIMGroupMemberFullInfo? get() {
        //转成bean
        return if (_pinnerInfo.length > 0) GsonUtils.fromJson(_pinnerInfo, V2TIMGroupMemberFullInfo::class.java) else null
    }

    set(bean) {
        //转成json
        this._pinnerInfo = if (bean != null) GsonUtils.toJson(bean) else ""
    }

    //客户自定义数据的GET
    val localCustomBean: CustomBean? get() {
        //转成bean
        return if (localCustomData.length > 0) GsonUtils.fromJson(localCustomData, CustomBean::class.java) else null
    }

    // Any Exception thrown while parsing cloudCustomData is caught and turned into null. This is
    // the only getter in the class that does so; localCustomBean parses without a guard.
    val cloudCustomBean: CustomBean? get() {
        //转成bean
        return if (cloudCustomData.length > 0) try {
            GsonUtils.fromJson(cloudCustomData, CustomBean::class.java)
        } catch (ignored: Exception) {
            null
        } else null
    }

}
