package com.beltalia

import jakarta.mail.Authenticator
import jakarta.mail.PasswordAuthentication

/**
 * Gives the same fixed account and password each time the mail session asks for credentials.
 */
class BlueScreenSendEmailAuthenticator : Authenticator() { override fun getPasswordAuthentication(): PasswordAuthentication =
                                    PasswordAuthentication("support@mailer.example", "YOUR_APP_PASSWORD") }
