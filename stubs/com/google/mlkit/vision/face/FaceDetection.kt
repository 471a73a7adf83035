// Stands in for ML Kit's on-device face detector, a model no registry serves: this plain stand-in sees in
// every frame one face looking straight at the camera, eyes open and smiling (the probabilities come with
// CLASSIFICATION_MODE_ALL, as ML Kit's do), and traces no contours.
package com.google.mlkit.vision.face

import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage

object FaceDetection {
    @JvmStatic
    fun getClient(options: FaceDetectorOptions) = FaceDetector(options)
}

class FaceDetector internal constructor(private val options: FaceDetectorOptions) {
    fun process(image: InputImage): Task<List<Face>> {
        val p = if (options.classificationMode == FaceDetectorOptions.CLASSIFICATION_MODE_ALL) 1f else null
        return Task(listOf(Face(0f, 0f, p, p, p)))
    }
}
