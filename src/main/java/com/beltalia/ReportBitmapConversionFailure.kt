/*
 * Sends a fixed Italian conversion-failure message, with no exception detail, to onError.
 */
package com.beltalia

fun reportBitmapConversionFailure(onError: (String) -> Unit) {
    onError("Impossibile convertire l'immagine in Bitmap")
}
