// Stands in for ML Kit's face detector options.
package com.google.mlkit.vision.face

class FaceDetectorOptions private constructor(val classificationMode: Int) {
    class Builder {
        private var classificationMode = CLASSIFICATION_MODE_NONE

        /**
         * This, setContourMode and enableTracking ignore their input here, unlike ML Kit.
         */
        fun setPerformanceMode(mode: Int) = this
        fun setContourMode(mode: Int) = this
        fun setClassificationMode(mode: Int) = apply { classificationMode = mode }
        fun enableTracking() = this
        fun build() = FaceDetectorOptions(classificationMode)
    }

    companion object {
        const val PERFORMANCE_MODE_ACCURATE = 2
        const val CONTOUR_MODE_ALL = 2
        const val CLASSIFICATION_MODE_NONE = 1
        const val CLASSIFICATION_MODE_ALL = 2
    }
}
