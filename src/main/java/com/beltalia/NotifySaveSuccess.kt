/*
 * Ends a save by clearing the loading flag and showing a short confirmation toast.
 */
package com.beltalia

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

suspend fun notifySaveSuccess(context: Context, isLoading: MutableState<Boolean>) {
    isLoading.value = false
    Toast.makeText(context, "Dati salvati!", Toast.LENGTH_SHORT).show()
}
