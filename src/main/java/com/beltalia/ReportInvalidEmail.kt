/*
 * Ends a save skipped for an invalid email by clearing the loading flag and setting a fixed
 * message.
 */
package com.beltalia

import androidx.compose.runtime.MutableState

suspend fun reportInvalidEmail(isLoading: MutableState<Boolean>, errorMessage: MutableState<String>) {
    isLoading.value = false
    errorMessage.value = "Email non valida, dati non salvati su Hostinger"
}
