/*
 * Handles a failed email send: switches off the shared loading flag, then stores an Italian error
 * text ending with the exception's message.
 */
package com.beltalia

import androidx.compose.runtime.MutableState

class BlueScreenSendEmailError(private val e: Exception, private val isLoading: MutableState<Boolean>, private val errorMessage: MutableState<String>) : () -> Unit { override operator fun invoke() {
                            isLoading.value = false
                            errorMessage.value = "Errore durante l'invio dell'email: ${e.message}"
                        } }
