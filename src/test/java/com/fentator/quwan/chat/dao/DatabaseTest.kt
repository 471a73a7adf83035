/*
 * Exercises the ObjectBox DAOs for chats, IM messages, players and user info, against a store
 * opened on each test's Application. Each test writes through a DAO's update, reads back through
 * its queries and compares whole objects, so any field lost in storage shows up as inequality.
 * Chats and messages get their uniqueKey from generateUniqueKey() before they are written. The
 * chat and player tests show that a second update for the same record replaces the stored row
 * instead of adding one.
 */
package com.fentator.quwan.chat.dao

import android.app.Application
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.data.Chat
import com.fentator.quwan.chat.data.ImMessage
import com.fentator.quwan.chat.data.getItemPrice
import com.fentator.quwan.chat.data.toPlayerInfoDB
import com.fentator.quwan.chat.data.toUserInfo
import com.fentator.quwan.chat.socket.UserMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DatabaseTest {

    @Before
    fun openStore() {
        ObjectBox.init(RuntimeEnvironment.getApplication())
        // Every record below is owned by "me", matching this id.
        AppConfig.userId = "me"
    }

    /**
     * Builds a message received from peer by "me". uniqueKey is filled in after construction from
     * the object's own generateUniqueKey().
     */
    private fun received(peer: String, msgID: String, timestamp: Long) =
        ImMessage(userId = "me", peerUserID = peer, msgID = msgID, timestamp = timestamp, isSelf = false, elemType = 1)
            .apply { uniqueKey = generateUniqueKey() }

    @Test
    fun chatKeepsOneRowPerPeerAndUpdatesItInPlace() {
        fun chat(peer: String, unread: Int) =
            Chat(userId = "me", peerUserId = peer, unreadCount = unread).apply { uniqueKey = generateUniqueKey() }
        // Two updates for p1 with unread counts 1 and 2, then one for p2.
        assertTrue(ChatDao.update(chat("p1", 1)))
        assertTrue(ChatDao.update(chat("p1", 2)))
        assertTrue(ChatDao.update(chat("p2", 1)))
        val stored = ChatDao.getChatByToUserId("p1")!!
        // The later of the two p1 updates wins, so the stored count is 2.
        assertEquals(2, stored.unreadCount)

        // The copy of the stored row changes only unreadCount, so this update has to land on that
        // same row.
        assertTrue(ChatDao.update(stored.copy(unreadCount = 0)))
        val chats = ChatDao.getChatsByUserId("me").associateBy { it.peerUserId }
        // Exactly two keys: the three updates left one row per peer.
        assertEquals(setOf("p1", "p2"), chats.keys)
        assertEquals(stored.copy(unreadCount = 0), chats.getValue("p1"))
    }

    @Test
    fun messagesPageNewestFirstBeforeTheOldestShown() {
        (1..5).forEach { ImMessageDao.update(received("p1", "m$it", it * 10L)) }
        // The p2 message at 60 is the newest overall, so it would lead p1's pages if the queries
        // did not filter by peer.
        ImMessageDao.update(received("p2", "x", 60))

        // With no before-timestamp, the newest two come first: m5 (50), then m4 (40).
        val page = ImMessageDao.getMessagesByPeerUserId("me", "p1", limit = 2)
        assertEquals(listOf("m5", "m4"), page.map { it.msgID })
        // Passing m4's timestamp 40 gives the next two older messages, m3 (30) and m2 (20); m4
        // itself is left out, so the bound is exclusive.
        assertEquals(listOf("m3", "m2"), ImMessageDao.getMessagesByPeerUserId("me", "p1", page.last().timestamp, 2).map { it.msgID })
        // getMessagesByChat returns the whole conversation oldest first, still without p2's
        // message.
        assertEquals(listOf("m1", "m2", "m3", "m4", "m5"), ImMessageDao.getMessagesByChat(Chat(userId = "me", peerUserId = "p1")).map { it.msgID })
    }

    @Test
    fun playerReadsBackWhatWasStored() {
        // A player with one album and one call item; setRest("1") is expected to read back as
        // isRest true.
        val info = UserMessage.PlayerInfo.newBuilder().setId("p1").setNickName("Amy").setRest("1")
            .addAlbums(UserMessage.Album.newBuilder().setPath("a.jpg"))
            .addCallItemList(UserMessage.PlayItem.newBuilder().setItemNo("100").setAmountPerHour("30")).build()
        assertTrue(PlayerDao.update(info.toPlayerInfoDB()))
        // The same id with a new nickname, so the second update must replace the first.
        val renamed = info.toBuilder().setNickName("Ann").build().toPlayerInfoDB()
        assertTrue(PlayerDao.update(renamed))

        val player = PlayerDao.getPlayerByPlayerId("p1")!!
        assertEquals(renamed, player)
        assertEquals(listOf("a.jpg"), player.albums.map { it.path })
        // The price is looked up by item number "100" and built from that call item's amount "30".
        assertEquals("30金幣/分鐘", player.getItemPrice("100", false))
        assertTrue(player.isRest)
        // The only stored player has the id p1, which differs from AppConfig.userId ("me"), so the
        // list is just that player.
        assertEquals(listOf(player), PlayerDao.getPlayerListNotSelf())
    }

    @Test
    fun userInfoReadsBackWhatWasStored() {
        // toUserInfo("me") keys the converted record by "me", which getUserInfoById reads back
        // below.
        val user = UserMessage.MyInfo.newBuilder().setId("7").setNickName("Bo").setSex("1").setHeight("1.8")
            .addCallItem(UserMessage.PlayItem.newBuilder().setItemNo("101").setAmountPerHour("20"))
            .setSoundCallTryCard(UserMessage.TryCard.newBuilder().setTitle("card")).build().toUserInfo("me")
        assertTrue(UserInfoDao.update(user))

        val stored = UserInfoDao.getUserInfoById("me")!!
        assertEquals(user, stored)
        // A nested list and an optional nested object both survive storage.
        assertEquals("20", stored.callItem.single().amountPerHour)
        assertEquals("card", stored.soundCallTryCard?.title)
    }
}
