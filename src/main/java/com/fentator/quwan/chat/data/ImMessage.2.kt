/*
 * Converts a Tencent IM SDK message into the app's ImMessage record, copying its header fields and
 * every element kind into app-side element objects, with empty defaults for elements the message
 * lacks. Custom payloads are routed by business id into app-specific elements, tagged with local
 * type codes 11 to 16, or -1 when nothing matches. Sound and video URLs come back later through
 * SDK callbacks, which write into the element objects already attached to the returned record and
 * persist it again with ImMessageDao.update. getElem and the elem property then return the single
 * element that elemType selects.
 */
package com.fentator.quwan.chat.data

import com.blankj.utilcode.util.GsonUtils
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.dao.ImMessageDao
import com.fentator.quwan.chat.data.tuichat.CallingMessageBean
import com.fentator.quwan.chat.utils.chat.getBusinessId
import com.fentator.quwan.chat.utils.chat.parseCustomMessage

/**
 * Marks a custom message whose business id matched no known case and whose parsed bean was not a
 * calling message; getElem has no branch for it and returns null.
 */
const val V2TIM_ELEM_TYPE_GONE = -1
/**
 * These local codes replace the SDK's custom type in elemType once a payload is parsed; they are
 * tested before the SDK constants in getElem, so one equal to an SDK element type would take that
 * earlier branch.
 */
const val V2TIM_ELEM_TYPE_CALLING = 11
const val V2TIM_ELEM_TYPE_GIFT = 12
const val V2TIM_ELEM_TYPE_DYNAMIC_REPLY = 13
const val V2TIM_ELEM_TYPE_BURN_AFTER_READING_VIDEO = 14
const val V2TIM_ELEM_TYPE_BURN_AFTER_READING_IMAGE = 15
const val V2TIM_ELEM_TYPE_CUSTOM_LOCATION = 16

/**
 * Returns at once; sound and video URL fields start empty and are filled in, then saved, only if
 * the SDK callbacks succeed.
 */
fun V2TIMMessage.toImMessage(): ImMessage {
    val imMessage = ImMessage()
    imMessage.msgID = this.msgID
    imMessage.timestamp = this.timestamp
    imMessage.sender = this.sender
    imMessage.nickName = this.nickName
    imMessage.friendRemark = this.friendRemark
    imMessage.faceUrl = this.faceUrl
    imMessage.nameCard = this.nameCard
    imMessage.groupID = this.groupID
    imMessage.status = this.status
    imMessage.elemType = this.elemType
    // The owning account comes from AppConfig, not from the message, while peerUserID takes the
    // SDK's userID.
    imMessage.userId = AppConfig.userId
    imMessage.peerUserID = this.userID
    // Stays empty for any message without a custom element.
    imMessage.businessId = ""
    // Computed here, so it sees only the fields assigned above: businessId is still empty and
    // elemType still holds the SDK value.
    imMessage.uniqueKey = imMessage.generateUniqueKey()
    imMessage.textElem = TextElem(this.textElem?.text ?: "")
    // A placeholder that is replaced only when the payload parses to a CallingMessageBean.
    imMessage.callingElem = CallingElem("", 0)
    // The raw custom element is kept even when a specific element is parsed from it.
    imMessage.customElem = CustomElem(this.customElem?.data, this.customElem?.description, this.customElem?.extension)
    if (this.customElem != null) {
        val bean = this.parseCustomMessage()
        imMessage.businessId = this.getBusinessId()
        // fromJson runs before elemType is set inside each let, so a payload that fails to parse,
        // or null data, leaves elemType as the SDK custom type and the specific element unset.
        try {
            when (imMessage.businessId) {
                "TUIGift" -> {
                    this.customElem.data?.let {
                        imMessage.giftElem = GsonUtils.fromJson(String(it), GiftElem::class.java)
                        imMessage.elemType = V2TIM_ELEM_TYPE_GIFT
                    }
                }
                "TUIRecover" -> {
                    this.customElem.data?.let {
                        imMessage.dynamicElem = GsonUtils.fromJson(String(it), DynamicElem::class.java)
                        imMessage.elemType = V2TIM_ELEM_TYPE_DYNAMIC_REPLY
                    }
                }
                "TUIBurnAfterReadingVideo" -> {
                    this.customElem.data?.let {
                        imMessage.videoBurnAfterReadingElem = GsonUtils.fromJson(String(it), VideoBurnAfterReadingElem::class.java)
                        imMessage.elemType = V2TIM_ELEM_TYPE_BURN_AFTER_READING_VIDEO
                        // True only when isRead is exactly the string "1"; a null element or any
                        // other value gives false.
                        imMessage.isDestroyed = imMessage.videoBurnAfterReadingElem?.isRead == "1"
                    }
                }
                "TUIBurnAfterReadingImage" -> {
                    this.customElem.data?.let {
                        imMessage.imageBurnAfterReadingElem = GsonUtils.fromJson(String(it), ImageBurnAfterReadingElem::class.java)
                        imMessage.elemType = V2TIM_ELEM_TYPE_BURN_AFTER_READING_IMAGE
                        imMessage.isDestroyed = imMessage.imageBurnAfterReadingElem?.isRead == "1"
                    }
                }
                "TUIAddress" -> {
                    this.customElem.data?.let {
                        imMessage.locationCustomElem = GsonUtils.fromJson(String(it), LocationCustomElem::class.java)
                        imMessage.elemType = V2TIM_ELEM_TYPE_CUSTOM_LOCATION
                    }
                }
                else -> {
                    // Example: a business id of "" with a CallingMessageBean gives elemType 11 and
                    // a callingElem whose text is "" when the bean's text is null; any other bean
                    // gives -1.
                    if (bean is CallingMessageBean) {
                        imMessage.callingElem = CallingElem(bean.text ?: "", bean.callType)
                        imMessage.elemType = V2TIM_ELEM_TYPE_CALLING
                    } else {
                        imMessage.elemType = V2TIM_ELEM_TYPE_GONE
                    }
                }
            }
        } catch (e: Exception) {
            // A payload that cannot be read leaves the SDK's custom type in place.
        }
    }
    // Each SDK image variant is copied into an Image; with no image element the list is empty.
    imMessage.imageElem = ImageElem(
        this.imageElem?.imageList?.map { Image(it.uuid, it.type, it.size, it.width, it.height, it.url) } ?: emptyList(),
        this.imageElem?.path
    )
    // The url starts as "", and a missing size or duration becomes 0.
    val soundModel = SoundElem(this.soundElem?.path, this.soundElem?.uuid, "", this.soundElem?.dataSize ?: 0, this.soundElem?.duration ?: 0)
    // On success the callback mutates soundModel, the same instance assigned to
    // imMessage.soundElem below, and then rewrites the whole message; on error the url simply
    // stays "".
    this.soundElem?.getUrl(object : V2TIMValueCallback<String?> {
        override fun onSuccess(p0: String?) {
            soundModel.url = p0 ?: ""
            ImMessageDao.update(imMessage)
        }

        override fun onError(p0: Int, p1: String?) {
            //do nothing
        }
    })
    imMessage.soundElem = soundModel
    val videoModel = VideoElem(
        this.videoElem?.videoPath,
        this.videoElem?.videoUUID,
        this.videoElem?.videoSize ?: 0,
        this.videoElem?.duration ?: 0,
        this.videoElem?.snapshotPath,
        this.videoElem?.snapshotUUID,
        this.videoElem?.snapshotSize ?: 0,
        this.videoElem?.snapshotWidth ?: 0,
        this.videoElem?.snapshotHeight ?: 0
    )
    // The snapshot and video URL callbacks are independent, and each success triggers its own full
    // update, so a video message may be saved twice after it is returned.
    this.videoElem?.getSnapshotUrl(object : V2TIMValueCallback<String?> {
        override fun onSuccess(p0: String?) {
            videoModel.snapshotUrl = p0 ?: ""
            ImMessageDao.update(imMessage)
        }

        override fun onError(p0: Int, p1: String?) {
            //do nothing
        }
    })
    this.videoElem?.getVideoUrl(object : V2TIMValueCallback<String?> {
        override fun onSuccess(p0: String?) {
            videoModel.videoUrl = p0 ?: ""
            ImMessageDao.update(imMessage)
        }

        override fun onError(p0: Int, p1: String?) {
            //do nothing
        }
    })

    imMessage.videoElem = videoModel
    imMessage.fileElem = FileElem(this.fileElem?.path, this.fileElem?.fileName, this.fileElem?.uuid,
        this.fileElem?.fileSize ?: 0
    )
    // Missing coordinates become 0.0, which cannot be told apart from a real 0.0 position.
    imMessage.locationElem = LocationElem(
        this.locationElem?.desc,
        this.locationElem?.longitude ?: 0.0,
        this.locationElem?.latitude ?: 0.0
    )
    imMessage.faceElem = FaceElem(this.faceElem?.index ?: 0, this.faceElem?.data)
    imMessage.mergerElem = MergerElem(
        this.mergerElem?.isLayersOverLimit ?: false,
        this.mergerElem?.title,
        this.mergerElem?.abstractList
    )
    imMessage.groupTipsElem = GroupTipsElem(
        this.groupTipsElem?.groupID,
        this.groupTipsElem?.type ?: 0,
        this.groupTipsElem?.opMember,
        this.groupTipsElem?.memberList,
        this.groupTipsElem?.groupChangeInfoList,
        this.groupTipsElem?.memberChangeInfoList,
        this.groupTipsElem?.memberCount ?: 0
    )
    // Null SDK strings are stored as "" and a null at-user list as an empty list.
    imMessage.localCustomData = this.localCustomData?: ""
    imMessage.localCustomInt = this.localCustomInt
    imMessage.cloudCustomData = this.cloudCustomData?: ""
    imMessage.isSelf = this.isSelf
    imMessage.isRead = this.isRead
    imMessage.isPeerRead = this.isPeerRead
    imMessage.isNeedReadReceipt = this.isNeedReadReceipt
    imMessage.isBroadcastMessage = this.isBroadcastMessage
    imMessage.priority = this.priority
    imMessage.offlinePushInfo = this.offlinePushInfo
    imMessage.groupAtUserList = this.groupAtUserList?: emptyList()
    imMessage.seq = this.seq
    imMessage.random = this.random
    imMessage.isExcludedFromUnreadCount = this.isExcludedFromUnreadCount
    imMessage.isExcludedFromLastMessage = this.isExcludedFromLastMessage
    imMessage.isExcludedFromContentModeration = this.isExcludedFromContentModeration
    imMessage.customModerationConfigurationID = this.customModerationConfigurationID?: ""
    imMessage.isSupportMessageExtension = this.isSupportMessageExtension
    imMessage.hasRiskContent = this.hasRiskContent()
    imMessage.isDisableCloudMessagePreHook = this.isDisableCloudMessagePreHook
    imMessage.isDisableCloudMessagePostHook = this.isDisableCloudMessagePostHook
    imMessage.revokerInfo = this.revokerInfo
    imMessage.revokeReason = this.revokeReason?: ""
    imMessage.pinnerInfo = this.pinnerInfo
    return imMessage
}

/**
 * Picks the element matching elemType, so a parsed gift (12) returns giftElem rather than the raw
 * customElem; -1 and any unlisted type give null.
 */
fun ImMessage.getElem(): Any? {
    return when (this.elemType) {
        V2TIM_ELEM_TYPE_CALLING -> {
            this.callingElem
        }
        V2TIM_ELEM_TYPE_GIFT -> {
            this.giftElem
        }
        V2TIM_ELEM_TYPE_DYNAMIC_REPLY -> {
            this.dynamicElem
        }
        V2TIM_ELEM_TYPE_BURN_AFTER_READING_VIDEO -> {
            this.videoBurnAfterReadingElem
        }
        V2TIM_ELEM_TYPE_BURN_AFTER_READING_IMAGE -> {
            this.imageBurnAfterReadingElem
        }
        V2TIM_ELEM_TYPE_CUSTOM_LOCATION -> {
            this.locationCustomElem
        }
        V2TIMMessage.V2TIM_ELEM_TYPE_TEXT -> {
            this.textElem
        }
        V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM -> {
            this.customElem
        }
        V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> {
            this.imageElem
        }
        V2TIMMessage.V2TIM_ELEM_TYPE_SOUND -> {
            this.soundElem
        }
        V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO -> {
            this.videoElem
        }
        V2TIMMessage.V2TIM_ELEM_TYPE_FILE -> {
            this.fileElem
        }
        V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION -> {
            this.locationElem
        }
        V2TIMMessage.V2TIM_ELEM_TYPE_FACE -> {
            this.faceElem
        }
        V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS -> {
            this.groupTipsElem
        }
        V2TIMMessage.V2TIM_ELEM_TYPE_MERGER -> {
            this.mergerElem
        }
        else -> {
            null
        }
    }
}

/**
 * The JVM name is changed because this getter would otherwise compile to the same static
 * getElem(ImMessage) signature as the function above.
 */
@get:JvmName("elemOf")
val ImMessage.elem: Any? get() = getElem()
