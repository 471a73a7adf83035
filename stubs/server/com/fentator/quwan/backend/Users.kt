// Backend stand-in: the users as others see them (player list and search, one player, follow and fans, block
// list, notes, visits, location, interests, call styles and beforehand).
package com.fentator.quwan.backend

import com.fentator.quwan.chat.socket.UserMessage.*
import kotlin.math.*

/** MyInfo getters whose PlayerInfo setter has the same name: the public profile. */
private val shared = PlayerInfo.Builder::class.java.methods
    .filter { it.name.startsWith("set") && it.parameterTypes.contentEquals(arrayOf(String::class.java)) }
    .mapNotNull { set -> runCatching { MyInfo::class.java.getMethod("get" + set.name.drop(3)) }.getOrNull()?.takeIf { it.returnType == String::class.java }?.let { it to set } }

fun paging(page: String, size: String) = (page.toIntOrNull() ?: 1).coerceAtLeast(1) to (size.toIntOrNull() ?: 20).coerceIn(1, 100)
fun <T> List<T>.page(page: String, size: String): List<T> = paging(page, size).let { (p, s) -> drop((p - 1) * s).take(s) }

fun km(lat1: String, lon1: String, lat2: String, lon2: String): String {
    val a = listOf(lat1, lon1, lat2, lon2).map { it.toDoubleOrNull() ?: return "" }.map { Math.toRadians(it) }
    val h = sin((a[2] - a[0]) / 2).pow(2) + cos(a[0]) * cos(a[2]) * sin((a[3] - a[1]) / 2).pow(2)
    return "%.1f".format(12742 * asin(sqrt(h)))
}

/** Coins one of the two spent on the other, by gifts and calls. */
fun State.intimacy(a: String, b: String): Long =
    gifts.filter { it.from == a && it.to == b || it.from == b && it.to == a }.sumOf { it.gift.coins } +
        calls.values.filter { it.from == a && it.to == b || it.from == b && it.to == a }.sumOf { it.amount }

fun Req.player(u: User, lat: String = "", lon: String = ""): PlayerInfo {
    val m = u.myInfo(state)
    val b = PlayerInfo.newBuilder()
    shared.forEach { (get, set) -> set.invoke(b, get.invoke(m)) }
    val viewer = state.user(session.userId)
    val intimacy = viewer?.let { state.intimacy(it.id, u.id) } ?: 0
    val level = state.intimacyLevels.indexOfLast { intimacy >= it }
    b.setCoins("").setOnLine(if (state.online(u.id)) "1" else "0").setNewUser(if (now() - u.created < 7 * 86400_000L) "1" else "0")
        .setDistance(if (m.localTurn == "0") "" else km(lat, lon, m.lat, m.lon))
        .setSoundCallPay(m.soundCallPerHour.ifEmpty { state.callPrices["1"].toString() }).setVideoCallPay(m.videoCallPerHour.ifEmpty { state.callPrices["2"].toString() })
        .setCanFocus(if (viewer == null || viewer == u || u.id in viewer.follows) "0" else "1").setIntimacyLevel(level.toString()).setCurrIntimacyValue(intimacy.toString())
        .setIntimacyValueStart(state.intimacyLevels[level].toString()).setIntimacyValueEnd(state.intimacyLevels.getOrElse(level + 1) { state.intimacyLevels.last() }.toString())
        .addAllCharacterTag(m.characterTagList).addAllShapeTag(m.shapeTagList).addAllAlbums(m.albumsList).addAllAlbum(m.albumsList.map { it.path })
        .addAllCallItemList(listOf("100" to "1", "101" to "2").map { (no, type) -> (m.callItemList.firstOrNull { i -> i.itemNo == no } ?: PlayItem.newBuilder().setItemNo(no).build())
            .toBuilder().setAmountPerHour(state.price(u, type).toString()).build() }).addAllPlayItemList(m.playItemList).addAllCallStyle(m.callStyleList).addAllBeforehand(m.beforehandList)
        .addAllInterest(m.interestList).addAllGetGifs(receivedGifs(u.id))
        .addAllSquareResources(state.posts.values.filter { it.userId == u.id }.flatMap { square(it).squareResourceList })
    fun at(kind: String) = state.intimacyPrivileges.first { it.third == kind }.first
    fun can(kind: String) = if (level >= at(kind)) "1" else "0"
    fun refusal(kind: String) = if (can(kind) == "1") "" else "親密等級達到${at(kind)}級後解鎖"
    b.setSendPic(can("pic")).setRejectPicContent(refusal("pic")).setSendVideo(can("video")).setRejectVideoContent(refusal("video"))
        .setSendLocation(can("location")).setRejectLocationContent(refusal("location")).setSendGif(can("gif")).setRejectGifContent(refusal("gif"))
        .setSendSound(can("sound")).setRejectSendSoundContent(refusal("sound"))
        .setAboutGifContent((listOf(at("gif") to "禮物") + state.giftCatalogue.filter { it.intimacyLevel > 0 }.map { it.intimacyLevel to it.name })
            .joinToString("\n") { (level, name) -> "親密等級達成${level}級解鎖聊天室接收${name}的功能" })
    if (viewer != null) b.setNotesName(viewer.noteNames[u.id].orEmpty()).setNoteInfo(viewer.notes[u.id].orEmpty())
        .setBeBan(if (u.id in viewer.blocks) "1" else "0").setLoginUserBeautyLevel(viewer.info.beautyLevel)
    return b.build()
}

/** The users [viewer] may see: registered, not deleted, not blocked either way, and not the viewer. */
fun Req.visible(): List<User> {
    val viewer = state.user(session.userId)
    return state.users.values.filter { u ->
        !u.deleted && u.registered && u != viewer && (viewer == null || u.id !in viewer.blocks && viewer.id !in u.blocks)
    }
}

fun Backend.userHandlers() {
    on(2301, PlayerListReq_2301.parser()) {
        val viewer = state.user(session.userId)
        val found = if (it.name.isNotBlank()) visible().filter { u -> u.id == it.name.trim() || u.info.nickName.contains(it.name.trim(), true) }
        else {
            val others = visible().filter { u -> viewer == null || viewer.sex.isEmpty() || u.sex != viewer.sex }
            when (it.queryType) {
                "3", "6" -> others.filter { u -> now() - u.created < 7 * 86400_000L }.sortedByDescending { u -> u.created }
                "5" -> others.sortedByDescending { u -> state.gifts.count { g -> g.to == u.id } + u.follows.size }
                else -> others.sortedWith(compareByDescending<User> { u -> state.online(u.id) }.thenByDescending { u -> u.lastSeen })
            }
        }
        PlayerListResp_2301.newBuilder().setResult(result()).setReturnStr(it.returnStr).setSortType(it.sortType.ifEmpty { "1" }).setPage(it.page)
            .addAllPlayerInfos(found.page(it.page, it.size).map { u -> player(u, it.latitude, it.longitude) }).build()
    }
    on(2310, PlayInfoReq_2310.parser()) {
        val u = state.user(it.id)?.takeIf { u -> u.registered } ?: throw Refused(0, "用戶不存在或已註銷")
        PlayInfoResp_2310.newBuilder().setResult(result()).setPlayerInfo(player(u, it.latitude, it.longitude)).build()
    }
    on(2314, FocusReq_2314.parser()) {
        val target = user(it.beFocusId)
        if (target == me) throw Refused(0, "不能關注自己")
        if (it.action != "1") me.follows -= target.id
        else if (me.follows.add(target.id)) state.sysMsg(target, if (me.id in target.follows) "MUTUAL_FOCUS" else "FOCUS", "新的關注", "${me.info.nickName}關注了你", me)
        done()
    }
    on(2315, FocusListReq_2315.parser()) {
        val list = if (it.action == "2") state.users.values.filter { u -> !u.deleted && me.id in u.follows } else me.follows.mapNotNull { id -> state.user(id) }
        FocusListResp_2315.newBuilder().setResult(result()).addAllPlayerInfos(list.page(it.page, it.size).map { u -> player(u) }).build()
    }
    on(2316, BanUserReq_2316.parser()) { me.blocks += user(it.beBanUserId).id; me.follows -= it.beBanUserId; done() }
    on(2317, BanUserListReq_2317.parser()) {
        BanUserListResp_2317.newBuilder().setResult(result()).addAllPlayerInfo(me.blocks.mapNotNull { id -> state.user(id) }.map { u -> player(u) }).build()
    }
    on(2318, UnBanUserReq_2318.parser()) { me.blocks -= it.beBanUserId; UnBanUserResp_2318.newBuilder().setResult(result()).build() }
    on(2374, UserNoteNameReq_2374.parser()) {
        if (it.noteName.isBlank()) me.noteNames -= it.toUserId else me.noteNames[user(it.toUserId).id] = it.noteName
        UserNoteNameResp_2374.newBuilder().setResult(result()).build()
    }
    on(2376, UserNoteReq_2376.parser()) {
        if (it.noteInfo.isBlank()) me.notes -= it.toUserId else me.notes[user(it.toUserId).id] = it.noteInfo
        UserNoteResp_2376.newBuilder().setResult(result()).build()
    }
    on(4314, VisitListReq_4314.parser()) {
        me.visitsSeen = now()
        val visitors = me.visits.entries.sortedByDescending { e -> e.value }.mapNotNull { e -> state.user(e.key)?.let { u -> u to e.value } }
        VisitListResp_4314.newBuilder().setResult(result()).addAllVisitors(visitors.page(it.page, it.size).map { (u, time) ->
            val m = u.myInfo(state)
            Visitor.newBuilder().setUserId(u.id).setNickName(m.nickName).setAvatar(m.avatar).setSex(m.sex).setAge(m.age)
                .setOnLine(if (state.online(u.id)) "1" else "0").setRichLevel(m.richLevel).setBeautyLevel(m.beautyLevel)
                .setIntimacyLevel(player(u).intimacyLevel).setLastLoginTime(m.lastLoginTime).setLastVisitTime(date(time)).build()
        }).build()
    }
    on(4315, VisitCountReq_4315.parser()) { VisitCountResp_4315.newBuilder().setResult(result()).setVisitCount(me.visits.values.count { t -> t > me.visitsSeen }.toString()).build() }
    on(4317, RecordVisitReq_4317.parser()) {
        val target = user(it.beVisitUserId)
        if (target != me) target.visits[me.id] = now()
        RecordVisitResp_4317.newBuilder().setResult(result()).build()
    }
    on(2399, UserLocationReq_2399.parser()) { me.info.setLon(it.lon).setLat(it.lat); UserLocationResp_2399.newBuilder().setResult(result()).build() }
    on(4323, LocalTurnReq_4323.parser()) { me.info.setLocalTurn(it.localStatus); LocalTurnResp_4323.newBuilder().setResult(result()).build() }
    on(4318, UserInterestReq_4318.parser()) {
        UserInterestResp_4318.newBuilder().setResult(result()).addAllDefaultInterest(state.defaultInterests.map { n -> Interest.newBuilder().setName(n).build() })
            .addAllInterest(me.interests.map { n -> Interest.newBuilder().setName(n).build() }).build()
    }
    on(4319, UpdateUserInterestReq_4319.parser()) {
        me.interests.clear(); me.interests += it.interestList.map { i -> i.name }.distinct()
        UpdateUserInterestResp_4319.newBuilder().setResult(result()).build()
    }
    on(4108, UserCallStyleReq_4108.parser()) { styles(state.defaultCallStyles, me.callStyles) }
    on(4109, UpdateUserCallStyleReq_4109.parser()) {
        me.callStyles.clear(); me.callStyles += it.callStyleList.map { s -> s.name }.distinct()
        styles(state.defaultCallStyles, me.callStyles)
    }
    // Beforehand lists travel in the shape of UserCallStyleResp_4108, as the app reads them.
    on(4122, UserBeforehandReq_4122.parser()) { styles(state.defaultBeforehand, me.beforehand) }
    on(4123, UpdateUserBeforehandReq_4123.parser()) {
        me.beforehand.clear(); me.beforehand += it.beforehandList.map { s -> s.name }.distinct()
        styles(state.defaultBeforehand, me.beforehand)
    }
}

private fun styles(defaults: List<String>, mine: List<String>) = UserCallStyleResp_4108.newBuilder().setResult(result())
    .addAllDefaultCallStyle(defaults.map { CallStyle.newBuilder().setName(it).build() })
    .addAllCallStyle(mine.map { CallStyle.newBuilder().setName(it).build() }).build()
