package com.beltalia

import android.Manifest
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class CameraTest : AppTest() {
    private fun photos() = rule.onAllNodesWithContentDescription("Foto scattata").fetchSemanticsNodes().size

    @Test
    fun twoShotsShowTwoPhotosAndTheRemoveButtonLeavesOne() {
        CameraDevice.install(rule.activity.application)
        rule.openCamera("foto@example.com")
        rule.takePhotos(2)

        rule.onAllNodesWithText("X").onFirst().performClick()
        rule.waitFor { photos() == 1 }
    }

    @Test
    fun shutterWithoutCameraShowsTheCaptureError() {
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.CAMERA)
        rule.openCamera("buio@example.com")

        rule.onNodeWithText("Scatta").performClick()
        rule.waitFor { ShadowToast.getTextOfLatestToast() == "Errore durante lo scatto" }
        rule.waitForIdle()
        assertEquals(0, photos())
    }
}
