// Backend stand-in: gifts (catalogue, sending with the 4119 push, received gifts, animation cache list) and the
// heart gifts earned by beauty level.
package com.fentator.quwan.backend

import com.fentator.quwan.chat.socket.UserMessage.*
import okio.ByteString.Companion.toByteString
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

const val HEART = "11"

fun Backend.gif(g: GiftDef, count: Int? = null): Gif = Gif.newBuilder().setGifNo(g.no).setCode(g.no).setName(g.name).setTitle(g.name)
    .setShowPic(png("gifts/${g.no}.png", 0xE0406 * (g.no.toInt() + 7) and 0xFFFFFF)).setCoins(g.coins.toString())
    .setSoundPath(svga("gifts/${g.no}.svga")).setDiamond(g.diamond.toString()).setGetDiamond(g.diamond.toString())
    .setIntimacyLevel(g.intimacyLevel.toString()).setAutoFree(if (g.free) "1" else "0").apply { if (count != null) setGifCount(count.toString()).setNum(count.toString()).setGain(GifGain.newBuilder().setNum((g.diamond * count).toString())) }.build()

/** A gift's animation: an SVGA archive of two seconds at 20 frames a second, with no pictures, served by URL. */
fun Backend.svga(name: String): String {
    state.files.computeIfAbsent(name) {
        ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use { it.putNextEntry(ZipEntry("movie.spec")); it.write("""{"movie":{"viewBox":{"width":300,"height":300},"fps":20,"frames":40}}""".toByteArray()) }
        }.toByteArray().toByteString()
    }
    return "$url/statics/upload/$name"
}

/** The gifts [userId] received, one entry per kind with its count and the diamonds it gained. */
fun Req.receivedGifs(userId: String, from: (GiftSent) -> Boolean = { true }): List<Gif> =
    state.gifts.filter { it.to == userId && from(it) }.groupBy { it.gift }.map { (g, sent) -> backend.gif(g, sent.size) }

private fun Req.canGive(to: User) {
    if (to == me) throw Refused(0, "不能送禮給自己")
    if (me.id in to.blocks) throw Refused(0, "對方已將你封鎖")
}

private fun Req.give(to: User, gift: GiftDef, chatType: String, callId: String) {
    canGive(to)
    state.gifts += GiftSent(me.id, to.id, gift, chatType, callId)
    creditDiamond(to, gift.diamond, "收到禮物：${gift.name}", "3")
    val g = backend.gif(gift)
    backend.push(to.id, 4119, GetGifResp_4119.newBuilder().setResult(result()).setGifName(gift.name).setGifNo(gift.no)
        .setSoundPath(g.soundPath).setShowPic(g.showPic).setStr(me.info.nickName).build())
}

/** Hearts a woman earned by beauty level (4130) less those she sent (4132). */
private fun State.hearts(user: User) = user.diamondLedger.count { it.recordType == "11" } * HEARTS_PER_LEVEL -
    gifts.count { it.from == user.id && it.gift.no == HEART }

const val HEARTS_PER_LEVEL = 10

fun Backend.giftHandlers() {
    on(4117, GifListReq_4117.parser()) {
        // a call's list (chatType other than 0, the chat's) carries the free gift
        GifListResp_4117.newBuilder().setResult(result()).addAllGifs(state.giftCatalogue.filter { g -> g.no != HEART && (!g.free || it.chatType != "0") }.map { g -> gif(g) })
            .setAmt(state.user(session.userId)?.coins?.toString() ?: "0").build()
    }
    on(4118, SendGifToUserReq_4118.parser()) {
        val gift = state.giftCatalogue.firstOrNull { g -> g.no == it.gifNo && g.no != HEART } ?: throw Refused(0, "禮物不存在")
        val to = user(it.toUserId).also { u -> canGive(u) }
        if (it.chatType == "0" && state.intimacyLevels.indexOfLast { v -> state.intimacy(me.id, to.id) >= v } < gift.intimacyLevel)
            throw Refused(0, "親密等級達到${gift.intimacyLevel}級後解鎖")
        if (gift.free) {
            val call = state.calls[it.callId]?.takeIf { c -> c.end == 0L && setOf(c.from, c.to) == setOf(me.id, to.id) } ?: throw Refused(0, "僅限通話中贈送")
            if (now() - call.freeGiftAt < 10 * 60_000L) throw Refused(0, "通話每滿10分鐘可獲得一個免費禮物")
            call.freeGiftAt = now()
        } else debit(me, gift.coins, "送出禮物：${gift.name}", "2")
        give(to, gift, it.chatType, it.callId)
        SendGifToUserResp_4118.newBuilder().setResult(result()).setAmt(me.coins.toString()).build()
    }
    on(4120, PlayerGifListReq_4120.parser()) {
        PlayerGifListResp_4120.newBuilder().setResult(result()).setReturnStr(it.returnStr)
            .addAllGifs(receivedGifs(me.id) { g -> it.callId.isEmpty() || g.callId == it.callId }).build()
    }
    on(4128, PlayerAllGifListReq_4128.parser()) {
        val counts = state.gifts.filter { g -> g.to == it.toUserId.ifEmpty { me.id } && (it.fromUserId.isEmpty() || g.from == it.fromUserId) }
            .groupingBy { g -> g.gift.no }.eachCount()
        PlayerAllGifListResp_4128.newBuilder().setResult(result()).addAllGifs(state.giftCatalogue.map { g -> gif(g, counts[g.no] ?: 0) }).build()
    }
    on(2325, GifCacheListReq_2325.parser()) { GifCacheListResp_2325.newBuilder().setResult(result()).addAllGetGifs(state.giftCatalogue.map { g -> gif(g) }).build() }
    // 4129 and 4131 answer in the shape of BeautyLevelGifCountResp_4131, as the app reads both.
    on(4129, TotalGifCountReq_4129.parser()) {
        val count = state.gifts.count { g -> g.to == it.toUserId.ifEmpty { me.id } && (it.fromUserId.isEmpty() || g.from == it.fromUserId) }
        BeautyLevelGifCountResp_4131.newBuilder().setResult(result()).setGifCount(count.toString()).build()
    }
    on(4131, BeautyLevelGifCountReq_4131.parser()) {
        val heart = state.giftCatalogue.first { g -> g.no == HEART }
        BeautyLevelGifCountResp_4131.newBuilder().setResult(result()).setGifCount(state.hearts(me).toString()).setGifName(heart.name)
            .setShowPic(gif(heart).showPic).build()
    }
    on(4130, UserGetBeautyLevelGifReq_4130.parser()) {
        val level = it.beautyLevel.toIntOrNull() ?: throw Refused(0, "等級錯誤")
        if (!me.isFemale || state.level(me.reachValue) < level || level < 1) throw Refused(0, "尚未達到該等級")
        if (me.diamondLedger.any { r -> r.recordType == "11" && r.orderNo == "level$level" }) throw Refused(0, "已領取")
        me.diamondLedger.add(0, WalletRecord.newBuilder().setUserId(me.id).setCreateDate(date()).setAcc("0").setAmount("0")
            .setCustomTitle("領取愛心 x$HEARTS_PER_LEVEL").setRecordType("11").setOrderNo("level$level").build())
        UserGetBeautyLevelGifResp_4130.newBuilder().setResult(result()).build()
    }
    on(4132, SendBeautyLevelGifReq_4132.parser()) {
        if (state.hearts(me) <= 0) throw Refused(0, "愛心數量不足")
        give(user(it.toUserId), state.giftCatalogue.first { g -> g.no == HEART }, it.chatType, it.callId)
        SendBeautyLevelGifResp_4132.newBuilder().setResult(result()).setAmt(state.hearts(me).toString()).build()
    }
    on(4133, BeautyLevelGifListReq_4133.parser()) {
        val got = me.diamondLedger.filter { r -> r.recordType == "11" }.map { r ->
            BeautyLevelGifDetail.newBuilder().setGifName("小心心").setGifType("1").setSendCount(HEARTS_PER_LEVEL.toString()).setCreateDate(r.createDate).build()
        }
        val sent = state.gifts.filter { g -> g.from == me.id && g.gift.no == HEART }.map { g ->
            BeautyLevelGifDetail.newBuilder().setGifName(g.gift.name).setGifType("2").setSendCount("1")
                .setSendToUser(state.users[g.to]?.info?.nickName.orEmpty()).setCreateDate(date(g.time)).build()
        }
        BeautyLevelGifListResp_4133.newBuilder().setResult(result()).addAllBeautyLevelGifDetail((got + sent).sortedByDescending { d -> d.createDate }.page(it.page, it.size)).build()
    }
}
