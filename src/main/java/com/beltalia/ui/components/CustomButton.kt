/*
 * Full-width 48 dp black button showing optional bold text followed by optional extra content,
 * centred in a Row; an 8 dp gap goes between them only when both are given.
 */
package com.beltalia.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun CustomButton(
    onClick: () -> Unit,
    text: String? = null,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: (@Composable () -> Unit)? = null
) {
    // fillMaxWidth and height(48.dp) are chained after the caller's modifier, so they act within
    // whatever size constraints it sets.
    Button(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .height(48.dp),
        enabled = enabled,
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Black,
            contentColor = Color.White,
            disabledContainerColor = Color.Gray,
            disabledContentColor = Color.LightGray
        )
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            text?.let {
                // Setting the colour here overrides the button's contentColor, so it is switched
                // on enabled to mirror the enabled and disabled content colours.
                Text(
                    text = it,
                    color = if (enabled) Color.White else Color.LightGray,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            // Solo añade el espaciador si hay contenido y texto
            if (content != null && text != null) {
                Spacer(modifier = Modifier.width(8.dp))
            }

            // Content is drawn after the text, so it sits to its right.
            content?.invoke()
        }
    }
}
