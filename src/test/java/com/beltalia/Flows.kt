package com.beltalia

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.icegreen.greenmail.util.GreenMail
import com.icegreen.greenmail.util.ServerSetupTest
import org.robolectric.Shadows.shadowOf

/**
 * Waits up to timeoutMillis for what the app reaches from its background threads: each try first
 * runs what they posted to the main looper, which waitUntil alone leaves waiting.
 */
fun ComposeTestRule.waitFor(timeoutMillis: Long = 10_000, condition: () -> Boolean) = waitUntil(timeoutMillis) {
    shadowOf(Looper.getMainLooper()).idle()
    condition()
}

/** Waits for a node that shows text. */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitFor { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

/**
 * Points the app at the backend stand-in, presses the login screen's Google button and lets the
 * account picker answer with result and data.
 */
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

/** Waits for the back camera to open, then takes count photos, each shown before the next. */
fun AndroidComposeTestRule<*, MainActivity>.takePhotos(count: Int) {
    val camera = ProcessCameraProvider.getInstance(activity).get().getCameraInfo(CameraSelector.DEFAULT_BACK_CAMERA)
    waitFor { camera.cameraState.value?.type == CameraState.Type.OPEN }
    repeat(count) { taken ->
        onNodeWithText("Scatta").performClick()
        waitFor { onAllNodesWithContentDescription("Foto scattata").fetchSemanticsNodes().size == taken + 1 }
    }
}

/**
 * Starts GreenMail's SMTP server on a free local port, where the support account logs in with a
 * test password, and points the app's mail settings at it.
 */
fun startMailServer(): GreenMail =
    GreenMail(ServerSetupTest.SMTP.dynamicPort()).also {
        it.start()
        it.setUser("support@mailer.example", "prova-smtp")
        System.setProperty("mail.smtp.host", "127.0.0.1")
        System.setProperty("mail.smtp.port", "${it.smtp.port}")
        System.setProperty("mail.smtp.password", "prova-smtp")
    }
