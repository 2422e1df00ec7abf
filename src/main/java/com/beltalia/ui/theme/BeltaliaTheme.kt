package com.beltalia.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun BeltaliaTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
