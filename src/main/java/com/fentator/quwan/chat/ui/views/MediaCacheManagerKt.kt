/*
 * Builds the DataSource factory used for media playback. Reads go through the shared
 * MediaCacheManager cache, and misses are fetched over HTTP. If setting up the cached path throws
 * IllegalStateException, it falls back to plain HTTP.
 */
@file:JvmName("MediaCacheManagerKt")

package com.fentator.quwan.chat.ui.views

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import com.blankj.utilcode.util.LogUtils

@Composable
fun createCachedDataSourceFactory(context: Context): DefaultDataSource.Factory {
    // The first call here may construct the SimpleCache, including its wipe-and-retry step.
    val cacheManager = MediaCacheManager.getInstance(context)
    val httpDataSourceFactory = DefaultHttpDataSource.Factory()

    return try {
        // FLAG_IGNORE_CACHE_ON_ERROR makes reads bypass the cache after a cache error instead of
        // failing playback.
        DefaultDataSource.Factory(
            context,
            CacheDataSource.Factory()
                .setCache(cacheManager.cache)
                .setUpstreamDataSourceFactory(httpDataSourceFactory)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
        )
    } catch (e: IllegalStateException) {
        LogUtils.e("MediaCacheManager", "Fallback to non-cache mode due to cache error.", e)
        // Media loaded through this factory is never cached.
        DefaultDataSource.Factory(context, httpDataSourceFactory)
    }
}
