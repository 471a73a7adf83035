/*
 * Keeps a single directory named videoCache under the app's cache directory, creating it if
 * missing. It reports whether a file for a given URL already exists in that directory.
 */
package com.fentator.quwan.chat.utils

import android.content.Context
import java.io.File

class VideoCacheManager private constructor(context: Context) {
    val cacheDir: File

    init {
        // 初始化缓存目录
        cacheDir = File(context.cacheDir, "videoCache")
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
    }

    // 获取单例实例
    companion object {
        @Volatile
        private var instance: VideoCacheManager? = null

        /**
         * Double-checked locking means only the first call's context decides cacheDir; the
         * contexts from later calls are ignored.
         */
        fun getInstance(context: Context): VideoCacheManager {
            return instance ?: synchronized(this) {
                instance ?: VideoCacheManager(context).also { instance = it }
            }
        }
    }

    /**
     * Returns the absolute path when a file with the derived name exists in cacheDir, and null
     * otherwise.
     */
    fun getCachedFilePath(url: String): String? {
        val fileName = getFileNameFromUrl(url)
        val cachedFile = File(cacheDir, fileName)
        return if (cachedFile.exists()) cachedFile.absolutePath else null
    }
}
