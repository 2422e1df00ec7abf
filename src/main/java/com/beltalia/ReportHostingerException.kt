/*
 * Ends a backend upload that threw by clearing the loading flag and publishing the exception
 * message.
 */
package com.beltalia

import androidx.compose.runtime.MutableState

suspend fun reportHostingerException(e: Exception, isLoading: MutableState<Boolean>, errorMessage: MutableState<String>) {
    isLoading.value = false
    errorMessage.value = "Errore invio a Hostinger: ${e.message}"
}
