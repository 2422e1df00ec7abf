/*
 * Writes userData as the whole users document named by the user's uid in Firestore and suspends
 * until the write completes.
 */
package com.beltalia

import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestore

import java.util.HashMap

import kotlinx.coroutines.tasks.await

suspend fun saveRegistrationData(
    firestore: FirebaseFirestore,
    user: FirebaseUser?,
    userData: HashMap<String, String>
): Void? {
    // user!! throws a NullPointerException when user is null, before any Firestore call.
    return firestore.collection("users").document(user!!.uid).set(userData).await()
}
