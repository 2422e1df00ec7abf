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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.beltalia.ui.components.CustomButton
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Profile of the signed-in user: loaded from the backend on entry, edited in the fields and saved
 * to Firestore and to the backend by "Salva".
 */
@Composable
fun ProfileScreen(auth: FirebaseAuth, onCamera: () -> Unit) {
    val viewModel: ProfileViewModel = viewModel()
    val profileData = viewModel.profileData.collectAsState()
    val isLoading = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf("") }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    LaunchedEffect(Unit) {
        val email = auth.currentUser?.email.orEmpty()
        viewModel.initializeEmail(email)
        withContext(Dispatchers.IO) {
            try {
                fetchProfile(email, viewModel, errorMessage)
            } catch (e: Exception) {
                errorMessage.value = "Errore di connessione: ${e.message}"
            }
        }
    }

    val data = profileData.value
    val values = listOf(
        data.surname, data.name, data.phone, data.email, data.piva, data.street,
        data.city, data.cap, data.province, data.streetNumber, data.password
    )
    Column(
        modifier = Modifier.fillMaxSize().safeDrawingPadding().padding(16.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        ProfileFields(values) { index, value ->
            val v = values.toMutableList().also { it[index] = value }
            viewModel.updateProfileData(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10])
        }
        if (isLoading.value) Text("Caricamento...")
        if (errorMessage.value.isNotEmpty()) Text(errorMessage.value, color = MaterialTheme.colorScheme.error)
        CustomButton(onClick = {
            isLoading.value = true
            errorMessage.value = ""
            val uid = auth.currentUser!!.uid
            scope.launch(Dispatchers.IO) {
                saveProfileData(FirebaseFirestore.getInstance(), uid, userDataOf(values), isLoading, errorMessage, profileData, context)
            }
        }, text = "Salva", enabled = !isLoading.value)
        CustomButton(onClick = onCamera, text = "Fotocamera")
    }
}
