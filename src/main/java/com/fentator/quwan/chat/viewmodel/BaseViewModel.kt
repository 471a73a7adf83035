/*
 * Socket replies flow from observeMessages through responseContent, which splits each reply into a
 * code and a body. dispatch then hands the body to the oldest callback that registerCallback
 * queued for that code. A callback has to be registered before its reply arrives, or the reply is
 * dropped. That is why each request method registers inside the send helper's lambda, with the
 * code the helper reports. Paging keeps one BaseState per key in stateMap and delegates loading to
 * the top-level refreshData and loadMoreData, passing this view model along.
 */
package com.fentator.quwan.chat.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.LogUtils
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.socket.responseContent
import com.fentator.quwan.chat.socket.sendGetMyInfo
import com.google.protobuf.Parser
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Routes each socket reply to the oldest callback still waiting on its request code, which it
 * answers once, and keeps one paging state per list key.
 */
open class BaseViewModel<T> : ViewModel() {
    var size = 20

    /**
     * Filled lazily by getState. It is a plain map, unlike callbacks.
     */
    val stateMap = mutableMapOf<String, BaseState<T>>()

    /**
     * Maps a request code to its waiting callbacks, oldest first. Concurrent collections let
     * registration and dispatch run on different threads.
     */
    private val callbacks = ConcurrentHashMap<Int, ConcurrentLinkedQueue<CallbackEntry<*>>>()

    init {
        // Collection runs in viewModelScope, so it stops when the view model is cleared. Null byte
        // payloads are skipped.
        viewModelScope.launch {
            observeMessages { _, bytes ->
                bytes?.responseContent { code, data -> dispatch(code, data) }
            }
        }
    }

    fun <R> registerCallback(requestId: Int, parser: Parser<R>, callback: (R) -> Unit) {
        // Repeated registrations for one code queue up: two requests with the same code are
        // answered in the order they registered.
        callbacks.getOrPut(requestId) { ConcurrentLinkedQueue() }.add(CallbackEntry(parser, callback))
    }

    private fun dispatch(code: Int, data: ByteArray) {
        @Suppress("UNCHECKED_CAST")
        val entry = callbacks[code]?.poll() as CallbackEntry<Any?>? ?: return
        // If parsing fails, the error is logged and the entry is still consumed, so that callback
        // never runs.
        runCatching { entry.parser.parseFrom(data) }
            .onSuccess { entry.callback(it) }
            .onFailure { LogUtils.e("socket: reply $code not parsed: $it") }
    }

    /** Reloads the signed-in user's info (23022) into AppConfig. */
    fun getMyInfo(fromPage: String = "", isLoading: Boolean = false) {
        sendGetMyInfo(fromPage, isLoading) { code ->
            registerCallback(code, UserMessage.MyInfoResp_23022.parser()) { handleMyInfoResp(it) }
        }
    }

    /** Sets the current country from the IP location lookup (GetCountryTask). */
    fun getCountry() {
        viewModelScope.launch { getCountryTask() }
    }

    /**
     * The first call for a key creates its state, so hasMore on a new key reads a fresh BaseState.
     */
    fun getState(key: String = DEFAULT_KEY): BaseState<T> = stateMap.getOrPut(key) { BaseState() }

    fun hasMore(key: String = DEFAULT_KEY): Boolean = getState(key).hasMore

    /**
     * Same result as hasMore.
     */
    fun hasMoreX(key: String = DEFAULT_KEY): Boolean = hasMore(key)

    /**
     * Calls the top-level function by its full name; the bare name would resolve to this member
     * and recurse.
     */
    suspend fun refreshData(
        key: String = DEFAULT_KEY,
        fetcher: suspend (page: Int, size: Int, onDataLoaded: (List<T>) -> Unit) -> Unit
    ): Unit = com.fentator.quwan.chat.viewmodel.refreshData(getState(key), fetcher, this)

    suspend fun loadMoreData(
        key: String = DEFAULT_KEY,
        fetcher: suspend (page: Int, size: Int, onDataLoaded: (List<T>) -> Unit) -> Unit
    ): Unit = com.fentator.quwan.chat.viewmodel.loadMoreData(getState(key), fetcher, this)

    companion object {
        // The key for a screen with a single list.
        const val DEFAULT_KEY = "default"
    }
}
