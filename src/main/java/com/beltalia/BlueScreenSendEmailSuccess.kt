/*
 * Handles a successful email send: switches off the shared loading flag, then raises the
 * confirmation flag.
 */
package com.beltalia

import androidx.compose.runtime.MutableState

class BlueScreenSendEmailSuccess(private val isLoading: MutableState<Boolean>, private val showConfirmationMessage: MutableState<Boolean>) : () -> Unit { override operator fun invoke() {
                            isLoading.value = false
                            showConfirmationMessage.value = true
                        } }
