/*
 * Turns taps on the privacy agreement text into web page openings. The pointer handler waits for
 * taps and maps each tap point to a character offset using the latest text layout. It then opens
 * the agreement page whose annotation covers that character. While the layout state is null, taps
 * are ignored.
 */
package com.fentator.quwan.chat.ui.dialog

import android.content.Context

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult

import com.fentator.quwan.chat.utils.ext.toWebViewScreen

class PrivacyAgreementTapHandler(
    private val annotatedText: AnnotatedString,
    private val layoutResult: MutableState<TextLayoutResult?>,
    private val context: Context,
) : PointerInputEventHandler {
    /**
     * detectTapGestures keeps suspending and handling taps until the pointer input coroutine is
     * cancelled.
     */
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onTap = { offset ->
                handleTap(annotatedText, layoutResult, context, offset)
            }
        )
    }

    private fun handleTap(
        annotatedText: AnnotatedString,
        layoutResult: MutableState<TextLayoutResult?>,
        context: Context,
        offset: Offset
    ) {
        layoutResult.value?.let { result ->
            val position = result.getOffsetForPosition(offset)
            // The zero-width range at the tapped offset matches only URL annotations covering that
            // character, and only the first one is used. Items other than the two below do
            // nothing.
            annotatedText
                .getStringAnnotations(tag = "URL", start = position, end = position)
                .firstOrNull()?.let { annotation ->
                    when (annotation.item) {
                        "UserAgreement" -> {
                            val url = "https://app.example/app/protocal/userprotocal.html"
                            context.toWebViewScreen(url, 1.2)
                        }

                        "PrivacyPolicy" -> {
                            val url = "https://app.example/app/protocal/userprivacy.html"
                            context.toWebViewScreen(url, 1.2)
                        }
                    }
                }
        }
    }
}
