// Backend stand-in: levels and intimacy, daily sign-in, system messages, and talent verification.
package com.fentator.quwan.backend

import com.fentator.quwan.chat.socket.UserMessage.*
import java.time.LocalDate

private fun privileges(level: Int, list: List<Pair<Int, String>>) = list.map { (no, content) ->
    Privilege.newBuilder().setLevelNo(no.toString()).setContent(content).setUnLock(if (level >= no) "0" else "1")
        .setUnLockContent(if (level >= no) "" else "達到${no}級解鎖").build()
}

private fun User.signInStreak(): Int {
    var day = if (LocalDate.now() in signIns) LocalDate.now() else LocalDate.now().minusDays(1)
    var days = 0
    while (day in signIns) { days++; day = day.minusDays(1) }
    return days
}

private fun PlayerVerifyInfo.Builder.merge(v: PlayerVerifyInfo) = apply {
    if (v.liveVerifyPic.isNotEmpty() || v.liveVerifyVideo.isNotEmpty()) setLiveVerifyPic(v.liveVerifyPic).setLiveVerifyVideo(v.liveVerifyVideo).setLiveCheck("1")
    if (v.facePic.isNotEmpty()) setFacePic(v.facePic).setFaceCheck("1")
    if (v.idCardName.isNotEmpty() && v.idCardVerifyNo.isNotEmpty() && v.idCardStraightPic.isNotEmpty())
        setIdCardName(v.idCardName).setIdCardVerifyNo(v.idCardVerifyNo).setIdCardStraightPic(v.idCardStraightPic).setIdCardOppositePic(v.idCardOppositePic).setIdCardCheck("4")
    if (v.bankCardNo.isNotEmpty() && v.bankCardName.isNotEmpty()) setBankCardNo(v.bankCardNo).setBankCardName(v.bankCardName)
        .setBankName(v.bankName).setSubBankName(v.subBankName).setBankCardCheck("4")
}

fun Backend.miscHandlers() {
    on(2390, UserLevelInfoReq_2390.parser()) {
        val u = user(it.userId)
        val level = state.level(u.reachValue)
        val next = state.levels.getOrElse(level + 1) { state.levels.last() }
        val base = state.levels[level]
        val claimed = u.diamondLedger.filter { r -> r.recordType == "11" }.map { r -> r.orderNo }
        val heart = state.giftCatalogue.first { g -> g.no == HEART }
        UserLevelInfoResp_2390.newBuilder().setResult(result()).setUserLevel(level.toString()).setNextUserLevel((level + 1).coerceAtMost(state.levels.size - 1).toString())
            .setShortReachValue((next - u.reachValue).coerceAtLeast(0).toString()).setReachValue(u.reachValue.toString()).setNextReachValue(next.toString())
            .setFinishRate(if (next == base) "1" else "%.2f".format((u.reachValue - base).toDouble() / (next - base)))
            .addAllPrivileges(privileges(level, state.levelPrivileges))
            .addAllLevelConfig(if (!u.isFemale) emptyList() else (1 until state.levels.size).map { l ->
                LevelConfig.newBuilder().setBeautyLevel(l.toString()).setShowPic(gif(heart).showPic).setGifNo(HEART).setGifCount(HEARTS_PER_LEVEL.toString())
                    .setGifStatus(if ("level$l" in claimed) "1" else if (level >= l) "2" else "0").build()
            }).build()
    }
    on(4310, IntimacyLevelInfoReq_4310.parser()) {
        val other = user(it.userId)
        val value = state.intimacy(me.id, other.id)
        val levels = state.intimacyLevels
        val intimacyPrivileges = state.intimacyPrivileges.map { (no, content) -> no to content }
        val level = levels.indexOfLast { v -> value >= v }
        val next = levels.getOrElse(level + 1) { levels.last() }
        val first = (state.gifts.filter { g -> setOf(g.from, g.to) == setOf(me.id, other.id) }.map { g -> g.time } +
            state.calls.values.filter { c -> setOf(c.from, c.to) == setOf(me.id, other.id) }.map { c -> c.start }).minOrNull()
        IntimacyLevelInfoResp_4310.newBuilder().setResult(result()).setDiamondPerValue("1").setCoinsPerValue("1")
            .setUnLockCount(intimacyPrivileges.count { (no, _) -> level >= no }.toString()).addAllPrivileges(privileges(level, intimacyPrivileges))
            .setIntimacyLevelInfo(IntimacyLevelInfo.newBuilder().setUserAvatar(other.info.avatar).setCurrIntimacyLevel(level.toString())
                .setNextIntimacyLevel((level + 1).coerceAtMost(levels.size - 1).toString()).setCurrIntimacyValue(value.toString())
                .setNextIntimacyValue(next.toString()).setUpdateIntimacyValue((next - value).coerceAtLeast(0).toString())
                .setValueRate(if (next == levels[level]) "1" else "%.2f".format((value - levels[level]).toDouble() / (next - levels[level])))
                .setRecognizeDay(first?.let { t -> ((now() - t) / 86400_000L + 1).toString() } ?: "0")).build()
    }
    on(2367, UserSignInListReq_2367.parser()) {
        val u = state.user(session.userId)
        UserSignInListResp_2367.newBuilder().setResult(result()).setSignInDays((u?.signInStreak() ?: 0).toString())
            .setContent("每日簽到可獲得${state.signInReward}金幣").setIsSignInToday(if (u != null && LocalDate.now() in u.signIns) "1" else "0")
            .addAllUserSignIn((1..7).map { d -> UserSignIn.newBuilder().setSignDay("$d").setSigned(if (d <= (u?.signInStreak() ?: 0)) "1" else "0").setRewardType("0").setRewardAmount("${state.signInReward}").build() }).build()
    }
    on(2368, DoSignInReq_2368.parser()) {
        if (!me.signIns.add(LocalDate.now())) throw Refused(0, "今天已經簽到過了")
        credit(me, state.signInReward, "每日簽到", "4")
        DoSignInResp_2368.newBuilder().setResult(result()).setGetAmount(state.signInReward.toString()).build()
    }
    on(2105, SysMsgListReq_2105.parser()) { SysMsgListResp_2105.newBuilder().setResult(result()).addAllSysMsg(me.sysMsgs.asReversed().page(it.page, it.size)).build() }
    on(2107, SysMsgReadReq_2107.parser()) { me.sysMsgsRead = me.sysMsgs.size; SysMsgReadResp_2107.newBuilder().setResult(result()).build() }
    on(2109, UnReadSysmsgReq_2109.parser()) { UnReadSysmsgResp_2109.newBuilder().setResult(result()).setCount((me.sysMsgs.size - me.sysMsgsRead).toString()).build() }
    on(2306, PlayerVerifyReq_2306.parser()) {
        if (me.verify?.firstVerifyStatus in setOf("2", "4")) throw Refused(0, "認證審核中或已通過")
        val v = (me.verify?.toBuilder() ?: PlayerVerifyInfo.newBuilder().setUserId(me.id).setFirstVerifyStatus("1")).merge(it.playerVerifyInfo).build()
        me.verify = v
        PlayerVerifyResp_2306.newBuilder().setResult(result()).setPlayerVerifyInfo(v).build()
    }
    on(2307, MyVerifyReq_2307.parser()) {
        MyVerifyResp_2307.newBuilder().setResult(result())
            .setPlayerVerifyInfo(me.verify ?: PlayerVerifyInfo.newBuilder().setUserId(me.id).setFirstVerifyStatus("1").build()).build()
    }
    // The stand-in reviews at once: a complete application passes.
    on(2312, SubmitVerifyReq_2312.parser()) {
        val v = me.verify ?: throw Refused(0, "請先完成認證資料")
        if (v.firstVerifyStatus !in setOf("1", "3")) throw Refused(0, "認證審核中或已通過")
        if (v.liveCheck != "1" || v.faceCheck != "1" || v.idCardCheck != "4" || v.bankCardCheck != "4") throw Refused(0, "請先完成認證資料")
        me.verify = v.toBuilder().setFirstVerifyStatus("4").build()
        me.info.setLiveVerifyPic(v.liveVerifyPic).setRealPerson("1").setIdCardPass("1")
        state.sysMsg(me, "PLAYER_VERIFY_PASS", "達人認證通過", "恭喜您的認證資料通過審批，請重新登入！")
        SubmitVerifyResp_2312.newBuilder().setResult(result()).build()
    }
}
