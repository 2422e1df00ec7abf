package com.beltalia

import jakarta.mail.Authenticator
import jakarta.mail.PasswordAuthentication

/**
 * Gives the same fixed account each time the mail session asks for credentials, with the password
 * from the system property mail.smtp.password (empty when unset).
 */
class BlueScreenSendEmailAuthenticator : Authenticator() { override fun getPasswordAuthentication(): PasswordAuthentication =
                                    PasswordAuthentication("support@mailer.example", System.getProperty("mail.smtp.password").orEmpty()) }
