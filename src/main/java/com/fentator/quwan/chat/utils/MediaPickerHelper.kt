/*
 * Wraps the system photo picker, camera capture and UCrop square cropping behind plain function
 * properties that a Compose screen can call. SetupLaunchers must be composed first, because it
 * registers every result launcher and, inside a one-time effect, assigns the pickImage, pickVideo,
 * pickVisualMedia, takePicture and captureVideo lambdas. Each lambda stores its options in
 * remembered state (crop flag, item count, duration range) before launching a request. The
 * matching result callback reads that state back and reports URIs through the constructor
 * callbacks. When cropping was asked for, images go through the crop screen first.
 */
package com.fentator.quwan.chat.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.FileProvider
import com.fentator.quwan.chat.data.FileType
import com.yalantis.ucrop.UCrop
import java.io.File

/**
 * Results leave through three callbacks: onImagePicked takes one image, onVideoPicked takes one
 * video plus the stored min to max duration pair, and onMediasPicked takes a type with a list; the
 * defaults do nothing, so a caller passes only the ones it needs.
 */
class MediaPickerHelper(
    private val onImagePicked: (Uri) -> Unit = {},
    private val onVideoPicked: (Uri, Pair<Int,Int>) -> Unit = { _, _ -> },
    private val onMediasPicked: (FileType, List<Uri>) -> Unit = {_,_ ->}
) {

    // These stay null until the effect in SetupLaunchers runs, so callers invoke them null-safely,
    // for example pickImage?.invoke(true, 1).
    var pickImage: ((Boolean, Int) -> Unit)? = null
    var pickVideo: ((Int, Int, Int) -> Unit)? = null
    var pickVisualMedia :((Boolean, Int) -> Unit)? = null
    var takePicture: ((Boolean) -> Unit)? = null
    var captureVideo: (() -> Unit)? = null

    // Reassigned on every composition of SetupLaunchers; startCropping returns without launching,
    // and the temp URI helpers return null, while it is still null.
    var context: Context? = null

    // TakePicture and CaptureVideo report only a Boolean, so the URI handed to the camera is kept
    // here to know where the result was written.
    private var tempImageUri: Uri? = null
    private var tempVideoUri: Uri? = null

    /**
     * Composable to set up launchers and provide functions.
     */
    @Composable
    fun SetupLaunchers(durationMs: Long = 500, allowCrop: Boolean = false) {
        val ctx = LocalContext.current
        context = ctx
        // Held with remember so a value written by a pick lambda survives recompositions while the
        // picker is open and is still there when the result callback reads it.
        var shouldCrop by remember { mutableStateOf(false) }
        var mediaLimit by remember { mutableIntStateOf(1) }
        // Only pickVideo changes the duration pair, so captureVideo reports whatever pickVideo
        // last stored, or 1 to 1 if it was never called.
        var minDuration by remember { mutableIntStateOf(1) }
        var maxDuration by remember { mutableIntStateOf(1) }

        val cropLauncher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult(),
            onResult = { result ->
                if (result.data != null) {
                    // A crop result with no intent data reports nothing; a crop that succeeds is
                    // always reported as a single IMAGE.
                    val resultUri = UCrop.getOutput(result.data!!)
                    resultUri?.let {
                        onImagePicked(it)
                        onMediasPicked(FileType.IMAGE,listOf(it))
                    }
                }
            }
        )

        val takePictureLauncher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.TakePicture(),
            onResult = { success ->
                if (success)
                    tempImageUri?.let { uri ->
                        if (shouldCrop)
                            // Cropping moves the callbacks to cropLauncher's result, so
                            // onImagePicked receives the cropped file rather than the camera file.
                            startCropping(uri, cropLauncher)
                        else{
                            onImagePicked(uri)
                            onMediasPicked(FileType.IMAGE,listOf(uri))
                        }
                    }
            }
        )

        val captureVideoLauncher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.CaptureVideo(),
            onResult = { success ->
                if (success)
                    tempVideoUri?.let {
                        onVideoPicked(it, minDuration to maxDuration)
                        onMediasPicked(FileType.VIDEO,listOf(it))
                    }
            }
        )

        // Single-item launchers for pickImage and pickVideo
        val pickImageLauncher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.PickVisualMedia(),
            onResult = { uri ->
                uri?.let {
                    // PickVisualMedia yields null when the user backs out, and then nothing is
                    // reported.
                    if (shouldCrop)
                        startCropping(it, cropLauncher)
                    else {
                        onImagePicked(it)
                        onMediasPicked(FileType.IMAGE,listOf(it))
                    }
                }
            }
        )
        val pickVideoLauncher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.PickVisualMedia(),
            onResult = { uri ->
                uri?.let {
                    onVideoPicked(it, minDuration to maxDuration)
                    onMediasPicked(FileType.VIDEO,listOf(it))
                }
            }
        )

        // Launchers for pickVisualMedia
        val pickVisualMediaLauncher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.PickVisualMedia(),
            onResult = { uri ->
                uri?.let {
                    // A single mixed pick is sent down the image path or the video path depending
                    // on ctx.isImageUri; only the image path can crop.
                    if (ctx.isImageUri(it))
                        if (shouldCrop)
                            startCropping(it, cropLauncher)
                        else {
                            onImagePicked(it)
                            onMediasPicked(FileType.IMAGE,listOf(it))
                        }
                    else {
                        onVideoPicked(it, minDuration to maxDuration)
                        onMediasPicked(FileType.VIDEO,listOf(it))
                    }
                }
            }
        )

        // Launchers for pickMultipleVisualMedia
        val pickImagesLauncher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.PickMultipleVisualMedia(),
            onResult = { uris ->
                if (uris.isNotEmpty()) {
                    // Only one image is cropped, so cropping happens only when the limit is 1;
                    // otherwise the whole list goes to onMediasPicked first and then onImagePicked
                    // runs once per URI, e.g. three URIs give one list call followed by three
                    // single calls.
                    if (shouldCrop && mediaLimit == 1)
                        startCropping(uris.first(), cropLauncher)
                    else {
                        onMediasPicked(FileType.IMAGE,uris)
                        uris.forEach { uri ->
                            onImagePicked(uri)
                        }
                    }
                }
            }
        )
        val pickVideosLauncher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.PickMultipleVisualMedia(),
            onResult = { uris ->
                if (uris.isNotEmpty()) {
                    // onMediasPicked gets every video, but only the first one reaches
                    // onVideoPicked.
                    onMediasPicked(FileType.VIDEO,uris)
                    onVideoPicked(uris.first(), minDuration to maxDuration)
                }
            }
        )

        // Launchers for pickMultipleVisualMedia with mixed images and videos
        val pickVisualMediasLauncher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.PickMultipleVisualMedia(),
            onResult = { uris ->
                if (uris.isNotEmpty()) {
                    // Keeps the picker's order while splitting: [img1, vid1, img2] gives
                    // onImagePicked(img1), onMediasPicked(IMAGE, [img1, img2]),
                    // onVideoPicked(vid1, min to max), then onMediasPicked(VIDEO, [vid1]); unlike
                    // the image-only launcher, the single-image call comes before the list call
                    // here.
                    val videoUris = mutableListOf<Uri>()
                    val imageUris = mutableListOf<Uri>()
                    uris.forEach { uri ->
                        if (ctx.isImageUri(uri)) {
                            imageUris.add(uri)
                        } else {
                            videoUris.add(uri)
                        }
                    }
                    if (imageUris.isNotEmpty()) {
                        if (shouldCrop && mediaLimit == 1)
                            startCropping(imageUris.first(), cropLauncher)
                        else {
                            onImagePicked(imageUris.first())
                            onMediasPicked(FileType.IMAGE,imageUris)
                        }
                    }
                    if (videoUris.isNotEmpty()) {
                        onVideoPicked(videoUris.first(), minDuration to maxDuration)
                        onMediasPicked(FileType.VIDEO,videoUris)
                    }
                }
            }
        )

        // Runs once when SetupLaunchers enters composition; the lambdas capture the launchers
        // created then, which stay usable because rememberLauncherForActivityResult remembers them
        // across recompositions.
        LaunchedEffect(Unit) {
            // shouldCrop is stored before the permission request so the TakePicture callback sees
            // it.
            takePicture = { shouldCrop = it
                checkAndRequestCameraPermissions(ctx) { success ->
                    if (success) {
                        // A new time-stamped file is used for each capture; if no URI can be made,
                        // nothing is launched.
                        tempImageUri = createTempImageUri()
                        tempImageUri?.let {
                            takePictureLauncher.launch(it)
                        }
                    }
                }
            }
            captureVideo = {
                checkAndRequestCameraPermissions(context = ctx) { success ->
                    if (success) {
                        tempVideoUri = createTempVideoUri()
                        tempVideoUri?.let {
                            captureVideoLauncher.launch(it)
                        }
                    }
                }
            }

            // A count above 1 opens the multi-select picker capped at that count, and 1 or less
            // opens the single picker; e.g. (true, 1) picks one image and crops it, while (false,
            // 5) allows up to five uncropped images.
            pickImage = { crop, pickNumber ->
                mediaLimit = pickNumber
                shouldCrop = crop

                if (pickNumber > 1)
                    pickImagesLauncher.launch(
                        PickVisualMediaRequest(
                            mediaType = ActivityResultContracts.PickVisualMedia.ImageOnly,
                            maxItems = pickNumber
                        )
                    )
                else
                    pickImageLauncher.launch(
                        PickVisualMediaRequest(
                            mediaType = ActivityResultContracts.PickVisualMedia.ImageOnly
                        )
                    )
            }

            // shouldCrop is left as it was, and the video result paths never read it.
            pickVideo = { pickNumber, min, max ->
                mediaLimit = pickNumber
                minDuration = min
                maxDuration = max

                if (pickNumber > 1)
                    pickVideosLauncher.launch(
                        PickVisualMediaRequest(
                            mediaType = ActivityResultContracts.PickVisualMedia.VideoOnly,
                            maxItems = pickNumber
                        )
                    )
                else
                    pickVideoLauncher.launch(
                        PickVisualMediaRequest(
                            mediaType = ActivityResultContracts.PickVisualMedia.VideoOnly
                        )
                    )
            }

            pickVisualMedia = { crop, pickNumber ->
                mediaLimit = pickNumber
                shouldCrop = crop

                if (pickNumber > 1)
                    pickVisualMediasLauncher.launch(
                        PickVisualMediaRequest(
                            mediaType = ActivityResultContracts.PickVisualMedia.ImageAndVideo,
                            maxItems = pickNumber
                        )
                    )
                else
                    pickVisualMediaLauncher.launch(
                        PickVisualMediaRequest(
                            mediaType = ActivityResultContracts.PickVisualMedia.ImageAndVideo
                        )
                    )
            }
        }
    }

    private fun startCropping(sourceUri: Uri, cropLauncher: ActivityResultLauncher<Intent>) {

        // Each crop uses the same file name in the cache directory, so a new crop replaces the
        // previous output.
        val destinationUri = Uri.fromFile(File(context?.cacheDir, "cropped_image.jpg"))
        val uCrop = UCrop.of(sourceUri, destinationUri)
            .withAspectRatio(1f, 1f) // Square crop
            .withMaxResultSize(512, 512) // At most 512x512
        val ctx = context ?: return
        val intent = uCrop.getIntent(ctx)!!
        cropLauncher.launch(intent)
    }

    // FileProvider.getUriForFile throws IllegalArgumentException unless the manifest declares a
    // provider with this authority and a path that covers the cache directory.
    private fun createTempImageUri(): Uri? {
        val file = File(context?.cacheDir, "temp_image_${System.currentTimeMillis()}.jpg")
        return context?.let { FileProvider.getUriForFile(it, "${it.packageName}.provider", file) }
    }

    private fun createTempVideoUri(): Uri? {
        val file = File(context?.cacheDir, "temp_video_${System.currentTimeMillis()}.mp4")
        return context?.let { FileProvider.getUriForFile(it, "${it.packageName}.provider", file) }
    }

    private fun checkAndRequestCameraPermissions(
        context: Context,
        onResult: (Boolean) -> Unit
    ) {
        // The permission outcome is passed through unchanged, and the capture launchers run only
        // after it is granted.
        context.requestCamera("請授予相機權限以拍照和錄影") { success ->
            if (success)
                onResult(true)
            else
                onResult(false)
        }
    }

    private fun checkAndRequestStoragePermissions(
        context: Context,
        onResult: (Boolean) -> Unit
    ) {
        // Same shape as the camera check but for photo access, handing the grant result to
        // onResult.
        context.requestPhoto("請授予存儲權限以訪問相簿") { success ->
            if (success)
                onResult(true)
            else
                onResult(false)
        }
    }
}
