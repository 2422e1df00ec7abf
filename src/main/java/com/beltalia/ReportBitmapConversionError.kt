/*
 * Sends onError an Italian conversion-error string ending with the exception's message.
 */
package com.beltalia

fun reportBitmapConversionError(
    onError: (String) -> Unit,
    e: Exception
) {
    onError("Errore nella conversione dell'immagine: ${e.message}")
}
