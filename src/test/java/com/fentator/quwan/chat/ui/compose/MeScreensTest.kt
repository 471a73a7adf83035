package com.fentator.quwan.chat.ui.compose

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.AnnotatedString
import com.fentator.quwan.backend.User
import com.fentator.quwan.backend.newUser
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.socket.OnBackend
import com.fentator.quwan.chat.socket.until
import com.fentator.quwan.chat.ui.nodes
import com.fentator.quwan.chat.ui.tap
import com.fentator.quwan.chat.ui.text
import com.fentator.quwan.chat.ui.texts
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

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

    /** The input field titled [title]. */
    private fun ComponentActivity.field(title: String) =
        nodes().first { SemanticsActions.SetText in it.config && it.parent!!.children.any { c -> c.text == title } }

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
        until { "0123456789" in screen.texts() }

        screen.field("鑽石").config[SemanticsActions.SetText].action!!(AnnotatedString("9000"))
        assertEquals("5000", screen.field("鑽石").config[SemanticsProperties.EditableText].text)
        screen.tap("提領", last = true)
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
        screen.nodes().last { it.text == "休息模式" }.parent!!.children.last().tap()
        screen.tap("確認")
        until { synchronized(backend.state) { me.info.rest } == "1" && "休息模式已開啟" in screen.texts() }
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

        screen.tap("${fee.amount}鑽石/分鐘")
        screen.tap("確認")
        until { told != 0 }
        assertEquals(fee.amount, told)
        assertEquals("${fee.amount}", synchronized(backend.state) { me.info.videoCallPerHour })
    }
}
