/*
 * Passes the captured bitmap unchanged to the onImageCaptured callback.
 */
package com.beltalia

import android.graphics.Bitmap

fun deliverCapturedBitmap(
    onImageCaptured: (Bitmap) -> Unit,
    bitmap: Bitmap
) {
    onImageCaptured(bitmap)
}
