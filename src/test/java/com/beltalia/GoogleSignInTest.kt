package com.beltalia

import android.app.Activity
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class GoogleSignInTest : AppTest() {
    @Test
    fun chosenAccountSignsInAndSyncsTheBackend() {
        BackendServer.profiles["mario@example.com"] = mapOf("email" to "mario@example.com", "city" to "Roma", "phone" to "333")
        rule.pickGoogleAccount(Activity.RESULT_OK, GoogleAccountPicker.choose("Mario@example.com", "Mario Rossi"))

        rule.waitFor { BackendServer.profiles["mario@example.com"]?.get("name") == "Mario" }
        val profile = BackendServer.profiles.getValue("mario@example.com")
        assertEquals("Rossi", profile["surname"])
        assertEquals("Roma", profile["city"])
        assertEquals("333", profile["phone"])
        assertEquals("mario@example.com", profile["email"])
        assertEquals("Mario@example.com", auth.currentUser?.email)
        rule.onNodeWithText("Accedi con Google").assertDoesNotExist()
    }

    @Test
    fun cancelledSignInShowsTheErrorAndSignsNobodyIn() {
        rule.pickGoogleAccount(Activity.RESULT_CANCELED, null)

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Errore durante il login"))
        assertNull(auth.currentUser)
        rule.onNodeWithText("Accedi con Google").assertExists()
    }
}
