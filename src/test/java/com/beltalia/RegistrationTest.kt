/*
 * Drives the registration form through the Compose test rule and checks where the entered data
 * lands: the Firestore file, the local backend's profiles and the auth account. Each test first
 * points the app at a backend, either BackendServer or a closed port, then calls register, which
 * types eleven values into the form by label and submits it.
 */
package com.beltalia

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.ServerSocket

class RegistrationTest : AppTest() {
    private fun register(email: String) {
        rule.onNodeWithText("Registrati").performClick()
        // zip pairs values with labels by position, so both lists must keep the same length and
        // order; the eight-character password clears the auth stub's six-character minimum.
        listOf("Rossi", "Anna", "333", email, "IT1", "Via Po", "Torino", "10100", "TO", "5", "segreta1")
            .zip(listOf("Cognome", "Nome", "Telefono", "Email", "Partita IVA", "Via", "Città", "CAP", "Provincia", "Numero civico", "Password"))
            .forEach { (value, label) -> rule.onNodeWithText(label).performScrollTo().performTextInput(value) }
        rule.onNodeWithText("Registrati").performScrollTo().performClick()
    }

    @Test
    fun filledFormSavesTheProfileAndOpensTheProfileScreen() {
        BackendServer.start()
        register("anna@example.com")

        rule.waitFor { ShadowToast.getTextOfLatestToast() == "Registrazione completata!" }
        val document = JSONObject(File(firestoreDir, "users/${auth.currentUser!!.uid}.json").readText())
        assertEquals("Torino", document.getString("city"))
        // The password reaches only the backend, as the next line checks, and not the Firestore
        // document.
        assertFalse(document.has("password"))
        assertEquals("segreta1", BackendServer.profiles.getValue("anna@example.com")["password"])
        rule.onNodeWithText("Registrati").assertDoesNotExist()
    }

    @Test
    fun unreachableBackendShowsTheErrorAndDeletesTheAccount() {
        // Port 0 yields a free port and use closes it at once, so nothing listens there and the
        // connection is refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty("beltalia.backend", "http://127.0.0.1:$closedPort")
        register("bruno@example.com")

        // The app deletes the account when saving fails, and the stub's delete also clears
        // currentUser.
        rule.waitFor { auth.currentUser == null }
        rule.onNodeWithText("Errore salvataggio dati:", substring = true).assertExists()
        // The account is gone, so the same email can register again.
        assertTrue(auth.createUserWithEmailAndPassword("bruno@example.com", "segreta1").isSuccessful)
    }

    @Test
    fun invalidEmailShowsTheAccountErrorAndSendsNothing() {
        BackendServer.start()
        register("non-una-email")

        rule.onNodeWithText("Errore creazione account: The email address is badly formatted.").assertExists()
        assertNull(auth.currentUser)
        // Profiles are keyed by lowercased email, so null means no profile was stored for it.
        assertNull(BackendServer.profiles["non-una-email"])
    }
}
