package com.fentator.quwan.chat.utils

import android.content.Context
import com.blankj.utilcode.util.FileUtils

private fun Context.cacheDirs() = listOfNotNull(cacheDir, externalCacheDir)

/** The size of the app's cache folders as (amount, unit), e.g. ("1.5", "MB"). */
fun getCacheFolderSize(context: Context): Pair<String, String> {
    var size = context.cacheDirs().sumOf { FileUtils.getLength(it) }.toDouble()
    val units = listOf("B", "KB", "MB", "GB")
    var unit = 0
    while (size >= 1024 && unit < units.lastIndex) { size /= 1024; unit++ }
    return "%.1f".format(size) to units[unit]
}

/** Empties the app's cache folders. */
fun clearAppCache(context: Context) {
    context.cacheDirs().forEach { FileUtils.deleteAllInDir(it) }
}
