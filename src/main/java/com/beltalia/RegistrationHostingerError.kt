/*
 * Ends loading and shows the backend's raw response body as the error message; a null body appears
 * as the text null.
 */
package com.beltalia

import androidx.compose.runtime.MutableState

fun registrationHostingerError(
    responseBody: String?,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String>
) {
    isLoading.value = false
    errorMessage.value = "Errore registrazione su Hostinger: $responseBody"
}
