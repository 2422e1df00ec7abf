package com.beltalia

import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.google.firebase.auth.FirebaseAuth
import org.junit.After
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.file.Files

/**
 * Starts MainActivity for each test, with Firestore writing to a new folder. Signed-in users and
 * CameraX outlive the activity, so each test ends by signing out and shutting CameraX down, and
 * the backend stand-in goes back to answering without pauses.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    val auth: FirebaseAuth = FirebaseAuth.getInstance()
    val firestoreDir = Files.createTempDirectory("firestore").toFile().also { System.setProperty("firestore.dir", it.path) }

    @After
    fun tearDown() {
        auth.signOut()
        ProcessCameraProvider.shutdown().get()
        BackendServer.pauseMillis = 0
    }
}
