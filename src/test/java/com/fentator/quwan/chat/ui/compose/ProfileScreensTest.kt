package com.fentator.quwan.chat.ui.compose

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.fentator.quwan.backend.User
import com.fentator.quwan.backend.newUser
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.data.UserInfo
import com.fentator.quwan.chat.socket.OnBackend
import com.fentator.quwan.chat.socket.until
import com.fentator.quwan.device.FrontCamera
import com.fentator.quwan.chat.ui.MainActivity
import com.fentator.quwan.chat.ui.MainComposeActivity
import com.fentator.quwan.chat.utils.ext.toScreen
import com.fentator.quwan.chat.viewmodel.MainViewModel
import com.drake.net.NetConfig
import com.drake.net.okhttp.setConverter
import com.fentator.quwan.chat.network.converter.GsonConverter
import com.fentator.quwan.chat.utils.ext.StringResUtils
import com.fentator.quwan.chat.ui.views.DialogManager
import com.tencent.qcloud.tuicore.TUIConfig
import java.io.File
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Registration, the profile editor and the follow lists, in MainComposeActivity as the app opens them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileScreensTest : OnBackend() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val screens = ArrayList<ActivityController<MainComposeActivity>>()

    @Before
    fun start() {
        // As the application and the IM login hand on their context, and the uploads' host is the stand-in's.
        StringResUtils.init(app)
        TUIConfig::class.java.getDeclaredField("appContext").apply { isAccessible = true }.set(null, app)
        NetConfig.initialize(backend.url, app) { setConverter(GsonConverter()) }
        // As on a phone, an activity's context has its display (the camera preview reads its rotation there).
        System.setProperty("robolectric.createActivityContexts", "true")
    }

    @After
    fun close() {
        screens.forEach { it.destroy() }
        System.clearProperty("robolectric.createActivityContexts")
        ProcessCameraProvider.shutdown()
    }

    /** MainComposeActivity on [page], started by the app's own toScreen. */
    private fun open(page: String, vararg params: Pair<String, Any?>): MainComposeActivity {
        while (shadowOf(app).nextStartedActivity != null) continue
        app.toScreen(page, params.toList())
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(MainComposeActivity::class.java, intent).also { screens += it }.setup().get()
    }

    private fun profiled(name: String, sex: String): User = signIn(newUser(sex)).apply {
        synchronized(backend.state) { info.setNickName(name).setAvatar("a.png").setBirthday("2000-01-01").setBaseInfo("1") }
        val before = AppConfig.userInfo
        model<MainViewModel>().getMyInfo()
        until { AppConfig.userInfo !== before }
    }

    private fun roots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Every semantics node on screen in the order drawn, laid out first as a frame would be. */
    private fun MainComposeActivity.nodes(): List<SemanticsNode> {
        // Time goes on between looks, as on a phone: frames, animations and delays run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::all)
        val windows = listOf(window.decorView) + ShadowDialog.getShownDialogs().map { it.window!!.decorView }
        return windows.flatMap { roots(it) }.onEach { it.measureAndLayoutForTest() }.flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString() ?: ""

    private fun MainComposeActivity.texts() = nodes().map { it.text() }

    /** Taps the last thing showing [text]: itself or what holds it, else the first tappable drawn after it. */
    private fun MainComposeActivity.click(text: String) {
        val all = nodes()
        val at = all.indexOfLast { it.text() == text }
        check(at >= 0) { "no $text in ${all.map { it.text() }.filter { it.isNotEmpty() }}" }
        val target = generateSequence(all[at]) { it.parent }.firstOrNull { SemanticsActions.OnClick in it.config }
            ?: all.drop(at).first { SemanticsActions.OnClick in it.config }
        target.config[SemanticsActions.OnClick].action!!()
    }

    /** Types [value] into the field titled [title]. */
    private fun MainComposeActivity.type(title: String, value: String) =
        nodes().dropWhile { it.text() != title }.first { SemanticsActions.SetText in it.config }
            .config[SemanticsActions.SetText].action!!(AnnotatedString(value))

    /** Taps the first picture described as [description]. */
    private fun MainComposeActivity.clickPicture(description: String) =
        nodes().first { SemanticsActions.OnClick in it.config && it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(description) == true }
            .config[SemanticsActions.OnClick].action!!()

    /** Answers the system photo picker the screen has just opened with a picture of ours. */
    private fun MainComposeActivity.pickPhoto(name: String) {
        val file = File(cacheDir, name).apply { writeBytes(ByteArray(1024) { it.toByte() }) }
        val request = shadowOf(this).nextStartedActivityForResult
        shadowOf(this).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun registrationSendsTheProfileAndLandsInMainActivity() {
        val me = signIn(synchronized(backend.state) { backend.state.newUser() })
        // As the login leaves it for a user with no profile yet.
        AppConfig.userInfo = UserInfo(userId = me.id)
        val screen = open("GenderSel")
        screen.click("男生")
        screen.click("下一步")
        until { "完善資料" in screen.texts() }
        screen.type("暱稱", "阿明")
        screen.click("系統頭像")
        until { "頭像1" in screen.texts() }
        // The first head of the grid, then its confirmation.
        screen.nodes().first { it.text() == "頭像1" }.parent!!.children.first { SemanticsActions.OnClick in it.config }
            .config[SemanticsActions.OnClick].action!!()
        screen.click("確認")
        until { "完善資料" in screen.texts() }
        screen.click("完成")

        until { screen.isFinishing }
        val started = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue(started.toString(), MainActivity::class.java.name in started)
        synchronized(backend.state) {
            assertEquals(listOf("阿明", "1"), listOf(me.info.nickName, me.info.sex))
            assertTrue(me.info.avatar.endsWith("default_0.png"))
        }
        assertTrue(AppConfig.userInfo.isBasicInfoSet)
    }

    @Test
    fun editingTheNicknameShowsTheNewNameOnTheProfile() {
        val me = profiled("阿明", "1")
        val screen = open("UserHomePageDetailScreen", "userId" to me.id, "isSelf" to true)
        until { "阿明" in screen.texts() }
        screen.click("編輯資料")
        until { "編輯資料" in screen.texts() && "暱稱" in screen.texts() }
        screen.type("暱稱", "阿明明")
        screen.click("保存")

        until { "阿明明" in screen.texts() && "暱稱" !in screen.texts() }
        assertEquals("阿明明", synchronized(backend.state) { me.info.nickName })
        assertEquals("阿明明", AppConfig.userInfo.nickName)
    }

    @Test
    fun followingAFanThenUnfollowingLeavesTheFollowListAsItWas() {
        val friend = newUser("0").apply { synchronized(backend.state) { info.setNickName("小美") } }
        val fan = newUser("0").apply { synchronized(backend.state) { info.setNickName("小芳") } }
        val me = profiled("阿明", "1")
        synchronized(backend.state) { me.follows += friend.id; fan.follows += me.id }
        val fans = open("FocusFansScreen", "isFans" to true)
        until { "小芳" in fans.texts() }

        fans.click("關注")
        until { synchronized(backend.state) { me.follows.toList() } == listOf(friend.id, fan.id) && "已關注" in fans.texts() }
        fans.click("已關注")
        until { synchronized(backend.state) { me.follows.toList() } == listOf(friend.id) && "已關注" !in fans.texts() }

        val following = open("FocusFansScreen")
        until { "小美" in following.texts() }
        assertEquals(listOf("小美", "已關注"), following.texts().filter { it in setOf("小美", "小芳", "已關注") })
    }

    @Test
    fun theFacePictureStepCannotBeSubmittedWithoutAPicture() {
        val me = profiled("小美", "0")
        val status = open("TalentApplyStatusScreen")
        until { "未填寫" in status.texts() }
        // The face picture card's button.
        status.click("真人頭像")
        until { "達人必須上傳真人照片，保證服務信息真實" in status.texts() }
        status.click("下一步")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue("達人必須上傳真人照片，保證服務信息真實" in status.texts())
        assertTrue("銀行卡信息" !in status.texts())
        assertEquals("", synchronized(backend.state) { me.verify?.facePic ?: "" })
    }

    @Test
    fun theTalentStepsSubmittedInOrderLeaveTheApplicationReadyForReview() {
        val me = profiled("小美", "0")
        // The phone's front camera, which the user lets the app use.
        ProcessCameraProvider.configureInstance(FrontCamera.config)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val screen = open("TalentApplyStatusScreen")
        until { "未填寫" in screen.texts() }

        // The live check: facing the camera, then smiling, takes the picture that is sent.
        screen.click("真人認證")
        until { "上傳身份證讓服務更放心" in screen.texts() }
        screen.type("姓名", "陳小美")
        screen.type("證件號", "123456789")
        screen.clickPicture("正面")
        screen.pickPhoto("front.jpg")
        until { !DialogManager.loading && synchronized(backend.state) { backend.state.files.size } == 2 }
        screen.clickPicture("反面")
        screen.pickPhoto("back.jpg")
        until { !DialogManager.loading && synchronized(backend.state) { backend.state.files.size } == 3 }
        screen.click("下一步")

        until { "達人必須上傳真人照片，保證服務信息真實" in screen.texts() }
        screen.clickPicture("用户头像")
        screen.pickPhoto("face.jpg")
        until { synchronized(backend.state) { me.verify!!.faceCheck } == "1" }
        screen.click("下一步")

        until { "銀行卡信息" in screen.texts() }
        screen.click("銀行名稱")
        until { "確認" in screen.texts() }
        screen.click("確認")
        screen.type("銀行分行", "西門分行")
        screen.type("賬戶號碼", "0123456789")
        screen.click("提交")

        until { "達人認證" in screen.texts() && "銀行卡信息" !in screen.texts() }
        val verify = synchronized(backend.state) { me.verify!! }
        assertEquals(listOf("1", "1", "4", "1", "4"), listOf(verify.firstVerifyStatus, verify.liveCheck, verify.idCardCheck, verify.faceCheck, verify.bankCardCheck))
        assertEquals(listOf("陳小美", "123456789", "0123456789"), listOf(verify.idCardName, verify.idCardVerifyNo, verify.bankCardNo))
        assertEquals(4, screen.texts().count { it == "已完成" })
    }
}
