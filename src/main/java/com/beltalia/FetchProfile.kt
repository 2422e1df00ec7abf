/*
 * Loads a user's profile from the backend with a synchronous HTTP GET and sends the result either
 * into ProfileViewModel or into the shared errorMessage state. Only a successful, non-empty body
 * is parsed as JSON, and an "error" key in it counts as a failure even with a 2xx code. Exceptions
 * thrown by execute are not caught here and reach the caller.
 */
package com.beltalia

import android.util.Log
import androidx.compose.runtime.MutableState
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject

suspend inline fun fetchProfile(emailToUse: String, viewModel: ProfileViewModel, errorMessage: MutableState<String>) {
    // A new client is built on every call, with 30-second connect, write and read timeouts and
    // retry on connection failure.
    val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build()
    val encodedEmail = emailToUse.encode()
    Log.d("ProfileScreen", "Invio richiesta GET per email: $encodedEmail")

    val request = Request.Builder()
        .url(backend("https://profile-api.example/api/get_profile.php?email=$encodedEmail"))
        .get()
        .build()

    val response = client.newCall(request).execute()
    // The body can be read only once, so it is kept as a string for logging, parsing and error
    // text.
    val responseBody = response.body?.string()
    Log.d("ProfileScreen", "Risposta ricevuta: codice=${response.code}, corpo=$responseBody")

    // A 200 with an empty body falls to the else branch and yields "Errore recupero dati:
    // (Codice: 200)", because the body text is empty rather than null.
    if (response.isSuccessful && responseBody != null && responseBody.isNotEmpty()) {
        try {
            val jsonObject = JSONObject(responseBody)
            // An "error" key wins over any profile fields, so the view model is left untouched.
            if (jsonObject.has("error")) {
                errorMessage.value = jsonObject.getString("error")
                Log.e("ProfileScreen", "Errore API: ${jsonObject.getString("error")}")
            } else {
                Log.d("ProfileScreen", "Aggiornamento ProfileViewModel con dati: surname=${jsonObject.optString("cognome", "")}, name=${jsonObject.optString("nome", "")}")
                // Absent keys become empty strings, except email, which falls back to the
                // requested address; password is always passed as empty.
                viewModel.updateProfileData(
                    surname = jsonObject.optString("cognome", ""), // Ricevuto come cognome da get_profile.php
                    name = jsonObject.optString("nome", ""),
                    phone = jsonObject.optString("telefono", ""),
                    email = jsonObject.optString("email", emailToUse),
                    piva = jsonObject.optString("piva", ""),
                    street = jsonObject.optString("indirizzo", ""),
                    city = jsonObject.optString("citta", ""),
                    cap = jsonObject.optString("cap", ""),
                    province = jsonObject.optString("province", ""),
                    streetNumber = jsonObject.optString("street_number", ""),
                    password = "" // Password non ricevuta dall'API get_profile.php
                )
                Log.d("ProfileScreen", "Dati caricati da Hostinger: $responseBody")
            }
        } catch (e: JSONException) {
            // Reached when the body is not a JSON object, for example an HTML page sent with a 2xx
            // code.
            Log.e("ProfileScreen", "Errore parsing JSON: ${e.message}", e)
            errorMessage.value = "Errore nel formato dei dati ricevuti: ${e.message}"
        }
    } else {
        // Only 400 and 404 get fixed messages; any other code shows the raw body and the status
        // code.
        val errorMsg = when (response.code) {
            400 -> "Richiesta non valida: email mancante"
            404 -> "Profilo non trovato nel database"
            else -> "Errore recupero dati: ${responseBody ?: "Risposta vuota"} (Codice: ${response.code})"
        }
        Log.e("ProfileScreen", "Errore recupero dati: codice ${response.code}, risposta $responseBody")
        errorMessage.value = errorMsg
    }
}
