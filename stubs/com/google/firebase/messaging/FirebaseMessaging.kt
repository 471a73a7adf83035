// Stands in for Firebase Cloud Messaging (firebase-messaging), which needs Play services and Google's
// servers: hands back a device token made once per process; no push arrives through it.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import java.util.UUID

class FirebaseMessaging private constructor() {
    private val deviceToken = UUID.randomUUID().toString().replace("-", "")

    val token: Task<String> get() = Task(deviceToken)

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
