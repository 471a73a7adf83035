/*
 * Draws one row of a lazy list of visitors. It takes the visitor at the given index, supplies a
 * remembered click handler and passes both to ViewUserItem. The work is skipped when the composer
 * reports that nothing relevant changed.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.fentator.quwan.chat.socket.UserMessage

internal class ItemContentRenderer(
    private val items: List<UserMessage.Visitor>,
    private val contextInlined: Context
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changedFlags: Int
    ) {
        val safeComposer = composer
        var flags = changedFlags
        sourceInformation(safeComposer, "C214@10657L26:LazyDsl.kt#428nma")
        // The composer is asked about scope only when the caller left bits 0b0110 unset; a changed
        // scope adds 0b0100, an unchanged one adds 0b0010.
        if (changedFlags and 0b0110 == 0) {
            flags = flags or if (safeComposer.changed(scope)) 0b0100 else 0b0010
        }
        // Index works the same way in bits 0x30: a changed index adds 0x20, an unchanged one adds
        // 0x10.
        if (changedFlags and 0x30 == 0) {
            flags = flags or if (safeComposer.changed(index)) 0x20 else 0x10
        }
        // The row is skipped only when the masked bits equal 0x92; unchanged scope and index give
        // 0x12, so skipping also needs 0x80 from changedFlags.
        if (safeComposer.shouldExecute(flags and 0x93 != 0x92, flags and 1)) {
            if (isTraceInProgress()) traceEventStart(-1091073711, flags, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)")
            val visitor = items[index]
            safeComposer.startReplaceGroup(-1179872218)
            sourceInformation(safeComposer, "C*148@5968L108,146@5871L232:WhoViewedMeScreen.kt#skbgpq")
            safeComposer.startReplaceGroup(-869341407)
            sourceInformation(safeComposer, "CC(remember):WhoViewedMeScreen.kt#9igjgp")
            val contextChanged = safeComposer.changedInstance(contextInlined)
            val clickHandler = safeComposer.rememberedValue()
            // A new handler is built and stored only on the first pass, when the slot is Empty, or
            // when contextInlined is a different instance; otherwise the stored handler is reused.
            val handler = if (clickHandler == Composer.Companion.Empty || contextChanged) {
                UserClickHandler(contextInlined).also { safeComposer.updateRememberedValue(it) }
            } else clickHandler
            val updatedHandler = handler as (UserMessage.Visitor) -> Unit
            safeComposer.endReplaceGroup()
            ViewUserItem(visitor, updatedHandler, safeComposer, 0, 0)
            safeComposer.endReplaceGroup()
            if (isTraceInProgress()) traceEventEnd()
        } else safeComposer.skipToGroupEnd()
    }
}
