// Stands in for the phone's front camera, which this host lacks: a CameraX camera that streams frames to what is
// bound to it and takes pictures as JPEG files. Set up with ProcessCameraProvider.configureInstance(FrontCamera.config).
package com.fentator.quwan.device

import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.media.Image
import android.util.Range
import android.util.Size
import android.view.Surface
import androidx.camera.core.CameraIdentifier
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.core.CameraXConfig
import androidx.camera.core.DynamicRange
import androidx.camera.core.ExposureState
import androidx.camera.core.ImageProxy
import androidx.camera.core.ImageReaderProxyProvider
import androidx.camera.core.ImmutableImageInfo
import androidx.camera.core.UseCase
import androidx.camera.core.ZoomState
import androidx.camera.core.concurrent.CameraCoordinator
import androidx.camera.core.impl.AttachedSurfaceInfo
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.impl.CameraControlInternal
import androidx.camera.core.impl.CameraDeviceSurfaceManager
import androidx.camera.core.impl.CameraFactory
import androidx.camera.core.impl.CameraInfoInternal
import androidx.camera.core.impl.CameraInternal
import androidx.camera.core.impl.CaptureConfig
import androidx.camera.core.impl.Config
import androidx.camera.core.impl.ConstantObservable
import androidx.camera.core.impl.DeferrableSurface
import androidx.camera.core.impl.EncoderProfilesProvider
import androidx.camera.core.impl.ImageAnalysisConfig
import androidx.camera.core.impl.ImageCaptureConfig
import androidx.camera.core.impl.ImageReaderProxy
import androidx.camera.core.impl.MutableOptionsBundle
import androidx.camera.core.impl.OptionsBundle
import androidx.camera.core.impl.Quirks
import androidx.camera.core.impl.SessionConfig
import androidx.camera.core.impl.StreamSpec
import androidx.camera.core.impl.StreamUseCase
import androidx.camera.core.impl.SurfaceConfig
import androidx.camera.core.impl.SurfaceStreamSpecQueryResult
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.Timebase
import androidx.camera.core.impl.UseCaseConfig
import androidx.camera.core.impl.UseCaseConfigFactory
import androidx.camera.core.impl.utils.futures.Futures
import androidx.lifecycle.MutableLiveData
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

/**
 * Every zoom, focus, torch or exposure request goes to CameraX's empty control, which completes
 * without any effect, where a real camera acts on it.
 */
object FrontCamera : CameraInternal, CameraControlInternal by CameraControlInternal.DEFAULT_EMPTY_INSTANCE {
    private const val ID = "1"
    private val size = Size(640, 480)
    private val attached = ArrayList<UseCase>()
    private val clock = Executors.newSingleThreadScheduledExecutor { Thread(it, "front-camera").apply { isDaemon = true } }
    private var stream: ScheduledFuture<*>? = null

    val config: CameraXConfig = CameraXConfig.Builder()
        .setCameraFactoryProvider { _, _, _, _, _, _ -> Factory }
        .setDeviceSurfaceManagerProvider { _, _, _ -> Sizes }
        .setUseCaseConfigFactoryProvider {
            UseCaseConfigFactory { _, _ ->
                MutableOptionsBundle.create().apply {
                    // Both unpackers ignore their arguments, so options a use case sets are copied
                    // into no session or capture request.
                    insertOption(UseCaseConfig.OPTION_SESSION_CONFIG_UNPACKER, SessionConfig.OptionUnpacker { _, _, _ -> })
                    insertOption(UseCaseConfig.OPTION_CAPTURE_CONFIG_UNPACKER, CaptureConfig.OptionUnpacker { _, _ -> })
                    insertOption(ImageAnalysisConfig.OPTION_IMAGE_READER_PROXY_PROVIDER, Readers)
                    insertOption(ImageCaptureConfig.OPTION_IMAGE_READER_PROXY_PROVIDER, Readers)
                }
            }
        }
        .build()

    /** Writes a frame to each reader that [surfaces] lead to. */
    private fun write(surfaces: List<DeferrableSurface>) = surfaces.forEach { surface ->
        val future = surface.surface
        // Only surfaces owned by the readers below get frames; any other surface, such as one a
        // preview supplies, gets nothing written to it, unlike with a real camera.
        if (future.isDone) (runCatching { future.get() }.getOrNull() as? Lens)?.reader?.write()
    }

    // The camera: frames go ten times a second to every repeating surface of what is attached.
    override fun attachUseCases(useCases: Collection<UseCase>) = synchronized(attached) {
        attached += useCases
        useCases.forEach { it.onSessionStart() }
        // Frames come every 100 ms whatever frame rate was asked for.
        if (stream == null) stream = clock.scheduleAtFixedRate({
            synchronized(attached) { attached.toList() }.forEach { write(it.sessionConfig.repeatingCaptureConfig.surfaces) }
        }, 0, 100, TimeUnit.MILLISECONDS)
    }

    override fun detachUseCases(useCases: Collection<UseCase>) = synchronized(attached) {
        attached -= useCases.toSet()
        useCases.forEach { it.onSessionStop() }
        if (attached.isEmpty()) stream?.cancel(false).also { stream = null }
        Unit
    }

    override fun open() {}
    override fun close() {}
    override fun release() = Futures.immediateFuture<Void>(null)
    /**
     * The state is OPEN from the start, and open, close and release do nothing, where CameraX
     * cameras move through opening, closing and released states.
     */
    override fun getCameraState() = ConstantObservable.withValue(CameraInternal.State.OPEN)
    override fun getCameraControlInternal(): CameraControlInternal = this
    override fun getCameraInfoInternal(): CameraInfoInternal = Info
    override fun getInteropConfig(): Config = OptionsBundle.emptyBundle()
    override fun onUseCaseActive(useCase: UseCase) {}
    override fun onUseCaseInactive(useCase: UseCase) {}
    override fun onUseCaseUpdated(useCase: UseCase) {}
    override fun onUseCaseReset(useCase: UseCase) {}

    // A still capture writes one picture to each of its surfaces.
    override fun submitStillCaptureRequests(captureConfigs: List<CaptureConfig>, captureMode: Int, flashType: Int) =
        Futures.immediateFuture(captureConfigs.map { write(it.surfaces); null as Void? })

    /** What it is: one front camera of one size. */
    private object Info : CameraInfoInternal {
        override fun getLensFacing() = CameraSelector.LENS_FACING_FRONT
        override fun getCameraId() = ID
        override fun getCameraCharacteristics(): Any = Unit
        override fun getPhysicalCameraCharacteristics(physicalCameraId: String): Any? = null
        override fun addSessionCaptureCallback(executor: Executor, callback: CameraCaptureCallback) {}
        override fun removeSessionCaptureCallback(callback: CameraCaptureCallback) {}
        override fun getCameraQuirks() = Quirks(emptyList())
        override fun getEncoderProfilesProvider() = EncoderProfilesProvider.EMPTY
        override fun getTimebase() = Timebase.UPTIME
        override fun getSupportedOutputFormats() = setOf(ImageFormat.YUV_420_888, ImageFormat.JPEG, ImageFormat.PRIVATE)
        override fun getSupportedResolutions(format: Int) = listOf(size)
        override fun getSupportedHighResolutions(format: Int) = emptyList<Size>()
        override fun getSupportedDynamicRanges() = setOf(DynamicRange.SDR)
        override fun isHighSpeedSupported() = false
        override fun getSupportedHighSpeedFrameRateRanges() = emptySet<Range<Int>>()
        override fun getSupportedHighSpeedFrameRateRangesFor(size: Size) = emptySet<Range<Int>>()
        override fun getSupportedHighSpeedResolutions() = emptyList<Size>()
        override fun getSupportedHighSpeedResolutionsFor(fpsRange: Range<Int>) = emptyList<Size>()
        override fun getSensorRect() = Rect(0, 0, size.width, size.height)
        override fun isPreviewStabilizationSupported() = false
        override fun isVideoStabilizationSupported() = false
        override fun getSensorRotationDegrees() = 0
        override fun getSensorRotationDegrees(relativeRotation: Int) = 0
        override fun hasFlashUnit() = false
        override fun getTorchState() = MutableLiveData(0)
        override fun getZoomState() = MutableLiveData<ZoomState>()
        // Asking for the exposure state throws here, whereas a real camera returns one.
        override fun getExposureState(): ExposureState = error("no exposure control")
        override fun getCameraState() = MutableLiveData<CameraState>()
        override fun getImplementationType() = "front camera stand-in"
        override fun getCameraSelector() = CameraSelector.DEFAULT_FRONT_CAMERA
    }

    private object Factory : CameraFactory, CameraCoordinator {
        override fun getCamera(cameraId: String) = FrontCamera
        override fun getAvailableCameraIds() = setOf(ID)
        override fun getCameraCoordinator() = this
        override fun getCameraManager(): Any? = null
        override fun getCameraPresenceSource() = ConstantObservable.withValue(listOf(CameraIdentifier.create(ID)))
        override fun onCameraIdsUpdated(cameraIds: List<String>) {}
        override fun onCamerasUpdated(cameraIds: List<String>) {}
        override fun getConcurrentCameraSelectors() = emptyList<List<CameraSelector>>()
        override fun getActiveConcurrentCameraInfos() = emptyList<CameraInfo>()
        override fun setActiveConcurrentCameraInfos(cameraInfos: List<CameraInfo>) {}
        override fun getPairedConcurrentCameraId(cameraId: String): String? = null
        override fun getCameraOperatingMode() = CameraCoordinator.CAMERA_OPERATING_MODE_SINGLE
        override fun setCameraOperatingMode(cameraOperatingMode: Int) {}
        override fun addListener(listener: CameraCoordinator.ConcurrentCameraModeListener) {}
        override fun removeListener(listener: CameraCoordinator.ConcurrentCameraModeListener) {}
        override fun shutdown() {}
    }

    private object Sizes : CameraDeviceSurfaceManager {
        override fun onCamerasUpdated(cameraIds: List<String>) {}
        override fun transformSurfaceConfig(cameraMode: Int, cameraId: String, imageFormat: Int, size: Size, streamUseCase: StreamUseCase) =
            SurfaceConfig.create(SurfaceConfig.ConfigType.PRIV, SurfaceConfig.ConfigSize.PREVIEW)
        override fun getSuggestedStreamSpecs(
            cameraMode: Int, cameraId: String, existingSurfaces: List<AttachedSurfaceInfo>,
            newUseCaseConfigsSupportedSizeMap: Map<UseCaseConfig<*>, List<Size>>, isPreviewStabilizationOn: Boolean,
            hasVideoCapture: Boolean, isFeatureComboInvocation: Boolean, findMaxSupportedFrameRate: Boolean
        ) = SurfaceStreamSpecQueryResult(newUseCaseConfigsSupportedSizeMap.keys.associateWith { StreamSpec.builder(size).build() }, emptyMap(), 30)
    }

    /** The readers CameraX reads the camera's frames and pictures from. */
    private object Readers : ImageReaderProxyProvider {
        override fun newInstance(width: Int, height: Int, format: Int, queueDepth: Int, usage: Long): ImageReaderProxy = Reader(width, height, format, queueDepth)
    }

    private class Lens(val reader: Reader) : Surface()

    private class Reader(private val width: Int, private val height: Int, private val format: Int, private val depth: Int) : ImageReaderProxy {
        private val lens = Lens(this)
        private val ready = ArrayDeque<ImageProxy>()
        private var listener: Pair<ImageReaderProxy.OnImageAvailableListener, Executor>? = null
        // A picture is a JPEG of the frame's size; a frame's pixels are left dark.
        private val bytes = if (format == ImageFormat.JPEG) ByteArrayOutputStream().also {
            ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", it)
        }.toByteArray() else ByteArray(width * height * 3 / 2)

        fun write() {
            // A frame is queued only while a listener is set and is otherwise dropped, and the
            // queue is not held to depth, whereas an ImageReader keeps frames without a listener,
            // up to its maximum.
            val to = synchronized(this) { listener?.also { ready += Frame(width, height, format, bytes) } } ?: return
            to.second.execute { to.first.onImageAvailable(this) }
        }

        @Synchronized override fun acquireLatestImage() = ready.removeLastOrNull().also { while (ready.isNotEmpty()) ready.removeFirst().close() }
        @Synchronized override fun acquireNextImage() = ready.removeFirstOrNull()
        @Synchronized override fun close() { listener = null; ready.clear() }
        override fun getHeight() = height
        override fun getWidth() = width
        override fun getImageFormat() = format
        override fun getMaxImages() = depth
        override fun getSurface(): Surface = lens
        @Synchronized override fun setOnImageAvailableListener(listener: ImageReaderProxy.OnImageAvailableListener, executor: Executor) { this.listener = listener to executor }
        @Synchronized override fun clearOnImageAvailableListener() { listener = null }
    }

    private class Frame(private val width: Int, private val height: Int, private val format: Int, bytes: ByteArray) : ImageProxy {
        private var crop = Rect(0, 0, width, height)
        private val info = ImmutableImageInfo.create(TagBundle.emptyBundle(), System.nanoTime(), 0, Matrix(), 0)
        private val plane = object : ImageProxy.PlaneProxy {
            override fun getRowStride() = width
            override fun getPixelStride() = 1
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(bytes)
        }
        private val image = object : Image() {
            override fun getFormat() = this@Frame.format
            override fun getWidth() = this@Frame.width
            override fun getHeight() = this@Frame.height
            override fun getTimestamp() = info.timestamp
            override fun getTransform() = 0
            override fun getScalingMode() = 0
            // The wrapped Image reports no planes at all; only the frame's own getPlanes gives the
            // single plane.
            override fun getPlanes() = arrayOf<Plane>()
            override fun close() {}
        }

        override fun close() {}
        override fun getCropRect() = crop
        override fun setCropRect(rect: Rect?) { crop = rect ?: Rect(0, 0, width, height) }
        override fun getFormat() = format
        override fun getHeight() = height
        override fun getWidth() = width
        /**
         * A frame has one plane holding all its bytes, with row stride equal to width, whereas a
         * real YUV_420_888 image has three planes.
         */
        override fun getPlanes() = arrayOf(plane)
        override fun getImageInfo() = info
        override fun getImage() = image
    }
}
