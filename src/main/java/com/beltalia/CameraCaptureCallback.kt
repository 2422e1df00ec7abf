/*
 * Receives the outcome of a CameraX photo capture. On success it reads the saved image back
 * through its content URI, decodes it into a Bitmap and hands it to the view model. On failure it
 * logs the exception and shows a short toast.
 */
package com.beltalia

import android.content.Context
import android.graphics.BitmapFactory
import android.util.Log
import android.widget.Toast
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException

class CameraCaptureCallback(private val context: Context, private val viewModel: CameraViewModel) : ImageCapture.OnImageSavedCallback {override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    output.savedUri?.let { uri ->
                        val inputStream = context.contentResolver.openInputStream(uri)
                        // use closes the stream once decoding finishes; if there is no saved URI
                        // or no bitmap comes back, nothing is added.
                        val bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
                        bitmap?.let {
                            viewModel.addCapturedImage(it)
                        }
                    }
                }

                override fun onError(exception: ImageCaptureException) {
                    Log.e("CameraScreen", "Errore scatto foto", exception)
                    Toast.makeText(context, "Errore durante lo scatto", Toast.LENGTH_SHORT).show()
                } }
