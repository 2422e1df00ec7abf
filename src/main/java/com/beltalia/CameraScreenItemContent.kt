/*
 * Draws one entry of a lazy list of captured photos, chosen by index from the given list. Each
 * entry is a 100 dp square preview, cropped to fill, with a small X button over its top-right
 * corner that removes that bitmap from the view model.
 */
package com.beltalia

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

/**
 * Elemento della lista delle foto scattate: mostra l'anteprima della foto
 * e un bottone per rimuoverla dal view model.
 */
class CameraScreenItemContent(private val items: List<Bitmap>, private val viewModel: CameraViewModel) { @Composable operator fun invoke(scope: LazyItemScope, index: Int) {
                                // index must fall within items. The bitmap read here is also what
                                // the remove button passes, so removal targets this photo object
                                // rather than a position that could shift.
                                val bitmap = items[index]
                                // Box stacks its children, so the button declared after the image
                                // is drawn over it. TopStart is only the default; the button
                                // overrides it with TopEnd.
                                Box(contentAlignment = Alignment.TopStart) {
                                    Image(
                                        bitmap = bitmap.asImageBitmap(),
                                        contentDescription = "Foto scattata",
                                        modifier = Modifier.size(100.dp),
                                        contentScale = ContentScale.Crop
                                    )
                                    // The 24 dp button sits on a white circle at 70% opacity so
                                    // the black X stays readable over any photo.
                                    IconButton(
                                        onClick = { viewModel.removeCapturedImage(bitmap) },
                                        modifier = Modifier
                                            .align(Alignment.TopEnd)
                                            .size(24.dp)
                                            .background(Color.White.copy(alpha = 0.7f), CircleShape)
                                    ) {
                                        Text("X", color = Color.Black)
                                    }
                                }
                            } }
