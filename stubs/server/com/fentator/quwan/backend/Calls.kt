// Backend stand-in: call billing (check, per-period charge, end), call records and evaluations, call fee config,
// the man's call status, and paid media in chat.
package com.fentator.quwan.backend

import com.fentator.quwan.chat.socket.UserMessage.*

/** Call prices a talent may pick, per chat type (1 voice, 2 video), with the beauty level each needs. */
private val feeSteps = mapOf("1" to listOf(20L to 0, 30L to 0, 40L to 2, 60L to 4), "2" to listOf(40L to 0, 60L to 0, 80L to 2, 120L to 4))
private const val PERIOD_SECONDS = 60

fun State.price(callee: User, chatType: String): Long =
    (if (chatType == "2") callee.info.videoCallPerHour else callee.info.soundCallPerHour).toLongOrNull() ?: callPrices[chatType] ?: callPrices.getValue("1")

/** The party who pays for a call: the man, or the caller when both are of one sex. */
private fun payer(from: User, to: User) = if (from.isFemale && !to.isFemale) to else from

private fun Req.callRecord(c: Call): CallRecord {
    val other = state.users[if (c.from == me.id) c.to else c.from]!!.info
    return CallRecord.newBuilder().setRecordId(c.id).setCallId(c.id).setUserId(if (c.from == me.id) c.to else c.from).setUserName(other.nickName)
        .setAvatar(other.avatar).setCallType(c.chatType).setCallAct(if (c.from == me.id) "2" else "1").setTryCardType(c.tryCard.ifEmpty { "0" }).setCallStatus(if (c.end == 0L) "0" else "1")
        .setCallDate(date(c.start)).setCallSeconds((((if (c.end == 0L) now() else c.end) - c.start) / 1000).toString()).setCallAmount(c.amount.toString())
        .setScore(c.score).setAnonymous(c.anonymous).setEvaluateContent(c.evaluation).setEvaluateDate(if (c.evaluated > 0) date(c.evaluated) else "")
        .setHasEvaluate(if (c.evaluated > 0) "1" else "0").setCanAddEva(if (c.from == me.id && c.evaluated == 0L) "1" else "0")
        .setCanEdit(if (c.from == me.id && c.evaluated > 0) "1" else "0").build()
}

private fun Req.evaluate(c: Call, score: String, content: String, anonymous: String) {
    if (c.from != me.id) throw Refused(0, "只能評價自己撥出的通話")
    if ((score.toIntOrNull() ?: 0) !in 1..5) throw Refused(0, "請選擇評分")
    c.score = score; c.evaluation = content; c.anonymous = anonymous; c.evaluated = now()
    if (score.toInt() >= 3) state.sysMsg(user(c.to), "EVALUATE_${listOf("THREE", "FOUR", "FIVE")[score.toInt() - 3]}_STAR", "新的評價", "你收到了${score}星評價")
}

fun Backend.callHandlers() {
    on(4105, TrtcChatCheckReq_4105.parser()) {
        val to = user(it.toUserId)
        if (me.id in to.blocks || to.id in me.blocks) throw Refused(0, "無法與對方通話")
        val payer = payer(me, to)
        if (payer.coins < state.price(if (payer == me) to else me, it.chatType)) throw Refused(4321, "餘額不足")
        GetTrtcChatTimeResp_4106.newBuilder().setResult(result()).setReturnStr(it.returnStr).build()
    }
    on(4106, GetTrtcChatTimeReq_4106.parser()) {
        val from = user(it.fromUserId); val to = user(it.toUserId)
        if (me != from && me != to) throw Refused(0, "不在通話中")
        val call = state.calls.getOrPut(it.callId.ifEmpty { throw Refused(0, "通話不存在") }) { Call(it.callId, from.id, to.id, it.chatType) }
        if (call.end != 0L) throw Refused(0, "通話已結束")
        val payer = payer(from, to); val earner = if (payer == from) to else from
        val price = state.price(earner, call.chatType)
        // a period for each minute begun since the call's first request, however often the app asks
        val elapsed = ((now() - call.start) / 1000).toInt()
        while (call.periods <= elapsed / PERIOD_SECONDS) {
            val card = if (payer == me && call.periods == 0) me.tryCards.indexOf(me.tryCard(call.chatType)) else -1
            if (card >= 0) {
                me.tryCards[card] = me.tryCards[card].toBuilder().setUsed("1").setUseDate(date()).setChatId(call.id).build()
                call.tryCard = if (call.chatType == "2") "1" else "3"
            }
            else {
                debit(payer, price, if (call.chatType == "2") "視訊通話" else "語音通話", if (call.chatType == "2") "55" else "54", "$PERIOD_SECONDS", "餘額不足")
                creditDiamond(earner, price / 2, if (call.chatType == "2") "視訊通話收益" else "語音通話收益", if (call.chatType == "2") "101" else "100", "$PERIOD_SECONDS")
                call.amount += price
            }
            call.periods++
        }
        val left = payer.coins / price
        GetTrtcChatTimeResp_4106.newBuilder().setResult(result()).setReturnStr(it.returnStr).setNextTime((PERIOD_SECONDS - elapsed % PERIOD_SECONDS).toString())
            .setChargeTips(if (left < 2) "金幣餘額僅夠通話${left}分鐘，請儲值" else "").build()
    }
    on(4107, FinishTrtcChatReq_4107.parser()) {
        state.calls[it.callId]?.takeIf { c -> (c.from == me.id || c.to == me.id) && c.end == 0L }?.end = now()
        done()
    }
    on(41122, CallRecordListReq_41122.parser()) {
        val mine = state.calls.values.filter { c -> c.from == me.id || c.to == me.id }.sortedByDescending { c -> c.start }
        CallRecordListResp_41122.newBuilder().setResult(result()).addAllRecord(mine.page(it.page, it.size).map { c -> callRecord(c) })
            .apply { state.calls[it.callId]?.takeIf { c -> c in mine }?.let { c -> setOneRecord(callRecord(c)) } }.build()
    }
    on(4113, CallEvaluateListReq_4113.parser()) {
        // listType 1, 2, 3: all my calls, those not evaluated yet, those evaluated.
        val list = state.calls.values.filter { c -> c.from == me.id && (it.listType != "2" || c.evaluated == 0L) && (it.listType != "3" || c.evaluated > 0) && (it.callId.isEmpty() || c.id == it.callId) }
        CallEvaluateListResp_4113.newBuilder().setResult(result()).setReturnStr(it.returnStr)
            .addAllRecordList(list.sortedByDescending { c -> c.start }.page(it.page, it.size).map { c -> callRecord(c) }).build()
    }
    on(4114, AddCallEvaluateReq_4114.parser()) {
        val call = state.calls[it.callId] ?: throw Refused(0, "通話不存在")
        if (call.evaluated > 0) throw Refused(0, "已評價過")
        evaluate(call, it.score, it.evaluateContent, it.anonymous)
        AddCallEvaluateResp_4114.newBuilder().setResult(result()).build()
    }
    on(4309, EditCallEvaluateReq_4309.parser()) {
        val call = state.calls[it.evaluateId]?.takeIf { c -> c.evaluated > 0 } ?: throw Refused(0, "評價不存在")
        evaluate(call, it.score, it.evaluateContent, it.anonymous)
        EditCallEvaluateResp_4309.newBuilder().setResult(result()).build()
    }
    on(2371, UserEvaluateReq_2371.parser()) {
        val list = state.calls.values.filter { c -> c.to == it.userId && c.evaluated > 0 }.sortedByDescending { c -> c.evaluated }
        UserEvaluateResp_2371.newBuilder().setResult(result()).setAvgScore(if (list.isEmpty()) "0" else "%.1f".format(list.map { c -> c.score.toDouble() }.average()))
            .addAllUserEvaluate(list.page(it.page, it.size).map { c ->
                val from = state.users[c.from]!!.info
                UserEvaluate.newBuilder().setFromUserId(if (c.anonymous == "0") "" else c.from).setFromUserName(if (c.anonymous == "0") "匿名用戶" else from.nickName)
                    .setFromUserAvatar(if (c.anonymous == "0") "" else from.avatar).setScore(c.score).setContent(c.evaluation).setEvaluateType(if (c.chatType == "2") "3" else "2")
                    .setCallDate(date(c.start)).setCreateDate(date(c.evaluated)).build()
            }).build()
    }
    on(4110, UserCallConfigReq_4110.parser()) {
        val beauty = state.level(if (me.isFemale) me.reachValue else 0)
        UserCallConfigResp_4110.newBuilder().setResult(result()).addAllCallConfig(feeSteps.flatMap { (type, steps) ->
            steps.map { (amount, level) ->
                CallConfig.newBuilder().setChatType(type).setAmount(amount.toString()).setTimeUnit("2").setAmountUnit("2")
                    .setHot(if (amount == state.callPrices[type]) "1" else "0").setLock(if (beauty < level) "1" else "0")
                    .setLockContent(if (beauty < level) "魅力等級達到${level}級解鎖" else "").build()
            }
        }).build()
    }
    on(2401, BoyCurrCallStatusGetReq_2401.parser()) {
        BoyCurrCallStatusGetResp_2401.newBuilder().setResult(result()).setCurrCallStatus(me.callStatus).setShowCallStatusBottom(if (me.isFemale) "0" else "1").build()
    }
    on(2402, BoyCurrCallStatusSetReq_2402.parser()) {
        if (it.currCallStatus !in setOf("0", "1")) throw Refused(0, "狀態錯誤")
        me.callStatus = it.currCallStatus
        BoyCurrCallStatusSetResp_2402.newBuilder().setResult(result()).build()
    }
    on(2379, MediaChatPayReq_2379.parser()) {
        val from = user(it.fromUserId)
        val key = "media:${it.uuid}"
        if (me.coinLedger.none { r -> r.orderNo == key }) {
            val price = if (it.mediaType == "2") 40L else 20L
            debit(me, price, "查看付費${if (it.mediaType == "2") "視頻" else "照片"}", "6")
            me.coinLedger[0] = me.coinLedger[0].toBuilder().setOrderNo(key).build()
            creditDiamond(from, price / 2, "付費內容收益", "6")
        }
        done()
    }
}
