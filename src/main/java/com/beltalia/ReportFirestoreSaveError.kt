/*
 * Ends a failed Firestore save by clearing the loading flag and publishing the exception message.
 */
package com.beltalia

import androidx.compose.runtime.MutableState

suspend fun reportFirestoreSaveError(e: Exception, isLoading: MutableState<Boolean>, errorMessage: MutableState<String>) {
    isLoading.value = false
    errorMessage.value = "Errore salvataggio su Firestore: ${e.message}"
}
