/*
 * Converts user data between the socket message UserMessage.MyInfo and the local UserInfo bean, in
 * both directions. It also derives a profile-completeness flag and wraps a square resource into
 * UserSquareData. On the way in, the string fields id, sex, height and weight are parsed into
 * numbers with fallback values. On the way out, those numbers are written back with toString(). A
 * round trip can therefore change a value's text: height "170" becomes 170.0 and then "170.0", and
 * an empty id becomes 0 and then "0". Two outbound builders exist: a full one and a reduced one
 * (toMyInfoNoProtoList) that copies fewer repeated fields.
 */
package com.fentator.quwan.chat.data

import com.fentator.quwan.chat.socket.UserMessage

/**
 * The caller supplies userId; it is not read from the message. Both name and nickName receive
 * nickName. The raw sex string is kept in sex, while its parsed form goes to gender.
 */
fun UserMessage.MyInfo.toUserInfo(userId: String): UserInfo {
    // dbId becomes 0 when id is null, empty or not a valid Long, so "123" gives 123 and "abc"
    // gives 0. gender falls back to -1 for a non-integer sex such as "". height and weight fall
    // back to 0.0.
    return UserInfo(
        dbId = if (!id.isNullOrEmpty()) id.toLongOrNull( ) ?: 0L else 0L,
        userId = userId,
        avatar = avatar,
        name = nickName,
        gender = sex.toIntOrNull() ?: -1,
        height = height.toDoubleOrNull() ?: 0.0,
        weight = weight.toDoubleOrNull() ?: 0.0,
        nickName = nickName,
        email = email,
        phone = phone,
        status = status,
        invCode = invCode,
        focus = focus,
        fans = fans,
        introduce = introduce,
        vistor = vistor,
        sex = sex,
        accompany = accompany,
        playStatus = playStatus,
        birthday = birthday,
        career = career,
        lastLoginTime = lastLoginTime,
        showInPlayGround = showInPlayGround,
        visitorNeedReal = visitorNeedReal,
        constellation = constellation,
        realPerson = realPerson,
        baseInfo = baseInfo,
        liveVerifyPic = liveVerifyPic,
        idCardPass = idCardPass,
        age = age,
        createDate = createDate,
        beInvCode = beInvCode,
        lon = lon,
        lat = lat,
        sayHelloContent = sayHelloContent,
        maxItemPrice = maxItemPrice,
        minItemPrice = minItemPrice,
        userLevel = userLevel,
        nccToken = nccToken,
        minPlayDate = minPlayDate,
        morePlayDate = morePlayDate,
        avgScore = avgScore,
        orderCount = orderCount,
        totalEvaluate = totalEvaluate,
        soundCall = soundCall,
        videoCall = videoCall,
        chatStatus = chatStatus,
        coins = coins,
        diamond = diamond,
        balance = balance,
        city = city,
        soundPath = soundPath,
        playSeconds = playSeconds,
        soundCallPerHour = soundCallPerHour,
        videoCallPerHour = videoCallPerHour,
        rest = rest,
        sayHello = sayHello,
        richLevel = richLevel,
        beautyLevel = beautyLevel,
        googleId = googleId,
        iosId = iosId,
        phonePrefix = phonePrefix,
        flagId = flagId,
        totalGifCount = totalGifCount,
        totalLightGifCount = totalLightGifCount,
        weekLightGifCount = weekLightGifCount,
        beDelPlatform = beDelPlatform,
        showRichValue = showRichValue,
        richValueToDiamond = richValueToDiamond,
        countryCode = countryCode,
        unlockBaseInfoLevel = unlockBaseInfoLevel,
        education = education,
        personal = personal,
        communication = communication,
        fitness = fitness,
        lifestyle = lifestyle,
        stayCity = stayCity,
        showRichValueByLevel = showRichValueByLevel,
        showWhoLookMeByRichLevel = showWhoLookMeByRichLevel,
        showWhoLookMeByBeautyLevel = showWhoLookMeByBeautyLevel,
        recommendBadge = recommendBadge,
        totalLightGifCountBySendCount = totalLightGifCountBySendCount,
        weekLightGifCountBySendCount = weekLightGifCountBySendCount,
        localTurn = localTurn
    ).apply {
        // The list and nested-message fields are assigned after construction inside apply, because
        // they are not constructor parameters of UserInfo. The source accessors carry a List
        // suffix because the message builds them from repeated fields.
        characterTag = characterTagList
        playItem = playItemList
        albums = albumsList
        evaluate = evaluateList
        // Inside apply the receiver is the new UserInfo, so a bare isPlayer would read the bean's
        // own property. The label this@toUserInfo selects the message instead; the same applies to
        // the other labelled lines below.
        isPlayer = this@toUserInfo.isPlayer
        assessments = assessmentsList
        userEvaluate = this@toUserInfo.userEvaluate
        callItem = callItemList
        callStyle = callStyleList
        getGifs = getGifsList
        shapeTag = shapeTagList
        beforehand = beforehandList
        soundCallTryCard = this@toUserInfo.soundCallTryCard
        videoCallTryCard = this@toUserInfo.videoCallTryCard
        squareResources = squareResourcesList
        weekGifs = weekGifsList
        // The message's repeated field named interestList gets the generated accessor
        // interestListList. That value goes into the bean's interestList, and the message's
        // interest list goes into interest.
        interest = this@toUserInfo.interestList
        interestList = this@toUserInfo.interestListList
    }
}

/**
 * sex is written from gender, not from the bean's sex string, so a gender of -1 is sent as "-1".
 * dbId 0 is sent as "0". Unlike toMyInfoNoProtoList, this builder sets no showRichValue,
 * education, personal, communication, fitness, lifestyle or stayCity; those stay at the message
 * defaults.
 */
fun UserInfo.toMyInfo(): UserMessage.MyInfo {
    val builder = UserMessage.MyInfo.newBuilder()
        .setId(dbId.toString())
        .setNickName(nickName)
        .setAvatar(avatar)
        .setSex(gender.toString())
        .setHeight(height.toString())
        .setWeight(weight.toString())
        .setEmail(email)
        .setPhone(phone)
        .setStatus(status)
        .setInvCode(invCode)
        .setFocus(focus)
        .setFans(fans)
        .setIntroduce(introduce)
        .setVistor(vistor)
        .setAccompany(accompany)
        .setPlayStatus(playStatus)
        .setBirthday(birthday)
        .setCareer(career)
        .setLastLoginTime(lastLoginTime)
        .setShowInPlayGround(showInPlayGround)
        .setVisitorNeedReal(visitorNeedReal)
        .setConstellation(constellation)
        .setRealPerson(realPerson)
        .setBaseInfo(baseInfo)
        .setLiveVerifyPic(liveVerifyPic)
        .setIdCardPass(idCardPass)
        .setAge(age)
        .setCreateDate(createDate)
        .setBeInvCode(beInvCode)
        .setLon(lon)
        .setLat(lat)
        .setSayHelloContent(sayHelloContent)
        .setMaxItemPrice(maxItemPrice)
        .setMinItemPrice(minItemPrice)
        .setUserLevel(userLevel)
        .setNccToken(nccToken)
        .setMinPlayDate(minPlayDate)
        .setMorePlayDate(morePlayDate)
        .setAvgScore(avgScore)
        .setOrderCount(orderCount)
        .setTotalEvaluate(totalEvaluate)
        .setSoundCall(soundCall)
        .setVideoCall(videoCall)
        .setChatStatus(chatStatus)
        .setCoins(coins)
        .setDiamond(diamond)
        .setBalance(balance)
        .setCity(city)
        .setSoundPath(soundPath)
        .setPlaySeconds(playSeconds)
        .setSoundCallPerHour(soundCallPerHour)
        .setVideoCallPerHour(videoCallPerHour)
        .setRest(rest)
        .setSayHello(sayHello)
        .setRichLevel(richLevel)
        .setBeautyLevel(beautyLevel)
        .setGoogleId(googleId)
        .setIosId(iosId)
        .setPhonePrefix(phonePrefix)
        .setFlagId(flagId)
        .setTotalGifCount(totalGifCount)
        .setTotalLightGifCount(totalLightGifCount)
        .setWeekLightGifCount(weekLightGifCount)
        .setBeDelPlatform(beDelPlatform)

    // 为 repeated 字段设置列表值
    builder.addAllCharacterTag(characterTag)
    // addAll appends to the builder's list; here it acts as a plain set only because the builder
    // is fresh.
    builder.addAllPlayItem(playItem)
    builder.addAllAlbums(albums)
    builder.addAllEvaluate(evaluate)
    // isPlayer is a scalar, so it is set directly rather than appended.
    builder.setIsPlayer(isPlayer)
    builder.addAllAssessments(assessments)
    // userEvaluate is nullable on the bean. Generated setters for message fields do not accept
    // null, so when it is null the field is simply left unset.
    userEvaluate?.let { builder.setUserEvaluate(it) }
    builder.addAllCallItem(callItem)
    builder.addAllCallStyle(callStyle)
    builder.addAllGetGifs(getGifs)
    builder.addAllShapeTag(shapeTag)
    builder.addAllBeforehand(beforehand)
    // The two try-card fields follow the same rule: they are set only when non-null, otherwise
    // they stay unset.
    soundCallTryCard?.let { builder.setSoundCallTryCard(it) }
    videoCallTryCard?.let { builder.setVideoCallTryCard(it) }
    builder.addAllSquareResources(squareResources)
    builder.addAllWeekGifs(weekGifs)

    // build() produces the final message; the builder is not reused afterwards.
    return builder.build()
}

/**
 * Sets isBasicInfoSet from the sex string, not from gender, so the two must agree for the result
 * to match the parsed value. With sex "1", nickName, avatar and birthday must all be non-empty.
 * With "0", baseInfo must also be non-empty. Any other value, including "" or "2", gives false.
 * Example: sex "0" with an empty baseInfo yields false even when the other three fields are
 * filled.
 */
fun UserInfo.checkBasicInfoSet() {
    isBasicInfoSet = if (sex == "1") {
        nickName.isNotEmpty() && avatar.isNotEmpty() && birthday.isNotEmpty()
    } else if (sex == "0") {
        nickName.isNotEmpty() && avatar.isNotEmpty() && birthday.isNotEmpty() && baseInfo.isNotEmpty()
    } else {
        false
    }
}

/**
 * Writes the same scalar fields as toMyInfo plus showRichValue, education, personal,
 * communication, fitness, lifestyle and stayCity. Of the list and nested fields it sends only
 * characterTag, evaluate, isPlayer and shapeTag. It never sets userEvaluate or the try cards, so
 * no null handling is needed here.
 */
fun UserInfo.toMyInfoNoProtoList(): UserMessage.MyInfo {
    val builder = UserMessage.MyInfo.newBuilder()
        .setId(dbId.toString())
        .setNickName(nickName)
        .setAvatar(avatar)
        .setSex(gender.toString())
        .setHeight(height.toString())
        .setWeight(weight.toString())
        .setEmail(email)
        .setPhone(phone)
        .setStatus(status)
        .setInvCode(invCode)
        .setFocus(focus)
        .setFans(fans)
        .setIntroduce(introduce)
        .setVistor(vistor)
        .setAccompany(accompany)
        .setPlayStatus(playStatus)
        .setBirthday(birthday)
        .setCareer(career)
        .setLastLoginTime(lastLoginTime)
        .setShowInPlayGround(showInPlayGround)
        .setVisitorNeedReal(visitorNeedReal)
        .setConstellation(constellation)
        .setRealPerson(realPerson)
        .setBaseInfo(baseInfo)
        .setLiveVerifyPic(liveVerifyPic)
        .setIdCardPass(idCardPass)
        .setAge(age)
        .setCreateDate(createDate)
        .setBeInvCode(beInvCode)
        .setLon(lon)
        .setLat(lat)
        .setSayHelloContent(sayHelloContent)
        .setMaxItemPrice(maxItemPrice)
        .setMinItemPrice(minItemPrice)
        .setUserLevel(userLevel)
        .setNccToken(nccToken)
        .setMinPlayDate(minPlayDate)
        .setMorePlayDate(morePlayDate)
        .setAvgScore(avgScore)
        .setOrderCount(orderCount)
        .setTotalEvaluate(totalEvaluate)
        .setSoundCall(soundCall)
        .setVideoCall(videoCall)
        .setChatStatus(chatStatus)
        .setCoins(coins)
        .setDiamond(diamond)
        .setBalance(balance)
        .setCity(city)
        .setSoundPath(soundPath)
        .setPlaySeconds(playSeconds)
        .setSoundCallPerHour(soundCallPerHour)
        .setVideoCallPerHour(videoCallPerHour)
        .setRest(rest)
        .setSayHello(sayHello)
        .setRichLevel(richLevel)
        .setBeautyLevel(beautyLevel)
        .setGoogleId(googleId)
        .setIosId(iosId)
        .setPhonePrefix(phonePrefix)
        .setFlagId(flagId)
        .setTotalGifCount(totalGifCount)
        .setTotalLightGifCount(totalLightGifCount)
        .setWeekLightGifCount(weekLightGifCount)
        .setBeDelPlatform(beDelPlatform)
        .setShowRichValue(showRichValue)
        .setEducation(education)
        .setPersonal(personal)
        .setCommunication(communication)
        .setFitness(fitness)
        .setLifestyle(lifestyle)
        .setStayCity(stayCity)

    // 为 repeated 字段设置列表值
    builder.addAllCharacterTag(characterTag)
    // evaluate is appended to the fresh builder, the same way as in toMyInfo.
    builder.addAllEvaluate(evaluate)
    builder.setIsPlayer(isPlayer)
    // shapeTag is the last repeated field copied; the other list fields keep the message's empty
    // default.
    builder.addAllShapeTag(shapeTag)
    // build() returns the reduced message.
    return builder.build()

}

/**
 * Wraps one SquareResource into a UserSquareData holding a one-element resource list. The like
 * count and like status start at "0". createDate is the local clock in milliseconds at
 * conversion time, not a value from the message.
 */
fun UserMessage.SquareResource.toUserSquareData():UserSquareData {
    // The four SquareResource arguments are passed by position, so their order has to follow the
    // SquareResource constructor. The bean's id comes from squareId; all pay, like and status
    // fields are copied unchanged.
    return  UserSquareData(squareResource = listOf(SquareResource(resourceType, resourceUrl, cover, realPersonPass)),
        id = this.squareId,
        likeCount = "0",
        like = "0",
        createDate = System.currentTimeMillis().toString(),
        paySquare = this.paySquare,
        payDiamond = this.payDiamond,
         unLikeCount = this.unLikeCount,
         verifyStatus = this.verifyStatus,
         payStatus= this.payStatus,
         payCoins = this.payCoins,
         unLiked = this.unLiked,
         payCount = this.payCount,
         hasPay = this.hasPay,
         toTop = this.toTop,
    )
}
