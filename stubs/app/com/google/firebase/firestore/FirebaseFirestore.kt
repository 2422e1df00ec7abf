// Stand-in for Cloud Firestore, which no public registry serves: each document is written as a
// JSON file <collection>/<id>.json under the folder in system property firestore.dir (default: the
// temp folder); a write that fails fails its Task.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject
import java.io.File

class FirebaseFirestore private constructor() {
    var firestoreSettings: FirebaseFirestoreSettings = FirebaseFirestoreSettings.Builder().build()

    fun collection(path: String) = CollectionReference(path)

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}

class FirebaseFirestoreSettings private constructor(val isPersistenceEnabled: Boolean) {
    class Builder {
        private var persistence = true

        fun setPersistenceEnabled(value: Boolean) = apply { persistence = value }

        fun build() = FirebaseFirestoreSettings(persistence)
    }
}

class CollectionReference internal constructor(private val path: String) {
    fun document(id: String) = DocumentReference("$path/$id")
}

class DocumentReference internal constructor(val path: String) {
    fun set(data: Any): Task<Void> = try {
        val file = File(System.getProperty("firestore.dir", System.getProperty("java.io.tmpdir")), "$path.json")
        if (!file.parentFile!!.isDirectory && !file.parentFile!!.mkdirs()) throw java.io.IOException("Cannot create ${file.parent}")
        // A data value that is not a Map fails the Task here, while Firestore also maps plain
        // objects to fields.
        file.writeText(JSONObject(data as Map<*, *>).toString())
        Tasks.forResult(null)
    } catch (e: Exception) {
        Tasks.forException(e)
    }
}
