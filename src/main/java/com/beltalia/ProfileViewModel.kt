/*
 * Holds the current ProfileData in a private MutableStateFlow and exposes it read-only; both
 * methods assign a whole new value, so collectors of profileData receive it unless it equals the
 * previous one.
 */
package com.beltalia

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ProfileViewModel : ViewModel() {
    private val _profileData = MutableStateFlow(ProfileData())
    val profileData: StateFlow<ProfileData> = _profileData.asStateFlow()

    /**
     * Defaults are read from the current value at each call, so callers pass only the fields to
     * change, e.g. updateProfileData(city = "Roma") keeps the other ten fields as they were.
     */
    fun updateProfileData(
        surname: String = _profileData.value.surname,
        name: String = _profileData.value.name,
        phone: String = _profileData.value.phone,
        email: String = _profileData.value.email,
        piva: String = _profileData.value.piva,
        street: String = _profileData.value.street,
        city: String = _profileData.value.city,
        cap: String = _profileData.value.cap,
        province: String = _profileData.value.province,
        streetNumber: String = _profileData.value.streetNumber,
        password: String = _profileData.value.password
    ) {
        _profileData.value = ProfileData(
            surname = surname,
            name = name,
            phone = phone,
            email = email,
            piva = piva,
            street = street,
            city = city,
            cap = cap,
            province = province,
            streetNumber = streetNumber,
            password = password
        )
    }

    // Método para inicializar el email
    fun initializeEmail(email: String) {
        // copy keeps the other ten fields, giving the same result as updateProfileData(email =
        // email).
        _profileData.value = _profileData.value.copy(
            email = email
        )
    }
}
