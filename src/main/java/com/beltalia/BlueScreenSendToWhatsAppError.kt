/*
 * Handles a failed WhatsApp send: clears the loading flag and stores an Italian error text that
 * appends the exception's message.
 */
package com.beltalia

import androidx.compose.runtime.MutableState

class BlueScreenSendToWhatsAppError(private val e: Exception, private val isLoading: MutableState<Boolean>, private val errorMessage: MutableState<String>) : () -> Unit { override operator fun invoke() {
                            isLoading.value = false
                            errorMessage.value = "Errore durante l'invio su WhatsApp: ${e.message}"
                        } }
