/*
 * Ends a registration: clears the loading flag, shows a short toast, then runs the success
 * callback.
 */
package com.beltalia

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

suspend fun showRegistrationCompleted(
    context: Context,
    onRegisterSuccess: () -> Unit,
    isLoading: MutableState<Boolean>
) {
    isLoading.value = false
    Toast.makeText(context, "Registrazione completata!", Toast.LENGTH_SHORT).show()
    onRegisterSuccess()
}
