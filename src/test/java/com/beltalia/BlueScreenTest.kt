package com.beltalia

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import jakarta.mail.internet.MimeMultipart
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket

class BlueScreenTest : AppTest() {
    private fun openBlueScreen(email: String, photos: Int) {
        CameraDevice.install(rule.activity.application)
        rule.openCamera(email)
        rule.takePhotos(photos)
        rule.onNodeWithText("Invia foto").performClick()
    }

    @Test
    fun emailCarriesThePhotosToTheSupportAccount() {
        val mail = startMailServer()
        openBlueScreen("posta@example.com", 2)
        rule.onNodeWithText("Invia email").performClick()

        rule.waitForText("Invio completato!")
        val message = mail.receivedMessages.single()
        assertEquals("support@mailer.example", message.from.single().toString())
        val parts = message.content as MimeMultipart
        assertEquals(listOf("image/jpeg", "image/jpeg"), (1 until parts.count).map { parts.getBodyPart(it).contentType.substringBefore(";") })
        mail.stop()
    }

    @Test
    fun emailWithoutServerShowsTheError() {
        System.setProperty("mail.smtp.host", "127.0.0.1")
        System.setProperty("mail.smtp.port", "${ServerSocket(0).use { it.localPort }}")
        openBlueScreen("muto@example.com", 0)
        rule.onNodeWithText("Invia email").performClick()

        rule.waitForText("Errore durante l'invio dell'email:", substring = true)
    }

    @Test
    fun whatsAppGetsTheLatestPhotoAsContentUri() {
        openBlueScreen("chat@example.com", 1)
        rule.onNodeWithText("Invia su WhatsApp").performClick()

        val chooser = shadowOf(rule.activity).nextStartedActivity
        assertEquals("Invia tramite WhatsApp", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val uri = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("content://com.beltalia.fileprovider", "${uri.scheme}://${uri.authority}")
        rule.onNodeWithText("Invio completato!").assertExists()
    }
}
