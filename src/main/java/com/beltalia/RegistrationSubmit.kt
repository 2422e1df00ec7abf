/*
 * Registers a user in two steps: it first stores userData in Firestore within a time limit, then
 * posts the trimmed form fields to the backend with OkHttp. A successful HTTP status hands control
 * to showRegistrationCompleted on the main thread. A rejected response or any thrown exception
 * clears the loading flag, sets errorMessage and deletes the Firebase user so no orphaned account
 * remains. The shared mutable states are written only from inside withContext(Dispatchers.Main).
 */
package com.beltalia

import android.content.Context
import android.util.Log

import androidx.compose.runtime.MutableState

import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestore

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

suspend fun registrationSubmit(
    user: FirebaseUser?,
    firestore: FirebaseFirestore,
    userData: HashMap<String, String>,
    surname: MutableState<String>,
    name: MutableState<String>,
    phone: MutableState<String>,
    email: MutableState<String>,
    piva: MutableState<String>,
    street: MutableState<String>,
    city: MutableState<String>,
    cap: MutableState<String>,
    province: MutableState<String>,
    streetNumber: MutableState<String>,
    password: MutableState<String>,
    context: Context,
    onRegisterSuccess: () -> Unit,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String>
) {
    try {
        // The limit is 5000 ms; TimeoutCancellationException is an Exception, so running over
        // lands in the catch below and deletes the user. No HTTP request is sent unless this save
        // returns.
        withTimeout(5000) {
            saveRegistrationData(firestore, user, userData)
        }

        val client = OkHttpClient()
        // Every value, password included, is trimmed, so "  abc " is sent as "abc".
        val requestBody = FormBody.Builder()
            .add("surname", surname.value.trim())
            .add("name", name.value.trim())
            .add("phone", phone.value.trim())
            .add("email", email.value.trim())
            .add("piva", piva.value.trim())
            .add("street", street.value.trim())
            .add("city", city.value.trim())
            .add("cap", cap.value.trim())
            .add("province", province.value.trim())
            .add("street_number", streetNumber.value.trim())
            .add("password", password.value.trim())
            .build()

        val request = Request.Builder()
            .url(backend("https://shop.example/api/register.php"))
            .post(requestBody)
            .build()

        // execute() blocks the calling thread and throws IOException on network failure, which the
        // catch handles, so this function belongs on a background dispatcher.
        val response = client.newCall(request).execute()
        val responseBody = response.body?.string()
        // isSuccessful means a status from 200 to 299; any other code, such as 409, takes the
        // rollback branch.
        if (response.isSuccessful) {
            Log.d("RegistrationScreen", "Dati inviati a Hostinger: $responseBody")
            withContext(Dispatchers.Main) {
                showRegistrationCompleted(context, onRegisterSuccess, isLoading)
            }
        } else {
            Log.e("RegistrationScreen", "Errore invio a Hostinger: ${response.code}, $responseBody")
            withContext(Dispatchers.Main) {
                registrationHostingerError(responseBody, isLoading, errorMessage)
            }
            // Roll back the Firebase account when the backend rejects the registration
            user?.delete()?.addOnCompleteListener { deleteTask ->
                if (deleteTask.isSuccessful) {
                    Log.d("RegistrationScreen", "Utente Firebase eliminato a causa di errore Hostinger")
                }
            }
        }
    } catch (e: Exception) {
        // Timeout, Firestore and network failures all arrive here, and the UI gets the save-error
        // message in each case.
        Log.e("RegistrationScreen", "Errore durante il salvataggio: ${e.message}", e)
        withContext(Dispatchers.Main) {
            registrationSaveError(e, isLoading, errorMessage)
        }
        // Deletion runs asynchronously and only its success is logged; a null user skips it.
        user?.delete()?.addOnCompleteListener { deleteTask ->
            if (deleteTask.isSuccessful) {
                Log.d("RegistrationScreen", "Utente Firebase eliminato a causa di eccezione")
            }
        }
    }
}
