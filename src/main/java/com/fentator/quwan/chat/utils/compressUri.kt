/*
 * Returns compressVideoUriWithProgress's result; null makes callers upload the original uri.
 */
package com.fentator.quwan.chat.utils

import android.content.Context
import android.net.Uri

suspend fun compressUri(context: Context, uri: Uri): Uri? {
    return compressVideoUriWithProgress(context, uri)
}
