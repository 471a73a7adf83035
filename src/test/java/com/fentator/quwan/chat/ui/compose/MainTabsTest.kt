package com.fentator.quwan.chat.ui.compose

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import com.drake.net.NetConfig
import com.drake.net.okhttp.setConverter
import com.fentator.quwan.backend.Call
import com.fentator.quwan.backend.Post
import com.fentator.quwan.backend.now
import com.fentator.quwan.backend.User
import com.fentator.quwan.backend.sysMsg
import com.fentator.quwan.chat.BaseApplication
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.dao.ChatDao
import com.fentator.quwan.chat.network.converter.GsonConverter
import com.fentator.quwan.chat.data.UserInfo
import com.fentator.quwan.chat.socket.OnBackend
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.socket.V2TIMHelper
import com.fentator.quwan.chat.socket.V2TIMHelperTest
import com.fentator.quwan.chat.socket.loginAs
import com.fentator.quwan.chat.socket.phoneOf
import com.fentator.quwan.chat.socket.until
import com.fentator.quwan.chat.socket.send
import com.fentator.quwan.chat.socket.sendGift
import com.fentator.quwan.chat.ui.MainActivity
import com.fentator.quwan.chat.ui.MainComposeActivity
import com.fentator.quwan.chat.ui.described
import com.fentator.quwan.chat.ui.dialog.dismissCallEvaluationDialog
import com.fentator.quwan.chat.ui.dialog.setChecked
import com.fentator.quwan.chat.ui.dialog.showCallEvaluationDialog
import com.fentator.quwan.chat.ui.nodes
import com.fentator.quwan.chat.ui.playing
import com.fentator.quwan.chat.ui.startedScreen
import com.fentator.quwan.chat.ui.tap
import com.fentator.quwan.chat.ui.texts
import com.fentator.quwan.chat.ui.touch
import com.fentator.quwan.chat.ui.type
import com.fentator.quwan.chat.ui.waitFor
import com.fentator.quwan.chat.utils.animationQueue
import com.fentator.quwan.chat.utils.currentPage
import com.fentator.quwan.chat.utils.ext.StringResUtils
import com.fentator.quwan.chat.utils.toMainTabOfIndex
import com.fentator.quwan.chat.viewmodel.CallRecordViewModel
import com.fentator.quwan.chat.viewmodel.DynamicPageViewModel
import com.fentator.quwan.device.FrontCamera
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.io.File
import java.net.URLDecoder
import java.time.Duration
import java.util.Properties
import java.util.concurrent.atomic.AtomicInteger

/** MainActivity's tabs for a signed-in user, against the backend and IM stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MainTabsTest : OnBackend() {
    /**
     * Kept in the companion because JUnit makes a new instance of the class for every test, so a
     * flag on the instance would let the socket setup run again.
     */
    companion object {
        var giftsQueued = false
    }

    /**
     * Every activity controller a test builds, in build order; close destroys each, and the
     * secondary-screen test pauses the last one to stand for the tabs going under a new screen.
     */
    private val screens = ArrayList<ActivityController<out Activity>>()

    @Before
    fun im() {
        // The flag on V2TIMHelperTest is shared with that class, so the IM helper is set up once
        // in the process whichever test class runs first.
        if (!V2TIMHelperTest.started) V2TIMHelper.init(RuntimeEnvironment.getApplication()).also { V2TIMHelperTest.started = true }
        // as the application starts, with the uploads' host the stand-in's
        NetConfig.initialize(backend.url, RuntimeEnvironment.getApplication()) { setConverter(GsonConverter()) }
        // Set up on every run with the application Robolectric made for that run, as the earlier
        // test's application is gone.
        StringResUtils.init(RuntimeEnvironment.getApplication())
        // and queues the gifts received (4119) for the whole process
        if (!giftsQueued) BaseApplication().initSocket().also { giftsQueued = true }
    }

    @After
    fun close() {
        // Destroys every activity a test opened, so none keeps a screen or a listener alive into
        // the next test.
        screens.forEach { it.destroy() }
        // Undoes the property the camera test sets, so later activities are built without activity
        // contexts.
        System.clearProperty("robolectric.createActivityContexts")
        // Releases the camera provider that the talent-banner test configures with
        // FrontCamera.config, so the next configuration starts from none.
        ProcessCameraProvider.shutdown()
        // The tab shown is process-wide; a new start shows the home tab.
        toMainTabOfIndex("")
    }

    /** A user whose profile is complete, as the home list shows only those. */
    private fun player(sex: String) = newUser(sex).apply { synchronized(backend.state) { info.setAvatar("a.png").setBirthday("2000-01-01").setBaseInfo("1") } }

    /** MainActivity as the launcher opens it for [user]'s stored session (with a notification's [intent]). */
    private fun open(user: User, intent: Intent? = null): MainActivity {
        // The session is stored first, and AppConfig.userInfo is filled in before the activity is
        // built, because setup runs onCreate at once and the user must already be there.
        signIn(user)
        AppConfig.userInfo = UserInfo(userId = user.id, sex = user.sex, nickName = user.info.nickName)
        // setup() takes the activity through create, start, resume and visible; with a null intent
        // Robolectric supplies a default one.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { screens += it }.get()
    }

    /** A post of [user]'s with [content], paid or not, on the backend. */
    private fun post(user: User, content: String, pay: Boolean = false) = synchronized(backend.state) {
        // The id comes from backend.state.nextId and the post is stored by that id, all under the
        // state's lock, which every reader in these tests also takes.
        Post(backend.state.nextId(), user.id, UserMessage.UserSquare.newBuilder().setContent(content).build(), pay).also { backend.state.posts[it.id] = it }
    }

    /** A gift [from] sends [to] shows its banner (the sender's name) on [screen], its animation plays out, and the queue moves on. */
    private fun playsOut(screen: Activity, from: User, to: User) {
        backend.sendGift(from, to)
        // The banner must appear before the next wait; waiting for its absence alone would pass
        // before the gift ever showed.
        screen.waitFor { from.info.nickName in screen.texts() }
        // Both conditions must hold together: the queue emptied and the sender's name gone, so the
        // banner has shown and been removed.
        screen.waitFor { animationQueue.isEmpty() && from.info.nickName !in screen.texts() }
    }

    @Test
    fun aGiftReceivedOnTheTabsShowsItsBannerAndPlays() {
        val me = newUser("0")
        val main = open(me)
        // The sender is given 100 coins so the backend accepts the gift he sends.
        playsOut(main, newUser("1", coins = 100), me)
    }

    @Test
    fun aGiftReceivedTwiceInARowPlaysBothTimes() {
        val me = newUser("0")
        val main = open(me)
        val him = newUser("1", coins = 100)
        // The first gift is sent without waiting; playsOut then sends the second, and since its
        // last wait needs the queue empty, both gifts must play out for it to pass.
        backend.sendGift(him, me)
        playsOut(main, him, me)
    }

    @Test
    fun aHeartReceivedPlaysTheAppsOwnHeartAnimation() {
        val me = newUser("1")
        val main = open(me)
        val her = newUser("0")
        // One wallet record of type "11" is put in her diamond ledger before she sends, under the
        // state lock.
        synchronized(backend.state) { her.diamondLedger.add(UserMessage.WalletRecord.newBuilder().setRecordType("11").build()) }
        // her phone sends the heart she claimed (4132); BaseApplication plays it from the app's assets
        backend.phoneOf(her).run { send(4132, UserMessage.SendBeautyLevelGifReq_4132.newBuilder().setToUserId(me.id).setChatType("0").build()); close(1000, null) }
        // Two waits: first that an animation is playing on the window, so the test sees it start,
        // then that it ends with the queue empty.
        main.waitFor { main.window.decorView.playing() }
        main.waitFor { animationQueue.isEmpty() && !main.window.decorView.playing() }
    }

    @Test
    fun aGiftReceivedOnASecondaryScreenShowsItsBannerAndPlays() {
        val me = newUser("0")
        // The returned activity is not kept; its controller is the last entry of screens, which
        // the next line pauses.
        open(me)
        // the tabs pause under the screen opened over them
        screens.last().pause()
        // MainComposeActivity chooses its screen from the "page" extra; this one is built after
        // the tabs are paused, and the gift must reach it rather than the tabs.
        val settings = Robolectric.buildActivity(MainComposeActivity::class.java, Intent().putExtra("page", "SettingsScreen")).setup().also { screens += it }.get()
        playsOut(settings, newUser("1", coins = 100), me)
    }

    /** The screens [main] has started. */
    private fun started(main: MainActivity) = generateSequence { shadowOf(main).nextStartedActivity }.mapNotNull { it.getStringExtra("page") }.toList()

    @Test
    fun theHomeListShowsThePlayersAndLoadsTheNextPageAtItsEnd() {
        // Thirteen complete players, one more than the twelve the first page holds, so the
        // thirteenth can only come from a second page.
        val players = (1..13).map { player("0") }
        val main = open(newUser("1"))
        val state = main.homeViewModel.getState("0")
        // Waits for the full first page and for its first player's name on screen, so the list is
        // drawn before it is scrolled.
        main.waitFor { state.list.size == 12 && state.list.first().nickName in main.texts() }

        // The node with a vertical scroll range is the home list; scrolling to index 11, the last
        // of the twelve loaded, reaches its end and sets off the next page's load.
        main.nodes().first { SemanticsProperties.VerticalScrollAxisRange in it.config }.config[SemanticsActions.ScrollToIndex].action!!(11)
        main.waitFor { state.list.size == 13 }
        // Compared as sets, so the order of the pages does not matter, but each of the thirteen
        // players must be listed and no other.
        assertEquals(players.map { it.id }.toSet(), state.list.map { it.playerId }.toSet())
    }

    @Test
    fun theHomeTabShowsTheCityOfTheDevicesLocation() {
        System.setProperty("device.location", "25.0330,121.5654")
        // Both location permissions are granted, so the app asks the device's location provider.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        try {
            val main = open(player("0"))
            // Passes once the city name appears among the screen's texts.
            main.waitFor { "臺北市" in main.texts() }
        } finally {
            // Cleared in finally, so later tests see no fix even when this one fails.
            System.clearProperty("device.location")
        }
    }

    @Test
    fun withNoFixYetTheLocationIsAskedForAgainOnlyAfterItsWait() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        // the device's location provider reads device.location (unset: no fix) on each query
        val asked = AtomicInteger()
        val properties = System.getProperties()
        // The new Properties takes the current ones as its defaults, so every other key reads as
        // before while each read of device.location is counted.
        System.setProperties(object : Properties(properties) {
            override fun getProperty(key: String): String? = super.getProperty(key).also { if (key == "device.location") asked.incrementAndGet() }
        })
        try {
            val main = open(player("0"))
            // One settle is ten rounds of 100 ms on the main looper plus 50 ms of real time, 1 s
            // of looper time in all.
            val settle = { repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) } }
            // Waits for at least three queries, so the asking has started and repeated before the
            // count is taken.
            main.waitFor { asked.get() >= 3 }
            settle()
            val queries = asked.get()
            settle()
            // The count taken after the first settle must not change during the second, so no
            // query came within that further second.
            assertEquals(queries, asked.get())
        } finally {
            // Restores the original Properties object, which drops the counting wrapper for later
            // tests.
            System.setProperties(properties)
        }
    }

    @Test
    fun aPostPublishedFromThePostsTabIsListedAndALikeCountsOnce() {
        val main = open(player("0"))
        main.tap("動態")
        // Exactly one "發佈" on screen, so the tap below cannot hit a second node with the same
        // text.
        main.waitFor { main.texts().count { it == "發佈" } == 1 }
        main.tap("發佈")
        // the system photo picker answers with a picture of ours
        val picture = File(main.cacheDir, "post.jpg").apply { writeBytes(ByteArray(1024) { it.toByte() }) }
        var request: Intent? = null
        // The picker request is polled for, since the tap starts it later; the intent kept is the
        // one the result below answers.
        main.waitFor { request = shadowOf(main).nextStartedActivityForResult?.intent; request != null }
        // Robolectric does not answer a started activity itself, so the OK result with the file's
        // Uri is handed back to the activity here.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // The intent main started for the publish screen, which is built next as its own activity.
        val next = main.startedScreen("PublishScreen")

        val publish = Robolectric.buildActivity(MainComposeActivity::class.java, next).setup().also { screens += it }.get()
        // Waits for an editable node, meaning the publish form is drawn before text is typed into
        // it.
        publish.waitFor { publish.nodes().any { SemanticsActions.SetText in it.config } }
        publish.type(0, "first post")
        publish.tap("發佈")
        // The publish screen closes itself once the post is sent, which is what this waits for.
        publish.waitFor { publish.isFinishing }

        // her own posts list it
        main.tap("我的")
        main.waitFor { "first post" in main.texts() }
        main.described("点赞").tap()
        // The backend holds a single post, and its like list must have exactly one entry after one
        // tap.
        main.waitFor { synchronized(backend.state) { backend.state.posts.values.single().likes.size } == 1 }
    }

    @Test
    fun anUnreadConversationShowsItsCountOnTheMessagesTabUntilRead() {
        val peer = newUser("0")
        val me = newUser("1")
        // The peer signs in to IM and sends "hello" to me, then signs out, so the message waits
        // for me as unread.
        loginAs(peer.id)
        V2TIMHelper.sendTextMessage("hello", null, me.id)
        V2TIMHelper.logout()

        val main = open(me)
        // IM is signed in as me after the activity opens, so the unread message arrives while the
        // tabs are shown.
        loginAs(me.id)
        // the tab bar's badge counts it, and the messages tab lists it with its count
        main.waitFor { "1" in main.texts() }
        main.tap("訊息")
        // Two "1"s, one on the tab bar's badge and one on the conversation's row.
        main.waitFor { "hello" in main.texts() && main.texts().count { it == "1" } == 2 }

        main.tap("hello")
        // Opening the conversation reads it, so no "1" is left anywhere on screen.
        main.waitFor { "1" !in main.texts() }
        // With no stored chat for the peer the safe call yields null, and the assertion fails.
        assertEquals(0, ChatDao.getChatByToUserId(peer.id)?.unreadCount)
    }

    @Test
    fun aSystemMessageOfAPassedVerifyOpensTheMeTab() {
        val me = newUser("0")
        // The system message is put in the backend before the activity opens, so the messages tab
        // lists it on load.
        synchronized(backend.state) { backend.state.sysMsg(me, "PLAYER_VERIFY_PASS", "達人認證通過", "恭喜您的認證資料通過審批，請重新登入！") }
        val main = open(me)
        main.tap("訊息")
        main.waitFor { "系統訊息" in main.texts() }
        main.tap("系統訊息")
        // The intent main started for the system message list, built next as its own activity.
        val next = main.startedScreen("SystemMessageScreen")

        val list = Robolectric.buildActivity(MainComposeActivity::class.java, next).setup().also { screens += it }.get()
        list.waitFor { "達人認證通過" in list.texts() }
        // the Me tab comes first, then the list closes
        list.tap("達人認證通過")
        list.waitFor { list.isFinishing }
        // currentPage is process-wide, which is also why close resets the tab after every test.
        assertEquals("MePage", currentPage.value)
        // The diamond balance label on main shows the Me tab is drawn there.
        main.waitFor { "鑽石餘額" in main.texts() }
    }

    @Test
    fun aPostsHeartTakesItsLikeBackAndItsDislikeIsKeptAsItsItemReadsIt() {
        // A paid post by one player, seen by another, so the viewer's marks act on someone else's
        // post.
        val post = post(player("0"), "paid post", pay = true)
        val main = open(player("1"))
        main.tap("動態")
        main.waitFor { "paid post" in main.texts() }
        // a paid post's dislike mark, then its heart
        fun marks() = main.nodes().filter { "点赞" in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
        // Tapped twice in a row, the same mark likes then unlikes, checked each time in the post's
        // likes on the backend.
        marks()[1].tap()
        main.waitFor { synchronized(backend.state) { post.likes.size } == 1 }
        marks()[1].tap()
        main.waitFor { synchronized(backend.state) { post.likes.isEmpty() } }
        marks()[0].tap()
        main.waitFor { synchronized(backend.state) { post.dislikes.size } == 1 }

        // the paid posts' list, read afresh, has it as the item drew it
        main.tap("私密")
        // The list of state "2" from main's own ViewModelStore, which the private tab fills.
        val list = ViewModelProvider(main)[DynamicPageViewModel::class.java].getState("2").list
        main.waitFor { list.isNotEmpty() }
        // The single item must hold like "0", likeCount "0", unLiked "1" and unLikeCount "1", the
        // values after the like was taken back and the dislike kept.
        assertEquals(listOf("0", "0", "1", "1"), list.single().run { listOf(like, likeCount, unLiked, unLikeCount) })
    }

    @Test
    fun herOwnPostDeletedFromHerPostsIsGoneFromTheServer() {
        val me = player("0")
        // The post exists before the activity opens, so the own-posts list loads it.
        post(me, "my post")
        val main = open(me)
        main.tap("動態")
        main.waitFor { "廣場" in main.texts() }
        main.tap("我的")
        main.waitFor { "my post" in main.texts() }
        main.described("删除").tap()
        // The confirm button belongs to the dialog the delete mark opens.
        main.tap("確認刪除")
        // The backend's posts map must be left empty, so the deletion reached the server.
        main.waitFor { synchronized(backend.state) { backend.state.posts.isEmpty() } }
    }

    @Test
    fun theMeTabsScamsRowOpensItsPage() {
        val main = open(newUser("0"))
        main.tap("我的")
        main.waitFor { "常見詐騙手法" in main.texts() }
        // touch, not tap, as a finger's press reaches the row where the semantics click would not.
        main.touch("常見詐騙手法")
        val next = main.startedScreen("WebViewActivity")
        // The source extra is URL-encoded, so it is decoded before being compared.
        assertEquals("https://app.example/statics/common_scams.jpg", URLDecoder.decode(next.getStringExtra("source"), "UTF-8"))
    }

    @Test
    fun theMeTabsTalentBannerLeadsToTheApplicationOnceTheCameraIsAllowed() {
        val main = open(newUser("0"))
        main.tap("我的")
        main.waitFor { "達人認證" in main.texts() }
        // The banner has no text, so it is found by its content description.
        main.described("达人招募广告").tap()
        val next = main.startedScreen("TalentRecruitmentScreen")

        // the phone's front camera, and an activity context with its display, as the camera preview needs
        ProcessCameraProvider.configureInstance(FrontCamera.config)
        // Makes Robolectric give activities their own contexts with a display; close clears it.
        System.setProperty("robolectric.createActivityContexts", "true")
        val rules = Robolectric.buildActivity(MainComposeActivity::class.java, next).setup().also { screens += it }.get()
        rules.waitFor { "去申請" in rules.texts() }
        rules.tap("去申請")
        rules.waitFor { "同意" in rules.texts() }
        rules.tap("同意")
        // the system asks, and the user allows the camera
        val request = shadowOf(rules).lastRequestedPermission
        shadowOf(rules.application).grantPermissions(Manifest.permission.CAMERA)
        // Robolectric does not show the system dialog, so the camera grant is set on the
        // application and the result handed to the activity by hand.
        rules.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // the application opens on its live check, which the front camera passes
        rules.waitFor { "上傳身份證讓服務更放心" in rules.texts() }
    }

    @Test
    fun aNotificationOfAPassedVerifyShowsTheMeTab() {
        val main = open(newUser("0"), Intent().putExtra("type", "PLAYER_VERIFY_PASS"))
        // The Me tab's diamond balance label shows the notification chose that tab.
        main.waitFor { "鑽石餘額" in main.texts() }
        // started drains every activity main started; an empty list means none was started with a
        // page extra.
        assertEquals(emptyList<String>(), started(main))
    }

    @Test
    fun aNotificationOfAnEvaluationOpensMyEvaluations() {
        val me = newUser("0")
        // two men evaluate their calls with her as the evaluation dialog sends it (4114), the second with 匿名評價 ticked
        val (named, anonymous) = listOf(false, true).map { ticked ->
            signIn(newUser("1")).also { man ->
                val call = synchronized(backend.state) { Call(backend.state.nextId(), man.id, me.id, "2").apply { end = now(); backend.state.calls[id] = this } }
                // The dialog's callback passes the evaluation to
                // CallRecordViewModel.addCallEvaluate, the same route the app takes.
                showCallEvaluationDialog(UserMessage.CallRecord.newBuilder().setCallId(call.id).build()) { _, it -> model<CallRecordViewModel>().addCallEvaluate(it!!) {} }
                // false for the first man and true for the second, in the order of the list above.
                setChecked(ticked)
                dismissCallEvaluationDialog(false)
                // Waits until the backend marks the call evaluated, so both evaluations are stored
                // before she opens the app.
                until { synchronized(backend.state) { call.evaluated > 0 } }
            }
        }
        val main = open(me, Intent().putExtra("type", "EVALUATE_FIVE_STAR").putExtra("userId", me.id))
        // The route carries her own id, as the notification's userId extra gave it.
        val next = main.startedScreen("UserEvaluateScreen/${me.id}")
        val evaluations = Robolectric.buildActivity(MainComposeActivity::class.java, next).setup().also { screens += it }.get()
        // The named man's nickname must show, and the anonymous one must read "匿名用戶".
        evaluations.waitFor { named.info.nickName in evaluations.texts() && "匿名用戶" in evaluations.texts() }
        // The anonymous man's real nickname must not appear anywhere on the screen.
        assertFalse(anonymous.info.nickName in evaluations.texts())
    }

    @Test
    fun aNotificationOfANewUserOpensTheGuideInTheWebView() {
        val main = open(newUser("0"), Intent().putExtra("type", "NEW_USER_REGISTER"))
        val next = main.startedScreen("WebViewActivity")
        // The expected source is the first of the pair canJumpAndPage gives for the same type,
        // decoded as above.
        assertEquals(canJumpAndPage("NEW_USER_REGISTER").first, URLDecoder.decode(next.getStringExtra("source"), "UTF-8"))
    }

    @Test
    fun aNotificationOfATypeThatCannotJumpOpensNothing() {
        val main = open(newUser("0"), Intent().putExtra("type", "SQUARE_PASS"))
        // One second of looper time, so any start that was posted or delayed would already have
        // happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // No activity with a page extra was started for this type.
        assertEquals(emptyList<String>(), started(main))
    }
}
