/*
 * Ends a rejected backend upload by clearing the loading flag and showing the response body, or a
 * fixed fallback when it is null.
 */
package com.beltalia

import androidx.compose.runtime.MutableState

suspend fun reportHostingerResponseError(responseBody: String?, isLoading: MutableState<Boolean>, errorMessage: MutableState<String>) {
    isLoading.value = false
    errorMessage.value = "Errore invio a Hostinger: ${responseBody ?: "Errore sconosciuto"}"
}
