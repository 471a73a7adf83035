// Stands in for Play services' Task API (play-services-tasks): the stand-ins in stubs/ answer at once,
// so a Task is created complete with its result; listeners run on the main thread, as Play services' do.
package com.google.android.gms.tasks

import android.os.Handler
import android.os.Looper

class Task<T>(val result: T) {
    val isSuccessful: Boolean get() = true

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> = apply {
        Handler(Looper.getMainLooper()).post { listener.onComplete(this) }
    }

    fun addOnSuccessListener(listener: OnSuccessListener<in T>): Task<T> = apply {
        Handler(Looper.getMainLooper()).post { listener.onSuccess(result) }
    }

    fun addOnFailureListener(listener: OnFailureListener): Task<T> = this
}

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

fun interface OnSuccessListener<T> {
    fun onSuccess(result: T)
}

fun interface OnFailureListener {
    fun onFailure(e: Exception)
}

class CancellationToken

class CancellationTokenSource {
    val token = CancellationToken()
}
