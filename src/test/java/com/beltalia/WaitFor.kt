package com.beltalia

import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import org.robolectric.Shadows.shadowOf

/**
 * Waits up to 10 s for what the app reaches from its background threads: each try first runs what
 * they posted to the main looper, which waitUntil alone leaves waiting.
 */
fun ComposeTestRule.waitFor(condition: () -> Boolean) = waitUntil(10_000) {
    shadowOf(Looper.getMainLooper()).idle()
    condition()
}
