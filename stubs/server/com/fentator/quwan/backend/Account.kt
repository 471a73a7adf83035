// Backend stand-in: the request context, replies, and the session and account handlers (login, registration,
// my info and album, binding, logout, deletion, version, client report, default avatars).
package com.fentator.quwan.backend

import com.fentator.quwan.chat.socket.UserMessage.*
import com.google.protobuf.MessageLite
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.LocalDate
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.imageio.ImageIO
import okio.ByteString.Companion.toByteString

/** One request on a socket: the backend, the session it came on and the user bound to it. */
class Req(val backend: Backend, val session: Backend.Session) {
    val state get() = backend.state
    val me: User get() = state.user(session.userId) ?: throw Refused(0, "請先登入")
    fun user(id: String): User = state.user(id) ?: throw Refused(0, "用戶不存在")
}

fun result(code: Long = 1, desc: String = "success"): Result = Result.newBuilder().setCode(code).setDesc(desc).build()

/** A reply holding result alone: field 1 of every response, so it parses as any response of the code. */
fun done(code: Long = 1, desc: String = "success"): MessageLite = UpdateMyInfoResp_2303.newBuilder().setResult(result(code, desc)).build()

/** The IM sign of 6002: userId:expDate:HMAC-SHA256(userId:expDate) keyed by the `im.secret` property. */
fun imSign(userId: String, expDate: String): String {
    val mac = Mac.getInstance("HmacSHA256")
    mac.init(SecretKeySpec(System.getProperty("im.secret", "im-stand-in").toByteArray(), "HmacSHA256"))
    return "$userId:$expDate:" + mac.doFinal("$userId:$expDate".toByteArray()).toByteString().hex()
}

fun User.myInfo(state: State): MyInfo = info.setCoins(coins.toString()).setDiamond(diamond.toString())
    .setBalance(balance.toString()).setFocus(follows.size.toString())
    .setFans(state.users.values.count { !it.deleted && id in it.follows }.toString()).setVistor(visits.size.toString())
    .setRichLevel(state.level(if (isFemale) 0 else reachValue).toString()).setBeautyLevel(state.level(if (isFemale) reachValue else 0).toString())
    .setTotalGifCount(state.gifts.count { it.to == id }.toString()).setLastLoginTime(date(lastSeen))
    .setIsPlayer(if (verify?.firstVerifyStatus == "4") "1" else "0").clearInterest().addAllInterest(interests)
    .clearCallStyle().addAllCallStyle(callStyles.map { CallStyle.newBuilder().setName(it).build() })
    .clearBeforehand().addAllBeforehand(beforehand.map { Beforehand.newBuilder().setName(it).build() })
    .setShowWhoLookMeByRichLevel(state.privilegeLevel(WHO_LOOKED)).setShowWhoLookMeByBeautyLevel(state.privilegeLevel(WHO_LOOKED))
    .setShowRichValueByLevel(state.privilegeLevel(SHOW_RICH))
    .also { b -> tryCard("2")?.let { c -> b.setVideoCallTryCard(c) } ?: b.clearVideoCallTryCard(); tryCard("1")?.let { c -> b.setSoundCallTryCard(c) } ?: b.clearSoundCallTryCard() }.build()

/** Whether the user's profile is complete, as the app's checkBasicInfoSet reads it. */
val User.registered get() = info.nickName.isNotEmpty() && info.avatar.isNotEmpty() && info.birthday.isNotEmpty() && (info.sex == "1" || info.sex == "0" && info.baseInfo.isNotEmpty())

fun State.level(value: Long) = levels.indexOfLast { value >= it }
fun State.privilegeLevel(privilege: String) = levelPrivileges.first { it.second == privilege }.first.toString()

fun State.newUser(): User = User(nextId(), UUID.randomUUID().toString()).also { users[it.id] = it; it.info.setInvCode("Q${it.id}").setFlagId(it.id) }

/** A system message to [user] about an event, naming the user who caused it (params as the app's DynamicSysMsg). */
fun State.sysMsg(user: User, type: String, title: String, body: String, actor: User? = null) {
    val params = com.google.gson.Gson().toJson(mapOf("USERNAME" to actor?.info?.nickName, "body" to body, "playerId" to actor?.id,
        "title" to title, "type" to type, "userId" to actor?.id))
    user.sysMsgs += SysMsg.newBuilder().setMsgType(type).setTitle(title).setBody(body).setParams(params).setCreateDate(date()).build()
}

private fun rewardBind(user: User, kind: String): List<NewUserReward> {
    if (!user.bindRewards.add(kind)) return emptyList()
    credit(user, 20, "綁定獎勵", "5")
    return listOf(NewUserReward.newBuilder().setRewardType("1").setTitle("金幣").setCount("20").build())
}

/** A small solid-colour PNG kept among the files and served by URL: the server's own art (avatars, rules). */
fun Backend.png(name: String, rgb: Int): String {
    state.files.computeIfAbsent(name) {
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB).apply { for (x in 0 until 64) for (y in 0 until 64) setRGB(x, y, rgb) }
        ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray().toByteString()
    }
    return "$url/statics/upload/$name"
}

/** A login that succeeded: its reply hands the token over this socket, whose session it binds to the user as 1001 does. */
private fun Req.login(user: User, fcmToken: String, country: String): Pair<Long, User> {
    session.userId = user.id
    if (fcmToken.isNotEmpty()) user.fcmToken = fcmToken
    if (country.isNotEmpty() && user.info.countryCode.isEmpty()) user.info.setCountryCode(country)
    user.lastSeen = now()
    return (if (user.registered) 2L else 1L) to user
}

fun Backend.accountHandlers() {
    on(0, HeartbeatConnectReq_0.parser()) { it }
    on(2004, RequestSmsCodeReq_2004.parser()) {
        if (it.phone.length < 6) throw Refused(0, "手機號碼格式錯誤")
        val code = (100000..999999).random().toString()
        state.smsCodes[it.phonePrefix + it.phone] = code
        // Unlike a real SMS login service, which texts the code to the phone, this stub only
        // prints it to the console, so the code needed by 2003 (login) and 4306 (phone binding)
        // must be read from this log line.
        log("SMS to +${it.phonePrefix} ${it.phone}: verification code $code")
        RequestSmsCodeResp_2004.newBuilder().setResult(result()).build()
    }
    on(2003, LoginBySmsReq_2003.parser()) {
        val key = it.phonePrefix + it.phone
        if (it.smsCode.isEmpty() || state.smsCodes[key] != it.smsCode) throw Refused(0, "驗證碼錯誤")
        state.smsCodes -= key
        val found = state.users.values.firstOrNull { u -> !u.deleted && u.phone == key }
        val (code, user) = login(found ?: state.newUser().apply { phone = key; info.setPhone(it.phone).setPhonePrefix(it.phonePrefix) },
            it.fcmToken, it.countryCode)
        LoginBySmsResp_2003.newBuilder().setResult(result(code)).setUserId(user.id).setToken(user.token)
            .setMyInfo(user.myInfo(state)).setShowInvCodeInput(if (user.invitedBy == null && !user.registered) "1" else "0").build()
    }
    on(2375, LoginByOauthReq_2375.parser()) {
        if (it.oauthId.isEmpty()) throw Refused(0, "登入失敗")
        val found = state.users.values.firstOrNull { u -> !u.deleted && u.googleId == it.oauthId }
        val (code, user) = login(found ?: state.newUser().apply { googleId = it.oauthId; info.setGoogleId(it.oauthId) }, it.fcmToken, it.countryCode)
        if (found == null && it.invCode.isNotEmpty()) invite(user, it.invCode)
        LoginByOauthResp_2375.newBuilder().setResult(result(code)).setUserId(user.id).setToken(user.token)
            .setMyInfo(user.myInfo(state)).setShowInvCodeInput(if (user.invitedBy == null && !user.registered) "1" else "0").build()
    }
    on(1001, LoginReq_1001.parser()) {
        val user = state.byToken(it.token) ?: throw Refused(0, "登入已失效，請重新登入")
        state.sessions.filter { s -> s.userId == user.id && s != session }.forEach { s -> s.send(42, HeartbeatConnectReq_0.getDefaultInstance()); s.userId = null }
        session.userId = user.id
        user.lastSeen = now()
        LoginResp_1001.newBuilder().setResult(result()).setMsgUser(MsgUser.newBuilder().setToken(user.token)).build()
    }
    on(6002, TxImSignReq_6002.parser()) {
        val exp = date(now() + 7 * 24 * 3600_000L)
        TxImSignResp_6002.newBuilder().setResult(result()).setSign(imSign(me.id, exp)).setExpDate(exp).build()
    }
    on(2007, BindTokenReq_2007.parser()) { (state.user(session.userId) ?: user(it.userId)).fcmToken = it.deviceToken; done() }
    on(2005, BaseInfoReq_2005.parser()) {
        val user = state.byToken(it.token) ?: throw Refused(0, "登入已失效，請重新登入")
        if (it.nickName.isBlank() || it.avatar.isEmpty() || it.birthday.isEmpty() || it.sex !in setOf("0", "1")) throw Refused(0, "請填寫完整資料")
        val first = !user.registered
        val age = runCatching { java.time.Period.between(LocalDate.parse(it.birthday.take(10)), LocalDate.now()).years.toString() }.getOrDefault("")
        user.info.setNickName(it.nickName).setAvatar(it.avatar).setBirthday(it.birthday).setSex(it.sex).setHeight(it.height)
            .setCareer(it.career).setAge(age).setBaseInfo("1")
        if (first) {
            if (it.invCode.isNotEmpty()) invite(user, it.invCode)
            credit(user, state.registerReward, "註冊獎勵", "5")
            if (it.sex == "1") user.tryCards += listOf("視訊體驗卡", "語音體驗卡").map { title -> TryCard.newBuilder().setTitle(title).setExp("0").setUsed("0")
                .setExpDay("7").setExpDate(date(now() + 7 * 86400_000L)).setObtainDate(date()).build() }
            state.sysMsg(user, "NEW_USER_REGISTER", "歡迎加入", "註冊成功，獲得${state.registerReward}金幣")
        }
        MyInfoResp_23022.newBuilder().setResult(result()).setMyInfo(user.myInfo(state)).build()
    }
    on(23022, MyInfoReq_23022.parser()) { MyInfoResp_23022.newBuilder().setResult(result()).setMyInfo(me.myInfo(state)).build() }
    on(2303, UpdateMyInfoReq_2303.parser()) {
        val m = it.myInfo
        if (m.nickName.isBlank()) throw Refused(0, "暱稱不能為空")
        me.info.setNickName(m.nickName).setAvatar(m.avatar.ifEmpty { me.info.avatar }).setHeight(m.height).setWeight(m.weight)
            .setIntroduce(m.introduce).setBirthday(m.birthday.ifEmpty { me.info.birthday }).setCareer(m.career).setConstellation(m.constellation)
            .setCity(m.city).setEducation(m.education).setPersonal(m.personal).setCommunication(m.communication).setFitness(m.fitness)
            .setLifestyle(m.lifestyle).setStayCity(m.stayCity).setShowRichValue(m.showRichValue).setEmail(m.email)
            .clearCharacterTag().addAllCharacterTag(m.characterTagList).clearShapeTag().addAllShapeTag(m.shapeTagList)
            .setSoundCall(m.soundCall).setVideoCall(m.videoCall).setShowInPlayGround(m.showInPlayGround).setRest(m.rest).setSayHello(m.sayHello).setSayHelloContent(m.sayHelloContent)
        UpdateMyInfoResp_2303.newBuilder().setResult(result()).build()
    }
    on(2304, UserPlayItemReq_2304.parser()) {
        val item = it.playItem.toBuilder().setUserId(me.id).build()
        if ((item.amountPerHour.toLongOrNull() ?: -1) < 0) throw Refused(0, "價格錯誤")
        val items = me.info.callItemList.filter { i -> i.itemNo != item.itemNo } + item
        me.info.clearCallItem().addAllCallItem(items).clearPlayItem().addAllPlayItem(items)
        if (item.itemNo == "100") me.info.setSoundCallPerHour(item.amountPerHour) else me.info.setVideoCallPerHour(item.amountPerHour)
        UserPlayItemResp_2304.newBuilder().setResult(result()).build()
    }
    on(2308, AddAlbumReq_2308.parser()) {
        if (it.album.path.isEmpty()) throw Refused(0, "圖片不能為空")
        if (me.info.albumsCount >= 9) throw Refused(0, "相冊最多9張")
        me.info.addAlbums(it.album); done()
    }
    on(2309, DelAlbumReq_2309.parser()) {
        val albums = me.info.albumsList.filter { a -> a.path != it.album.path }
        me.info.clearAlbums().addAllAlbums(albums); done()
    }
    on(4306, BindPhoneAndRewardReq_4306.parser()) {
        val key = it.phonePrefix + it.phone
        if (state.smsCodes[key] != it.smsCode) throw Refused(0, "驗證碼錯誤")
        if (state.users.values.any { u -> !u.deleted && u.phone == key && u != me }) throw Refused(0, "該手機號已綁定其他帳號")
        state.smsCodes -= key
        me.phone = key; me.info.setPhone(it.phone).setPhonePrefix(it.phonePrefix)
        val rewards = rewardBind(me, "phone")
        BindPhoneAndRewardResp_4306.newBuilder().setResult(result()).setHasUserReward(if (rewards.isEmpty()) "0" else "1").addAllNewUseReward(rewards).build()
    }
    on(4307, BindAccountAndRewardReq_4307.parser()) {
        if (it.googleId.isEmpty()) throw Refused(0, "綁定失敗")
        if (state.users.values.any { u -> !u.deleted && u.googleId == it.googleId && u != me }) throw Refused(0, "該帳號已綁定其他用戶")
        me.googleId = it.googleId; me.info.setGoogleId(it.googleId)
        val rewards = rewardBind(me, "google")
        BindAccountAndRewardResp_4307.newBuilder().setResult(result()).setHasUserReward(if (rewards.isEmpty()) "0" else "1").addAllNewUseReward(rewards).build()
    }
    on(4121, SaveUserSourceReq_4121.parser()) {
        me.info.setSoundPath(it.source).setPlaySeconds(it.playSeconds)
        SaveUserSourceResp_4121.newBuilder().setResult(result()).build()
    }
    on(2008, LogoutReq_2008.parser()) { session.userId = null; done() }
    on(2006, DelUserReq_2006.parser()) {
        val user = me
        user.deleted = true
        session.userId = null
        push(user.id, 5007, SysBanInfoResp_5007.newBuilder().setResult(result()).setTitle("帳號已註銷").setBanInfo("此帳號已被註銷，無法繼續使用").build(), session)
        state.sessions.filter { s -> s.userId == user.id }.forEach { s -> s.userId = null }
        DelUserResp_2006.newBuilder().setResult(result()).build()
    }
    on(5001, VersionReq_5001.parser()) {
        val info = com.google.gson.Gson().toJson(mapOf("beta" to "0", "content" to "", "is_force" to "0", "jumpType" to "1",
            "softPath" to "$url/app/download", "version" to state.appVersion, "versionCode" to state.appVersionCode.toString()))
        VersionResp_5001.newBuilder().setResult(result()).setVersionInfo(info).build()
    }
    on(5002, ClientReportReq_5002.parser()) {
        state.user(session.userId)?.let { u ->
            u.lastSeen = now()
            if (it.city.isNotEmpty()) u.info.setCity(it.city)
        }
        ClientReportResp_5002.newBuilder().setResult(result()).build()
    }
    on(4125, DefaultAvatarListReq_4125.parser()) {
        DefaultAvatarListResp_4125.newBuilder().setResult(result())
            .addAllDefaultAvatar(listOf(0xF4A7B9, 0x9CC8F0, 0xB8E0A8, 0xF7D38C).mapIndexed { i, rgb ->
                DefaultAvatar.newBuilder().setTitle("頭像${i + 1}").setPic(png("avatars/default_$i.png", rgb)).build()
            }).build()
    }
}
