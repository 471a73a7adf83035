/*
 * Turns IM messages into short preview text and lets Activities, Fragments, ViewModels and Compose
 * code subscribe to the message and conversation flows exposed by V2TIMHelper. The two preview
 * functions map element types to fixed bracketed labels, falling back to the text element for text
 * and unlisted types. Each observer launches a collector in its owner's scope, so collection stops
 * when that scope is cancelled.
 */
package com.fentator.quwan.chat.socket

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.tencent.imsdk.v2.V2TIMMessage
import com.fentator.quwan.chat.data.Chat
import com.fentator.quwan.chat.data.ImMessage
import kotlinx.coroutines.launch

/**
 * A null message gives the unknown-message label, so callers can pass nullable messages directly.
 */
fun V2TIMMessage?.getElemTypeText(): String {
    if (this == null) return "[未知消息]"
    return when (this.elemType) {
        // Returns the message's own text; a missing text element falls back to the unknown-message
        // label.
        1 -> this.textElem?.text ?: "[未知消息]"
        3 -> "[照片]"
        4 -> "[語音]"
        5 -> "[影片]"
        7 -> "[位置]"
        11 -> "[通話]"
        12 -> "[禮物]"
        13 -> "[動態回復]"
        14 -> "[影片]"
        15 -> "[照片]"
        16 -> "[位置]"
        else -> this.textElem?.text ?: "[未知消息]"
    }
}

fun ImMessage?.getElemTypeText(): String {
    if (this == null) return "[未知消息]"
    return when (this.elemType) {
        1 -> this.textElem?.text ?: "[未知消息]"
        3 -> "[照片]"
        4 -> "[語音]"
        5 -> "[影片]"
        7 -> "[位置]"
        // Unlike the V2TIMMessage version, prefers the calling element's text: elemType 11 with
        // callingElem text set shows that text instead of "[通話]".
        11 -> this.callingElem?.text ?: "[通話]"
        12 -> "[禮物]"
        13 -> "[動態回復]"
        14 -> "[影片]"
        15 -> "[照片]"
        16 -> "[位置]"
        else -> this.textElem?.text ?: "[未知消息]"
    }
}

/**
 * Gives the ImMessage extension its own JVM name so Java can call it as a static function taking
 * the message.
 */
@JvmName("elemTypeTextOf") fun getElemTypeText(message: ImMessage?) = message.getElemTypeText()

/**
 * 监听IM消息变化 在Activity中使用
 */
fun ComponentActivity.observeImMessages(onMessageReceived: (ImMessage) -> Unit) {
    lifecycleScope.launch {
        V2TIMHelper.imMessageFlow.collect { message ->
            onMessageReceived(message)
        }
    }
}

/**
 * 监听IM消息变化 在Fragment中使用
 */
fun Fragment.observeImMessages(onMessageReceived: (ImMessage) -> Unit) {
    // Uses the view lifecycle, so collection stops when the view is destroyed; calling this before
    // the view exists throws.
    viewLifecycleOwner.lifecycleScope.launch {
        V2TIMHelper.imMessageFlow.collect { message ->
            onMessageReceived(message)
        }
    }
}

/**
 * 监听IM消息变化 在ViewModel中使用
 */
fun ViewModel.observeImMessages(onMessageReceived: (ImMessage) -> Unit) {
    viewModelScope.launch {
        V2TIMHelper.imMessageFlow.collect { message ->
            onMessageReceived(message)
        }
    }
}

/**
 * 监听IM消息变化 在Compose中使用
 */
@Composable
fun ObserveImMessages(onMessageReceived: (ImMessage) -> Unit) {
    val messageFlow = V2TIMHelper.imMessageFlow
    // Keyed on Unit, the effect starts once and keeps the first callback; a different lambda
    // passed on recomposition is never used.
    LaunchedEffect(Unit) {
        messageFlow.collect { message -> onMessageReceived(message) }
    }
}

/**
 * 监听IM会话变化 在Activity中使用
 */
fun ComponentActivity.observeChats(onChatReceived: (Chat) -> Unit) {
    lifecycleScope.launch {
        V2TIMHelper.imChatFlow.collect { chat -> onChatReceived(chat) }
    }
}

/**
 * 监听IM会话变化 在Fragment中使用
 */
fun Fragment.observeChats(onChatReceived: (Chat) -> Unit) {
    viewLifecycleOwner.lifecycleScope.launch {
        V2TIMHelper.imChatFlow.collect { chat -> onChatReceived(chat) }
    }
}

/**
 * 监听IM会话变化 在ViewModel中使用
 */
fun ViewModel.observeChats(onChatReceived: (Chat) -> Unit) {
    viewModelScope.launch {
        V2TIMHelper.imChatFlow.collect { chat -> onChatReceived(chat) }
    }
}

/**
 * 监听IM会话变化 在Compose中使用
 */
@Composable
fun ObserveChats(onChatReceived: (Chat) -> Unit) {
    val chatFlow = V2TIMHelper.imChatFlow
    LaunchedEffect(Unit) {
        chatFlow.collect { chat -> onChatReceived(chat) }
    }
}
