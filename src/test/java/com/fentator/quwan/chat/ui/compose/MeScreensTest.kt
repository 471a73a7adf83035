package com.fentator.quwan.chat.ui.compose

import android.content.Intent
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.compose.rememberNavController
import com.fentator.quwan.backend.Call
import com.fentator.quwan.backend.User
import com.fentator.quwan.backend.creditDiamond
import com.fentator.quwan.backend.newUser
import com.fentator.quwan.backend.now
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.socket.OnBackend
import com.fentator.quwan.chat.socket.WebSocketManager
import com.fentator.quwan.chat.socket.until
import com.fentator.quwan.chat.ui.MainComposeActivity
import com.fentator.quwan.chat.ui.nodes
import com.fentator.quwan.chat.ui.tap
import com.fentator.quwan.chat.ui.text
import com.fentator.quwan.chat.ui.texts
import com.fentator.quwan.chat.ui.touch
import com.fentator.quwan.chat.ui.type
import com.fentator.quwan.chat.ui.waitFor
import com.fentator.quwan.chat.ui.dialog.CallFeeDialog
import com.fentator.quwan.chat.ui.dialog.ConfirmDialog
import com.fentator.quwan.chat.ui.dialog.ConfirmTipsDialog
import com.fentator.quwan.chat.ui.dialog.showCallFee
import com.fentator.quwan.chat.ui.dialog.videoFees
import com.fentator.quwan.chat.utils.ext.StringResUtils
import com.fentator.quwan.chat.viewmodel.BlockedListViewModel
import com.fentator.quwan.chat.viewmodel.CallRecordViewModel
import com.fentator.quwan.chat.viewmodel.InvitationViewModel
import com.fentator.quwan.chat.viewmodel.MainViewModel
import com.fentator.quwan.chat.viewmodel.WalletViewModel
import com.tencent.qcloud.tuicore.TUIConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Duration

/** The Me page and the screens it opens (wallet, withdrawal, call fee, version check, call evaluation, rewards, block list, call records, visitors) against the backend stand-in, signed in as a new man. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MeScreensTest : OnBackend() {
    private lateinit var me: User
    /** The screens of a test end with it, so none holds up the socket's messages later. */
    private val screens = ArrayList<ActivityController<out ComponentActivity>>()

    @Before
    fun signInAsNewMan() {
        // The application hands its context to these at its start; TUICore's stand-in takes it at the IM login.
        StringResUtils.init(RuntimeEnvironment.getApplication())
        // appContext is a static field and not public, hence the accessibility switch and the null
        // receiver.
        TUIConfig::class.java.getDeclaredField("appContext").apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
        // A new backend user named and given sex "1" under the state lock; signIn returns the same
        // user, who is kept as me.
        me = signIn(synchronized(backend.state) { backend.state.newUser().apply { info.setNickName("阿明").setSex("1") } })
        // Loads his info into AppConfig before any test starts, as the screens read it from there.
        reloadMyInfo(model<MainViewModel>())
    }

    @After
    fun stop() {
        // Destroys every activity opened in the test, whichever way it was built.
        screens.forEach { it.destroy() }
    }

    /**
     * getMyInfo answers asynchronously and replaces AppConfig.userInfo with a new object.
     */
    private fun reloadMyInfo(model: MainViewModel) {
        val before = AppConfig.userInfo
        model.getMyInfo()
        // Compared by identity, not equality, so the reload counts even when the profile is
        // unchanged; that is why the old object is taken first.
        until { AppConfig.userInfo !== before }
    }

    private fun show(before: ComponentActivity.() -> Unit = {}, content: @Composable () -> Unit) =
        Robolectric.buildActivity(ComponentActivity::class.java).setup().also { screens += it }.get().apply { before(); setContent(content = content) }

    /** [content] over a reward balance of [balance], whose data the invitation screen leaves in the activity's model. */
    private fun withRewards(balance: Long, content: @Composable () -> Unit): ComponentActivity {
        // The balance is set first, so the reward data fetched next already holds it.
        synchronized(backend.state) { me.balance = balance }
        // The InvitationViewModel comes from this activity's own ViewModelProvider and is filled
        // before the content is set; until waits for the amount to arrive.
        return show({ ViewModelProvider(this)[InvitationViewModel::class.java].run { getRewardDataList(); until { rewardDataResp.amt.isNotEmpty() } } }, content)
    }

    /**
     * ConfirmDialog is composed beside the page so the dialogs it asks for are drawn.
     */
    private fun mePage() = show { MePage(model = model()); ConfirmDialog() }

    /** The screen MainComposeActivity opens for [intent], as toScreen starts it. */
    private fun open(intent: Intent) = Robolectric.buildActivity(MainComposeActivity::class.java, intent).setup().also { screens += it }.get()

    /** The screen of route [page], as the Me page's rows open it (their semantics click is MenuItem's outer empty one, see NOTES). */
    private fun open(page: String) = open(Intent().putExtra("page", page))

    /** The input field titled [title]. */
    private fun ComponentActivity.field(title: String) =
        nodes().first { SemanticsActions.SetText in it.config && it.parent!!.children.any { c -> c.text == title } }

    @Test
    fun paidChargeOrderShowsInWalletBalanceAndLedger() {
        val model = model<WalletViewModel>()
        // The callback is ignored; until below waits on the payment methods the model fills.
        model.getBalanceToCoinsPaymentType { _, _ -> }
        until { model.currentPaymentMethods.isNotEmpty() }
        // The package marked as the default one, whose price, number and coins are used below.
        val pack = model.currentBalanceToCoinsChargePackageList.first { it.defaultSelect == "1" }
        var order = ""
        model.createBalanceChargeOrder(
            UserMessage.BalanceToCoinsChargeInfo.newBuilder().setUserId(AppConfig.userId).setPaymentPlatform("4")
                .setPaymentType(model.currentPaymentMethods.first().value).setTotalAmount(pack.price).setPackageNo(pack.chargePackageNo).build()
        ) { order = it }
        until { order.isNotEmpty() }
        // Paying on the order page, as the user does in the page opened from the order address.
        OkHttpClient().newCall(Request.Builder().url(order).post(FormBody.Builder().build()).build()).execute().close()

        model.refreshState()
        model.getWalletList(1)
        // Both the new coin count in AppConfig and the first ledger page must arrive before the
        // assertion.
        until { AppConfig.userInfo.coins == pack.coins && model.getState("1").list.isNotEmpty() }
        // The ledger must hold exactly one record, the top-up, titled "儲值" with the package's
        // coins.
        assertEquals(listOf("儲值" to pack.coins), model.getState("1").list.map { it.customTitle to it.amount })
    }

    @Test
    fun withdrawalCutsTheDiamondsToTheBalanceAndSendsThat() {
        synchronized(backend.state) {
            // 5000 diamonds and a bank card, so the screen has a balance and an account to send
            // to.
            me.diamond = 5000
            me.bank = UserMessage.BankCardInfo.newBuilder().setCardUserName("陳阿明").setBankName("台灣銀行").setSubBankName("西門分行").setBankNo("0123456789").build()
        }
        reloadMyInfo(model<MainViewModel>())
        val screen = show { WithdrawalScreen() }
        // The card number on screen shows the card has loaded.
        until { "0123456789" in screen.texts() }

        // 9000 is typed straight into the field, more than the 5000 held.
        screen.field("鑽石").config[SemanticsActions.SetText].action!!(AnnotatedString("9000"))
        // The field keeps 5000, the whole balance, rather than the 9000 typed.
        assertEquals("5000", screen.field("鑽石").config[SemanticsProperties.EditableText].text)
        // last picks the last node with that text, as more than one node reads "提領".
        screen.tap("提領", last = true)
        // The withdrawal takes all 5000, so the backend leaves 0 diamonds.
        until { synchronized(backend.state) { me.diamond } == 0L }
    }

    @Test
    fun restModeTurnedOnOnTheMePageIsSentAndShown() {
        // A verify record with first status "4" is set before the page is shown, and the info is
        // reloaded so AppConfig has it too.
        synchronized(backend.state) { me.verify = UserMessage.PlayerVerifyInfo.newBuilder().setFirstVerifyStatus("4").build() }
        reloadMyInfo(model<MainViewModel>())
        val screen = mePage()

        // The switch at the end of the rest-mode row.
        screen.nodes().last { it.text == "休息模式" }.parent!!.children.last().tap()
        screen.tap("確認開啟")
        // Both the backend's rest flag and the confirmation text must be there at once.
        until { synchronized(backend.state) { me.info.rest } == "1" && "休息模式已開啟" in screen.texts() }
        // The local user info must also show rest mode on.
        assertEquals(true, AppConfig.userInfo.isRest)
    }

    @Test
    fun callFeeChosenInTheDialogIsThePriceTheBackendKeeps() {
        val screen = show { CallFeeDialog() }
        // Loads the call config, which fills videoFees.
        model<MainViewModel>().getUserCallConfig()
        until { videoFees.isNotEmpty() }
        var told = 0
        // The callback receives the chosen fee, and told stays 0 until it does.
        showCallFee(2) { told = it }
        // The first fee neither locked nor marked hot, so it can be picked.
        val fee = videoFees.first { !it.lock && !it.hot }

        screen.tap("${fee.amount}鑽石/分鐘")
        screen.tap("確認")
        until { told != 0 }
        // The dialog passes the picked amount back.
        assertEquals(fee.amount, told)
        // The backend keeps the fee as a string in videoCallPerHour.
        assertEquals("${fee.amount}", synchronized(backend.state) { me.info.videoCallPerHour })
    }

    @Test
    fun theMePageShowsMyId() {
        val screen = show { MePage(model = model()) }
        // The ID label is followed by the full-width colon and the user's id.
        screen.waitFor { "ID：${me.id}" in screen.texts() }
    }

    @Test
    fun theVersionCheckOffersAnUpdateOnlyWhenTheBackendHoldsANewerVersion() {
        // ConfirmTipsDialog is composed beside the settings so the update offer can be drawn.
        val screen = show { SettingsScreen(rememberNavController()); ConfirmTipsDialog() }
        screen.tap("當前版本")
        // answered after the version check, on the same socket
        reloadMyInfo(model())
        // With no newer version held by the backend, no text offers a new version.
        assertEquals(emptyList<String>(), screen.texts().filter { it.startsWith("新版本發佈") })

        // The backend now holds version 4.2.3 with its version code.
        synchronized(backend.state) { backend.state.appVersion = "4.2.3"; backend.state.appVersionCode = 55 }
        screen.tap("當前版本")
        // The offer names the backend's version.
        screen.waitFor { "新版本發佈-4.2.3" in screen.texts() }
        // closed, its close mark last
        screen.nodes().last { SemanticsActions.OnClick in it.config }.tap()
    }

    @Test
    fun aCallNotYetEvaluatedIsListedUnderUnevaluated() {
        val her = newUser("0")
        // Call "7", ended now and not evaluated, is put in the backend under its id.
        synchronized(backend.state) { backend.state.calls["7"] = Call("7", me.id, her.id, "2").apply { end = now() } }
        val screen = show { CallEvaluationScreen() }
        screen.tap("未評價")
        val model = ViewModelProvider(screen)[CallRecordViewModel::class.java]
        // The unevaluated tab's state "1" must list call "7" only, and her nickname must show.
        screen.waitFor { model.getState("1").list.map { it.callId } == listOf("7") && her.info.nickName in screen.texts() }
    }

    @Test
    fun aCallIsEvaluatedAndItsEvaluationEditedFromTheCallEvaluationScreenAndItOpensThePeersProfile() {
        val her = newUser("0")
        val call = Call("7", me.id, her.id, "2").apply { end = now() }
        synchronized(backend.state) { backend.state.calls["7"] = call }
        val screen = open("CallEvaluationScreen")
        // Two rounds: the first evaluates the call, the second edits that evaluation.
        for ((button, text) in listOf("評價" to "聊得很開心", "修改評價" to "下次再聊")) {
            screen.waitFor { button in screen.texts() }
            screen.tap(button)
            screen.waitFor { "發佈評價" in screen.texts() }
            // Types into the first editable field of the form.
            screen.type(0, text)
            screen.tap("發佈評價")
            screen.waitFor { text in screen.texts() }
            // The backend's evaluation must be the text just published after each round.
            assertEquals(text, synchronized(backend.state) { call.evaluation })
        }

        screen.tap(her.info.nickName)
        // The next activity started by tapping the peer's name.
        val profile = shadowOf(screen).nextStartedActivity
        // Its page extra and userId extra must name her profile.
        assertEquals(listOf("UserHomePageDetailScreen", her.id), listOf(profile.getStringExtra("page"), profile.getStringExtra("userId")))
    }

    @Test
    fun rewardCashOverTheBalanceIsConvertedToCoinsAsTheWholeBalance() {
        val screen = withRewards(100) { RewardConvertScreen() }
        // 150 is asked for, more than the 100 held.
        screen.type(0, "150")
        screen.tap("兌換金幣")
        // The whole 100 is converted: the balance reaches 0 and coins reach 300.
        until { synchronized(backend.state) { me.balance to me.coins } == 0L to 300L }
    }

    @Test
    fun aWomansRewardCashOverTheBalanceIsConvertedToDiamondsAsTheWholeBalance() {
        // Her sex is set to "0" and the info reloaded, so the screen offers diamonds instead of
        // coins.
        synchronized(backend.state) { me.info.setSex("0") }
        reloadMyInfo(model())
        val screen = withRewards(100) { RewardConvertScreen() }
        screen.type(0, "150")
        screen.tap("兌換鑽石")
        // The whole 100 is converted: the balance reaches 0 and diamonds reach 1000.
        until { synchronized(backend.state) { me.balance to me.diamond } == 0L to 1000L }
    }

    @Test
    fun rewardCashOverTheBalanceIsWithdrawnAsTheWholeBalance() {
        synchronized(backend.state) { me.bank = UserMessage.BankCardInfo.newBuilder().setCardUserName("陳阿明").setBankName("台灣銀行").setSubBankName("西門分行").setBankNo("0123456789").build() }
        val screen = withRewards(100) { RewardWithdrawalScreen() }
        // The card number on screen shows the card has loaded.
        screen.waitFor { "0123456789" in screen.texts() }
        screen.type(0, "150")
        // last picks the button among the nodes reading "提領".
        screen.tap("提領", last = true)
        // The whole 100 is withdrawn, not the 150 asked for.
        until { synchronized(backend.state) { me.balance } == 0L }
    }

    @Test
    fun theDividendRecordsScrolledToTheirEndLoadTheNextPage() {
        // 23 records, so a page of 20 leaves 3 for the next page.
        synchronized(backend.state) { repeat(23) { me.rewardLedger.add(UserMessage.WalletRecord.newBuilder().setCustomTitle("分紅$it").setAmount("1").build()) } }
        val screen = show { DividendDataScreen() }
        val model = ViewModelProvider(screen)[InvitationViewModel::class.java]
        screen.waitFor { model.getState().list.size == 20 }
        // Scrolls the last scrollable node 5000 px down, to the list's end, which loads the next
        // page.
        screen.nodes().last { SemanticsActions.ScrollBy in it.config }.config[SemanticsActions.ScrollBy].action!!(0f, 5000f)
        // The second page brings all 23.
        screen.waitFor { model.getState().list.size == 23 }
    }

    @Test
    fun aWomansWalletTabsListHerDiamondLedgerAndHerWithdrawals() {
        synchronized(backend.state) {
            me.info.setSex("0")
            // One gift of 50 diamonds credited to her ledger.
            creditDiamond(me, 50, "收到禮物：玫瑰", "3")
            // A withdrawal record inserted at the front of her diamond ledger, so it sits first in
            // that list.
            me.diamondLedger.add(0, UserMessage.WalletRecord.newBuilder().setAcc("1").setAmount("100").setCustomTitle("鑽石提現").setRecordType("20").setPayStatus("1").build())
        }
        reloadMyInfo(model<MainViewModel>())
        // The diamond balance on the Me page starts the wallet with an intent, and that intent is
        // opened as its own activity.
        val wallet = open(mePage().apply { tap("鑽石餘額") }.let { shadowOf(it).nextStartedActivity })
        // The first tab lists both the gift and the withdrawal from her diamond ledger.
        wallet.waitFor { "收到禮物：玫瑰" in wallet.texts() && "鑽石提現" in wallet.texts() }

        wallet.tap("提領記錄")
        // The withdrawals tab shows the withdrawal's payout status and no longer the gift.
        wallet.waitFor { "待撥款" in wallet.texts() && "收到禮物：玫瑰" !in wallet.texts() }
    }

    @Test
    fun aBlockedUserIsListedInSettingsAndUnblocked() {
        val peer = newUser("0")
        // The peer is blocked on the backend before the settings open.
        synchronized(backend.state) { me.blocks += peer.id }
        val settings = open("SettingsScreen")
        settings.tap("黑名單")
        settings.waitFor { peer.info.nickName in settings.texts() }

        settings.tap("解除封鎖")
        settings.tap("確認")
        // The empty list's placeholder text shows after unblocking.
        settings.waitFor { "暫無記錄~" in settings.texts() }
        // The backend's block list must be empty.
        assertEquals(emptySet<String>(), synchronized(backend.state) { me.blocks.toSet() })
    }

    @Test
    fun theBlockListStopsAskingOnceItHasAllItsUsers() {
        val peers = List(3) { newUser("0") }
        // Three blocked users, all of whom fit on the first page.
        synchronized(backend.state) { me.blocks += peers.map { it.id } }
        val screen = show { BlockedListScreen() }
        screen.waitFor { peers.all { it.info.nickName in screen.texts() } }
        // Twenty rounds of reading the tree and idling 300 ms, 6 s of looper time, in which any
        // further ask would have come.
        repeat(20) { screen.nodes(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) }
        // the page number goes up before each further ask
        assertEquals(1, ViewModelProvider(screen)[BlockedListViewModel::class.java].getState().pageIndex)
    }

    @Test
    fun signingOutFromSettingsLeavesNoTokenForTheSocketToBindAgain() {
        // Marks the socket as bound first, so signing out has a binding to undo.
        WebSocketManager.updateBindToken(true) // as the app does on the 1001 reply
        // what a reply landing as the socket is unbound would send (sendAutoLoginByToken): the token then held
        var tokenWhenUnbound: String? = null
        // Dispatchers.Unconfined runs the collector as the value is emitted, so the token read is
        // the one held at the moment the socket is unbound.
        val watch = CoroutineScope(Dispatchers.Unconfined).launch { WebSocketManager.isBindToken.collect { if (!it) tokenWhenUnbound = AppConfig.authToken } }
        val settings = open("SettingsScreen")
        settings.tap("登出")
        settings.waitFor { "是否登出當前賬號" in settings.texts() }
        // last picks the dialog's button, as the settings row also reads "登出".
        settings.tap("登出", last = true)
        settings.waitFor { tokenWhenUnbound != null }
        // Cancelled so the collector does not outlive the test.
        watch.cancel()
        // The token held when the socket was unbound must be empty.
        assertEquals("", tokenWhenUnbound)
    }

    @Test
    fun helpFromSettingsIsSubmittedOnlyWithBothFieldsFilled() {
        val settings = open("SettingsScreen")
        settings.tap("幫助")
        settings.waitFor { "問題描述（必填）" in settings.texts() }
        // Typed into the field found by its label.
        settings.type("問題描述（必填）", "聊天室打不開")
        settings.tap("提交")
        // With only the description filled, submitting does not start; no "提交中..." appears.
        assertEquals(false, "提交中..." in settings.texts())

        settings.type("聯繫方式（必填）", "0912345678")
        settings.tap("提交")
        // With both fields filled the help screen is sent and closes itself.
        settings.waitFor { settings.isFinishing }
    }

    @Test
    fun callRecordsAreListedAndTheScreenSettlesAndARecordOpensThePeersProfile() {
        val peer = newUser("0")
        // Call "c1", ended now, is put in the backend under its id.
        synchronized(backend.state) { backend.state.calls["c1"] = Call("c1", me.id, peer.id, "2").apply { end = now() } }
        val records = open("CallRecordScreen")
        records.waitFor { peer.info.nickName in records.texts() }

        records.tap(peer.info.nickName)
        // The next activity started by tapping the peer's name.
        val profile = shadowOf(records).nextStartedActivity
        assertEquals(listOf("UserHomePageDetailScreen", peer.id), listOf(profile.getStringExtra("page"), profile.getStringExtra("userId")))
    }

    @Test
    fun aVisitorTappedOnWhoViewedMeOpensTheirProfile() {
        val peer = newUser("0")
        // The peer's visit is recorded at the current time.
        synchronized(backend.state) { me.visits[peer.id] = now() }
        val visitors = open("WhoViewedMeScreen")
        visitors.waitFor { peer.info.nickName in visitors.texts() }

        visitors.tap(peer.info.nickName)
        // The next activity started by tapping the peer's name.
        val profile = shadowOf(visitors).nextStartedActivity
        assertEquals(listOf("UserHomePageDetailScreen", peer.id), listOf(profile.getStringExtra("page"), profile.getStringExtra("userId")))
    }

    @Test
    fun whoViewedMeBelowItsWealthLevelTellsTheLevelAndOpensOnceItIsReached() {
        val screen = show { MePage(model = model()); ConfirmTipsDialog() }
        // a finger's tap, as the row's semantics click is its outer empty one
        screen.touch("誰看過我")
        // Below the wealth level the page shows the tip naming LV2.
        screen.waitFor { "財富等級達到LV2後開放此功能" in screen.texts() }
        // No screen is started while the level is short.
        assertEquals(null, shadowOf(screen).nextStartedActivity)
        // closed by its button, the last clickable
        screen.nodes().last { SemanticsActions.OnClick in it.config }.tap()
        screen.waitFor { "財富等級達到LV2後開放此功能" !in screen.texts() }

        // his spending reaches level 2
        synchronized(backend.state) { me.reachValue = 500 }
        reloadMyInfo(model())
        screen.touch("誰看過我")
        // Once the level is reached the same touch starts the visitors' screen.
        screen.waitFor { shadowOf(screen).nextStartedActivity?.getStringExtra("page") == "WhoViewedMeScreen" }
    }
}
