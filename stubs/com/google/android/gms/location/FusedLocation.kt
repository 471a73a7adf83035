// Stands in for Play services' fused location provider (play-services-location): reports the location
// set on this machine by the system property device.location ("latitude,longitude"); none when unset.
package com.google.android.gms.location

import android.content.Context
import android.location.Location
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.Task

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient()
}

class FusedLocationProviderClient internal constructor() {
    val lastLocation: Task<Location?> get() = Task(fix())

    fun getCurrentLocation(request: CurrentLocationRequest, token: CancellationToken): Task<Location?> = Task(fix())

    /**
     * This posts at most one fix, once, whatever the interval or numUpdates, whereas Play services
     * keeps delivering updates at the requested interval until they are removed.
     */
    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper): Task<Void?> {
        fix()?.let { Handler(looper).post { callback.onLocationResult(LocationResult(listOf(it))) } }
        return Task(null)
    }

    fun removeLocationUpdates(callback: LocationCallback): Task<Void?> = Task(null)

    private fun fix(): Location? = System.getProperty("device.location")?.split(",")?.let { (lat, lng) ->
        Location("fused").apply {
            latitude = lat.trim().toDouble()
            longitude = lng.trim().toDouble()
            time = System.currentTimeMillis()
        }
    }
}

object Priority {
    const val PRIORITY_HIGH_ACCURACY = 100
}

class LocationRequest private constructor() {
    var interval = 0L
    var fastestInterval = 0L
    var priority = Priority.PRIORITY_HIGH_ACCURACY
    var numUpdates = Int.MAX_VALUE

    companion object {
        @JvmStatic
        fun create() = LocationRequest()
    }
}

class CurrentLocationRequest private constructor() {
    class Builder {
        /**
         * These setters ignore their values.
         */
        fun setPriority(priority: Int) = this
        fun setMaxUpdateAgeMillis(maxUpdateAgeMillis: Long) = this
        fun setDurationMillis(durationMillis: Long) = this
        fun build() = CurrentLocationRequest()
    }
}

class LocationResult(val locations: List<Location>)

abstract class LocationCallback {
    open fun onLocationResult(locationResult: LocationResult) {}
}
