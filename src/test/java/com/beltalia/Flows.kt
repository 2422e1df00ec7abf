package com.beltalia

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.robolectric.Shadows.shadowOf

/**
 * Waits up to 10 s for what the app reaches from its background threads: each try first runs what
 * they posted to the main looper, which waitUntil alone leaves waiting.
 */
fun ComposeTestRule.waitFor(condition: () -> Boolean) = waitUntil(10_000) {
    shadowOf(Looper.getMainLooper()).idle()
    condition()
}

/** Waits for a node that shows text. */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitFor { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

/** Presses the login screen's Google button; the account picker answers with result and data. */
fun AndroidComposeTestRule<*, MainActivity>.pickGoogleAccount(result: Int, data: Intent?) {
    BackendServer.start()
    onNodeWithText("Accedi con Google").performClick()
    val activity = shadowOf(activity)
    activity.receiveResult(activity.nextStartedActivityForResult.intent, result, data)
    waitForIdle()
}

/**
 * Signs in with Google as email, goes from the profile to the camera screen and waits for CameraX
 * to start.
 */
fun AndroidComposeTestRule<*, MainActivity>.openCamera(email: String) {
    pickGoogleAccount(Activity.RESULT_OK, GoogleAccountPicker.choose(email, "Utente Prova"))
    onNodeWithText("Fotocamera").performScrollTo().performClick()
    val provider = ProcessCameraProvider.getInstance(activity)
    waitFor { provider.isDone }
}
