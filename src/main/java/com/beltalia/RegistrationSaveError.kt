/*
 * Ends loading and sets the error message from the exception's message, which may read null.
 */
package com.beltalia

import androidx.compose.runtime.MutableState

fun registrationSaveError(
    e: Exception,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String>
) {
    isLoading.value = false
    errorMessage.value = "Errore salvataggio dati: ${e.message}"
}
