package com.fentator.quwan.chat.ui.compose

import android.Manifest
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.ImageView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.core.view.allViews
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.compose.rememberNavController
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.Utils
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.dao.ImMessageDao
import com.fentator.quwan.chat.dao.ObjectBox
import com.fentator.quwan.chat.data.GiftElem
import com.fentator.quwan.chat.data.LocationCustomElem
import com.fentator.quwan.chat.data.UserInfo
import com.fentator.quwan.chat.ui.touch
import com.fentator.quwan.chat.utils.ext.StringResUtils
import com.fentator.quwan.chat.utils.ext.toChatScreen
import com.fentator.quwan.chat.socket.V2TIMHelper
import com.fentator.quwan.chat.socket.V2TIMHelperTest
import com.fentator.quwan.chat.socket.OnBackend
import com.fentator.quwan.chat.socket.loginAs
import com.fentator.quwan.chat.socket.resumeComposeDispatch
import com.fentator.quwan.chat.socket.sendGift
import com.fentator.quwan.chat.socket.until
import com.fentator.quwan.chat.ui.MainComposeActivity
import com.fentator.quwan.chat.ui.described
import com.fentator.quwan.chat.ui.nodes
import com.fentator.quwan.chat.ui.startedScreen
import com.fentator.quwan.chat.ui.tap
import com.fentator.quwan.chat.ui.texts
import com.fentator.quwan.chat.ui.type
import com.fentator.quwan.chat.ui.waitFor
import com.fentator.quwan.chat.ui.dialog.MenuType
import com.fentator.quwan.chat.utils.face.FaceManager
import com.fentator.quwan.chat.viewmodel.ChatViewModel
import com.fentator.quwan.chat.viewmodel.MainViewModel
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.confirmDialogItem
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.dismissGifsSheet
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.getIntimacyLevel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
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
import java.time.Duration

// The chat screen in an activity opened on a peer as toChatScreen opens it, with the IM stand-in's
// users signed in by the backend stand-in's sign; the IM SDK's listeners are process-wide, so it is set up once.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatScreenTest {
    private lateinit var activity: ComponentActivity
    /**
     * Looked up on each read, so once openChat replaces activity it gives the new screen's
     * ChatViewModel.
     */
    private val viewModel get() = ViewModelProvider(activity)[ChatViewModel::class.java]

    @Before
    fun init() {
        resumeComposeDispatch()
        val app = RuntimeEnvironment.getApplication()
        // The flag is shared with V2TIMHelperTest, so across test classes in one process the SDK
        // is initialised only once.
        if (!V2TIMHelperTest.started) V2TIMHelper.init(app).also { V2TIMHelperTest.started = true }
        Utils.init(app)
        ObjectBox.init(app)
        // Faces are loaded before any screen so that an emoji key in a message can be drawn as its
        // icon.
        FaceManager.loadBuildInFaces()
    }

    /**
     * Every activity a test builds, whether through openChat or directly, is added here for close
     * to destroy.
     */
    private val screens = ArrayList<ActivityController<out ComponentActivity>>()

    /** Its screens end with the test, so their socket collectors hold up no later test's messages. */
    @After
    fun close() {
        screens.forEach { it.destroy() }
        // Idling after destroy lets the work that destruction posts run before the next test
        // starts.
        idle()
    }

    /**
     * 50 ms of main-looper time per call; callers repeat it or use waitFor where they need more.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /**
     * Signs in as [me] before the activity is built, so the screen opens already as that user; the
     * "userId" extra names the peer.
     */
    private fun openChat(me: String, peer: String) {
        loginAs(me)
        val intent = Intent(RuntimeEnvironment.getApplication(), ComponentActivity::class.java).putExtra("userId", peer)
        activity = Robolectric.buildActivity(ComponentActivity::class.java, intent).setup().also { screens += it }.get()
        // The content is set after setup, so the first composition and its message load happen
        // during the idle that follows.
        activity.setContent { ChatScreen(rememberNavController()) }
        idle()
    }

    /**
     * Unlike Activity.texts, this keeps the AnnotatedStrings, so annotations such as inline
     * content can be checked.
     */
    private fun texts(): List<AnnotatedString> = activity.nodes().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }
    private fun shows(text: String) = text in activity.texts()
    private fun send(text: String) {
        // Index 0 is the message field, the first node that accepts SetText.
        activity.type(0, text)
        // The idle lets the typed text settle in the field's state before the send button reads
        // it.
        idle()
        activity.described("發送").tap()
        waitFor { shows(text) }
    }
    /**
     * Fires the message field's keyboard action rather than the send button; the !! fails if that
     * field has no IME action.
     */
    private fun pressImeAction() = activity.nodes().first { SemanticsActions.SetText in it.config }.config[SemanticsActions.OnImeAction].action!!.invoke()

    @Test
    fun textTypedAndSentShowsInTheChatAndReachesThePeer() {
        openChat("ann", "bob")
        send("hello ben")

        loginAs("bob")
        // Signed in as the peer, the local store must hold exactly the one text, filed under the
        // sender's id.
        assertEquals(listOf("hello ben"), ImMessageDao.getMessagesByPeerUserId(peerUserId = "ann").map { it.textElem?.text })
    }

    @Test
    fun emojiAndGiftShowAsTheItemDrawsThem() {
        loginAs("dee")
        // Sent before the chat opens, so the gift comes in as received history rather than live.
        V2TIMHelper.sendCustomMessage(GsonUtils.toJson(GiftElem("TUIGift", "玫瑰", "rose.png")), "[禮物]", "cal")
        idle()
        openChat("cal", "dee")
        waitFor { shows("玫瑰") }
        // The gift item carries its name in a content description as well as in its text.
        assertTrue(activity.nodes().any { "玫瑰" in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() })

        val smile = FaceManager.getEmojiList().first().faceKey
        activity.type(0, "hi $smile")
        idle()
        pressImeAction()
        waitFor { shows("hi $smile") }
        // The key is drawn as its icon: the text holds it as inline content.
        val sent = texts().first { it.text == "hi $smile" }
        // Exactly one inline-content annotation over the whole string means the one emoji key
        // became a single icon, while "hi " stays plain text.
        assertEquals(1, sent.getStringAnnotations("androidx.compose.foundation.text.inlineContent", 0, sent.length).size)
    }

    @Test
    fun deletingAMessageFromTheMenuRemovesItFromTheChatAndTheDatabase() {
        loginAs("fay")
        V2TIMHelper.sendTextMessage("delete me", peerUserId = "eve")
        idle()
        openChat("eve", "fay")
        waitFor { shows("delete me") }
        // single() also requires the received message to be the only one in the view model.
        val message = viewModel.messages.single()
        assertEquals(listOf(message.msgID), ImMessageDao.getMessagesByPeerUserId(peerUserId = "fay").map { it.msgID })

        // Calls the menu's handler straight away with DELETE instead of opening it by a long
        // press, then confirms the dialog item with true.
        MenuItemHandler(message, "fay", activity, viewModel, mutableStateOf(true))(MenuType.DELETE)
        confirmDialogItem.onClick(true)
        // Both the chat and the local store must lose the message.
        waitFor { !shows("delete me") }
        assertEquals(emptyList<String>(), ImMessageDao.getMessagesByPeerUserId(peerUserId = "fay").map { it.msgID })
    }

    /** Picks 台北車站 on the map the chat's location item opens (the menu's fifth item), sends it, and waits until the chat shows it. */
    private fun sendPlaceFromTheMap() {
        // The property is cleared in finally, so later tests see no device location even when a
        // step here fails.
        System.setProperty("device.location", "25.0330,121.5654")
        // Granting both location permissions up front means no permission request interrupts the
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        try {
            // dropWhile keeps the send button itself as index 0, so index 5 is the fifth clickable
            // after it.
            activity.nodes().dropWhile { "發送" !in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
                .filter { SemanticsActions.OnClick in it.config }[5].tap()
            // startedScreen waits for the intent of the "MapPickerScreen" route; the picker is
            // kept in screens so it is destroyed with the test.
            val picker = Robolectric.buildActivity(MainComposeActivity::class.java, activity.startedScreen("MapPickerScreen")).setup().also { screens += it }.get()
            // A listed place showing up is the sign that the picker's places have loaded.
            picker.waitFor { "台北101" in picker.texts() }
            picker.tap("台北車站")
            picker.tap("發送")
            waitFor { shows("台北車站") }
        } finally {
            System.clearProperty("device.location")
        }
    }

    @Test
    fun aPlacePickedOnTheMapIsSentToThePeer() {
        // Customer service ("15") may be sent a location at once.
        openChat("ivy", "15")
        sendPlaceFromTheMap()
        loginAs("15")
        // The location travels as a custom element whose data bytes hold JSON, decoded here as
        // LocationCustomElem.
        val sent = GsonUtils.fromJson(String(ImMessageDao.getMessagesByPeerUserId(peerUserId = "ivy").single().customElem!!.data!!), LocationCustomElem::class.java)
        assertEquals(listOf("台北車站", "臺北市中正區台北車站"), listOf(sent.addressTitle, sent.address))
    }

    @Test
    fun aManWhoseGiftReachesTheLocationLevelSendsAPlaceFromTheMap() = object : OnBackend() {}.run {
        connect()
        try {
            val me = newUser("1", coins = 100)
            val her = newUser("0").apply { synchronized(backend.state) { info.setAvatar("a.png").setBirthday("2000-01-01").setBaseInfo("1") } }
            // his 愛心 (50 coins) raises their intimacy to level 6, past the level that unlocks the location
            backend.sendGift(me, her)
            until { synchronized(backend.state) { backend.state.gifts.isNotEmpty() } }
            signIn(me)
            openChat(me.id, her.id)
            // the chat asks for her info (2310), whose flags let him send a location
            waitFor { viewModel.playerInfo.playerId == her.id }
            sendPlaceFromTheMap()
        } finally {
            disconnect()
        }
    }

    @Test
    fun emptyTextIsNotSent() {
        openChat("gus", "hal")
        // The field is empty, so this is the keyboard's send with nothing typed.
        pressImeAction()
        // Twenty idles give about a second of looper time, enough for an unwanted send to have
        // shown up.
        repeat(20) { idle() }
        assertEquals(0, viewModel.messages.size)

        loginAs("hal")
        // The peer's store is checked too, so a message sent but not drawn would still fail the
        // test.
        assertEquals(0, ImMessageDao.getMessagesByPeerUserId(peerUserId = "gus").size)
    }

    @Test
    fun aMessageThatFailsToSendIsTheNewestWithItsResendMark() {
        loginAs("jay")
        V2TIMHelper.sendTextMessage("earlier", peerUserId = "ivy")
        idle()
        openChat("ivy", "jay")
        waitFor { shows("earlier") }
        // signed out, the send fails
        V2TIMHelper.logout()
        idle()
        send("unsent")
        // first() is the newest message, since the list is held newest first.
        assertEquals("unsent", viewModel.messages.first().textElem?.text)
        // described throws if no node has this description, so this line acts as the assertion for
        // the resend mark.
        activity.described("重發")
    }

    @Test
    fun aReopenedChatShowsWhatWasSentAFailedSendAndWhatWasReceivedInOrder() {
        loginAs("oli")
        V2TIMHelper.sendTextMessage("hi ned", peerUserId = "ned")
        idle()
        openChat("ned", "oli")
        send("hi oli")
        // signed out, the send fails
        V2TIMHelper.logout()
        idle()
        send("unsent")
        // Destroying the first chat before opening another stops its collectors, so the second
        // screen must rebuild from stored messages.
        screens.removeLast().destroy()
        openChat("ned", "oli")
        waitFor { shows("unsent") }
        // Newest first: the failed send, then the one that went through, then the earlier received
        // text.
        assertEquals(listOf("unsent", "hi oli", "hi ned"), viewModel.messages.map { it.textElem?.text })
        activity.described("重發")
    }

    @Test
    fun aReceivedLocationOpensOnTheMapOnceTheUserAllowsLocation() {
        val app = RuntimeEnvironment.getApplication()
        // Each test here that opens MainComposeActivity initialises StringResUtils first.
        StringResUtils.init(app)
        loginAs("kim")
        V2TIMHelper.sendCustomMessage(GsonUtils.toJson(LocationCustomElem(addressTitle = "台北101", address = "信義路五段7號", lon = 121.5645, lat = 25.0339)), "[位置]", "jay")
        loginAs("jay")
        app.toChatScreen("kim")
        // toChatScreen starts the chat from the application; its intent is popped from the
        // application's queue and built.
        val chat = Robolectric.buildActivity(MainComposeActivity::class.java, shadowOf(app).nextStartedActivity).setup().also { screens += it }.get()
        chat.waitFor { "台北101" in chat.texts() }

        // touch sends a real press and release to the item's middle, after scrolling it into view
        // and waiting until it stands still.
        chat.touch("台北101")
        chat.waitFor { "同意" in chat.texts() }
        chat.tap("同意")
        // the system asks, and the user allows location
        val request = shadowOf(chat).lastRequestedPermission
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        // IntArray fills with zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported as allowed.
        chat.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        val next = chat.startedScreen("MapPreviewScreen")
        // the map centres on the place
        val map = Robolectric.buildActivity(MainComposeActivity::class.java, next).setup().also { screens += it }.get()
        // The coordinates show with five decimals, so lat 25.0339 and lon 121.5645 read as
        // "25.03390, 121.56450".
        map.waitFor { "25.03390, 121.56450" in map.texts() && "台北101" in map.texts() }
    }

    @Test
    fun aPeerTakingNoGiftsIsToldWithTheLockDialogsOwnButtons() {
        val app = RuntimeEnvironment.getApplication()
        StringResUtils.init(app)
        loginAs("lee")
        app.toChatScreen("max")
        val chat = Robolectric.buildActivity(MainComposeActivity::class.java, shadowOf(app).nextStartedActivity).setup().also { screens += it }.get()
        // the title bar's gift, after its back and the two call icons
        chat.waitFor { chat.nodes().any { "Back" in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() } }
        // dropWhile keeps the Back node, so it counts as index 0 and the gift is index 3.
        chat.nodes().dropWhile { "Back" !in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
            .filter { SemanticsActions.OnClick in it.config }[3].tap()
        chat.waitFor { ShadowDialog.getShownDialogs().isNotEmpty() }
        // nodes lists the dialogs after the activity's window, so the dialog's two buttons are the
        // last two texts.
        assertEquals(listOf("去看看", "我知道了"), chat.texts().takeLast(2))
    }

    @Test
    fun herSheetOfGiftsReceivedFromHimCountsThemAndTheDiamondsGained() = object : OnBackend() {}.run {
        connect()
        try {
            val app = RuntimeEnvironment.getApplication()
            StringResUtils.init(app)
            // a man whose profile is complete, as the server answers only for those
            val him = newUser("1", coins = 10_000).apply { synchronized(backend.state) { info.setAvatar("a.png").setBirthday("2000-01-01") } }
            val me = newUser("0")
            // Three gifts of number "1" and two of number "2" are sent, which the sheet must count
            // as 3 and 2.
            listOf("1", "1", "1", "2", "2").forEach { backend.sendGift(him, me, gifNo = it) }
            waitFor { synchronized(backend.state) { backend.state.gifts.size } == 5 }
            loginAs(me.id)
            signIn(me)
            // The signed-in user is given as a woman for the screen; finally resets it to an empty
            // UserInfo.
            AppConfig.userInfo = UserInfo(userId = me.id, sex = "0")
            app.toChatScreen(him.id)
            val chat = Robolectric.buildActivity(MainComposeActivity::class.java, shadowOf(app).nextStartedActivity).setup().also { screens += it }.get()
            // his gifts took their intimacy past level 5, where the title bar's gift (after its back) opens her sheet at once
            chat.waitFor { getIntimacyLevel() >= 5 }
            chat.nodes().dropWhile { "Back" !in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
                .filter { SemanticsActions.OnClick in it.config }[1].tap()
            // windowed(3) over the texts in layout order checks that each gift's name, count and
            // diamonds stand next to one another.
            chat.waitFor { chat.texts().windowed(3).containsAll(listOf(listOf("玫瑰", "3", "15"), listOf("愛心", "2", "50"))) }
        } finally {
            // Destroying and clearing here leaves close nothing left to destroy again.
            screens.onEach { it.destroy() }.clear()
            // the sheet's state outlives the screen, and the other chats are a man's
            dismissGifsSheet()
            AppConfig.userInfo = UserInfo()
            disconnect()
        }
    }

    @Test
    fun herGiftTipsBelowLevelFiveShowTheServersTipsAndOpenHerSheetOfHisGifts() = object : OnBackend() {}.run {
        connect()
        try {
            val app = RuntimeEnvironment.getApplication()
            StringResUtils.init(app)
            val him = newUser("1", coins = 100).apply { synchronized(backend.state) { info.setAvatar("a.png").setBirthday("2000-01-01") } }
            val me = newUser("0")
            // his 玫瑰 brings them to intimacy level 2
            backend.sendGift(him, me, gifNo = "1")
            waitFor { synchronized(backend.state) { backend.state.gifts.size } == 1 }
            loginAs(me.id)
            signIn(me)
            AppConfig.userInfo = UserInfo(userId = me.id, sex = "0")
            app.toChatScreen(him.id)
            val chat = Robolectric.buildActivity(MainComposeActivity::class.java, shadowOf(app).nextStartedActivity).setup().also { screens += it }.get()
            // Re-read from the chat's view model each call, since playerInfo changes as the server
            // answers.
            val tips = { ViewModelProvider(chat)[ChatViewModel::class.java].playerInfo.aboutGifContent }
            chat.waitFor { getIntimacyLevel() == 2 && tips().isNotEmpty() }
            chat.nodes().dropWhile { "Back" !in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
                .filter { SemanticsActions.OnClick in it.config }[1].tap()
            chat.waitFor { "關於禮物" in chat.texts() }
            // The dialog shows the server's tip text as it came, not a fixed string.
            assertTrue(tips() in chat.texts())
            chat.tap("繼續查看")
            // Once the tips dialog is gone, the sheet lists the one gift with count 1 and 5
            // diamonds.
            chat.waitFor { "關於禮物" !in chat.texts() && listOf("玫瑰", "1", "5") in chat.texts().windowed(3) }
        } finally {
            screens.onEach { it.destroy() }.clear()
            dismissGifsSheet()
            AppConfig.userInfo = UserInfo()
            disconnect()
        }
    }

    @Test
    fun aChatGiftAboveTheirIntimacyLevelIsLockedAndRefused() = object : OnBackend() {}.run {
        connect()
        try {
            val app = RuntimeEnvironment.getApplication()
            StringResUtils.init(app)
            val me = newUser("1", coins = 1000)
            val her = newUser("0").apply { synchronized(backend.state) { info.setAvatar("a.png").setBirthday("2000-01-01").setBaseInfo("1") } }
            // his 愛心 (50 coins) brings them to intimacy level 6: gifts open, 香檳 (level 8) and 跑車 (level 10) stay locked
            backend.sendGift(me, her)
            waitFor { synchronized(backend.state) { backend.state.gifts.size } == 1 }
            loginAs(me.id)
            signIn(me)
            app.toChatScreen(her.id)
            val chat = Robolectric.buildActivity(MainComposeActivity::class.java, shadowOf(app).nextStartedActivity).setup().also { screens += it }.get()
            // Both the level and the gift flag have to be in before the gift sheet reflects what
            // is locked.
            chat.waitFor { getIntimacyLevel() == 6 && ViewModelProvider(chat)[ChatViewModel::class.java].playerInfo.isSendGif() }
            // the title bar's gift, after its back and the two call icons
            chat.nodes().dropWhile { "Back" !in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
                .filter { SemanticsActions.OnClick in it.config }[3].tap()
            chat.waitFor { "跑車" in chat.texts() }
            // Only the gifts above their level carry a lock label, and they appear in this order.
            assertEquals(listOf("親密LV8", "親密LV10"), chat.texts().filter { it.startsWith("親密LV") })
            chat.tap("香檳")
            chat.waitFor { "贈送" in chat.texts() }
            chat.tap("贈送")
            // Tapping 贈送 on a locked gift brings the unlock dialog up instead of sending it.
            chat.waitFor { "親密等級達到8級後解鎖" in chat.texts() }
            chat.tap("我知道了")
            // the stand-in refuses it too, as the sheet would send it
            var sent: Boolean? = null
            // The result callback records success, so the wait below ends on either answer.
            ViewModelProvider(chat)[MainViewModel::class.java].sendGifToUser(her.id, "3", "0") { success, _ -> sent = success }
            chat.waitFor { sent != null }
            assertEquals(false, sent)
            // Still one gift recorded and his coins at 1000 − 50 = 950: only the first gift was
            // charged.
            synchronized(backend.state) { assertEquals(1 to 950L, backend.state.gifts.size to me.coins) }
        } finally {
            screens.onEach { it.destroy() }.clear()
            dismissGifsSheet()
            disconnect()
        }
    }

    @Test
    fun aLockedItemsDialogOpensTheIntimacySheetWithItsHeartAnimation() = object : OnBackend() {}.run {
        // the intimacy level comes from the backend stand-in, connected for this test alone
        connect()
        try {
            val app = RuntimeEnvironment.getApplication()
            StringResUtils.init(app)
            val me = newUser("1")
            // a woman whose profile is complete, as the server answers only for those
            val her = newUser("0", coins = 100).apply { synchronized(backend.state) { info.setAvatar("a.png").setBirthday("2000-01-01").setBaseInfo("1") } }
            // her 玫瑰 brings them to intimacy level 2: the location (level 4) stays locked
            backend.sendGift(her, me, gifNo = "1")
            waitFor { synchronized(backend.state) { backend.state.gifts.size } == 1 }
            loginAs(me.id)
            signIn(me)
            app.toChatScreen(her.id)
            val chat = Robolectric.buildActivity(MainComposeActivity::class.java, shadowOf(app).nextStartedActivity).setup().also { screens += it }.get()
            // Her nickname showing means the chat has loaded her profile.
            chat.waitFor { her.info.nickName in chat.texts() }
            // once the chat has read their intimacy (4310), a second 玫瑰 brings them to level 4, which the chat reads again only when it next polls her profile (2310)
            chat.waitFor { ViewModelProvider(chat)[ChatViewModel::class.java].intimacyInfo.hasIntimacyLevelInfo() }
            backend.sendGift(her, me, gifNo = "1")
            // The second gift is sent only after the chat has read the first level, so the screen
            // holds the older level until it polls her profile again.
            waitFor { synchronized(backend.state) { backend.state.gifts.size } == 2 }
            // the menu's fifth item is the location; its dialog's first button (去看看) opens the sheet
            chat.nodes().dropWhile { "發送" !in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
                .filter { SemanticsActions.OnClick in it.config }[5].tap()
            chat.waitFor { "親密等級達到4級後解鎖" in chat.texts() }
            // tap falls through to the first clickable drawn after this text when none holds it,
            // which reaches the dialog's first button.
            chat.tap("親密等級達到4級後解鎖")
            // the sheet draws their level's heart as a GIF in an ImageView, and reads the level they have now
            chat.waitFor { ShadowDialog.getShownDialogs().any { dialog -> dialog.window!!.decorView.allViews.any { it is ImageView && it.drawable != null } } }
            // Level 4 here means the sheet counted the second gift.
            assertTrue("親密等級4" in chat.texts())
            // and its back closes it
            chat.nodes().last { "Back" in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }.tap()
            chat.waitFor { "更多互動玩法，敬請期待" !in chat.texts() }
        } finally {
            screens.onEach { it.destroy() }.clear()
            disconnect()
        }
    }
}
