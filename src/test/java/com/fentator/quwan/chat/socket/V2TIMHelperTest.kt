/*
 * Runs V2TIMHelper against the IM SDK with two users in one process. The sender signs in and
 * sends, then the recipient signs in, so the message arrives and is stored through ImMessageDao
 * and ChatDao. One test follows a text's unread count through the conversation list and
 * allMessageCount, before and after the chat is marked read. The other checks that a custom gift
 * message keeps its business id, element type and gift data, and sets the chat's last message.
 */
package com.fentator.quwan.chat.socket

import android.app.Application
import android.os.Looper
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.Utils
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.dao.ChatDao
import com.fentator.quwan.chat.dao.ImMessageDao
import com.fentator.quwan.chat.dao.ObjectBox
import com.fentator.quwan.chat.data.Chat
import com.fentator.quwan.chat.data.GiftElem
import com.fentator.quwan.chat.data.V2TIM_ELEM_TYPE_GIFT
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// Inits as BaseApplication does, once: the IM SDK's listeners are process-wide, Robolectric's Application is per test.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class V2TIMHelperTest {
    companion object {
        /**
         * Read and set by other test classes before they initialise the IM SDK, so initialisation
         * happens once per JVM whichever class runs first.
         */
        var started = false
    }

    @Before
    fun init() {
        val app = RuntimeEnvironment.getApplication()
        if (!started) V2TIMHelper.init(app).also { started = true }
        // Unlike the SDK, Utils and ObjectBox are set up against each test's own Application.
        Utils.init(app)
        ObjectBox.init(app)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // posted from WebSocketManager.mainScope, on the IO threads
    private fun allMessageCountBecomes(count: Int) = runBlocking { withTimeout(5_000) { V2TIMHelper.allMessageCount.first { it == count } } }

    @Test
    fun textArrivesUnreadAndMarkingReadClearsTheCount() {
        loginAs("kim")
        // Sent by kim to lou; it reaches lou's local store only after lou signs in.
        V2TIMHelper.sendTextMessage("hello", peerUserId = "lou")
        idle()
        loginAs("lou")

        val chats = mutableListOf<Chat>()
        // The list is read only after the looper is idled, since the callback may run later than
        // this call.
        V2TIMHelper.getConversationList { chats += it }
        idle()
        // One conversation, with the sender as peer and one unread message.
        assertEquals(listOf("kim" to 1), chats.map { it.peerUserId to it.unreadCount })
        assertEquals(listOf("hello"), ImMessageDao.getMessagesByPeerUserId(peerUserId = "kim").map { it.textElem?.text })
        // The count is recomputed only when postAllMessageCount is called, and the flow emits
        // asynchronously, hence the wait.
        V2TIMHelper.postAllMessageCount()
        allMessageCountBecomes(1)

        // as MarkReadAndOpenChat marks it read
        ChatDao.update(chats.single().copy(unreadCount = 0))
        // With the stored chat's unread count now 0, recomputing gives 0.
        V2TIMHelper.postAllMessageCount()
        allMessageCountBecomes(0)
    }

    @Test
    fun giftKeepsItsBusinessIdAndData() {
        loginAs("cat")
        // The JSON of a GiftElem is the custom data; the second argument is what the chat's
        // lastMessage is expected to become.
        V2TIMHelper.sendCustomMessage(GsonUtils.toJson(GiftElem("TUIGift", "Rose", "rose.png")), "[禮物]", "dan")
        idle()
        loginAs("dan")

        val gift = ImMessageDao.getMessagesByPeerUserId(peerUserId = "cat").single()
        // The business id "TUIGift" is stored with the gift element type.
        assertEquals("TUIGift" to V2TIM_ELEM_TYPE_GIFT, gift.businessId to gift.elemType)
        assertEquals("Rose" to "rose.png", gift.giftElem?.giftTitle to gift.giftElem?.giftIcon)
        assertEquals("[禮物]", ChatDao.getChatByToUserId("cat")?.lastMessage)
    }
}
