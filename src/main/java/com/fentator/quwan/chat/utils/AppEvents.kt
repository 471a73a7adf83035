package com.fentator.quwan.chat.utils

import android.content.Context
import androidx.compose.runtime.mutableStateListOf
import com.fentator.quwan.chat.socket.UserMessage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Gifts waiting for their animation, played head first. */
val animationQueue = mutableStateListOf<UserMessage.GetGifResp_4119>()

private val _squareStatus = MutableStateFlow(UserMessage.UserSquare.getDefaultInstance())

/** The latest post changed on one screen (paid, liked...), for the lists on the others. */
val squareStatus: StateFlow<UserMessage.UserSquare> = _squareStatus.asStateFlow()

fun refreshSquareStatus(context: Context, square: UserMessage.UserSquare) {
    _squareStatus.value = square
}
