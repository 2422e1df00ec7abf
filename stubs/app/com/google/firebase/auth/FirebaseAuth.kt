// Stand-in for Firebase Authentication, which no public registry serves: accounts live in memory
// for the life of the process; a Google credential signs in the account that its ID token names.
package com.google.firebase.auth

import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Patterns
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject
import java.util.UUID

class FirebaseAuth private constructor() {
    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    private val users = mutableMapOf<String, FirebaseUser>()
    private val listeners = mutableListOf<AuthStateListener>()

    var currentUser: FirebaseUser? = null
        private set(value) {
            field = value
            listeners.toList().forEach(::notify)
        }

    fun addAuthStateListener(listener: AuthStateListener) {
        listeners += listener
        notify(listener)
    }

    // Like Firebase, listeners hear of every change on the main thread.
    private fun notify(listener: AuthStateListener) {
        Handler(Looper.getMainLooper()).post { listener.onAuthStateChanged(this) }
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        listeners -= listener
    }

    /**
     * Firebase completes this Task later and fails it with its own FirebaseAuth exception types;
     * this stub returns an already finished Task that fails with IllegalArgumentException or
     * IllegalStateException, so isSuccessful can be read at once.
     */
    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> = synchronized(users) {
        when {
            !Patterns.EMAIL_ADDRESS.matcher(email).matches() ->
                Tasks.forException(IllegalArgumentException("The email address is badly formatted."))
            password.length < 6 ->
                Tasks.forException(IllegalArgumentException("The given password is invalid. [ Password should be at least 6 characters ]"))
            email.lowercase() in users ->
                Tasks.forException(IllegalStateException("The email address is already in use by another account."))
            else -> signIn(FirebaseUser(this, UUID.randomUUID().toString(), email, null))
        }
    }

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> = synchronized(users) {
        val claims = try {
            // The token is only Base64-decoded and never verified, unlike Firebase.
            JSONObject(String(Base64.decode(credential.idToken, Base64.URL_SAFE)))
        } catch (e: Exception) {
            return Tasks.forException(IllegalArgumentException("Invalid Google ID token", e))
        }
        val email = claims.getString("email")
        val user = users[email.lowercase()] ?: FirebaseUser(this, UUID.randomUUID().toString(), email, claims.optString("name"))
        signIn(user)
    }

    fun signOut() {
        currentUser = null
    }

    private fun signIn(user: FirebaseUser): Task<AuthResult> {
        users[user.email!!.lowercase()] = user
        currentUser = user
        return Tasks.forResult(object : AuthResult { override val user = user })
    }

    internal fun delete(user: FirebaseUser) = synchronized(users) {
        users.remove(user.email!!.lowercase())
        if (currentUser === user) currentUser = null
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

interface AuthResult {
    val user: FirebaseUser?
}

class AuthCredential internal constructor(val idToken: String)

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = AuthCredential(idToken ?: "")
}

class FirebaseUser internal constructor(
    private val auth: FirebaseAuth,
    val uid: String,
    val email: String?,
    val displayName: String?
) {
    val phoneNumber: String? = null

    fun delete(): Task<Void> {
        auth.delete(this)
        return Tasks.forResult(null)
    }
}
