package com.fentator.quwan.chat.viewmodel

import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.socket.OnBackend
import com.fentator.quwan.chat.socket.phoneOf
import com.fentator.quwan.chat.socket.until
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.LinkedBlockingQueue

/** Gifts and the daily sign-in against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ParentViewModelTest : OnBackend() {

    @Test
    fun giftMovesCoinsToTheReceiverWhoseSocketGetsItAndOneTooDearMovesNothing() {
        val man = signIn(newUser("1", coins = 60))
        val woman = newUser("0")
        val pushes = LinkedBlockingQueue<Int>()
        val her = backend.phoneOf(woman) { pushes.put(it) }

        val model = model<MainViewModel>()
        val results = mutableListOf<Pair<Boolean, Long>>()
        // With 60 coins, only one gift of code "2" can be paid. The results below show it took 50
        // coins and gave her 25 diamonds (60 - 50 = 10 left), so the other is refused with 4321.
        repeat(2) { model.sendGifToUser(woman.id, "2", "0") { ok, code -> results += ok to code } }
        until { results.size == 2 }

        // The socket emits each reply from its own IO coroutine, so the two can reach the callbacks in either order.
        assertEquals(listOf(false to 4321L, true to 1L), results.sortedBy { it.first })
        assertEquals("10", model.gifListResp.amt)
        assertEquals(10L to 25L, synchronized(backend.state) { man.coins to woman.diamond })
        until { 4119 in pushes }
        // Only the accepted gift is pushed to her, so exactly one 4119 arrives.
        assertEquals(1, pushes.count { it == 4119 })
        her.close(1000, null)
    }

    @Test
    fun signingInTwiceOnOneDayCountsOnce() {
        signIn(newUser("1"))
        val model = model<MainViewModel>()
        val rewards = mutableListOf<String>()
        model.toSignIn { rewards += it }
        until { model.userSignInInfo.isSignInToday == "1" }
        // A second sign-in on the same day must add no reward, so rewards keeps one entry and
        // signInDays stays "1".
        model.toSignIn { rewards += it }
        var fetched = false
        model.fetchSignInInfo { fetched = true }
        until { fetched }
        val before = AppConfig.userInfo
        model.getMyInfo()
        // Compared by reference, since getMyInfo stores a new UserInfo object.
        until { AppConfig.userInfo !== before }

        assertEquals(listOf("10"), rewards)
        assertEquals("1", model.userSignInInfo.signInDays)
        assertEquals("10", AppConfig.userInfo.coins)
    }
}
