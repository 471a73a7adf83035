/*
 * Runs a face comparison between two file paths. It optionally shows a loading dialog, posts both
 * paths through postRequest and awaits the reply. It then hides the dialog, reports success to
 * onComplete and shows a toast.
 */
package com.fentator.quwan.chat.viewmodel

import com.blankj.utilcode.util.LogUtils
import com.fentator.quwan.chat.ui.views.DialogManager
import com.fentator.quwan.chat.utils.ext.Toast

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.faceCompareTask(
    // 是否显示加载 Dialog
    isShowLoading: Boolean,
    onComplete: ((Boolean) -> Unit)?,
    sourcePath: String,
    targetPath: String
) {
    // 1. 显示加载
    if (isShowLoading) {
        DialogManager.showLoading("人臉比對中...")
    }

    // Any exception from the request or the await goes to the catch, which hides the dialog and
    // shows a failure toast; onComplete is not called on that path.
    try {
        // 2. 请求接口
        val deferred = postRequest<Any?>(
            path = "/file/facecompare"
        )   {
                param("sourcePath", sourcePath)
                param("targetPath", targetPath)
        }

        // 3. 等待结果
        val response = deferred.await()
        // The dialog is hidden whether or not isShowLoading was set.
        DialogManager.hideLoading()
        if (onComplete != null) {
            onComplete(response.isSuccess())
        }
        val desc = response.desc
        // A non-empty desc from the server is shown as is; otherwise code 1 picks the success
        // text, and any other code, such as 0, picks the failure text.
        val msg = if (desc.isNullOrEmpty()) {
            if (response.code == 1) {
                "真人檢測成功"
            } else {
                "真人對比檢測不通過"
            }
        } else {
            desc
        }
        Toast(msg)
    } catch (e: Exception) {
        LogUtils.e("人臉比對錯誤："+e.message)
        e.printStackTrace()
        DialogManager.hideLoading()
        Toast("人臉檢測失敗")
    }
}
