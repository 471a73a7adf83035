// Backend stand-in: coin and diamond ledgers, charge packages and orders, withdrawals, try cards, and the
// invitation rewards.
package com.fentator.quwan.backend

import com.fentator.quwan.chat.socket.UserMessage.*

private fun record(user: User, amount: Long, title: String, type: String, orderNo: String = "", payStatus: String = "", callTime: String = "") =
    WalletRecord.newBuilder().setUserId(user.id).setCreateDate(date()).setAcc(if (amount >= 0) "0" else "1").setCallTime(callTime)
        .setAmount(Math.abs(amount).toString()).setCustomTitle(title).setRecordType(type).setOrderNo(orderNo).setPayStatus(payStatus).build()

fun credit(user: User, coins: Long, title: String, type: String, orderNo: String = "") {
    user.coins += coins
    user.coinLedger.add(0, record(user, coins, title, type, orderNo))
}

/** Takes [coins] from [user], or refuses with 4321 and [short] when the balance is short. */
fun debit(user: User, coins: Long, title: String, type: String, callTime: String = "", short: String = "餘額不足，請儲值後繼續") {
    if (user.coins < coins) throw Refused(4321, short)
    user.coins -= coins
    if (!user.isFemale) user.reachValue += coins
    user.coinLedger.add(0, record(user, -coins, title, type, callTime = callTime))
}

fun creditDiamond(user: User, diamonds: Long, title: String, type: String, callTime: String = "") {
    user.diamond += diamonds
    if (user.isFemale) user.reachValue += diamonds
    user.diamondLedger.add(0, record(user, diamonds, title, type, callTime = callTime))
}

private fun reward(user: User, amount: Long, title: String, type: String, payStatus: String = "") {
    if (amount < 0 && user.balance < -amount) throw Refused(0, "可用餘額不足")
    user.balance += amount
    user.rewardLedger.add(0, record(user, amount, title, type, payStatus = payStatus))
}

/** Ties [user] to the owner of invitation code [code], who earns the invitation reward. */
fun Backend.invite(user: User, code: String) {
    val inviter = state.users.values.firstOrNull { it.info.invCode.equals(code, true) && it != user && !it.deleted } ?: return
    user.invitedBy = inviter.id
    user.info.setBeInvCode(inviter.info.invCode)
    reward(inviter, state.inviteReward, "邀請獎勵", "1")
    state.sysMsg(inviter, "INV_CODE_REWARD", "邀請獎勵", "${user.info.nickName.ifEmpty { user.id }}使用了你的邀請碼", user)
}

fun Backend.payOrder(order: Order) {
    order.paid = true
    val user = state.user(order.userId) ?: return
    credit(user, order.coins, "儲值", "1", order.id)
    val first = state.orders.values.count { it.userId == user.id && it.paid } == 1
    state.sysMsg(user, if (first) "FIRST_CHARGE_COINS" else "NOT_FIRST_CHARGE_COINS", "儲值成功", "已到帳${order.coins}金幣")
}

private fun List<WalletRecord>.query(type: String) = when (type) { "1" -> filter { it.acc == "0" }; "2" -> filter { it.acc == "1" }; else -> this }

fun Backend.walletHandlers() {
    // The coin ledger's queryType 1 (the wallet's 儲值記錄 tab) is its deposits.
    on(4103, CoinsWalletReq_4103.parser()) {
        val records = if (it.queryType == "1") me.coinLedger.filter { r -> r.recordType == "1" } else me.coinLedger.query(it.queryType)
        CoinsWalletResp_4103.newBuilder().setResult(result()).addAllRecordList(records.page(it.page, it.size)).build()
    }
    // The diamond ledger's queryType 1 (the wallet's 提領記錄 tab) is its withdrawals.
    on(4111, DiamondWalletReq_4111.parser()) {
        val records = if (it.queryType == "1") me.diamondLedger.filter { r -> r.recordType == "20" } else me.diamondLedger.query(it.queryType)
        DiamondWalletResp_4111.newBuilder().setResult(result()).addAllRecordList(records.page(it.page, it.size)).build()
    }
    on(2326, UserWalletReq_2326.parser()) {
        val all = (me.coinLedger + me.diamondLedger).sortedByDescending { r -> r.createDate }
        UserWalletResp_2326.newBuilder().setResult(result()).addAllRecordList(all.query(it.queryType).page(it.page, it.size)).build()
    }
    // ChargeCoin carries no fields in the schema: the charge packages go out with 4303.
    on(4101, CoinsChargeListReq_4101.parser()) { CoinsChargeListResp_4101.newBuilder().setResult(result()).build() }
    on(4303, BalanceToCoinsPaymentTypeReq_4303.parser()) {
        BalanceToCoinsPaymentTypeResp_4303.newBuilder().setResult(result())
            .addAllChargePackage(state.chargePackages.mapIndexed { i, (no, coins, price) ->
                BalanceToCoinsChargePackage.newBuilder().setChargePackageNo(no).setCountryCode("886").setCoins(coins.toString()).setMoneyType("NT$")
                    .setPrice(price).setCoinsPerMoneyTag("%.1f".format(coins / price.toDouble())).setDefaultSelect(if (i == 0) "1" else "0").build()
            })
            .addCountryList(CountryList.newBuilder().setCountryCode("886").setContent("台灣").setSelected("1"))
            .addPaymentPlatformPaymentTypes(PaymentPlatformPaymentType.newBuilder().setCountryCode("886").setValue("1").setDescr("網頁支付")).build()
    }
    on(4304, CreateBalanceChargeOrderReq_4304.parser()) {
        val info = it.balanceToCoinsChargeInfo
        val (_, coins, price) = state.chargePackages.firstOrNull { p -> p.first == info.packageNo } ?: throw Refused(0, "儲值檔位不存在")
        val order = Order("P" + state.nextId(), me.id, coins, price).also { o -> state.orders[o.id] = o }
        CreateBalanceChargeOrderResp_4304.newBuilder().setResult(result()).setFormHtml("$url/pay/${order.id}").build()
    }
    on(4102, AcknowledgeReq_4102.parser()) { throw Refused(0, "無法驗證此購買") }
    on(2327, BankInfoReq_2327.parser()) {
        BankInfoResp_2327.newBuilder().setResult(result()).setBankCardInfo(me.bank ?: BankCardInfo.getDefaultInstance())
            .setMinAmt("100").setMaxAmt(me.diamond.toString()).build()
    }
    on(2373, DiamondToBalanceReq_2373.parser()) {
        val diamonds = it.diamond.toLongOrNull()?.takeIf { d -> d >= 100 } ?: throw Refused(0, "提現鑽石至少100")
        if (me.diamond < diamonds) throw Refused(0, "鑽石不足")
        if (it.bankCardInfo.bankNo.isEmpty()) throw Refused(0, "請填寫銀行資料")
        if (it.remember == "1") me.bank = it.bankCardInfo
        me.diamond -= diamonds
        me.diamondLedger.add(0, record(me, -diamonds, "鑽石提現", "20", payStatus = "1"))
        DiamondToBalanceResp_2373.newBuilder().setResult(result()).build()
    }
    on(4124, ChargeLinkReq_4124.parser()) {
        val show = state.orders.values.none { o -> o.userId == me.id && o.paid }
        ChargeLinkResp_4124.newBuilder().setResult(result()).setShowBanner(if (show) "1" else "0").apply {
            if (show) addChargeBanners(ChargeBanner.newBuilder().setImage(png("banners/first_charge.png", 0xFF8A65)).setUrl("$url/charge/first"))
        }.build()
    }
    on(4126, TryCardListReq_4126.parser()) {
        // queryType 1, 2, 3: all cards, the used ones, the unused ones that have expired.
        val cards = me.tryCards.map { c -> c.now() }.filter { c -> when (it.queryType) { "2" -> c.used == "1"; "3" -> c.used == "0" && c.exp == "1"; else -> true } }
        TryCardListResp_4126.newBuilder().setResult(result()).setReturnStr(it.returnStr).addAllTryCard(cards.page(it.page, it.size)).build()
    }
    // Invitations and rewards.
    on(2332, RewardInfoReq_2332.parser()) {
        val earned = me.rewardLedger.filter { r -> r.recordType == "1" }.sumOf { r -> r.amount.toLong() }
        RewardInfoResp_2332.newBuilder().setResult(result()).setPerson(state.users.values.count { u -> u.invitedBy == me.id }.toString())
            .setMoney(earned.toString()).setMoneyType("TWD").setConvertMoney(me.balance.toString()).build()
    }
    on(2383, RewardDetailListReq_2383.parser()) {
        val invited = state.users.values.filter { u -> u.invitedBy == me.id }
        val (women, men) = invited.partition { u -> u.isFemale }
        RewardDetailListResp_2383.newBuilder().setResult(result()).setUserCount(men.size.toString()).setUserAmount((men.size * state.inviteReward).toString())
            .setPlayerCount(women.size.toString()).setPlayerAmount((women.size * state.inviteReward).toString())
            .setTotalCount(invited.size.toString()).setTotalAmount((invited.size * state.inviteReward).toString()).build()
    }
    on(2384, RewardDataListReq_2384.parser()) {
        RewardDataListResp_2384.newBuilder().setResult(result()).addAllRecordList(me.rewardLedger.page(it.page, it.size)).setAmt(me.balance.toString())
            .setFinishAmt(me.rewardLedger.filter { r -> r.recordType == "103" }.sumOf { r -> r.amount.toLong() }.toString())
            .setRate(state.diamondRate.toString()).setCoinRate(state.coinRate.toString()).build()
    }
    on(2386, RewardWithdrawReq_2386.parser()) {
        val amt = it.amt.toDoubleOrNull()?.toLong()?.takeIf { a -> a > 0 } ?: throw Refused(0, "金額錯誤")
        if (it.bankCardInfo.bankNo.isEmpty()) throw Refused(0, "請填寫銀行資料")
        if (it.remember == "1") me.bank = it.bankCardInfo
        reward(me, -amt, "獎勵提現", "103", "1")
        RewardWithdrawResp_2386.newBuilder().setResult(result()).build()
    }
    on(2387, RewardBalanceToDiamondReq_2387.parser()) {
        val amt = it.balance.toDoubleOrNull()?.toLong()?.takeIf { a -> a > 0 } ?: throw Refused(0, "金額錯誤")
        reward(me, -amt, "兌換鑽石", "8")
        creditDiamond(me, amt * state.diamondRate, "獎勵兌換", "8")
        RewardBalanceToDiamondResp_2387.newBuilder().setResult(result()).build()
    }
    on(2397, WithdrawBalanceToCoinReq_2397.parser()) {
        val amt = it.amt.toDoubleOrNull()?.toLong()?.takeIf { a -> a > 0 } ?: throw Refused(0, "金額錯誤")
        reward(me, -amt, "兌換金幣", "9")
        credit(me, amt * state.coinRate, "獎勵兌換", "9")
        WithdrawBalanceToCoinResp_2397.newBuilder().setResult(result()).build()
    }
    on(2389, RuleLinkReq_2389.parser()) { RuleLinkResp_2389.newBuilder().setResult(result()).setRulePic(png("rules/invitation.png", 0xFFE8A0)).build() }
}
