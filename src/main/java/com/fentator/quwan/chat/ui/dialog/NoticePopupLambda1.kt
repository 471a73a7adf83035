/*
 * Shows a notice popup at the top-start corner. It resolves an avatar string first and reruns an
 * effect each time showNoticePopup changes.
 */
package com.fentator.quwan.chat.ui.dialog

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Popup

import com.fentator.quwan.chat.dao.PlayerDao

@Composable
fun AnimatedVisibilityScope.NoticePopupLambda1() {
    val context = LocalContext.current
    // Falls back to the stored player's avatar when the popup data has none
    val avatar = popupData.avatar.takeUnless { it.isNullOrEmpty() } ?: PlayerDao.getPlayerByPlayerId(popupData.peerUserId)?.avatar ?: ""
    // Keyed on showNoticePopup, so the effect is cancelled and relaunched only when that value
    // changes, not on every recomposition.
    LaunchedEffect(showNoticePopup) {
        noticePopupEffect()
    }

    // The dismiss callback is empty, so dismiss requests are ignored here.
    Popup(alignment = Alignment.TopStart, onDismissRequest = {  }) {
        noticePopupContent(context, avatar)
    }
}
