/*
 * Holds captured bitmaps as an observable StateFlow plus the latest photo Uri; each add or remove
 * assigns a new list, so collectors receive every change.
 */
package com.beltalia

import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class CameraViewModel : ViewModel() {
    private val _capturedImages = MutableStateFlow<List<Bitmap>>(emptyList())
    val capturedImages: StateFlow<List<Bitmap>> = _capturedImages.asStateFlow()
    var latestPhotoUri: Uri? = null

    fun addCapturedImage(bitmap: Bitmap) {
        _capturedImages.value = _capturedImages.value + bitmap
    }

    fun removeCapturedImage(bitmap: Bitmap) {
        // Only the first equal bitmap is removed, and an absent bitmap leaves the list unchanged.
        _capturedImages.value = _capturedImages.value - bitmap
    }
}
