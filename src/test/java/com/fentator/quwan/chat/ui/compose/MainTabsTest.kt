package com.fentator.quwan.chat.ui.compose

import android.app.Application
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
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.compose.rememberNavController
import com.blankj.utilcode.util.Utils
import com.fentator.quwan.backend.Backend
import com.fentator.quwan.backend.User
import com.fentator.quwan.backend.imSign
import com.fentator.quwan.backend.newUser
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.dao.ChatDao
import com.fentator.quwan.chat.dao.ObjectBox
import com.fentator.quwan.chat.data.PublishBeanDB
import com.fentator.quwan.chat.data.UserInfo
import com.fentator.quwan.chat.socket.V2TIMHelper
import com.fentator.quwan.chat.socket.V2TIMHelperTest
import com.fentator.quwan.chat.socket.WebSocketManager
import com.fentator.quwan.chat.socket.sendPublishSquareRequest
import com.fentator.quwan.chat.socket.sendAutoLoginByToken
import com.fentator.quwan.chat.utils.SPUtils
import com.fentator.quwan.chat.viewmodel.DynamicPageViewModel
import com.fentator.quwan.chat.viewmodel.HomeViewModel
import com.tencent.imsdk.v2.V2TIMManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The main tabs against the backend and IM stand-ins, through the app's screens and view models. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MainTabsTest {
    private lateinit var backend: Backend
    private val controller = Robolectric.buildActivity(ComponentActivity::class.java)
    private val activity: ComponentActivity get() = controller.get()

    @Before
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Inits as BaseApplication does; the IM listeners are process-wide, so they are added once.
        if (!V2TIMHelperTest.started) V2TIMHelper.init(app).also { V2TIMHelperTest.started = true }
        Utils.init(app)
        ObjectBox.init(app)
        backend = Backend().start()
        System.setProperty("backend.url", backend.url)
        controller.setup()
    }

    @After
    fun stop() {
        // The view models stop listening to the socket's shared flow, which would wait for them.
        controller.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        WebSocketManager.disconnect()
        waitUntil("socket closed") { !WebSocketManager.isConnect() }
        System.clearProperty("backend.url")
        backend.shutdown()
        // The process-wide caches of SharedPreferences and of the Application would keep this test's, which ends here.
        (SPUtils::class.java.getDeclaredField("SP_UTILS_MAP").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        Utils::class.java.getDeclaredField("sApp").apply { isAccessible = true }.set(null, null)
    }

    private fun user(sex: String, name: String): User = synchronized(backend.state) {
        backend.state.newUser().apply { info.setNickName(name).setAvatar("a.png").setBirthday("2000-01-01").setSex(sex).setBaseInfo("1") }
    }

    /** The app's session for [user], and its socket bound to it. */
    private fun signIn(user: User) {
        AppConfig.userId = user.id
        AppConfig.authToken = user.token
        AppConfig.userInfo = UserInfo(userId = user.id, sex = user.sex, nickName = user.info.nickName)
        WebSocketManager.autoConnect()
        waitUntil("socket bound") { sendAutoLoginByToken(); backend.state.online(user.id) }
    }

    /** The app's IM login of [user] with a sign from the backend. */
    private fun imLogin(user: User) {
        val exp = "2099-01-01 00:00:00"
        AppConfig.userId = user.id
        AppConfig.authToken = user.token
        AppConfig.userInfo = UserInfo(userId = user.id, sex = user.sex, nickName = user.info.nickName)
        AppConfig.imSign = imSign(user.id, exp)
        AppConfig.imSignExpDate = exp
        AppConfig.fcmToken = "fcm-${user.id}"
        V2TIMHelper.login()
        waitUntil("${user.info.nickName} in IM") { V2TIMManager.getInstance().loginUser == user.id }
        // As the socket heartbeat does, once logged in: the profile is set only then.
        V2TIMHelper.login()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun waitUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun show(content: @Composable () -> Unit) = activity.setContent(content = content)

    private fun nodes(): List<SemanticsNode> {
        fun find(view: View): ViewRootForTest? = view as? ViewRootForTest
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return all(find(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)
    }

    private fun texts() = nodes().mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString { t -> t.text } }

    @Test
    fun homeListShowsThePlayersAndLoadsTheNextPage() {
        val players = (1..13).map { user("0", "player$it") }
        signIn(user("1", "viewer"))
        val model = ViewModelProvider(activity)[HomeViewModel::class.java]
        show { HomeSubPage(rememberNavController(), 0, model) }

        val state = model.getState("0")
        waitUntil("first page") { state.list.size == 12 }
        assertTrue(players.map { it.id }.containsAll(state.list.map { it.playerId }))
        waitUntil("first player shown") { state.list.first().nickName in texts() }

        waitUntil("refresh done") { !state.isRefreshing }
        model.getPlayerList(0, isLoadMore = true)
        waitUntil("second page") { state.list.size == 13 }
        assertEquals(players.map { it.id }.toSet(), state.list.map { it.playerId }.toSet())
        waitUntil("load more done") { !state.isLoadingMore }
        assertFalse(state.hasMore)
    }

    @Test
    fun anUnreadConversationShowsItsCountUntilOpened() {
        val peer = user("0", "sender")
        val me = user("1", "reader")
        imLogin(peer)
        V2TIMHelper.sendTextMessage("hello", null, me.id)
        V2TIMHelper.logout()
        waitUntil("peer out of IM") { V2TIMManager.getInstance().loginUser == null }

        imLogin(me)
        signIn(me)
        waitUntil("unread stored") { ChatDao.getChatByToUserId(peer.id)?.unreadCount == 1 }

        show { MessagePage(rememberNavController()) }
        waitUntil("count shown") { "sender" in texts() && "1" in texts() }

        val item = nodes().first { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == "sender" } == true }
        generateSequence(item) { it.parent }.first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!()
        waitUntil("count cleared") { "1" !in texts() }
        assertEquals(0, ChatDao.getChatByToUserId(peer.id)?.unreadCount)
    }

    @Test
    fun aPublishedPostIsListedAndALikeCountsOnce() {
        val me = user("1", "poster")
        signIn(me)
        sendPublishSquareRequest(PublishBeanDB(content = "first post"))
        waitUntil("post stored") { synchronized(backend.state) { backend.state.posts.isNotEmpty() } }

        val model = ViewModelProvider(activity)[DynamicPageViewModel::class.java]
        // Tab 3 lists one's own posts, as the page shows after publishing.
        show { DynamicSubPage(rememberNavController(), 3, "", model) }
        val state = model.getState("3")
        waitUntil("post shown") { "first post" in texts() }

        val like = nodes().first { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("点赞") == true }
        generateSequence(like) { it.parent }.first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!()
        waitUntil("like counted") { state.list.first().likeCount == "1" }
        assertEquals(1, synchronized(backend.state) { backend.state.posts.values.single().likes.size })

        model.getUserSquareList(indexKey = 3)
        waitUntil("refreshed") { !state.isRefreshing }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1", state.list.single().likeCount)
        assertEquals("1", state.list.single().like)
    }
}
