package com.beltalia

import android.content.Intent
import android.graphics.Bitmap
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.beltalia.ui.components.CustomButton
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import jakarta.activation.DataHandler
import jakarta.mail.Message
import jakarta.mail.Session
import jakarta.mail.Transport
import jakarta.mail.internet.InternetAddress
import jakarta.mail.internet.MimeBodyPart
import jakarta.mail.internet.MimeMessage
import jakarta.mail.internet.MimeMultipart
import jakarta.mail.util.ByteArrayDataSource
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Properties
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Sends the photos of the shared CameraViewModel by email to the support account, or hands the
 * latest one to WhatsApp.
 */
@Composable
fun BlueScreen(auth: FirebaseAuth) {
    val context = LocalContext.current
    val viewModel: CameraViewModel = viewModel()
    val isLoading = remember { mutableStateOf(false) }
    val showConfirmationMessage = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()

    Column(
        modifier = Modifier.fillMaxSize().safeDrawingPadding().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        CustomButton(onClick = {
            isLoading.value = true
            errorMessage.value = ""
            val images = viewModel.capturedImages.value
            scope.launch(Dispatchers.IO) {
                val end = try {
                    sendPhotosByEmail(auth.currentUser, images)
                    BlueScreenSendEmailSuccess(isLoading, showConfirmationMessage)
                } catch (e: Exception) {
                    BlueScreenSendEmailError(e, isLoading, errorMessage)
                }
                withContext(Dispatchers.Main) { end() }
            }
        }, text = "Invia email")
        CustomButton(onClick = {
            isLoading.value = true
            errorMessage.value = ""
            try {
                val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Foto scattate con Beltalia")
                viewModel.latestPhotoUri?.let {
                    val uri = FileProvider.getUriForFile(context, "com.beltalia.fileprovider", File(it.path!!))
                    intent.setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                BlueScreenSendToWhatsApp(context, intent, isLoading, showConfirmationMessage, errorMessage)()
            } catch (e: Exception) {
                BlueScreenSendToWhatsAppError(e, isLoading, errorMessage)()
            }
        }, text = "Invia su WhatsApp")
        if (isLoading.value) Text("Caricamento...")
        if (showConfirmationMessage.value) Text("Invio completato!")
        if (errorMessage.value.isNotEmpty()) Text(errorMessage.value, color = MaterialTheme.colorScheme.error)
    }
}

/**
 * One message from and to the account that BlueScreenSendEmailAuthenticator names, with each photo
 * as a JPEG attachment. SMTP host and port come from the system properties mail.smtp.host and
 * mail.smtp.port; STARTTLS is used when the server offers it.
 */
private fun sendPhotosByEmail(user: FirebaseUser?, images: List<Bitmap>) {
    val properties = Properties().apply {
        put("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp.mailer.example"))
        put("mail.smtp.port", System.getProperty("mail.smtp.port", "587"))
        put("mail.smtp.auth", "true")
        put("mail.smtp.starttls.enable", "true")
    }
    val session = Session.getInstance(properties, BlueScreenSendEmailAuthenticator())
    val account = InternetAddress(session.requestPasswordAuthentication(null, 0, "smtp", null, null).userName)
    val content = MimeMultipart()
    content.addBodyPart(MimeBodyPart().apply { setText("Foto inviate da ${user?.displayName.orEmpty()} (${user?.email})") })
    images.forEachIndexed { index, bitmap ->
        val jpeg = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        content.addBodyPart(MimeBodyPart().apply {
            dataHandler = DataHandler(ByteArrayDataSource(jpeg, "image/jpeg"))
            fileName = "foto_${index + 1}.jpg"
        })
    }
    Transport.send(MimeMessage(session).apply {
        setFrom(account)
        setRecipient(Message.RecipientType.TO, account)
        subject = "Foto da ${user?.email}"
        setContent(content)
    })
}
