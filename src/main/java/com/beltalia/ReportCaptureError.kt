/*
 * Forwards a CameraX capture failure to onError with the exception's message appended.
 */
package com.beltalia

import androidx.camera.core.ImageCaptureException

fun reportCaptureError(
    onError: (String) -> Unit,
    exception: ImageCaptureException
) {
    onError("Errore durante lo scatto: ${exception.message}")
}
