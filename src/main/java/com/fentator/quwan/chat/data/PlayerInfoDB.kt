/*
 * Holds a flattened, storable copy of a player's profile and builds it from two sources: a
 * socket-side PlayerInfo and a UserInfo. Scalar fields are plain strings copied straight across.
 * Each list or nested object is carried as a JSON string in an underscore field and reached
 * through a typed property: its getter parses that string and its setter writes it back. Both
 * builders first call the constructor with the scalars, then assign the typed properties inside
 * apply, so the setters fill the JSON columns. getItemPrice reads the decoded call items to format
 * a price label for one item.
 */
package com.fentator.quwan.chat.data

import com.fentator.quwan.chat.socket.UserMessage

/**
 * A cached profile of another player, stored once per playerId. Each list or message field is kept
 * as JSON in the underscore field of the same name, "" when empty.
 */
data class PlayerInfoDB(
    var id: Long = 0,
    var playerId: String = "",
    var avatar: String = "",
    var sex: String = "",
    var nickName: String = "",
    var realPerson: String = "",
    var baseInfo: String = "",
    var playStatus: String = "",
    var distance: String? = "",
    var onLine: String = "",
    var lastLoginTime: String = "",
    var introduce: String = "",
    var isPlayer: String = "",
    var canFocus: String = "",
    var age: String = "",
    var height: String = "",
    var weight: String = "",
    var constellation: String = "",
    var career: String = "",
    var idCardPass: String = "",
    var lon: String = "",
    var lat: String = "",
    var minPlayDate: String = "",
    var morePlayDate: String = "",
    var avgScore: String = "",
    var orderCount: String = "",
    var totalEvaluate: String = "",
    var soundCall: String = "",
    var videoCall: String = "",
    var chatStatus: String = "",
    var showInPlayGround: String = "",
    var city: String = "",
    var soundPath: String = "",
    var playSeconds: String = "",
    var soundCallPay: String = "",
    var videoCallPay: String = "",
    var rest: String = "",
    var notesName: String? = "",
    var noteInfo: String? = "",
    var newUser: String = "",
    var freshUser: String = "",
    var richLevel: String = "",
    var beautyLevel: String = "",
    var beBan: String = "",
    var beBanByPlatform: String = "",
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
    var coins: String = "",
    var checkRichNeedBeautyLevel: String = "",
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
    var aboutGifContent: String = "",
    var _interest: String = "",
    var _interestList: String = "",
    var totalLightGifCountBySendCount: String = "",
    var weekLightGifCountBySendCount: String = "",
    var localTurn: String = "",
    var _characterTag: String = "",
    var _playItem: String = "",
    var _album: String = "",
    var _albums: String = "",
    var _playItemList: String = "",
    var _evaluate: String = "",
    var _assessments: String = "",
    var _userEvaluate: String = "",
    var _callItem: String = "",
    var _callItemList: String = "",
    var _callStyle: String = "",
    var _getGifs: String = "",
    var _shapeTag: String = "",
    var _beforehand: String = "",
    var _soundCallTryCard: String = "",
    var _videoCallTryCard: String = "",
    var _squareResources: String = "",
    var _weekGifs: String = "",
    var _playItemNo: String = ""
) {

    /** Taken from rest ("1" while the player takes no calls) when built. */
    var isRest: Boolean = rest == "1"

    /** What the signed-in user may send this player in the chat ("1": unlocked by their intimacy). */
    val isSendPic get() = sendPic == "1"
    // Same strict test as isSendPic: only the exact string "1" is true, so "0", "" or "true" all
    // read as false.
    val isSendVideo get() = sendVideo == "1"
    val isSendSound get() = sendSound == "1"
    val isSendLocation get() = sendLocation == "1"
    // A function rather than a property, so callers write isSendGif(); it uses the same "1" test.
    fun isSendGif() = sendGif == "1"

    // Typed view over _characterTag. Each read parses the JSON again through toBeanList, and only
    // assigning a whole list through the setter changes what is stored. The same pattern holds for
    // every typed property below.
    var characterTag: List<String>
        get() = _characterTag.toBeanList(String::class.java)
        set(value) {
            // The setter is the only path from a typed value to the stored column, so any code
            // that writes an underscore field directly must produce text that toBeanList can read
            // back.
            _characterTag = value.toJsonOrEmpty()
        }

    var playItem: List<String>
        get() = _playItem.toBeanList(String::class.java)
        set(value) {
            _playItem = value.toJsonOrEmpty()
        }

    var album: List<String>
        get() = _album.toBeanList(String::class.java)
        set(value) {
            _album = value.toJsonOrEmpty()
        }

    // albums keeps full UserMessage.Album objects while album keeps plain strings;
    // UserInfo.toPlayerInfoDB fills album with each album's path, in the same order.
    var albums: List<UserMessage.Album>
        get() = _albums.toBeanList(UserMessage.Album::class.java)
        set(value) {
            _albums = value.toJsonOrEmpty()
        }

    // playItemList holds the full UserMessage.PlayItem objects, while playItem and playItemNo hold
    // their itemName and itemNo strings. UserInfo.toPlayerInfoDB derives all three from one source
    // list, so index i lines up across them.
    var playItemList: List<UserMessage.PlayItem>
        get() = _playItemList.toBeanList(UserMessage.PlayItem::class.java)
        set(value) {
            _playItemList = value.toJsonOrEmpty()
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

    // A single object rather than a list, so it goes through toBean and the property is nullable;
    // the setter passes a null value on to toJsonOrEmpty.
    var userEvaluate: UserMessage.UserEvaluate?
        get() = _userEvaluate.toBean(UserMessage.UserEvaluate::class.java)
        set(value) {
            _userEvaluate = value.toJsonOrEmpty()
        }

    var callItem: List<String>
        get() = _callItem.toBeanList(String::class.java)
        set(value) {
            _callItem = value.toJsonOrEmpty()
        }

    // getItemPrice searches this list by itemNo, so the stored _callItemList must carry each
    // item's itemNo and amountPerHour.
    var callItemList: List<UserMessage.PlayItem>
        get() = _callItemList.toBeanList(UserMessage.PlayItem::class.java)
        set(value) {
            _callItemList = value.toJsonOrEmpty()
        }

    var callStyle: List<UserMessage.CallStyle>
        get() = _callStyle.toBeanList(UserMessage.CallStyle::class.java)
        set(value) {
            _callStyle = value.toJsonOrEmpty()
        }

    // getGifs and weekGifs share the UserMessage.Gif type but are kept in separate columns.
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

    // Like userEvaluate, this is a single nullable object; sound and video trial cards are stored
    // in separate columns.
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

    var playItemNo: List<String>
        get() = _playItemNo.toBeanList(String::class.java)
        set(value) {
            _playItemNo = value.toJsonOrEmpty()
        }

    // interest and interestList are separate string-list columns, each copied from the source
    // field of the matching name.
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
}

/**
 * Maps a PlayerInfo field by field: the source's id becomes playerId, while the row id keeps its
 * default 0. Scalars go through the constructor, so isRest is computed from the rest passed here;
 * lists are set afterwards in apply.
 */
fun UserMessage.PlayerInfo.toPlayerInfoDB() =
    PlayerInfoDB(
        playerId = id,
        avatar = avatar,
        sex = sex,
        nickName = nickName,
        realPerson = realPerson,
        baseInfo = baseInfo,
        playStatus = playStatus,
        distance = distance,
        onLine = onLine,
        lastLoginTime = lastLoginTime,
        introduce = introduce,
        isPlayer = isPlayer,
        canFocus = canFocus,
        age = age,
        height = height,
        weight = weight,
        constellation = constellation,
        career = career,
        idCardPass = idCardPass,
        lon = lon,
        lat = lat,
        minPlayDate = minPlayDate,
        morePlayDate = morePlayDate,
        avgScore = avgScore,
        orderCount = orderCount,
        totalEvaluate = totalEvaluate,
        soundCall = soundCall,
        videoCall = videoCall,
        chatStatus = chatStatus,
        showInPlayGround = showInPlayGround,
        city = city,
        soundPath = soundPath,
        playSeconds = playSeconds,
        soundCallPay = soundCallPay,
        videoCallPay = videoCallPay,
        rest = rest,
        notesName = notesName,
        noteInfo = noteInfo,
        newUser = newUser,
        freshUser = freshUser,
        richLevel = richLevel,
        beautyLevel = beautyLevel,
        beBan = beBan,
        beBanByPlatform = beBanByPlatform,
        flagId = flagId,
        totalGifCount = totalGifCount,
        totalLightGifCount = totalLightGifCount,
        weekLightGifCount = weekLightGifCount,
        beDelPlatform = beDelPlatform,
        intimacyLevel = intimacyLevel,
        showAvatarFrame = showAvatarFrame,
        sendPic = sendPic,
        sendVideo = sendVideo,
        rejectPicContent = rejectPicContent,
        rejectVideoContent = rejectVideoContent,
        topUser = topUser,
        currIntimacyValue = currIntimacyValue,
        intimacyValueStart = intimacyValueStart,
        intimacyValueEnd = intimacyValueEnd,
        snapchatSecond = snapchatSecond,
        banContent = banContent,
        showRichValue = showRichValue,
        richValueToDiamond = richValueToDiamond,
        coins = coins,
        checkRichNeedBeautyLevel = checkRichNeedBeautyLevel,
        education = education,
        personal = personal,
        communication = communication,
        fitness = fitness,
        lifestyle = lifestyle,
        stayCity = stayCity,
        sendLocation = sendLocation,
        rejectLocationContent = rejectLocationContent,
        sendGif = sendGif,
        rejectGifContent = rejectGifContent,
        sendSound = sendSound,
        rejectSendSoundContent = rejectSendSoundContent,
        avatarFrameNo = avatarFrameNo,
        loginUserBeautyLevel = loginUserBeautyLevel,
        showAboutGif = showAboutGif,
        aboutGifContent = aboutGifContent,
        totalLightGifCountBySendCount = totalLightGifCountBySendCount,
        weekLightGifCountBySendCount = weekLightGifCountBySendCount,
        localTurn = localTurn
    ).apply {
        // Each assignment goes through a typed setter and serialises into the matching underscore
        // column. The source accessors carry a List suffix, so playItemList is read from
        // playItemListList and interestList from interestListList.
        characterTag = this@toPlayerInfoDB.characterTagList
        playItem = this@toPlayerInfoDB.playItemList
        album = this@toPlayerInfoDB.albumList
        albums = this@toPlayerInfoDB.albumsList
        playItemList = this@toPlayerInfoDB.playItemListList
        evaluate = this@toPlayerInfoDB.evaluateList
        assessments = this@toPlayerInfoDB.assessmentsList
        // userEvaluate and the two try cards are single objects, so they are read without the List
        // suffix.
        userEvaluate = this@toPlayerInfoDB.userEvaluate
        callItem = this@toPlayerInfoDB.callItemList
        callItemList = this@toPlayerInfoDB.callItemListList
        callStyle = this@toPlayerInfoDB.callStyleList
        getGifs = this@toPlayerInfoDB.getGifsList
        shapeTag = this@toPlayerInfoDB.shapeTagList
        beforehand = this@toPlayerInfoDB.beforehandList
        soundCallTryCard = this@toPlayerInfoDB.soundCallTryCard
        videoCallTryCard = this@toPlayerInfoDB.videoCallTryCard
        squareResources = this@toPlayerInfoDB.squareResourcesList
        weekGifs = this@toPlayerInfoDB.weekGifsList
        playItemNo = this@toPlayerInfoDB.playItemNoList
        interest = this@toPlayerInfoDB.interestList
        interestList = this@toPlayerInfoDB.interestListList
    }
/**
 * Builds the same row from a UserInfo, which lacks several fields. distance, notesName and
 * noteInfo are null; canFocus is "1"; newUser, freshUser, beBan and beBanByPlatform are "0";
 * aboutGifContent, the two BySendCount counts and localTurn keep their "" default. onLine is
 * derived from chatStatus: "1" gives "1", and any other value, such as "2" or "", gives "0". Call
 * prices come from soundCallPerHour and videoCallPerHour, and height and weight are turned into
 * text with toString.
 */
fun UserInfo.toPlayerInfoDB() =
    PlayerInfoDB(
        0L,
        playerId = this.userId,
        avatar = this.avatar,
        sex = this.sex,
        nickName = this.nickName,
        realPerson = this.realPerson,
        baseInfo = this.baseInfo,
        playStatus = this.playStatus,
        distance = null,
        onLine = if (this.chatStatus != "1") "0" else "1",
        lastLoginTime = this.lastLoginTime,
        introduce = this.introduce,
        isPlayer = this.isPlayer,
        canFocus = "1",
        age = this.age,
        height = this.height.toString(),
        weight = this.weight.toString(),
        constellation = this.constellation,
        career = this.career,
        idCardPass = this.idCardPass,
        lon = this.lon,
        lat = this.lat,
        minPlayDate = this.minPlayDate,
        morePlayDate = this.morePlayDate,
        avgScore = this.avgScore,
        orderCount = this.orderCount,
        totalEvaluate = this.totalEvaluate,
        soundCall = this.soundCall,
        videoCall = this.videoCall,
        chatStatus = this.chatStatus,
        showInPlayGround = this.showInPlayGround,
        city = this.city,
        soundPath = this.soundPath,
        playSeconds = this.playSeconds,
        soundCallPay = this.soundCallPerHour,
        videoCallPay = this.videoCallPerHour,
        rest = this.rest,
        notesName = null,
        noteInfo = null,
        newUser = "0",
        freshUser = "0",
        richLevel = this.richLevel,
        beautyLevel = this.beautyLevel,
        beBan = "0",
        beBanByPlatform = "0",
        flagId = this.flagId,
        totalGifCount = this.totalGifCount,
        totalLightGifCount = this.totalLightGifCount,
        weekLightGifCount = this.weekLightGifCount,
        beDelPlatform = this.beDelPlatform,
        intimacyLevel = this.intimacyLevel,
        showAvatarFrame = this.showAvatarFrame,
        sendPic = this.sendPic,
        sendVideo = this.sendVideo,
        rejectPicContent = this.rejectPicContent,
        rejectVideoContent = this.rejectVideoContent,
        topUser = this.topUser,
        currIntimacyValue = this.currIntimacyValue,
        intimacyValueStart = this.intimacyValueStart,
        intimacyValueEnd = this.intimacyValueEnd,
        snapchatSecond = this.snapchatSecond,
        banContent = this.banContent,
        showRichValue = this.showRichValue,
        richValueToDiamond = this.richValueToDiamond,
        coins = this.coins,
        checkRichNeedBeautyLevel = this.checkRichNeedBeautyLevel,
        education = this.education,
        personal = this.personal,
        communication = this.communication,
        fitness = this.fitness,
        lifestyle = this.lifestyle,
        stayCity = this.stayCity,
        sendLocation = this.sendLocation,
        rejectLocationContent = this.rejectLocationContent,
        sendGif = this.sendGif,
        rejectGifContent = this.rejectGifContent,
        sendSound = this.sendSound,
        rejectSendSoundContent = this.rejectSendSoundContent,
        avatarFrameNo = this.avatarFrameNo,
        loginUserBeautyLevel = this.loginUserBeautyLevel,
        showAboutGif = this.showAboutGif
    ).apply {
        characterTag = this@toPlayerInfoDB.characterTag
        // UserInfo has one playItem list of objects, and it feeds three columns here: names into
        // playItem, the objects into playItemList and the item numbers into playItemNo, all in
        // source order.
        playItem = this@toPlayerInfoDB.playItem.map { playItem -> playItem.itemName }
        // album keeps only each album's path, in the order of albums, which keeps the full objects
        // on the next line.
        album = this@toPlayerInfoDB.albums.map { album -> album.path }
        albums = this@toPlayerInfoDB.albums
        playItemList = this@toPlayerInfoDB.playItem
        evaluate = this@toPlayerInfoDB.evaluate
        assessments = this@toPlayerInfoDB.assessments
        userEvaluate = this@toPlayerInfoDB.userEvaluate
        // The same split applies to call items: names go into callItem and full objects into
        // callItemList, which getItemPrice later searches.
        callItem = this@toPlayerInfoDB.callItem.map { callItem -> callItem.itemName }
        callItemList = this@toPlayerInfoDB.callItem
        callStyle = this@toPlayerInfoDB.callStyle
        getGifs = this@toPlayerInfoDB.getGifs
        shapeTag = this@toPlayerInfoDB.shapeTag
        beforehand = this@toPlayerInfoDB.beforehand
        soundCallTryCard = this@toPlayerInfoDB.soundCallTryCard
        videoCallTryCard = this@toPlayerInfoDB.videoCallTryCard
        squareResources = this@toPlayerInfoDB.squareResources
        weekGifs = this@toPlayerInfoDB.weekGifs
        // Taken from the same playItem list as the names above, so playItemNo[i] is the number of
        // playItem[i].
        playItemNo = this@toPlayerInfoDB.playItem.map { playItem -> playItem.itemNo }
        interest = this@toPlayerInfoDB.interest
        interestList = this@toPlayerInfoDB.interestList
    }

/**
 * Formats the price label for one call item of this player. isSelf picks the unit: true gives 鑽石
 * (diamonds) and false gives 金幣 (gold coins), each followed by /分鐘 (per minute).
 */
fun PlayerInfoDB.getItemPrice(itemNo: String, isSelf: Boolean): String {
    this.callItemList.let {
        // callItemList is decoded from JSON on every call. The first item whose itemNo matches
        // wins, and an unknown itemNo returns the bare string "0" with no unit.
        val item = it.find { calItem -> calItem.itemNo == itemNo } ?: return "0"
        // amountPerHour is parsed as a whole number, so "30" with isSelf true gives "30鑽石/分鐘". An
        // empty value or a decimal such as "12.5" fails toIntOrNull and shows as 0, for example
        // "0金幣/分鐘".
        return "${item.amountPerHour.toIntOrNull() ?: 0}${if (isSelf) "鑽石" else "金幣"}/分鐘"
    }
}
