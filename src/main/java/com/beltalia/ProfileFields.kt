package com.beltalia

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation

/**
 * The profile's fields, in ProfileData's order: one text field each, the password hidden.
 */
@Composable
fun ProfileFields(values: List<String>, onValueChange: (Int, String) -> Unit) {
    listOf("Cognome", "Nome", "Telefono", "Email", "Partita IVA", "Via", "Città", "CAP", "Provincia", "Numero civico", "Password")
        .forEachIndexed { index, label ->
            OutlinedTextField(
                value = values[index],
                onValueChange = { onValueChange(index, it) },
                label = { Text(label) },
                modifier = Modifier.fillMaxWidth(),
                visualTransformation = if (index == 10) PasswordVisualTransformation() else VisualTransformation.None
            )
        }
}

/**
 * The fields as the Firestore document keeps them, trimmed and under the backend's names; the
 * password stays out.
 */
fun userDataOf(values: List<String>): HashMap<String, String> = hashMapOf(
    *listOf("surname", "name", "phone", "email", "piva", "street", "city", "cap", "province", "street_number")
        .zip(values) { key, value -> key to value.trim() }.toTypedArray()
)
