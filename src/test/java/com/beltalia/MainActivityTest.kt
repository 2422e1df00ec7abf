package com.beltalia

import androidx.compose.ui.test.onNodeWithText
import org.junit.Test

class MainActivityTest : AppTest() {
    @Test
    fun startShowsLogin() {
        rule.onNodeWithText("Accedi con Google").assertExists()
        rule.onNodeWithText("Registrati").assertExists()
    }
}
