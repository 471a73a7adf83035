/*
 * Gets the device location and sends it to the view model as strings, skipping the update when
 * either coordinate is zero.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context
import com.google.android.gms.location.LocationServices
import com.fentator.quwan.chat.utils.getLocation
import com.fentator.quwan.chat.viewmodel.MainViewModel

suspend fun sendUserLocationTask(context: Context, viewModel: MainViewModel) {
    val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)
    // The pair comes back with longitude first, then latitude.
    val (longitude, latitude) = getLocation(context, fusedLocationProviderClient)

    // A zero coordinate means no location was obtained
    if (latitude != 0.0 && longitude != 0.0) {
        val lat = latitude.toString()
        val lng = longitude.toString()

       // The completion callback is empty.
       viewModel.updateUserLocation(lat, lng) { }
    }
}
