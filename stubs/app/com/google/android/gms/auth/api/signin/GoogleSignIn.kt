// Stand-in for Google Sign-In (play-services-auth), which no public registry serves. The sign-in
// Intent goes to Google's account picker; its result Intent carries the chosen account's email and
// display name, from which an ID token naming that account is made. No account gives an ApiException.
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Intent
import android.util.Base64
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject

object GoogleSignIn {
    const val EXTRA_EMAIL = "email"
    const val EXTRA_DISPLAY_NAME = "displayName"

    @JvmStatic
    fun getClient(activity: Activity, options: GoogleSignInOptions) = GoogleSignInClient(options)

    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val email = data?.getStringExtra(EXTRA_EMAIL) ?: return Tasks.forException(ApiException(Status.RESULT_CANCELED))
        val name = data.getStringExtra(EXTRA_DISPLAY_NAME)
        val claims = JSONObject().put("email", email).put("name", name)
        // A real Google ID token is a signed JWT; here it is only the claims JSON in URL-safe
        // Base64.
        val idToken = Base64.encodeToString(claims.toString().toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)
        return Tasks.forResult(GoogleSignInAccount(email, name, idToken))
    }
}

class GoogleSignInClient internal constructor(private val options: GoogleSignInOptions) {
    val signInIntent: Intent
        get() = Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").putExtra("clientId", options.serverClientId)
}

class GoogleSignInOptions private constructor(val serverClientId: String?) {
    class Builder(options: GoogleSignInOptions) {
        private var clientId = options.serverClientId

        fun requestIdToken(serverClientId: String) = apply { clientId = serverClientId }

        fun requestEmail() = this

        fun build() = GoogleSignInOptions(clientId)
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions(null)
    }
}

class GoogleSignInAccount internal constructor(val email: String?, val displayName: String?, val idToken: String?)
