// Stands in for drake Net's Progress: bytes sent or received so far out of the whole.
package com.drake.net.component

class Progress(val currentByteCount: Long, val totalByteCount: Long, val finish: Boolean) {
    fun progress(): Int = when {
        finish -> 100
        totalByteCount <= 0 -> 0
        else -> (currentByteCount * 100 / totalByteCount).toInt()
    }
}
