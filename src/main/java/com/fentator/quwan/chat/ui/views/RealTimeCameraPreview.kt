/*
 * Shows a front-camera preview in Compose and runs a two-step face check on each analysis frame
 * using ML Kit. Frames go from the ImageAnalysis analyzer into analyzeImage, which runs the shared
 * lazy face detector and reports pass or fail for the current step through a callback. Step 1
 * passes when the first face has both head angles within ±6 degrees, after which the composable
 * switches to step 2 and calls onCaptureImage(2, null). In step 2, a face that passes isRealFace
 * with a smiling probability above 0.8 starts one photo capture, and the saved file, or null, is
 * passed to onCaptureImage with step 2.
 */
package com.fentator.quwan.chat.ui.views

import android.content.Context
import android.graphics.PointF
import android.os.Build
import android.view.WindowManager
import androidx.camera.core.CameraSelector
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.blankj.utilcode.util.LogUtils
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceContour
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import java.io.File
import kotlin.math.abs

/**
 * 实时人脸检测预览
 *
 */
@ExperimentalGetImage
@Composable
fun RealTimeCameraPreview(
    modifier: Modifier = Modifier, // 允许外部传入修饰符
    onCaptureImage: (step: Int, imageFile: File?) -> Unit = { _, _ -> }, // 捕获图片回调
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val cameraProviderFuture = remember { ProcessCameraProvider.getInstance(context) }
    val capturing = remember { mutableStateOf(false) } // 仅在第二步使用
    // The analyzer reads step.intValue on every frame, so moving to step 2 takes effect without
    // rebinding any use case.
    val step = remember { mutableIntStateOf(1) } // 默认从第一步开始

    // factory runs only when the view is created, and cameraProviderFuture.get() inside it blocks
    // the calling thread until the provider is ready.
    AndroidView(
        factory = { ctx ->
            // 创建 PreviewView 作为 CameraX 预览的显示容器
            val previewView = PreviewView(ctx)

            // 从 CameraProvider Future 中获取 CameraProvider 实例
            val cameraProvider = cameraProviderFuture.get()

            // 创建 Preview 用例，用于配置相机预览的相关设置
            // 通过 Preview.Builder() 可以自定义预览的分辨率、宽高比等参数，这里使用默认设置
            val preview = Preview.Builder().build().also {
                // 将 PreviewView 的 SurfaceProvider 设置给 Preview 用例
                // 使得相机帧能够在 PreviewView 上显示
                it.setSurfaceProvider(previewView.surfaceProvider)
            }
            val rotation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                (context.display?.rotation ?: 0)
            } else {
                (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation
            }

            // 创建 ImageCapture 用例，用于捕获照片
            val imageCapture = ImageCapture.Builder()
                .setTargetRotation(rotation)
                .build()

            // 创建 ImageAnalysis 用例，用于逐帧分析图像
            val imageAnalysis = ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build()
                .also {
                    // The analyzer runs on the main executor, so analysis results and the state
                    // writes below all happen on the main thread. With STRATEGY_KEEP_ONLY_LATEST,
                    // no new frame is delivered until analyzeImage closes the proxy.
                    it.setAnalyzer(ContextCompat.getMainExecutor(ctx)) { imageProxy ->
                        analyzeImage(imageProxy, context, step.intValue) { result ->
                            if (result) {
                                // This switches on the step current when the result arrives, not
                                // the step the frame was analyzed with, because detection finishes
                                // asynchronously.
                                when (step.intValue) {
                                    1 -> {
                                        // 通过第一步，进入第二步
                                        step.intValue = 2
                                        // 通知第一步已通过
                                        onCaptureImage(step.intValue, null)
                                    }

                                    2 -> {
                                        // capturing becomes true when the first capture starts,
                                        // whether the file is later saved or null. After that, no
                                        // further pictures are taken in step 2.
                                        if (!capturing.value) { // 仅在第二步时检查抓取动作
                                            capturing.value = true
                                            captureImage(context, imageCapture) { imageFile ->
                                                if (step.intValue == 2 && capturing.value) {
                                                    // 抓取动作通过，完成
                                                    capturing.value = true
                                                    onCaptureImage(step.intValue, imageFile)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            // 默认使用前置摄像头
            val cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA // 使用前置摄像头

            try {
                // 解绑所有之前的绑定，确保资源释放
                cameraProvider.unbindAll()

                // Binding to lifecycleOwner makes the camera start and stop with that lifecycle,
                // and the earlier unbindAll keeps bindings from a previous view from staying
                // attached.
                cameraProvider.bindToLifecycle(
                    lifecycleOwner,
                    cameraSelector,
                    preview,
                    imageCapture,
                    imageAnalysis
                )

            } catch (e: Exception) {
                // A failed bind is only printed, and the empty previewView is still returned, so
                // no frames reach the analyzer.
                e.printStackTrace()
            }

            previewView
        },
        modifier = modifier // 使用传入的修饰符
    )
}

/**
 * 捕获图片
 */
private fun captureImage(
    context: Context,
    imageCapture: ImageCapture,
    onCaptureImage: (File?) -> Unit,
) {
    // The millisecond timestamp in the name gives each capture its own file in the app cache
    // directory.
    val imageFile = File(context.cacheDir, "captured_image_${System.currentTimeMillis()}.jpg")

    // Callbacks run on the main executor, so the caller's lambda can read and write Compose state
    // directly.
    imageCapture.takePicture(
        ImageCapture.OutputFileOptions.Builder(imageFile).build(),
        ContextCompat.getMainExecutor(context),
        object : ImageCapture.OnImageSavedCallback {
            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                onCaptureImage(imageFile) // 返回捕获的图片文件
            }

            override fun onError(exception: ImageCaptureException) {
                exception.printStackTrace()
                // Null marks a failed capture, and the composable forwards it as the step 2 result
                // just like a saved file.
                onCaptureImage(null) // 返回 null 表示捕获失败
            }
        }
    )
}

/**
 * One detector is shared at file level and created on the first analysis. Accurate mode with all
 * contours and classification supplies the smile and eye probabilities and the lip contours read
 * below.
 */
private val faceDetector by lazy {
    FaceDetection.getClient(
        FaceDetectorOptions.Builder()
            .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
            .setContourMode(FaceDetectorOptions.CONTOUR_MODE_ALL)
            .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
            .enableTracking()
            .build()
    )
}

/**
 * 逐帧分析图像中的人脸
 * @param imageProxy 输入图像
 * @param step 当前验证步骤
 * @param onStepComplete 每个步骤完成的回调
 */
@ExperimentalGetImage
private fun analyzeImage(
    imageProxy: ImageProxy,
    context: Context,
    step: Int,
    onStepComplete: (Boolean) -> Unit
) {
    // A proxy without a media image is closed at once so that the analyzer can receive the next
    // frame.
    val image = imageProxy.image ?: run {
        imageProxy.close()
        return
    }

    // Passing rotationDegrees lets ML Kit treat the frame as upright, so the head angles are
    // measured against the upright face.
    val inputImage = InputImage.fromMediaImage(
        image,
        imageProxy.imageInfo.rotationDegrees
    )

    val detector = faceDetector

    // The proxy must stay open until detection ends, and the complete listener closes it after
    // either success or failure.
    detector.process(inputImage)
        .addOnSuccessListener { faces ->
            if (faces.isNotEmpty()) {
                // Only the first detected face is checked, and any others are ignored.
                val face = faces.first()
                val isRealFace = isRealFace(face)

                // A step other than 1 or 2 produces no callback for this frame.
                when (step) { // 根据步骤执行相应检测
                    1 -> {
                        val isLift = isFacingCamera(face) // 第一步要求正视镜头
                        LogUtils.w("faceDetector -> \n是否正视镜头: $isLift")
                        onStepComplete(isLift)
                    }

                    2 -> {
                        // 第二步通过微笑值来检测
                        val smilingProbability = face.smilingProbability ?: 0f
                        LogUtils.w("faceDetector -> \n微笑值:${face.smilingProbability} \n左眼:${face.leftEyeOpenProbability} \n右眼${face.rightEyeOpenProbability}")
                        // A null smile probability counts as 0 and fails. For example, 0.85 passes
                        // when isRealFace is true, while exactly 0.8 fails because the comparison
                        // is strict.
                        onStepComplete(isRealFace && smilingProbability > 0.8f) // 只有微笑值大于 0.8 才算通过
                    }
                }
            } else {
                // With no face, false is reported, and the composable ignores false results, so it
                // waits for a later frame.
                onStepComplete(false)
            }
        }
        .addOnFailureListener {
            it.printStackTrace()
            onStepComplete(false)
        }
        .addOnCompleteListener {
            imageProxy.close()
        }

}

/**
 * 判断嘴巴是否张开
 */
private fun isMouthOpen(face: Face): Boolean {
    val upperLipContour = face.getContour(FaceContour.UPPER_LIP_BOTTOM)?.points
    val lowerLipContour = face.getContour(FaceContour.LOWER_LIP_TOP)?.points

    // Without either lip contour the mouth is reported as closed.
    if (upperLipContour.isNullOrEmpty() || lowerLipContour.isNullOrEmpty()) {
        return false
    }

    // 计算上下嘴唇的点之间的平均距离
    val distances = upperLipContour.zip(lowerLipContour).map { (upperPoint, lowerPoint) ->
        abs(upperPoint.y - lowerPoint.y)
    }
    // zip pairs points by index and stops at the shorter list. For example, vertical gaps of 18,
    // 22 and 26 pixels average to 22, which is above 20, so the mouth counts as open.
    val averageDistance = distances.average()

    // 假设嘴巴张开的平均距离大于一定的阈值（例如 20 像素）
    return averageDistance > 20
}

/**
 * 判断头部是否正视镜头
 */
private fun isFacingCamera(face: com.google.mlkit.vision.face.Face): Boolean {
    val headEulerAngleY = face.headEulerAngleY  // 水平旋转角度
    val headEulerAngleZ = face.headEulerAngleZ  // 平面内倾斜角度

    LogUtils.w("faceDetector -> \n上下倾斜角度:${face.headEulerAngleZ} \n左右旋转角度:${face.headEulerAngleY}")
    // Both ranges are inclusive. For example, Y = 5.9 with Z = -6.0 passes, while Y = 6.1 fails.
    return headEulerAngleY in -6.0f..6.0f && headEulerAngleZ in -6.0f..6.0f
}

/**
 * 判断是否为真实人脸
 */
private fun isRealFace(face: com.google.mlkit.vision.face.Face): Boolean {
    // Step 2 therefore also requires the same ±6 degree head pose as step 1.
    val isFacingCamera = isFacingCamera(face)
    // Only whether the eye probabilities exist is checked, not their values, so closed eyes still
    // pass.
    val hasEyes =
        (face.leftEyeOpenProbability != null && face.rightEyeOpenProbability != null)
    val hasSmilingProbability = face.smilingProbability != null
    // The face counts as real only when it faces the camera and the detector returned eye and
    // smile probabilities.
    return isFacingCamera && hasEyes && hasSmilingProbability
}
