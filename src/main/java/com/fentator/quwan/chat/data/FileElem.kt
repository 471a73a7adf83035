/*
 * Models a chat file by its optional path, name and uuid, plus a size that defaults to 0, with
 * methods taking IM SDK callbacks.
 */
package com.fentator.quwan.chat.data

import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMValueCallback

data class FileElem(
    val path: String?,
    val fileName: String?,
    val uuid: String?,
    val fileSize: Int = 0
    ) {
    fun getUrl(callback: V2TIMValueCallback<String>) {
    }

    fun downloadFile(path: String, v2TIMDownloadCallback: V2TIMDownloadCallback) {
    }
}
