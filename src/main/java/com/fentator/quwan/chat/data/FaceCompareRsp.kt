/*
 * Immutable result pairing a float score with a source and target path.
 */
package com.fentator.quwan.chat.data

data class FaceCompareRsp(
    val score: Float,
    val sourcePath: String,
    val targetPath: String
)
