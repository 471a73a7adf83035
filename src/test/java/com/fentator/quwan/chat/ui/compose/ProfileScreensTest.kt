/*
 * Drives the profile, registration, voice intro, follow list, talent application, album and paid
 * post screens inside real MainComposeActivity instances under Robolectric, against the backend
 * that OnBackend supplies. Each test checks both what the screen shows and what the backend
 * recorded. start prepares string resources, TUIConfig's context and the network base URL before
 * each test. open turns a page name into the intent that toScreen starts and builds the activity
 * from it. profiled signs in a user with a filled profile and waits until the app has fetched it.
 * Every read or write of backend state here happens under a lock on backend.state.
 */
package com.fentator.quwan.chat.ui.compose

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.ui.semantics.SemanticsActions
import com.blankj.utilcode.util.GsonUtils
import com.fentator.quwan.backend.Post
import com.fentator.quwan.backend.User
import com.fentator.quwan.backend.newUser
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.data.UserInfo
import com.fentator.quwan.chat.socket.OnBackend
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.socket.until
import com.fentator.quwan.device.FrontCamera
import com.fentator.quwan.chat.ui.MainActivity
import com.fentator.quwan.chat.ui.MainComposeActivity
import com.fentator.quwan.chat.ui.described
import com.fentator.quwan.chat.ui.nodes
import com.fentator.quwan.chat.ui.startedScreen
import com.fentator.quwan.chat.ui.tap
import com.fentator.quwan.chat.ui.text
import com.fentator.quwan.chat.ui.texts
import com.fentator.quwan.chat.ui.type
import com.fentator.quwan.chat.ui.waitFor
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import java.time.Duration

/** Registration, the profile editor and the follow lists, in MainComposeActivity as the app opens them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileScreensTest : OnBackend() {
    /**
     * A getter, so each use reads the application Robolectric created for the current test rather
     * than one captured earlier.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Holds the controller of every activity a test builds, including those built by hand from
     * startedScreen intents, so close can destroy them all.
     */
    private val screens = ArrayList<ActivityController<MainComposeActivity>>()

    @Before
    fun start() {
        // As the application and the IM login hand on their context, and the uploads' host is the stand-in's.
        StringResUtils.init(app)
        // TUIConfig's appContext is a static field, set by reflection; the null receiver only
        // works because the field is static.
        TUIConfig::class.java.getDeclaredField("appContext").apply { isAccessible = true }.set(null, app)
        // Every request goes to the backend's url, and replies are parsed by GsonConverter.
        NetConfig.initialize(backend.url, app) { setConverter(GsonConverter()) }
        // As on a phone, an activity's context has its display (the camera preview reads its rotation there).
        System.setProperty("robolectric.createActivityContexts", "true")
    }

    @After
    fun close() {
        // Destroys each activity this test built, so none of them outlives its test.
        screens.forEach { it.destroy() }
        // Clears the property so it does not carry over into later tests in the same JVM.
        System.clearProperty("robolectric.createActivityContexts")
        // Resets the process-wide camera provider, so the next configureInstance call starts from
        // a fresh instance.
        ProcessCameraProvider.shutdown()
    }

    /** MainComposeActivity on [page], started by the app's own toScreen. */
    private fun open(page: String, vararg params: Pair<String, Any?>): MainComposeActivity {
        // Drains intents started earlier. For example, a MainActivity started during sign-in would
        // otherwise be read below in place of the one toScreen starts.
        while (shadowOf(app).nextStartedActivity != null) continue
        app.toScreen(page, params.toList())
        val intent = shadowOf(app).nextStartedActivity
        // setup takes the activity through create, start and resume, so its Compose content is on
        // screen when it is returned.
        return Robolectric.buildActivity(MainComposeActivity::class.java, intent).also { screens += it }.setup().get()
    }

    /**
     * more runs inside the same lock, with the user as receiver, so a test can set fields such as
     * verify, coins or reachValue before the app fetches the profile.
     */
    private fun profiled(name: String, sex: String, more: User.() -> Unit = {}): User = signIn(newUser(sex)).apply {
        synchronized(backend.state) { info.setNickName(name).setAvatar("a.png").setBirthday("2000-01-01").setBaseInfo("1"); more() }
        // The reply replaces AppConfig.userInfo with a new object. Waiting for the reference to
        // change (!==) means the fetch has landed, even if the new object equals the old one.
        val before = AppConfig.userInfo
        model<MainViewModel>().getMyInfo()
        until { AppConfig.userInfo !== before }
    }

    /** Answers the system photo picker the screen has just opened with pictures of ours. */
    private fun MainComposeActivity.pickPhoto(vararg names: String) {
        // Writes a kilobyte file per name into cacheDir. The bytes count upward and wrap every
        // 256.
        val files = names.map { Uri.fromFile(File(cacheDir, it).apply { writeBytes(ByteArray(1024) { b -> b.toByte() }) }) }
        // The picker request the screen just made, which must already have been started for a
        // result.
        val request = shadowOf(this).nextStartedActivityForResult
        // The first file goes in as the intent's data. Every file, the first included, goes in as
        // an item of clipData.
        val picked = Intent().setData(files[0]).apply { clipData = ClipData.newRawUri(null, files[0]).apply { files.drop(1).forEach { addItem(ClipData.Item(it)) } } }
        // Delivers RESULT_OK for that request, so the screen's result callback receives the picked
        // files.
        shadowOf(this).receiveResult(request.intent, Activity.RESULT_OK, picked)
    }

    /** Records a voice intro on the screen until its clock reads [time], then stops it: the microphone, recording now, is the last button. */
    private fun MainComposeActivity.recordVoice(time: String) {
        tap("點擊麥克風開始錄音")
        waitFor { time in texts() }
        // The tap that stops recording. It only comes after the clock shows the awaited time.
        nodes().last { SemanticsActions.OnClick in it.config }.tap()
    }

    /** The voice intro screen of a new man who allows the microphone, opened on its own and recorded until [time]. */
    private fun recordedVoiceIntro(time: String): MainComposeActivity {
        profiled("阿明", "1")
        // The microphone is granted before the screen opens, so the screen finds it already
        // allowed.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        return open("RecordVoiceScreen").apply { recordVoice(time) }
    }

    @Test
    fun registrationSendsTheProfileAndLandsInMainActivity() {
        // A user created with no profile, so the app goes through gender and profile steps.
        val me = signIn(synchronized(backend.state) { backend.state.newUser() })
        // As the login leaves it for a user with no profile yet.
        AppConfig.userInfo = UserInfo(userId = me.id)
        val screen = open("GenderSel")
        screen.tap("男生")
        screen.tap("下一步")
        screen.waitFor { "完善資料" in screen.texts() }
        screen.type("暱稱", "阿明")
        screen.tap("系統頭像")
        screen.waitFor { "頭像1" in screen.texts() }
        // The first head of the grid, then its confirmation.
        screen.nodes().first { it.text == "頭像1" }.parent!!.children.first { SemanticsActions.OnClick in it.config }.tap()
        screen.tap("確認")
        screen.waitFor { "完善資料" in screen.texts() }
        screen.tap("完成")

        // The activity finishing is the sign that the 完成 step went through.
        until { screen.isFinishing }
        // Reads every intent started so far, as class names. The list becomes the assertion
        // message if MainActivity is missing.
        val started = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue(started.toString(), MainActivity::class.java.name in started)
        synchronized(backend.state) {
            assertEquals(listOf("阿明", "1"), listOf(me.info.nickName, me.info.sex))
            // The first system head, 頭像1, must arrive at the backend as a path ending in
            // default_0.png.
            assertTrue(me.info.avatar.endsWith("default_0.png"))
        }
        // The app's cached profile must count as complete after registration.
        assertTrue(AppConfig.userInfo.isBasicInfoSet)
    }

    @Test
    fun editingTheNicknameShowsTheNewNameOnTheProfile() {
        val me = profiled("阿明", "1")
        val screen = open("UserHomePageDetailScreen", "userId" to me.id, "isSelf" to true)
        // Waits for the profile to show the fetched nickname before the editor is opened.
        screen.waitFor { "阿明" in screen.texts() }
        screen.tap("編輯資料")
        screen.waitFor { "編輯資料" in screen.texts() && "暱稱" in screen.texts() }
        screen.type("暱稱", "阿明明")
        screen.tap("保存")

        // The new name shows and the 暱稱 field is gone, which means the editor has closed.
        screen.waitFor { "阿明明" in screen.texts() && "暱稱" !in screen.texts() }
        assertEquals("阿明明", synchronized(backend.state) { me.info.nickName })
        // Both the backend and the app's cached user must hold the new name.
        assertEquals("阿明明", AppConfig.userInfo.nickName)
    }

    @Test
    fun aVoiceIntroRecordedFromTheProfileEditorIsSavedWithItsLength() {
        val me = profiled("阿明", "1")
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val screen = open("UserHomePageDetailScreen", "userId" to me.id, "isSelf" to true)
        screen.waitFor { "阿明" in screen.texts() }
        screen.tap("編輯資料")
        screen.waitFor { "語音介紹" in screen.texts() }
        screen.tap("語音介紹")
        screen.waitFor { "點擊麥克風開始錄音" in screen.texts() }
        screen.recordVoice("00:03")
        screen.waitFor { "儲存" in screen.texts() }
        screen.tap("儲存")

        // An empty soundPath means nothing has been saved yet, so this waits for the upload and
        // the profile update.
        until { synchronized(backend.state) { me.info.soundPath }.isNotEmpty() }
        val (path, seconds) = synchronized(backend.state) { me.info.soundPath to me.info.playSeconds }
        // playSeconds arrives as a string.
        assertEquals("3", seconds)
        // Three seconds and some of 16-bit stereo at 48 kHz after the header.
        assertEquals(3, (synchronized(backend.state) { backend.state.files[path.substringAfter("/statics/upload/")]!!.size } - 44) / (48000 * 2 * 2))
    }

    @Test
    fun aVoiceIntroStoppedAtOneSecondLeavesTheMicrophoneToTapAgain() {
        val screen = recordedVoiceIntro("00:01")
        // Filters the screen's texts to the four recording controls. Of them, only the microphone
        // prompt may remain; 重錄, 播放 and 儲存 must not appear.
        assertEquals(listOf("點擊麥克風開始錄音"), screen.texts().filter { it in setOf("點擊麥克風開始錄音", "重錄", "播放", "儲存") })
    }

    @Test
    fun aVoiceIntroWhoseFileIsGoneFailsToSaveAndHidesItsLoading() {
        val screen = recordedVoiceIntro("00:03")
        screen.waitFor { "儲存" in screen.texts() }
        // the system clears the app's cache, the recording with it
        app.cacheDir.listFiles { f -> f.name.startsWith("temp_record_") }!!.forEach { it.delete() }
        screen.tap("儲存")
        // Checked right after the tap: the saving text must already be gone once the upload has
        // failed.
        assertEquals(false, "儲存中…" in screen.texts())
    }

    @Test
    fun aSavedVoiceIntroShowsOnTheProfileWithItsSecondsAndPlaysWhenTapped() {
        val screen = recordedVoiceIntro("00:03")
        screen.waitFor { "儲存" in screen.texts() }
        screen.tap("儲存")
        // recordedVoiceIntro does not return its user, so the signed-in id is read from AppConfig.
        until { synchronized(backend.state) { backend.state.user(AppConfig.userId)!!.info.soundPath }.isNotEmpty() }
        // the phone's player reads the file as the 3 s it is
        ShadowMediaPlayer.setMediaInfoProvider { MediaInfo(3000, 0) }
        // Opened with no parameters.
        val profile = open("UserHomePageDetailScreen")
        // Waits until the seconds appear with their closing quote mark.
        profile.waitFor { "3”" in profile.texts() }
        // its play icon, the clickable before the seconds; playing counts them down
        profile.nodes().let { all -> all.take(all.indexOfFirst { it.text == "3”" }).last { SemanticsActions.OnClick in it.config } }.tap()
        // 2” shows that playback has started counting down.
        profile.waitFor { "2”" in profile.texts() }
    }

    @Test
    fun followingAFanThenUnfollowingLeavesTheFollowListAsItWas() {
        // A user the signed-in user follows.
        val friend = newUser("0").apply { synchronized(backend.state) { info.setNickName("小美") } }
        // A user who follows the signed-in user.
        val fan = newUser("0").apply { synchronized(backend.state) { info.setNickName("小芳") } }
        val me = profiled("阿明", "1")
        // The follows list starts as just [friend], and the fan follows us.
        synchronized(backend.state) { me.follows += friend.id; fan.follows += me.id }
        val fans = open("FocusFansScreen", "isFans" to true)
        fans.waitFor { "小芳" in fans.texts() }

        // last = true picks the final 關注 on the fans screen.
        fans.tap("關注", last = true)
        // Following appends the fan after friend. The button also turns to 已關注.
        fans.waitFor { synchronized(backend.state) { me.follows.toList() } == listOf(friend.id, fan.id) && "已關注" in fans.texts() }
        fans.tap("已關注")
        // Unfollowing removes only the fan, and no 已關注 remains on the fans list.
        fans.waitFor { synchronized(backend.state) { me.follows.toList() } == listOf(friend.id) && "已關注" !in fans.texts() }

        // Without isFans the same screen lists the people followed.
        val following = open("FocusFansScreen")
        following.waitFor { "小美" in following.texts() }
        // Only the friend, with a single 已關注, is listed; the fan is not.
        assertEquals(listOf("小美", "已關注"), following.texts().filter { it in setOf("小美", "小芳", "已關注") })
    }

    @Test
    fun theFacePictureStepCannotBeSubmittedWithoutAPicture() {
        val me = profiled("小美", "0")
        val status = open("TalentApplyStatusScreen")
        status.waitFor { "未填寫" in status.texts() }
        // The face picture card's button.
        status.tap("真人頭像")
        status.waitFor { "達人必須上傳真人照片，保證服務信息真實" in status.texts() }
        status.tap("下一步")
        // Runs a second of main-looper time, so any delayed navigation or message would have
        // happened before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue("達人必須上傳真人照片，保證服務信息真實" in status.texts())
        assertTrue("銀行卡信息" !in status.texts())
        // verify may be null. Both null and an empty facePic read as "", meaning nothing was sent.
        assertEquals("", synchronized(backend.state) { me.verify?.facePic ?: "" })
    }

    @Test
    fun theTalentStepsSubmittedInOrderLeaveTheApplicationReadyForReview() {
        val me = profiled("小美", "0")
        // The phone's front camera, which the user lets the app use.
        ProcessCameraProvider.configureInstance(FrontCamera.config)
        // The camera permission is granted before the screen asks, so no permission dialog
        // interrupts the camera step.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val screen = open("TalentApplyStatusScreen")
        screen.waitFor { "未填寫" in screen.texts() }

        // The live check: facing the camera, then smiling, takes the picture that is sent.
        screen.tap("真人認證")
        screen.waitFor { "上傳身份證讓服務更放心" in screen.texts() }
        screen.type("姓名", "陳小美")
        screen.type("證件號", "123456789")
        screen.described("正面").tap()
        screen.pickPhoto("front.jpg")
        // Each picture adds one file to the backend's store. The file count must reach 2 here and
        // 3 after the back, with no loading shown.
        until { !DialogManager.loading && synchronized(backend.state) { backend.state.files.size } == 2 }
        screen.described("反面").tap()
        screen.pickPhoto("back.jpg")
        until { !DialogManager.loading && synchronized(backend.state) { backend.state.files.size } == 3 }
        screen.tap("下一步")

        screen.waitFor { "達人必須上傳真人照片，保證服務信息真實" in screen.texts() }
        screen.described("用户头像").tap()
        screen.pickPhoto("face.jpg")
        // the app holds the face the reply accepted, so its 下一步 is active
        screen.waitFor { AppConfig.userVerifyInfo.faceCheck == "1" && !DialogManager.loading }
        screen.tap("下一步")

        screen.waitFor { "銀行卡信息" in screen.texts() }
        screen.tap("銀行名稱")
        screen.waitFor { "確認" in screen.texts() }
        // Accepts the bank picker's preselected choice.
        screen.tap("確認")
        screen.type("銀行分行", "西門分行")
        screen.type("賬戶號碼", "0123456789")
        screen.tap("提交")

        // Back on the status screen, no longer on the bank form.
        screen.waitFor { "達人認證" in screen.texts() && "銀行卡信息" !in screen.texts() }
        val verify = synchronized(backend.state) { me.verify!! }
        // Five stored statuses compared in one list, so a mismatch shows all of them at once.
        assertEquals(listOf("1", "1", "4", "1", "4"), listOf(verify.firstVerifyStatus, verify.liveCheck, verify.idCardCheck, verify.faceCheck, verify.bankCardCheck))
        assertEquals(listOf("陳小美", "123456789", "0123456789"), listOf(verify.idCardName, verify.idCardVerifyNo, verify.bankCardNo))
        // After submitting, the status screen must show 已完成 four times.
        assertEquals(4, screen.texts().count { it == "已完成" })
    }

    @Test
    fun theHeartGiftOfACharmLevelSheReachedIsClaimedFromItsScreen() {
        val me = profiled("小美", "0")
        // Set before the screen opens, so the level screen reads the charm value from the profile
        // fetch.
        synchronized(backend.state) { me.reachValue = 100 }
        val screen = open("LevelExplainScreen", "userId" to me.id, "isSelf" to true)
        screen.waitFor { "獲取心動值" in screen.texts() }
        screen.tap("獲取心動值")
        screen.waitFor { "領取" in screen.texts() }
        screen.tap("領取")
        // The claim is recorded as a diamond ledger entry whose orderNo is level1.
        until { synchronized(backend.state) { me.diamondLedger.any { it.orderNo == "level1" } } }
    }

    @Test
    fun aPhotoAddedToMyEmptyAlbumIsThePhotoItsPreviewShows() {
        val me = profiled("小美", "0")
        // as the profile editor opens it for an album with no photos
        val album = open("UserPictureList", "userId" to me.id, "images" to "[]")
        album.described("添加图片").tap()
        // Two 相冊 texts mean the source chooser is showing; the last one is the option to tap.
        album.waitFor { album.texts().count { it == "相冊" } == 2 }
        album.tap("相冊", last = true)
        album.pickPhoto("a1.jpg")
        // The backend now holds exactly one album photo.
        until { synchronized(backend.state) { me.info.albumsCount == 1 } }
        album.waitFor { true }
        album.described("用户图片").tap()
        // Returns the intent the album started for the preview, without building that activity.
        val preview = album.startedScreen("SeeBigImgScreen")
        val path = synchronized(backend.state) { me.info.albumsList.single().path }
        // The preview's images extra is a JSON string list, which must hold exactly the stored
        // path.
        assertEquals(listOf(path), GsonUtils.fromJson<List<String>>(preview.getStringExtra("images"), GsonUtils.getListType(String::class.java)))
    }

    @Test
    fun aPaidPhotoPostAddedOnMyProfileStatesTheServersPriceLimitAndIsSentWithItsPrice() {
        // a talent whose beauty level allows paid posts
        val me = profiled("小美", "0") { verify = UserMessage.PlayerVerifyInfo.newBuilder().setFirstVerifyStatus("4").build(); reachValue = 100 }
        // her own info as the app holds it says she is a talent (an earlier reply may have changed it first)
        until { AppConfig.userInfo.isPlayer == "1" }
        val profile = open("UserHomePageDetailScreen", "userId" to me.id, "isSelf" to true)
        profile.waitFor { "小美" in profile.texts() }
        profile.described("添加動態").tap()
        profile.waitFor { "收費相片" in profile.texts() }
        profile.tap("收費相片")
        profile.waitFor { "付費動態" in profile.texts() }
        profile.tap("確認", last = true)
        profile.pickPhoto("p1.jpg", "p2.jpg", "p3.jpg")
        // The picked photos lead to a PublishScreen intent, built by hand on the next line.
        val next = profile.startedScreen("PublishScreen")

        val publish = Robolectric.buildActivity(MainComposeActivity::class.java, next).also { screens += it }.setup().get()
        publish.waitFor { "設置相片收費價格" in publish.texts() }
        // Exactly one limit line shows, and its 200 comes from the server's reply.
        assertEquals(listOf("最高可設定200鑽"), publish.texts().filter { it.startsWith("最高可設定") })
        // Text fields by index: the first takes the caption, the second the price.
        publish.type(0, "three of me")
        publish.type(1, "100")
        publish.tap("發佈")
        publish.waitFor { publish.isFinishing }
        val post = synchronized(backend.state) { backend.state.posts.values.single() }
        // The post is paid, priced at 100 diamonds, and carries all three picked photos.
        assertEquals(listOf(true, "100", 3), listOf(post.pay, post.square.payDiamond, post.square.squareResourceCount))
    }

    @Test
    fun aPaidPostUnlockedFromHerProfileCostsHimItsCoinsAndReadsUnlockedThere() {
        val her = newUser("0").apply {
            synchronized(backend.state) {
                info.setNickName("小美").setAvatar("a.png").setBirthday("2000-01-01").setBaseInfo("1")
                val photo = UserMessage.SquareResource.newBuilder().setResourceType("1").setResourceUrl("p1.jpg")
                Post(backend.state.nextId(), id, UserMessage.UserSquare.newBuilder().setPayDiamond("50").addSquareResource(photo).build(), true)
                    .also { backend.state.posts[it.id] = it }
            }
        }
        // 500 coins is enough for the 100-coin unlock.
        val me = profiled("阿明", "1") { coins = 500 }
        val profile = open("UserHomePageDetailScreen", "userId" to her.id)
        // her paid photo, priced in coins (twice its diamonds)
        profile.waitFor { "100" in profile.texts() }
        // The price label is the tap target that opens her photo.
        profile.tap("100")
        val next = profile.startedScreen("SeeBigImgScreen")
        // Only the profile has been built so far. Pausing it lets the later resume make it read
        // her posts again.
        screens.single().pause()

        // The photo screen is built from the started intent and kept in screens, so close destroys
        // it.
        val photo = Robolectric.buildActivity(MainComposeActivity::class.java, next).also { screens += it }.setup().get()
        photo.waitFor { "解鎖" in photo.texts() }
        photo.tap("解鎖")
        photo.waitFor { photo.texts().any { it.startsWith("確認解鎖") } }
        photo.tap("確認")
        photo.waitFor { "解鎖" !in photo.texts() }
        // 500 − 100 = 400 coins left.
        assertEquals(400L, synchronized(backend.state) { me.coins })
        // back on her profile, which reads her posts again
        screens.first().resume()
        profile.waitFor { "已解鎖" in profile.texts() }
    }
}
