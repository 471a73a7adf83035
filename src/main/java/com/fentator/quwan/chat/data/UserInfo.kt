/*
 * Keeps a profile as flat fields the store can hold, with typed views over them. The list and
 * message properties decode their underscore string on every read and re-encode it on every write
 * through the three helpers at the end. A list that is read and then changed therefore leaves the
 * stored JSON as it was until the whole list is assigned back. Flags kept as "1"/"0" strings are
 * turned into Booleans. The level checks compare numeric strings, and anything non-numeric counts
 * as 0.
 */
package com.fentator.quwan.chat.data

import com.blankj.utilcode.util.GsonUtils
import com.fentator.quwan.chat.socket.UserMessage

/**
 * The signed-in user's profile (AppConfig.userInfo), stored once per userId. id is the row id;
 * dbId is the backend's numeric id. Each list or message field is kept as JSON in the underscore
 * field of the same name, "" when empty.
 */
data class UserInfo(
    var id: Long = 0,
    var dbId: Long = 0,
    var name: String = "",
    var userId: String = "",
    var avatar: String = "",
    var gender: Int = 0,
    var height: Double = 0.0,
    var waistline: Double = 0.0,
    var weight: Double = 0.0,
    var isBasicInfoSet: Boolean = false,
    var nickName: String = "",
    var email: String = "",
    var phone: String = "",
    var sex: String = "",
    var status: String = "",
    var invCode: String = "",
    var focus: String = "",
    var fans: String = "",
    var introduce: String = "",
    var vistor: String = "",
    var accompany: String = "",
    var playStatus: String = "",
    var birthday: String = "",
    var career: String = "",
    var _characterTag: String = "",
    var _playItem: String = "",
    var _albums: String = "",
    var _evaluate: String = "",
    var _assessments: String = "",
    var _userEvaluate: String = "",
    var _callItem: String = "",
    var _callStyle: String = "",
    var _getGifs: String = "",
    var _shapeTag: String = "",
    var _beforehand: String = "",
    var _soundCallTryCard: String = "",
    var _videoCallTryCard: String = "",
    var _squareResources: String = "",
    var _weekGifs: String = "",
    var lastLoginTime: String = "",
    var showInPlayGround: String = "",
    var visitorNeedReal: String = "",
    var constellation: String = "",
    var realPerson: String = "",
    var baseInfo: String = "",
    var liveVerifyPic: String = "",
    var idCardPass: String = "",
    var age: String = "",
    var createDate: String = "",
    var beInvCode: String = "",
    var lon: String = "",
    var lat: String = "",
    var sayHelloContent: String = "",
    var maxItemPrice: String = "",
    var minItemPrice: String = "",
    var userLevel: String = "",
    var nccToken: String = "",
    var isPlayer: String = "",
    var minPlayDate: String = "",
    var morePlayDate: String = "",
    var avgScore: String = "",
    var orderCount: String = "",
    var totalEvaluate: String = "",
    var soundCall: String = "",
    var videoCall: String = "",
    var chatStatus: String = "",
    var coins: String = "",
    var diamond: String = "",
    var balance: String = "",
    var city: String = "",
    var soundPath: String = "",
    var playSeconds: String = "",
    var soundCallPerHour: String = "",
    var videoCallPerHour: String = "",
    var rest: String = "",
    var sayHello: String = "",
    var richLevel: String = "",
    var beautyLevel: String = "",
    var googleId: String = "",
    var iosId: String = "",
    var phonePrefix: String = "",
    var flagId: String = "",
    var totalGifCount: String = "",
    var totalLightGifCount: String = "",
    var weekLightGifCount: String = "",
    var beDelPlatform: String = "",
    var intimacyLevel: String = "",
    var showAvatarFrame: String = "",
    var sendPic: String = "",
    var sendVideo: String = "",
    var rejectPicContent: String = "",
    var rejectVideoContent: String = "",
    var topUser: String = "",
    var currIntimacyValue: String = "",
    var intimacyValueStart: String = "",
    var intimacyValueEnd: String = "",
    var snapchatSecond: String = "",
    var banContent: String = "",
    var showRichValue: String = "",
    var richValueToDiamond: String = "",
    var checkRichNeedBeautyLevel: String = "",
    var countryCode: String = "",
    var unlockBaseInfoLevel: String = "",
    var education: String = "",
    var personal: String = "",
    var communication: String = "",
    var fitness: String = "",
    var lifestyle: String = "",
    var stayCity: String = "",
    var sendLocation: String = "",
    var rejectLocationContent: String = "",
    var sendGif: String = "",
    var rejectGifContent: String = "",
    var sendSound: String = "",
    var rejectSendSoundContent: String = "",
    var avatarFrameNo: String = "",
    var loginUserBeautyLevel: String = "",
    var showAboutGif: String = "",
    var _interest: String = "",
    var _interestList: String = "",
    var showRichValueByLevel: String = "",
    var showWhoLookMeByRichLevel: String = "",
    var showWhoLookMeByBeautyLevel: String = "",
    var recommendBadge: String = "",
    var totalLightGifCountBySendCount: String = "",
    var weekLightGifCountBySendCount: String = "",
    var localTurn: String = ""
) {

    // Parsed on each read; an empty or null string gives an empty list, not an error.
    var characterTag: List<String>
        get() = _characterTag.toBeanList(String::class.java)
        set(value) {
            // An empty list is stored as "", which reads back as an empty list.
            _characterTag = value.toJsonOrEmpty()
        }

    // Same element type as callItem below, stored in a separate field.
    var playItem: List<UserMessage.PlayItem>
        get() = _playItem.toBeanList(UserMessage.PlayItem::class.java)
        set(value) {
            _playItem = value.toJsonOrEmpty()
        }

    var albums: List<UserMessage.Album>
        get() = _albums.toBeanList(UserMessage.Album::class.java)
        set(value) {
            _albums = value.toJsonOrEmpty()
        }

    var evaluate: List<String>
        get() = _evaluate.toBeanList(String::class.java)
        set(value) {
            _evaluate = value.toJsonOrEmpty()
        }

    var assessments: List<String>
        get() = _assessments.toBeanList(String::class.java)
        set(value) {
            _assessments = value.toJsonOrEmpty()
        }

    // "" reads as null, and assigning null stores "" again.
    var userEvaluate: UserMessage.UserEvaluate?
        get() = _userEvaluate.toBean(UserMessage.UserEvaluate::class.java)
        set(value) {
            // A non-null value is always serialized, even with every field empty; only null gives
            // "".
            _userEvaluate = value.toJsonOrEmpty()
        }

    var callItem: List<UserMessage.PlayItem>
        get() = _callItem.toBeanList(UserMessage.PlayItem::class.java)
        set(value) {
            _callItem = value.toJsonOrEmpty()
        }

    var callStyle: List<UserMessage.CallStyle>
        get() = _callStyle.toBeanList(UserMessage.CallStyle::class.java)
        set(value) {
            _callStyle = value.toJsonOrEmpty()
        }

    // getGifs and weekGifs hold the same Gif type in separate fields.
    var getGifs: List<UserMessage.Gif>
        get() = _getGifs.toBeanList(UserMessage.Gif::class.java)
        set(value) {
            _getGifs = value.toJsonOrEmpty()
        }

    var shapeTag: List<String>
        get() = _shapeTag.toBeanList(String::class.java)
        set(value) {
            _shapeTag = value.toJsonOrEmpty()
        }

    var beforehand: List<UserMessage.Beforehand>
        get() = _beforehand.toBeanList(UserMessage.Beforehand::class.java)
        set(value) {
            _beforehand = value.toJsonOrEmpty()
        }

    // Like userEvaluate: null when the field is "", otherwise the parsed TryCard.
    var soundCallTryCard: UserMessage.TryCard?
        get() = _soundCallTryCard.toBean(UserMessage.TryCard::class.java)
        set(value) {
            _soundCallTryCard = value.toJsonOrEmpty()
        }

    var videoCallTryCard: UserMessage.TryCard?
        get() = _videoCallTryCard.toBean(UserMessage.TryCard::class.java)
        set(value) {
            _videoCallTryCard = value.toJsonOrEmpty()
        }

    // Elements are UserMessage.SquareResource, not the SquareResource data class of this package.
    var squareResources: List<UserMessage.SquareResource>
        get() = _squareResources.toBeanList(UserMessage.SquareResource::class.java)
        set(value) {
            _squareResources = value.toJsonOrEmpty()
        }

    var weekGifs: List<UserMessage.Gif>
        get() = _weekGifs.toBeanList(UserMessage.Gif::class.java)
        set(value) {
            _weekGifs = value.toJsonOrEmpty()
        }

    var interest: List<String>
        get() = _interest.toBeanList(String::class.java)
        set(value) {
            _interest = value.toJsonOrEmpty()
        }

    var interestList: List<String>
        get() = _interestList.toBeanList(String::class.java)
        set(value) {
            _interestList = value.toJsonOrEmpty()
        }

    /** "1" in rest means the user takes no calls. */
    var isRest: Boolean
        get() = rest == "1"
        set(value) {
            // The getter treats every value but "1" as false, such as "", "0" or "2", while the
            // setter only writes "1" or "0".
            rest = if (value) "1" else "0"
        }

    /** "1" in localTurn means the user shares their location. */
    var isLocalTurn: Boolean
        get() = localTurn == "1"
        set(value) {
            // Same "1"/"0" scheme as isRest; an unset "" reads as false.
            localTurn = if (value) "1" else "0"
        }

    /** "1" in showRichValue means others see the user's wealth level. */
    var isShowRich: Boolean
        get() = showRichValue == "1"
        set(value) {
            // Only the stored flag; whether the wealth display is unlocked at all is decided by
            // isCanShowRich.
            showRichValue = if (value) "1" else "0"
        }

    // Only "0" is female, so "" or any other value takes the male branch in isCanGotoWhoLookMe.
    val isFemale: Boolean
        get() = sex == "0"

    /** The wealth display unlocks at the wealth level showRichValueByLevel. */
    val isCanShowRich: Boolean
        get() = richLevel.toLevel() >= showRichValueByLevel.toLevel()

    /** Who viewed me unlocks at a beauty level for women and at a wealth level for men. */
    val isCanGotoWhoLookMe: Boolean
        get() = if (isFemale) {
            // Example: beautyLevel "4" against threshold "3" gives 4 >= 3, which is true. An empty
            // threshold counts as 0, so an empty beautyLevel passes too.
            beautyLevel.toLevel() >= showWhoLookMeByBeautyLevel.toLevel()
        } else {
            // The same comparison with wealth levels; isCanShowRich compares richLevel the same
            // way against showRichValueByLevel.
            richLevel.toLevel() >= showWhoLookMeByRichLevel.toLevel()
        }

    // Any non-empty phone counts; its format is not checked.
    val isBindPhone: Boolean
        get() = phone.isNotEmpty()

    // True once googleId holds any text.
    val isBindGoogle: Boolean
        get() = googleId.isNotEmpty()
}

/**
 * Non-numeric text counts as level 0: "12" gives 12, while "", "a" or "1.5" give 0.
 */
private fun String.toLevel() = toIntOrNull() ?: 0

/**
 * Only null and empty collections become "". An empty map or array is not a Collection and is
 * still written, as "{}" or "[]".
 */
internal fun Any?.toJsonOrEmpty(): String =
    if (this == null || this is Collection<*> && isEmpty()) "" else GsonUtils.toJson(this)

/**
 * getListType gives Gson the element type, so elements come back as T. "" or null returns
 * emptyList() without parsing.
 */
internal fun <T> String?.toBeanList(type: Class<T>): List<T> =
    if (isNullOrEmpty()) emptyList() else GsonUtils.fromJson(this, GsonUtils.getListType(type))

/**
 * The single-object counterpart: "" or null returns null without calling Gson.
 */
internal fun <T> String?.toBean(type: Class<T>): T? =
    if (isNullOrEmpty()) null else GsonUtils.fromJson(this, type)
