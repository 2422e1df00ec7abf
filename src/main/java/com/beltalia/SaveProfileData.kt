/*
 * Saves a user's profile in two stages. First it does a Firestore set of userData on users/userId.
 * Then, only if that write succeeded and the profile email is not blank, it sends a form POST of
 * the trimmed profileData fields to the web backend. Each outcome is logged and passed to a report
 * or notify helper on the Main dispatcher, along with the shared isLoading and errorMessage
 * states.
 */
package com.beltalia

import android.content.Context
import android.util.Log

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.google.firebase.firestore.FirebaseFirestore

import java.util.HashMap
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.tasks.await

import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

suspend fun saveProfileData(
    firestore: FirebaseFirestore,
    userId: String,
    userData: HashMap<String, String>,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String>,
    profileData: State<ProfileData>,
    context: Context
) {
    // The outer catch handles anything the inner handlers let through, such as an exception thrown
    // by one of the Main-dispatcher report calls, and sets the error text itself.
    try {
        // Firestore first, then the same profile is posted to the web backend; the timeout bounds the
        // Firestore write alone, as OkHttp's own timeouts bound the post
        run {
            try {
                // set replaces the whole document with userData; if it has not finished within
                // 30000 ms, withTimeout throws a TimeoutCancellationException, which the catch
                // below treats as a Firestore failure.
                withTimeout(30000L) { firestore.collection("users").document(userId).set(userData).await() }
                Log.d("ProfileScreen", "Dati salvati su Firestore per l'utente $userId")
            } catch (e: Exception) {
                Log.e("ProfileScreen", "Errore salvataggio su Firestore: ${e.message}", e)
                withContext(Dispatchers.Main) { reportFirestoreSaveError(e, isLoading, errorMessage) }
                // Leaving the run block here means a failed Firestore write never reaches the
                // backend post.
                return@run
            }

            // The backend fields come from profileData as it is now, not from userData, so the two
            // can differ; an email made only of spaces counts as blank and cancels the post.
            if (profileData.value.email.isNotBlank()) {
                try {
                    val client = OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .writeTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(15, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(true)
                        .build()

                    // Each value is trimmed, so "  Rome " is sent as "Rome"; empty fields are
                    // still sent as empty strings.
                    val formBody = FormBody.Builder()
                        .add("surname", profileData.value.surname.trim())
                        .add("name", profileData.value.name.trim())
                        .add("phone", profileData.value.phone.trim())
                        .add("email", profileData.value.email.trim())
                        .add("piva", profileData.value.piva.trim())
                        .add("street", profileData.value.street.trim())
                        .add("city", profileData.value.city.trim())
                        .add("cap", profileData.value.cap.trim())
                        .add("province", profileData.value.province.trim())
                        .add("street_number", profileData.value.streetNumber.trim())
                        .add("password", profileData.value.password.trim())
                        .build()

                    val request = Request.Builder()
                        .url(backend("https://backend.example/api/register.php"))
                        .post(formBody)
                        .build()

                    Log.d("ProfileScreen", "Invio richiesta POST a register.php: $formBody")
                    val response = client.newCall(request).execute()
                    // The body is read before the status check so error responses can also pass
                    // their text on; it is null when the response carries no body.
                    val responseBody = response.body?.string()
                    Log.d("ProfileScreen", "Risposta Hostinger (register.php): codice=${response.code}, corpo=$responseBody")

                    // isSuccessful means a status from 200 to 299; any other code, e.g. 409, goes
                    // to the error branch with the body text.
                    if (response.isSuccessful) {
                        Log.d("ProfileScreen", "Dati inviati a Hostinger: $responseBody")
                        withContext(Dispatchers.Main) { notifySaveSuccess(context, isLoading) }
                    } else {
                        Log.e("ProfileScreen", "Errore invio a Hostinger: codice ${response.code}, risposta $responseBody")
                        withContext(Dispatchers.Main) { reportHostingerResponseError(responseBody, isLoading, errorMessage) }
                    }
                } catch (e: Exception) {
                    Log.e("ProfileScreen", "Errore invio a Hostinger: ${e.message}", e)
                    withContext(Dispatchers.Main) { reportHostingerException(e, isLoading, errorMessage) }
                }
            } else {
                Log.e("ProfileScreen", "Email non valida, invio a Hostinger annullato")
                withContext(Dispatchers.Main) { reportInvalidEmail(isLoading, errorMessage) }
            }
        }
    } catch (e: Exception) {
        Log.e("ProfileScreen", "Errore generale durante il salvataggio: ${e.message}", e)
        withContext(Dispatchers.Main) {
            isLoading.value = false
            errorMessage.value = "Errore salvataggio dati: ${e.message}"
        }
    }
}
