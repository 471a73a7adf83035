// Backend stand-in: posts (publishing, weekly quota, pay-post config, lists, likes, deletion, pay to unlock).
package com.fentator.quwan.backend

import com.fentator.quwan.chat.socket.UserMessage.*
import java.time.LocalDate
import java.time.ZoneId

private const val POSTS_PER_WEEK = 7
private const val PAY_POSTS_PER_WEEK = 3
private const val PAY_POST_MIN_BEAUTY_LEVEL = 1

private fun State.postsThisWeek(user: User, pay: Boolean): Int {
    val weekStart = LocalDate.now().minusDays(6).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
    return posts.values.count { it.userId == user.id && it.pay == pay && it.created >= weekStart }
}

fun Req.square(p: Post): UserSquare {
    val poster = state.users[p.userId]!!.info
    val viewer = state.user(session.userId)
    val paid = viewer != null && (viewer.id in p.payers || viewer.id == p.userId)
    val payCoins = (p.square.payDiamond.toLongOrNull() ?: 0) * 2
    return p.square.toBuilder().setId(p.id).setUserId(p.userId).setAvatar(poster.avatar).setNickName(poster.nickName)
        .setFocus(if (viewer != null && p.userId in viewer.follows) "1" else "0").setLike(if (viewer?.id in p.likes) "1" else "0")
        .setLikeCount(p.likes.size.toString()).setCreateDate(date(p.created)).setPaySquare(if (p.pay) "1" else "0")
        .setPayCoins(payCoins.toString()).setPayCount(p.payers.size.toString()).setHasPay(if (paid) "1" else "0")
        .setUnLiked(if (viewer?.id in p.dislikes) "1" else "0").setUnLikeCount(p.dislikes.size.toString())
        .setCanDel(if (viewer?.id == p.userId) "0" else "1").setVerifyStatus("2")
        .setIntimacyLevel(viewer?.let { v -> state.intimacyLevels.indexOfLast { state.intimacy(v.id, p.userId) >= it }.toString() }.orEmpty())
        .clearSquareResource().addAllSquareResource(p.square.squareResourceList.map {
            it.toBuilder().setSquareId(p.id).setPaySquare(if (p.pay) "1" else "0").setPayCoins(payCoins.toString()).setHasPay(if (paid) "1" else "0").build()
        }).build()
}

private fun Req.publish(square: UserSquare, pay: Boolean): AddUserSquareResp_2380 {
    if (!me.registered) throw Refused(0, "請先完善資料")
    if (square.content.isBlank() && square.squareResourceList.none { it.resourceUrl.isNotEmpty() }) throw Refused(0, "內容不能為空")
    if (state.postsThisWeek(me, pay) >= if (pay) PAY_POSTS_PER_WEEK else POSTS_PER_WEEK) throw Refused(0, "本週發佈次數已用完")
    if (pay && (!me.isFemale || state.level(me.reachValue) < PAY_POST_MIN_BEAUTY_LEVEL)) throw Refused(0, "魅力等級不足，無法發佈付費動態")
    val id = state.nextId()
    state.posts[id] = Post(id, me.id, square.toBuilder().setUserId(me.id)
        .clearSquareResource().addAllSquareResource(square.squareResourceList.filter { it.resourceUrl.isNotEmpty() }).build(), pay)
    return AddUserSquareResp_2380.newBuilder().setResult(result()).build()
}

fun Backend.postHandlers() {
    on(2380, AddUserSquareReq_2380.parser()) { publish(it.userSquare, false) }
    on(23880, AddUserPaySquareReq_23880.parser()) { publish(it.userSquare, true) }
    on(2388, SendSquareCheckReq_2388.parser()) {
        SendSquareCheckResp_2388.newBuilder().setResult(result()).setSendEachWeek(POSTS_PER_WEEK.toString())
            .setRemain((POSTS_PER_WEEK - state.postsThisWeek(me, false)).coerceAtLeast(0).toString()).build()
    }
    on(23888, SendPaySquareCheckReq_23888.parser()) {
        if (state.postsThisWeek(me, true) >= PAY_POSTS_PER_WEEK) throw Refused(0, "本週發佈次數已用完")
        SendPaySquareCheckResp_23888.newBuilder().setResult(result()).build()
    }
    on(2391, PaySquareConfigReq_2391.parser()) {
        val beauty = state.level(if (me.isFemale) me.reachValue else 0)
        PaySquareConfigResp_2391.newBuilder().setResult(result()).setVideoMaxDiamond("500").setPhotoMaxDiamond("200")
            .setMinBeautyLevel(PAY_POST_MIN_BEAUTY_LEVEL.toString()).setSendEachWeek(PAY_POSTS_PER_WEEK.toString())
            .setRemain((PAY_POSTS_PER_WEEK - state.postsThisWeek(me, true)).coerceAtLeast(0).toString()).setBeautyLevel(beauty.toString())
            .setBeStopSendPaySquare(if (me.isFemale && beauty >= PAY_POST_MIN_BEAUTY_LEVEL) "0" else "1").build()
    }
    on(23882, AllUserSquareListReq_23882.parser()) {
        val viewer = state.user(session.userId)
        val shown = visible().map { u -> u.id }.toSet() + listOfNotNull(viewer?.id)
        val posts = state.posts.values.filter { p -> p.userId in shown }.filter { p ->
            when (it.queryType) {
                "1" -> p.userId == it.userId
                "3" -> viewer != null && p.userId in viewer.follows
                "4" -> p.pay
                else -> p.userId != viewer?.id
            }
        }.sortedByDescending { p -> p.created }
        AllUserSquareListResp_23882.newBuilder().setResult(result()).setReturnStr(it.returnStr)
            .addAllUserSquare(posts.page(it.page, it.size).map { p -> square(p) }).build()
    }
    // The post's heart likes (dropping a dislike) or takes the like back; the dislike mark does the same the other way.
    on(2381, LikeUserSquareReq_2381.parser()) {
        val post = state.posts[it.squareId] ?: throw Refused(0, "動態不存在")
        if (!post.likes.remove(me.id)) {
            post.likes += me.id; post.dislikes -= me.id
            if (post.userId != me.id) state.sysMsg(user(post.userId), "SQUARE_LIKE", "動態被點讚", "${me.info.nickName}讚了你的動態", me)
        }
        LikeUserSquareResp_2381.newBuilder().setResult(result()).build()
    }
    on(2393, UnLikeUserSquareReq_2393.parser()) {
        val post = state.posts[it.squareId] ?: throw Refused(0, "動態不存在")
        if (!post.dislikes.remove(me.id)) { post.dislikes += me.id; post.likes -= me.id }
        UnLikeUserSquareResp_2393.newBuilder().setResult(result()).build()
    }
    on(2385, DelSquareReq_2385.parser()) {
        val post = state.posts[it.squareId] ?: throw Refused(0, "動態不存在")
        if (post.userId != me.id) throw Refused(0, "只能刪除自己的動態")
        state.posts -= post.id
        done()
    }
    on(2392, DoPayToSquareConfigReq_2392.parser()) {
        val post = state.posts[it.squareId] ?: throw Refused(0, "動態不存在")
        if (post.pay && me.id != post.userId && me.id !in post.payers) {
            val diamonds = post.square.payDiamond.toLongOrNull() ?: 0
            debit(me, diamonds * 2, "解鎖動態", "6")
            creditDiamond(user(post.userId), diamonds, "動態被解鎖", "6")
            post.payers += me.id
            state.sysMsg(user(post.userId), "USER_PAY_TO_SQUARE", "動態被解鎖", "${me.info.nickName}解鎖了你的付費動態", me)
        }
        DoPayToSquareConfigResp_2392.newBuilder().setResult(result()).build()
    }
}
