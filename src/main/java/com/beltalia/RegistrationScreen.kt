package com.beltalia

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.beltalia.ui.components.CustomButton
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Registration: creates the Firebase account, then registrationSubmit saves the profile to
 * Firestore and to the backend.
 */
@Composable
fun RegistrationScreen(auth: FirebaseAuth, onRegisterSuccess: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val fields = remember { List(11) { mutableStateOf("") } }
    val isLoading = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf("") }

    Column(
        modifier = Modifier.fillMaxSize().safeDrawingPadding().padding(16.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        ProfileFields(fields.map { it.value }) { index, value -> fields[index].value = value }
        if (isLoading.value) Text("Caricamento...")
        if (errorMessage.value.isNotEmpty()) Text(errorMessage.value, color = MaterialTheme.colorScheme.error)
        CustomButton(onClick = {
            isLoading.value = true
            errorMessage.value = ""
            auth.createUserWithEmailAndPassword(fields[3].value.trim(), fields[10].value).addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    isLoading.value = false
                    errorMessage.value = "Errore creazione account: ${task.exception?.message}"
                    return@addOnCompleteListener
                }
                val userData = userDataOf(fields.map { it.value })
                scope.launch(Dispatchers.IO) {
                    registrationSubmit(
                        task.result.user, FirebaseFirestore.getInstance(), userData,
                        surname = fields[0], name = fields[1], phone = fields[2], email = fields[3],
                        piva = fields[4], street = fields[5], city = fields[6], cap = fields[7],
                        province = fields[8], streetNumber = fields[9], password = fields[10],
                        context = context, onRegisterSuccess = onRegisterSuccess,
                        isLoading = isLoading, errorMessage = errorMessage
                    )
                }
            }
        }, text = "Registrati", enabled = !isLoading.value)
    }
}
