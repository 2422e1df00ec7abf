package com.beltalia

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.firebase.auth.FirebaseAuth

/**
 * Keeps a stack of screen names; the system back key returns to the previous one. The profile is
 * the first screen when a user is already signed in, the login otherwise.
 */
@Composable
fun AppNavigation(auth: FirebaseAuth, googleSignInClient: GoogleSignInClient, onGoogleSignInClick: () -> Unit) {
    val stack = remember { mutableStateListOf(if (auth.currentUser != null) "profile" else "login") }
    val navigate: (String) -> Unit = { stack.add(it) }
    val openProfile: () -> Unit = {
        stack.clear()
        stack.add("profile")
    }
    BackHandler(enabled = stack.size > 1) { stack.removeAt(stack.lastIndex) }
    when (stack.last()) {
        "login" -> LoginScreen(auth, onGoogleSignInClick, onSignedIn = openProfile, onRegister = { navigate("register") })
        "register" -> RegistrationScreen(auth, onRegisterSuccess = openProfile)
        "profile" -> ProfileScreen(auth, onCamera = { navigate("camera") })
        "camera" -> CameraScreen(onBlueScreen = { navigate("blue") })
        "blue" -> BlueScreen(auth)
    }
}
