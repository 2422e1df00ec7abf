// Stand-in for Google's account picker, for the tests and the start: the result Intent that it
// hands back to the app's sign-in launcher for the account that the user chose.
package com.beltalia

import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn

object GoogleAccountPicker {
    fun choose(email: String, displayName: String): Intent =
        Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, email).putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, displayName)
}
