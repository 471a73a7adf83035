package com.fentator.quwan.chat.ui.compose

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.fentator.quwan.backend.User
import com.fentator.quwan.backend.newUser
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.socket.OnBackend
import com.fentator.quwan.chat.socket.until
import com.fentator.quwan.chat.ui.dialog.CallFeeDialog
import com.fentator.quwan.chat.ui.dialog.ConfirmDialog
import com.fentator.quwan.chat.ui.dialog.showCallFee
import com.fentator.quwan.chat.ui.dialog.videoFees
import com.fentator.quwan.chat.utils.ext.StringResUtils
import com.fentator.quwan.chat.viewmodel.MainViewModel
import com.fentator.quwan.chat.viewmodel.WalletViewModel
import com.tencent.qcloud.tuicore.TUIConfig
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
import org.robolectric.shadows.ShadowDialog

/** The Me page, wallet, withdrawal and call fee jobs against the backend stand-in, signed in as a new man. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MeScreensTest : OnBackend() {
    private lateinit var me: User
    /** The screens of a test end with it, so none holds up the socket's messages later. */
    private val screens = ArrayList<ActivityController<ComponentActivity>>()

    @Before
    fun signInAsNewMan() {
        me = signIn(synchronized(backend.state) { backend.state.newUser().apply { info.setNickName("阿明").setSex("1") } })
        reloadMyInfo(model<MainViewModel>())
    }

    @After
    fun stop() {
        screens.forEach { it.destroy() }
    }

    private fun reloadMyInfo(model: MainViewModel) {
        val before = AppConfig.userInfo
        model.getMyInfo()
        until { AppConfig.userInfo !== before }
    }

    private fun show(content: @Composable () -> Unit) =
        Robolectric.buildActivity(ComponentActivity::class.java).setup().also { screens += it }.get().apply { setContent(content = content) }

    private fun roots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Every semantics node on screen, the dialogs' included. */
    private fun ComponentActivity.nodes(): List<SemanticsNode> {
        shadowOf(Looper.getMainLooper()).idle()
        return (listOf(window.decorView) + ShadowDialog.getShownDialogs().map { it.window!!.decorView })
            .flatMap { roots(it) }.flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }
    }

    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString() ?: ""

    private fun ComponentActivity.click(text: String) =
        generateSequence(nodes().last { it.text() == text }) { it.parent }
            .first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!()

    /** The input field titled [title]. */
    private fun ComponentActivity.field(title: String) =
        nodes().first { SemanticsActions.SetText in it.config && it.parent!!.children.any { c -> c.text() == title } }

    @Test
    fun paidChargeOrderShowsInWalletBalanceAndLedger() {
        val model = model<WalletViewModel>()
        model.getBalanceToCoinsPaymentType { _, _ -> }
        until { model.currentPaymentMethods.isNotEmpty() }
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
        until { AppConfig.userInfo.coins == pack.coins && model.getState("1").list.isNotEmpty() }
        assertEquals(listOf("儲值" to pack.coins), model.getState("1").list.map { it.customTitle to it.amount })
    }

    @Test
    fun withdrawalCutsTheDiamondsToTheBalanceAndSendsThat() {
        synchronized(backend.state) {
            me.diamond = 5000
            me.bank = UserMessage.BankCardInfo.newBuilder().setCardUserName("陳阿明").setBankName("台灣銀行").setSubBankName("西門分行").setBankNo("0123456789").build()
        }
        reloadMyInfo(model<MainViewModel>())
        val screen = show { WithdrawalScreen() }
        until { screen.nodes().any { it.text() == "0123456789" } }

        screen.field("鑽石").config[SemanticsActions.SetText].action!!(AnnotatedString("9000"))
        assertEquals("5000", screen.field("鑽石").config[SemanticsProperties.EditableText].text)
        screen.click("提領")
        until { synchronized(backend.state) { me.diamond } == 0L }
    }

    @Test
    fun restModeTurnedOnOnTheMePageIsSentAndShown() {
        synchronized(backend.state) { me.verify = UserMessage.PlayerVerifyInfo.newBuilder().setFirstVerifyStatus("4").build() }
        // The application hands its context to these at its start; TUICore's stand-in takes it at the IM login.
        StringResUtils.init(RuntimeEnvironment.getApplication())
        TUIConfig::class.java.getDeclaredField("appContext").apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
        reloadMyInfo(model<MainViewModel>())
        val screen = show { MePage(model = model()); ConfirmDialog() }

        // The switch at the end of the rest-mode row.
        screen.nodes().last { it.text() == "休息模式" }.parent!!.children.last().config[SemanticsActions.OnClick].action!!()
        screen.click("確認")
        until { synchronized(backend.state) { me.info.rest } == "1" && screen.nodes().any { it.text() == "休息模式已開啟" } }
        assertEquals(true, AppConfig.userInfo.isRest)
    }

    @Test
    fun callFeeChosenInTheDialogIsThePriceTheBackendKeeps() {
        val screen = show { CallFeeDialog() }
        model<MainViewModel>().getUserCallConfig()
        until { videoFees.isNotEmpty() }
        var told = 0
        showCallFee(2) { told = it }
        val fee = videoFees.first { !it.lock && !it.hot }

        screen.click("${fee.amount}鑽石/分鐘")
        screen.click("確認")
        until { told != 0 }
        assertEquals(fee.amount, told)
        assertEquals("${fee.amount}", synchronized(backend.state) { me.info.videoCallPerHour })
    }
}
