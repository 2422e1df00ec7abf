// Stand-in for the phone's camera, for the tests and the start: Robolectric has none. install()
// registers a back camera with Robolectric's CameraManager; the two shadows below make its capture
// session answer CameraX's requests and its ImageReader hand out JPEG images, so a capture ends.
package com.beltalia

import android.app.Application
import android.graphics.Rect
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.media.Image
import android.util.Size
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowImageReader
import org.robolectric.shadows.StreamConfigurationMapBuilder
import org.robolectric.shadows.TotalCaptureResultBuilder
import org.robolectric.util.ReflectionHelpers
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.concurrent.Executor
import javax.imageio.ImageIO

object CameraDevice {
    /** Registers the back camera "0" and grants the app the CAMERA permission. */
    fun install(app: Application) {
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).apply {
            set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
            set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
            set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
            set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, Rect(0, 0, 640, 480))
            set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, intArrayOf(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE))
            set(CameraCharacteristics.FLASH_INFO_AVAILABLE, false)
            // HAL formats: 0x21 BLOB (JPEG), 0x22 implementation defined (preview), 0x23 YUV_420_888.
            val streams = StreamConfigurationMapBuilder.newBuilder()
            for (format in 0x21..0x23) streams.addOutputSize(format, Size(640, 480))
            set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, streams.build())
        }
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", characteristics)
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
    }

    /** A blank 640x480 JPEG, the picture that every shot takes. */
    val jpeg: ByteArray by lazy {
        ByteArrayOutputStream().also { ImageIO.write(BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray()
    }
}

/**
 * Answers CameraX's repeating and still requests with a completed result whose timestamp is the
 * image's: the ImageReader numbers its images 1, 2, 3 …, and a still request draws the next one
 * into its target surfaces.
 */
@Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
class CameraSessionShadow : ShadowCameraCaptureSessionImpl() {
    @RealObject
    private lateinit var session: CameraCaptureSession
    private var stills = 0L

    private fun answer(requests: List<CaptureRequest>, still: Boolean, callback: CameraCaptureSession.CaptureCallback?, executor: Executor): Int {
        for (request in requests) {
            val timestamp = if (still) ++stills else 0L
            val result = TotalCaptureResultBuilder.newBuilder()
                .set(CaptureResult.SENSOR_TIMESTAMP, timestamp)
                .set(CaptureResult.CONTROL_AE_STATE, CaptureResult.CONTROL_AE_STATE_CONVERGED)
                .set(CaptureResult.CONTROL_AWB_STATE, CaptureResult.CONTROL_AWB_STATE_CONVERGED)
                .build()
            ReflectionHelpers.setField(result, "mRequest", request)
            executor.execute {
                callback?.onCaptureStarted(session, request, timestamp, 0)
                if (still) for (surface in request.targets) surface.unlockCanvasAndPost(surface.lockCanvas(null))
                callback?.onCaptureCompleted(session, request, result)
            }
        }
        return 1
    }

    @Implementation
    override fun setSingleRepeatingRequest(request: CaptureRequest, executor: Executor, callback: CameraCaptureSession.CaptureCallback?) =
        answer(listOf(request), false, callback, executor)

    @Implementation
    fun captureBurstRequests(requests: List<CaptureRequest>, executor: Executor, callback: CameraCaptureSession.CaptureCallback?) =
        answer(requests, true, callback, executor)
}

/** Each image that the ImageReader hands out holds one plane: the blank JPEG. */
@Implements(className = "android.media.ImageReader\$SurfaceImage", isInAndroidSdk = false)
class CameraImageShadow : ShadowImageReader.ShadowSurfaceImage() {
    @Implementation
    fun getPlanes(): Array<Image.Plane> = arrayOf(object : Image.Plane() {
        override fun getRowStride() = 0
        override fun getPixelStride() = 0
        override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(CameraDevice.jpeg)
    })
}
