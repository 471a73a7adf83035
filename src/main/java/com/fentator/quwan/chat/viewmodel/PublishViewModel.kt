/*
 * Keeps a draft square post in Compose state, saves each edit through PublishDao, and publishes it
 * over the socket. A publish first writes the updated draft into state, then
 * `publishRealSquareRequest` tags each image resource with "1" or "0" from a face comparison and
 * sends the draft with those tags. The 2380 response is matched through `registerCallback` on the
 * returned eid. On success, the caller's callback runs, the draft is deleted, and a toast is
 * shown.
 */
package com.fentator.quwan.chat.viewmodel

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.scopeNetLife
import androidx.lifecycle.viewModelScope
import com.drake.net.Post
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.dao.PublishDao
import com.fentator.quwan.chat.data.FileBeanDB
import com.fentator.quwan.chat.data.PublishBeanDB
import com.fentator.quwan.chat.network.Response
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.socket.sendPublishSquareRequest
import com.fentator.quwan.chat.ui.compose._dynamicPageIndex
import com.fentator.quwan.chat.ui.views.DialogManager
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.utils.ext.finish
import com.fentator.quwan.chat.utils.isFemale
import com.fentator.quwan.im.chat.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

open class PublishViewModel : BaseViewModel<String>() {

    /**
     * Both request methods read this state when they send, so any draft change must be assigned
     * here first.
     */
    var publishBean by mutableStateOf(PublishBeanDB())
    var fileBean: FileBeanDB? by mutableStateOf(null)

    /**
     * A null draft returns false and changes nothing. Otherwise the draft is stamped with the
     * time, the user id and realPersonPass "1", then stored in state. The result is the DAO
     * update's result.
     */
    fun updatePublishBean(publishBean: PublishBeanDB?): Boolean {
        publishBean ?: return false
        publishBean.timestamp = System.currentTimeMillis()
        publishBean.userId = AppConfig.userId
        publishBean.realPersonPass = "1"
        // This is assigned before the DAO call, so state changes even when `PublishDao.update`
        // returns false.
        this.publishBean = publishBean
        return PublishDao.update(publishBean)
    }

    /**
     * 发布：资源类型、封面和价格写入草稿，再经人脸比对发送 2380（收费为 23880），成功后关闭发布页。
     * The images were uploaded when picked, so the urls are the server's.
     */
    fun publish(context: Context, squareResources: List<String>, price: Int) {
        val isVideo = publishBean.isPublish == 2
        // `type` copies `isPublish`, so `isVideo` above still matches. A price of 30 stores "30",
        // while 0 or less stores an empty string.
        updatePublishBean(
            publishBean.copy(type = publishBean.isPublish, cover = publishBean.thumbUrl, payDiamond = if (price > 0) price.toString() else "")
        )
        DialogManager.showLoading("發佈中0%")
        publishRealSquareRequest(price > 0, isVideo, squareResources) {
            // Launched in a coroutine because `emit` suspends. The page is finished before the
            // index is emitted.
            viewModelScope.launch {
                finish(context)
                // Non-female users switch the dynamic page to their own squares
                if (!isFemale()) _dynamicPageIndex.emit(3)
            }
        }
    }

    /**
     * Sends every resource tagged "0" with no face comparison, and it never hides the loading
     * dialog.
     */
    fun publishSquareRequest(
        isPaySquare: Boolean = false,
        squareResources: List<String> = emptyList(),
        success: () -> Unit = {},
    ) {
        publishBean.run {
            with(ArrayList<Pair<String, String>>()) {
                for (squareResource in squareResources) {
                    add(squareResource to "0")
                }
                this
            }.let {
                // The final lambda receives the request's eid, and the 2380 reply is parsed only
                // for that eid.
                sendPublishSquareRequest(
                    this@run,
                    isPaySquare,
                    it,
                    true
                ) { eid ->
                    registerCallback(
                        eid,
                        UserMessage.AddUserSquareResp_2380.parser()
                    ) {
                        viewModelScope.launch(Dispatchers.Main) {
                            if (it.result.code == 1L) {
                                success.invoke()
                                // Deletes whatever draft is in state when the reply arrives.
                                PublishDao.delete(this@PublishViewModel.publishBean)
                                // A paid post shows "submitted for review" instead of success.
                                Toast(if (!isPaySquare) R.string.publish_success else R.string.submitted_for_review)
                            } else {
                                Toast(it.result.desc)
                            }
                        }
                    }
                }
            }
        }
    }

    fun publishRealSquareRequest(
        isPaySquare: Boolean = false,
        isVideo: Boolean = false,
        squareResources: List<String> = emptyList(),
        success: () -> Unit = {},
    ) {
        // Runs as a coroutine so the `Post` call can suspend on `await`.
        scopeNetLife {
            val resources = ArrayList<Pair<String, String>>()
            // Videos skip face comparison and are sent with an empty resource list.
            if (!isVideo) {
                for ((index, squareResource) in squareResources.withIndex()) {
                    // Progress is taken before each comparison. With 4 resources, the dialog shows
                    // 0, 25, 50 and 75%, so it never shows 100.
                    val progress =
                        if (squareResources.isNotEmpty()) (index.toDouble() / squareResources.size) * 100 else 0.0
                    DialogManager.showLoading("發佈中${progress.toInt()}%")
                    try {
                        // Face comparison between the verified live photo and the resource
                        val response: Response<Any?>? =
                            withTimeoutOrNull(10_000) {
                                Post<Response<Any?>>("/file/facecompare") {
                                    param("sourcePath", AppConfig.userInfo.liveVerifyPic)
                                    param("targetPath", squareResource)
                                }.await()
                            }
                        // "1" is given only for a successful comparison reply. A failed or missing
                        // reply gives "0".
                        if (response != null && response.isSuccess()) {
                            resources.add(squareResource to "1")
                        } else {
                            resources.add(squareResource to "0")
                        }
                    } catch (e: Exception) {
                        resources.add(squareResource to "0")
                    }
                }
            }
            publishBean.run {
                sendPublishSquareRequest(
                    this@run,
                    isPaySquare,
                    if (isVideo) emptyList() else resources,
                    true
                ) { eid ->
                    registerCallback(
                        eid,
                        UserMessage.AddUserSquareResp_2380.parser()
                    ) {
                        viewModelScope.launch(Dispatchers.Main) {
                            // The loading dialog is hidden on success and on failure.
                            DialogManager.hideLoading()
                            if (it.result.code == 1L) {
                                success.invoke()
                                PublishDao.delete(this@PublishViewModel.publishBean)
                                // The success text shows only for a free post by a female user.
                                // Every other case shows "submitted for review".
                                Toast(if (!isPaySquare && isFemale()) R.string.publish_success else R.string.submitted_for_review)
                            } else {
                                // On failure, the server's description is shown as is.
                                Toast(it.result.desc)
                            }
                        }
                    }
                }
            }

        }
    }
}
