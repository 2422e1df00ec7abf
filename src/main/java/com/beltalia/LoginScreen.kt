package com.beltalia

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.beltalia.ui.components.CustomButton
import com.google.firebase.auth.FirebaseAuth

/**
 * Login: Google sign-in or the way to the registration form. As soon as auth has a user, the
 * profile screen takes over.
 */
@Composable
fun LoginScreen(auth: FirebaseAuth, onGoogleSignInClick: () -> Unit, onSignedIn: () -> Unit, onRegister: () -> Unit) {
    DisposableEffect(auth) {
        val listener = FirebaseAuth.AuthStateListener { if (it.currentUser != null) onSignedIn() }
        auth.addAuthStateListener(listener)
        onDispose { auth.removeAuthStateListener(listener) }
    }
    Column(
        modifier = Modifier.fillMaxSize().safeDrawingPadding().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        CustomButton(onClick = onGoogleSignInClick, text = "Accedi con Google")
        CustomButton(onClick = onRegister, text = "Registrati")
    }
}
