/*
 * Immutable profile record of contact, address and password strings; each has a default, so
 * ProfileData() needs no arguments.
 */
package com.beltalia

data class ProfileData(
    val surname: String = "",
    val name: String = "",
    val phone: String = "",
    val email: String = "",
    val piva: String = "",
    val street: String = "",
    val city: String = "",
    val cap: String = "",
    val province: String = "",
    val streetNumber: String = "",
    val password: String = ""
)
