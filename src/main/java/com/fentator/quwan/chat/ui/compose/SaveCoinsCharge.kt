package com.fentator.quwan.chat.ui.compose

import android.content.Context
import com.fentator.quwan.chat.ui.views.DialogManager
import com.fentator.quwan.chat.utils.ext.Toast
import kotlinx.coroutines.delay

/**
 * Waits a fixed 10 s and then asks the user to check the top-up.
 */
internal suspend fun checkBalanceChargeResult(context: Context) {
    DialogManager.showLoading("儲值中，請稍候...")
    try {
        delay(10_000)
        Toast(context, "请检查是否完成儲值")
    } finally {
        DialogManager.hideLoading()
    }
}
