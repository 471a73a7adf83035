package com.fentator.quwan.chat.data

import com.fentator.quwan.chat.socket.UserMessage

/**
 * Copies a socket PlayerInfo field by field. Unlike the UserInfo mapping, it takes localTurn and
 * the gift counts from the message.
 */
fun UserMessage.PlayerInfo.toPlayerInfoDB() =
    PlayerInfoDB(
        id = id,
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
        // Collections are assigned after construction because they are not constructor parameters.
        // Each comes from the message's list accessor of the same field.
        characterTag = this@toPlayerInfoDB.characterTagList
        playItem = this@toPlayerInfoDB.playItemList
        album = this@toPlayerInfoDB.albumList
        albums = this@toPlayerInfoDB.albumsList
        playItemList = this@toPlayerInfoDB.playItemListList
        evaluate = this@toPlayerInfoDB.evaluateList
        assessments = this@toPlayerInfoDB.assessmentsList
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
 * Builds a cached player from a UserInfo. Fields UserInfo does not carry get fixed values here:
 * distance and the notes are null, canFocus is "1", and the new, fresh and ban flags are "0".
 * aboutGifContent, the two BySendCount counts and localTurn are not passed, so they keep the
 * constructor defaults.
 */
fun UserInfo.toPlayerInfoDB() =
    PlayerInfoDB(
        0L,
        id = this.userId,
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
        // Collections are assigned after construction because they are not constructor parameters.
        characterTag = this@toPlayerInfoDB.characterTag
        // playItem, playItemList and playItemNo all come from the same playItem list. Their
        // entries therefore line up by index: names, full items and numbers.
        playItem = this@toPlayerInfoDB.playItem.map { playItem -> playItem.itemName }
        // album holds only the paths of albums, in the same order.
        album = this@toPlayerInfoDB.albums.map { album -> album.path }
        albums = this@toPlayerInfoDB.albums
        playItemList = this@toPlayerInfoDB.playItem
        evaluate = this@toPlayerInfoDB.evaluate
        assessments = this@toPlayerInfoDB.assessments
        userEvaluate = this@toPlayerInfoDB.userEvaluate
        // callItem holds the names of callItemList entries. getItemPrice searches callItemList,
        // not this list.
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
        playItemNo = this@toPlayerInfoDB.playItem.map { playItem -> playItem.itemNo }
        interest = this@toPlayerInfoDB.interest
        interestList = this@toPlayerInfoDB.interestList
    }

/**
 * Looks up the price of a call item by itemNo in callItemList and formats it for display. The
 * first item with a matching itemNo wins.
 */
fun PlayerInfoDB.getItemPrice(itemNo: String, isSelf: Boolean): String {
    this.callItemList.let {
        // An unknown itemNo returns a bare "0" without the unit suffix, so callers see a different
        // format than for a priced item.
        val item = it.find { calItem -> calItem.itemNo == itemNo } ?: return "0"
        // Non-numeric amounts become 0, e.g. "12.5" gives "0", while "30" with isSelf true gives
        // "30鑽石/分鐘". The unit suffix depends only on isSelf.
        return "${item.amountPerHour.toIntOrNull() ?: 0}${if (isSelf) "鑽石" else "金幣"}/分鐘"
    }
}
