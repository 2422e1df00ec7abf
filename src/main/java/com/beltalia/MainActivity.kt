/*
 * Wires Google sign-in into Firebase authentication and then sends the signed-in user's details to
 * a remote server. onCreate sets up Firebase Auth, the Firestore settings and a Google sign-in
 * client, then hands them and a sign-in callback to the Compose navigation. A sign-in click goes
 * through startGoogleSignIn, the result launcher and firebaseAuthWithGoogle, which exchanges the
 * Google ID token for a Firebase credential. On success a background coroutine looks up any stored
 * profile for the email and posts a registration form whose fields prefer the stored values over
 * those from the Firebase user. Failures are only logged or shown as a toast, and nothing is
 * reported back to the UI.
 */
package com.beltalia

import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.beltalia.ui.theme.BeltaliaTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class MainActivity : ComponentActivity() {
    /**
     * Assigned in onCreate; the sign-in result callback reads it, and that callback can only run
     * after onCreate has finished.
     */
    private lateinit var auth: FirebaseAuth
    private lateinit var googleSignInClient: GoogleSignInClient

    /**
     * Registered in a property initializer so that registration happens during construction, since
     * activity result launchers must be registered before the activity is started.
     */
    private val googleSignInLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
            try {
                // A cancelled or failed sign-in is thrown here as ApiException and handled by the
                // catch block below.
                val account = task.getResult(ApiException::class.java)!!
                Log.d("GoogleSignIn", "Account retrieved: ${account.email}")
                // The account carries an ID token because onCreate requests one with the web
                // client id, and Firebase needs that token to build the credential.
                val idToken = account.idToken!!
                firebaseAuthWithGoogle(idToken, auth)
            } catch (e: ApiException) {
                Log.w("GoogleSignIn", "Google sign-in failed: ${e.statusCode}", e)
                Toast.makeText(
                    this,
                    "Errore durante il login: ${e.message}",
                    Toast.LENGTH_LONG
                ).show()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        auth = FirebaseAuth.getInstance()
        val firestore = FirebaseFirestore.getInstance()
        // Firestore settings must be assigned before the instance is first used, so this runs
        // before setContent starts any UI that could query it; with persistence off, no documents
        // are cached on disk.
        val settings = FirebaseFirestoreSettings.Builder()
            .setPersistenceEnabled(false)
            .build()
        firestore.firestoreSettings = settings

        // requestEmail supplies the address that later serves as the server lookup key.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        googleSignInClient = GoogleSignIn.getClient(this, gso)

        setContent {
            BeltaliaTheme {
                // Navigation gets the same auth and client instances, and the click lambda routes
                // sign-in back into this activity so the launcher result lands in its callback.
                AppNavigation(
                    auth = auth,
                    googleSignInClient = googleSignInClient,
                    onGoogleSignInClick = { startGoogleSignIn() }
                )
            }
        }
    }

    private fun startGoogleSignIn() {
        Log.d("GoogleSignIn", "Starting Google Sign-In")
        val signInIntent = googleSignInClient.signInIntent
        googleSignInLauncher.launch(signInIntent)
    }

    private fun firebaseAuthWithGoogle(idToken: String, auth: FirebaseAuth) {
        // Only the ID token is passed; the access token argument is null.
        val credential = GoogleAuthProvider.getCredential(idToken, null)
        auth.signInWithCredential(credential)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // After a successful sign-in this is the user who has just authenticated, and
                    // their email, display name and phone feed the requests below.
                    val user = auth.currentUser
                    Log.d("GoogleSignIn", "Autenticazione Firebase riuscita: ${user?.email}")

                    // Send data to Hostinger
                    CoroutineScope(Dispatchers.IO).launch {
                        // The completion listener runs on the main thread while execute() blocks,
                        // so both calls run in an IO coroutine. Any exception from either request
                        // reaches the outer catch and is only logged.
                        try {
                            // A new client is built for each sign-in, and each connect, write and
                            // read phase of each call may wait up to 15 seconds.
                            val client = OkHttpClient.Builder()
                                .connectTimeout(15, TimeUnit.SECONDS)
                                .writeTimeout(15, TimeUnit.SECONDS)
                                .readTimeout(15, TimeUnit.SECONDS)
                                .retryOnConnectionFailure(true)
                                .build()
                            // Fetch user profile from Hostinger
                            val email = user?.email?.lowercase()?.encode() ?: ""
                            // If the Firebase user has no email, the query parameter is left
                            // empty.
                            val profileRequest = Request.Builder()
                                .url(backend("https://shop.example/api/get_profile.php?email=$email"))
                                .get()
                                .build()
                            val profileResponse = client.newCall(profileRequest).execute()
                            val profileResponseBody = profileResponse.body?.string()
                            // Stays empty unless the profile call succeeds with a non-empty JSON
                            // body that has no error key; an empty map makes every form field
                            // below fall back.
                            var userProfile: Map<String, String> = emptyMap()
                            if (profileResponse.isSuccessful && !profileResponseBody.isNullOrEmpty()) {
                                try {
                                    val jsonObject = JSONObject(profileResponseBody)
                                    if (!jsonObject.has("error")) {
                                        // Maps the server's field names to the keys read below.
                                        // Missing fields become empty strings, which the form
                                        // treats as absent.
                                        userProfile = mapOf(
                                            "surname" to jsonObject.optString("cognome", ""),
                                            "name" to jsonObject.optString("nome", ""),
                                            "phone" to jsonObject.optString("telefono", ""),
                                            "email" to jsonObject.optString("email", ""),
                                            "piva" to jsonObject.optString("piva", ""),
                                            "street" to jsonObject.optString("indirizzo", ""),
                                            "city" to jsonObject.optString("citta", ""),
                                            "cap" to jsonObject.optString("cap", ""),
                                            "province" to jsonObject.optString("province", ""),
                                            "street_number" to jsonObject.optString(
                                                "street_number",
                                                ""
                                            ),
                                            "password" to ""
                                        )
                                    }
                                } catch (e: JSONException) {
                                    // A malformed body is only logged, and the registration post
                                    // still goes ahead with the Firebase data.
                                    Log.e("GoogleSignIn", "Errore parsing JSON: ${e.message}")
                                }
                            }
                            // Splits the display name on single spaces: "x y z" gives name x and
                            // surname y, and z is dropped. A one-word name leaves the surname
                            // empty, and a null name gives two empty parts.
                            val nameParts = user?.displayName?.split(" ") ?: listOf("", "")
                            // Each field takes the stored profile value when it is non-empty,
                            // otherwise the Firebase value where one exists, otherwise an empty
                            // string. Email always comes from the Firebase user, lowercased, never
                            // from the profile.
                            val formBody = FormBody.Builder()
                                .add(
                                    "surname",
                                    userProfile["surname"]?.takeIf { it.isNotEmpty() }
                                        ?: nameParts.getOrNull(1) ?: ""
                                )
                                .add(
                                    "name",
                                    userProfile["name"]?.takeIf { it.isNotEmpty() }
                                        ?: nameParts.getOrNull(0) ?: ""
                                )
                                .add(
                                    "phone",
                                    userProfile["phone"]?.takeIf { it.isNotEmpty() }
                                        ?: user?.phoneNumber ?: ""
                                )
                                .add("email", user?.email?.lowercase() ?: "")
                                .add("piva", userProfile["piva"]?.takeIf { it.isNotEmpty() } ?: "")
                                .add("street", userProfile["street"]?.takeIf { it.isNotEmpty() } ?: "")
                                .add("city", userProfile["city"]?.takeIf { it.isNotEmpty() } ?: "")
                                .add("cap", userProfile["cap"]?.takeIf { it.isNotEmpty() } ?: "")
                                .add("province", userProfile["province"]?.takeIf { it.isNotEmpty() } ?: "")
                                .add(
                                    "street_number",
                                    userProfile["street_number"]?.takeIf { it.isNotEmpty() } ?: ""
                                )
                                .add("password", userProfile["password"]?.takeIf { it.isNotEmpty() } ?: "")
                                .build()
                            // The POST is sent whatever the outcome of the profile lookup.
                            val request = Request.Builder()
                                .url(backend("https://shop.example/api/register.php"))
                                .post(formBody)
                                .build()
                            val response = client.newCall(request).execute()
                            val responseBody = response.body?.string()
                            // The outcome is only logged; nothing signals the UI and nothing
                            // retries.
                            if (response.isSuccessful) {
                                Log.d("GoogleSignIn", "Dati inviati a Hostinger: $responseBody")
                            } else {
                                Log.e(
                                    "GoogleSignIn",
                                    "Errore invio a Hostinger: ${response.code}, $responseBody"
                                )
                            }
                        } catch (e: Exception) {
                            Log.e("GoogleSignIn", "Errore invio a Hostinger: ${e.message}", e)
                        }
                    }
                } else {
                    // A failed Firebase sign-in is only logged, with no toast, unlike the Google
                    // failure path in the launcher callback.
                    val error = task.exception?.message
                    Log.e("GoogleSignIn", "Errore autenticazione Firebase: $error")
                }
            }
    }
}
