// Stands in for ML Kit's detected face and its contours.
package com.google.mlkit.vision.face

import android.graphics.PointF

class Face internal constructor(
    val headEulerAngleY: Float,
    val headEulerAngleZ: Float,
    val smilingProbability: Float?,
    val leftEyeOpenProbability: Float?,
    val rightEyeOpenProbability: Float?
) {
    /**
     * Always null here, even with CONTOUR_MODE_ALL, unlike ML Kit.
     */
    fun getContour(contourType: Int): FaceContour? = null
}

class FaceContour(val points: List<PointF>) {
    companion object {
        const val UPPER_LIP_BOTTOM = 10
        const val LOWER_LIP_TOP = 11
    }
}
