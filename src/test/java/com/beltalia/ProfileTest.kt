package com.beltalia

import android.app.Activity
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import java.io.File

class ProfileTest : AppTest() {
    /** Signs in with Google as an account whose profile the backend holds, and waits for it to show. */
    private fun openProfile(email: String) {
        BackendServer.profiles[email] = mapOf("email" to email, "surname" to "Verdi", "city" to "Roma")
        rule.pickGoogleAccount(Activity.RESULT_OK, GoogleAccountPicker.choose(email, "Luca Verdi"))
        rule.waitFor { BackendServer.profiles.getValue(email)["name"] == "Luca" }
        rule.waitForText("Roma")
        rule.onNodeWithText("Verdi").assertExists()
    }

    private fun edit(label: String, value: String) {
        rule.onNodeWithText(label).performScrollTo().performTextClearance()
        rule.onNodeWithText(label).performTextInput(value)
        rule.onNodeWithText("Salva").performScrollTo().performClick()
    }

    @Test
    fun editedFieldIsSavedToFirestoreAndTheBackend() {
        openProfile("luca@example.com")
        edit("Città", "Milano")

        rule.waitFor { ShadowToast.getTextOfLatestToast() == "Dati salvati!" }
        val document = JSONObject(File(firestoreDir, "users/${auth.currentUser!!.uid}.json").readText())
        assertEquals("Milano", document.getString("city"))
        assertEquals("Milano", BackendServer.profiles.getValue("luca@example.com")["city"])
    }

    @Test
    fun slowBackendThatAcceptsTheSaveStillShowsSaved() {
        openProfile("rita@example.com")
        // The 16-byte reply then takes 32 s, past saveProfileData's 30 s timeout.
        BackendServer.pauseMillis = 2_000
        edit("Città", "Bari")

        rule.waitFor(40_000) { ShadowToast.getTextOfLatestToast() == "Dati salvati!" }
        rule.onNodeWithText("Errore salvataggio dati:", substring = true).assertDoesNotExist()
    }

    @Test
    fun unknownEmailShowsProfileNotFound() {
        openProfile("ugo@example.com")
        BackendServer.profiles.remove("ugo@example.com")
        rule.activityRule.scenario.recreate()

        rule.waitForText("Profilo non trovato nel database")
    }

    @Test
    fun blankEmailIsNotSentToTheBackend() {
        openProfile("ida@example.com")
        edit("Email", "")

        rule.waitForText("Email non valida, dati non salvati su Hostinger")
        assertEquals("ida@example.com", BackendServer.profiles.getValue("ida@example.com")["email"])
    }

    @Test
    fun failedFirestoreWriteShowsTheError() {
        openProfile("eva@example.com")
        System.setProperty("firestore.dir", File.createTempFile("firestore", ".file").path)
        edit("Città", "Pisa")

        rule.waitForText("Errore salvataggio su Firestore:", substring = true)
        assertEquals("Roma", BackendServer.profiles.getValue("eva@example.com")["city"])
    }
}
