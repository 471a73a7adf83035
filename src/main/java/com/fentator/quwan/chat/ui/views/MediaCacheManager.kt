/*
 * Keeps one process-wide media3 SimpleCache in a folder under the app cache directory. Its size is
 * capped by a least-recently-used evictor, and its index is kept through a
 * StandaloneDatabaseProvider. Callers obtain it through getInstance, and release closes it.
 */
package com.fentator.quwan.chat.ui.views

import android.content.Context
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheEvictor
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import com.blankj.utilcode.util.LogUtils
import java.io.File

class MediaCacheManager private constructor(context: Context) {
    private val cacheDir = File(context.cacheDir, CACHE_DIR)
    private val databaseProvider = StandaloneDatabaseProvider(context)
    private val cacheEvictor: CacheEvictor = LeastRecentlyUsedCacheEvictor(CACHE_MAX_SIZE)

    /**
     * If SimpleCache construction throws IllegalStateException, the whole cache directory is
     * deleted and construction is retried once. A second failure propagates out of the
     * constructor.
     */
    val cache: Cache = try {
        SimpleCache(cacheDir, cacheEvictor, databaseProvider)
    } catch (e: IllegalStateException) {
        LogUtils.e("MediaCacheManager", "Cache initialization failed. Clearing cache...", e)
        cacheDir.deleteRecursively()
        SimpleCache(cacheDir, cacheEvictor, databaseProvider)
    }

    companion object {
        private const val CACHE_DIR = "media_cache"

        /**
         * This is the byte limit given to the LRU evictor. Once it is exceeded, the least recently
         * used spans are evicted.
         */
        private const val CACHE_MAX_SIZE = 947912704L

        @Volatile
        private var instance: MediaCacheManager? = null

        /**
         * The volatile read skips the lock once an instance exists. The second check inside
         * synchronized stops two racing threads from each building a cache over the same folder.
         */
        fun getInstance(context: Context): MediaCacheManager {
            return instance ?: synchronized(this) {
                instance ?: MediaCacheManager(context).also { instance = it }
            }
        }
    }

    /**
     * Releases the SimpleCache first, then deletes cache.lock in the cache directory.
     */
    fun release() {
        this.cache.release()
        // 强制删除锁文件
        val lockFile = File(cacheDir, "cache.lock")
        lockFile.delete()
    }
}
