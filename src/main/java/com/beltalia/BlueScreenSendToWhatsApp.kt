/*
 * Opens a share chooser for a prepared intent and reports the outcome through three shared Compose
 * states. On success it logs the launch, clears the loading flag and sets the confirmation flag.
 * If anything in the try block throws an Exception, it logs the error, clears the loading flag and
 * stores an error text that includes the exception message. The confirmation and error states are
 * each written on one path only.
 */
package com.beltalia

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.runtime.MutableState

class BlueScreenSendToWhatsApp(private val context: Context, private val intent: Intent, private val isLoading: MutableState<Boolean>, private val showConfirmationMessage: MutableState<Boolean>, private val errorMessage: MutableState<String>) : () -> Unit { override operator fun invoke() {
                                                                // The intent is wrapped in a chooser with a WhatsApp
                                                                // title, so the user still picks the target app. The
                                                                // confirmation is set as soon as startActivity
                                                                // returns, which means the chooser was launched, not
                                                                // that a message was delivered.
                                                                try {
                                                                    // Avvia la chat WhatsApp
                                                                    context.startActivity(
                                                                        Intent.createChooser(intent, "Invia tramite WhatsApp")
                                                                    )

                                                                    // Log per tracciare l'operazione
                                                                    Log.d("WhatsAppSend", "Chat WhatsApp aperta con successo")

                                                                    // Aggiorna lo stato
                                                                    isLoading.value = false

                                                                    // Mostra il messaggio di conferma
                                                                    showConfirmationMessage.value = true

                                                                } catch (e: Exception) {
                                                                    // Log dell'errore
                                                                    Log.e("WhatsAppSend", "Errore apertura WhatsApp: ${e.message}", e)

                                                                    isLoading.value = false
                                                                    errorMessage.value = "Errore durante l'apertura di WhatsApp: ${e.message}"
                                                                }
                                                            } }
