/*
 * Jump-to-quote callback: finds the quoted message by ID in the view model list, scrolls there and
 * briefly highlights it, or shows a toast when the message is absent.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context

import androidx.compose.foundation.lazy.LazyListState

import com.fentator.quwan.chat.data.MessageQuote
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.viewmodel.ChatViewModel
import com.fentator.quwan.im.chat.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MessageQuoteJumpHandler(private val viewModel: ChatViewModel, private val constraintsScope: CoroutineScope, private val context: Context, private val listState: LazyListState) : (MessageQuote) -> Unit {
    override fun invoke(messageReply: MessageQuote) {
        // The index is taken once here and reused for both the scroll and the highlight.
        val index = viewModel.messages.indexOfFirst { it.msgID == messageReply.messageID }
        if (index != -1) {
            constraintsScope.launch {
                listState.animateScrollToItem(index)
                // Highlighting starts shortly after the scroll finishes; blinkTarget holds the
                // list index, and setting it to -1 after 1.2 s clears it.
                delay(100)
                viewModel.blinkTarget = index
                delay(1200)
                viewModel.blinkTarget = -1
            }
        } else {
            Toast(context, R.string.message_not_found)
        }
    }
}
