/*
 * Gets the device location through the fused location client and turns it into display strings, a
 * list of nearby `City` objects or a raw coordinate pair, next to shared country and city state
 * that the UI can observe. `getCityListFromLocation` and `getLocation` first call
 * `checkOrEnableLocation` on the main thread and stop if no provider is on. They then start a
 * high-accuracy update to refresh the cached fix, read `lastLocation`, and fall back to
 * `getCurrentLocation` when that is null. Callers must already hold coarse or fine location
 * permission, which `checkLocationPermission` reports. Exceptions in these lookups are caught and
 * turned into fallback values instead of being thrown.
 */
package com.fentator.quwan.chat.utils

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import androidx.annotation.RequiresPermission
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.google.android.gms.location.CurrentLocationRequest
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import com.hjq.permissions.XXPermissions
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.ConfirmDialogItem
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.showConfirm
import com.fentator.quwan.chat.data.City
import com.fentator.quwan.chat.data.countryList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.tasks.await
import java.util.Locale
import kotlin.coroutines.resume

/**
 * Compose-observable selected country, starting at the first entry of `countryList`, so that list
 * must not be empty or initialisation throws.
 */
var currentCountry by mutableStateOf(countryList.first())
// Falls back to "NT$" when the first country has no symbol
val twSymbol by mutableStateOf(countryList.first().currency.let { if (it.isNullOrEmpty()) "NT$" else it })

/**
 * Placeholder city until `updateCurrentCity` runs; the second argument is longitude and the third
 * latitude, the same order used when geocoded cities are built below.
 */
private val _currentCity = MutableStateFlow(City("未知", "121.5654", "25.0330"))
/**
 * Read-only view for collectors; like any `StateFlow` it does not re-emit a value equal to the
 * current one.
 */
val currentCity: StateFlow<City> = _currentCity.asStateFlow()

fun updateCurrentCity(city: City) {
    _currentCity.value = city
}

@RequiresPermission(
    anyOf = [
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    ]
)
/**
 * Uses only the cached last location and makes no fresh request, so a device with no cached fix
 * yields "No location available". Every path returns at least one string, whether it is addresses,
 * a no-result message or an error message.
 */
suspend fun getLocationAndAddress(
    context: Context,
    locationClient: FusedLocationProviderClient
): List<String> {
    return withContext(Dispatchers.IO) {
        try {
            // 1) Try to get last known location
            val location: Location? = locationClient.lastLocation.await()
            if (location == null) {
                return@withContext listOf("No location available")
            }

            val geocoder = Geocoder(context, Locale.getDefault())
            val results = mutableListOf<String>()

            // 2) Reverse-geocode asynchronously; the results are filled once the listener answers
            val addresses = suspendCancellableCoroutine<List<Address>> { cont ->
                geocoder.getFromLocation(location.latitude, location.longitude, 5, object : Geocoder.GeocodeListener {
                    override fun onGeocode(addresses: MutableList<Address>) {
                        // The `isActive` check keeps a cancelled coroutine from being resumed.
                        if (cont.isActive) cont.resume(addresses.toList())
                    }

                    override fun onError(errorMessage: String?) {
                        // A geocoder error resumes with an empty list, so it ends up as "No
                        // results found" rather than an exception.
                        if (cont.isActive) cont.resume(emptyList())
                    }
                })
            }
            for (address in addresses) {
                // One line per address, for example "Place: X, Address: Y, Lat: 25.03, Lng:
                // 121.56".
                results += buildString {
                    append("Place: ${address.featureName}, ")
                    append("Address: ${address.getAddressLine(0)}, ")
                    append("Lat: ${address.latitude}, Lng: ${address.longitude}")
                }
            }

            if (results.isEmpty()) {
                listOf("No results found")
            } else {
                results
            }
        } catch (e: Exception) {
            listOf("Error fetching location: ${e.message}")
        }
    }
}

@RequiresPermission(
    anyOf = [
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    ]
)
suspend fun getCityListFromLocation(context: Context,
                                    locationClient: FusedLocationProviderClient
): List<City> {
    return withContext(Dispatchers.IO) {
        var checkTmp = false
        // The check may show a dialog, so it runs on `Dispatchers.Main`, and its result is copied
        // out through `checkTmp`.
        withContext(Dispatchers.Main) {checkTmp = context.checkOrEnableLocation()}
        if(!checkTmp){
            return@withContext emptyList()
        }

        try {
            // This request exists only to refresh the fused provider's cache; `numUpdates = 1`
            // ends it after one fix, and the callback below also removes itself.
            val locationRequest = LocationRequest.create().apply {
                interval = 0
                fastestInterval = 0
                priority = Priority.PRIORITY_HIGH_ACCURACY
                numUpdates = 1
            }


            // 刷新定位信息
            locationClient.requestLocationUpdates(locationRequest, object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult) {
                    locationClient.removeLocationUpdates(this)
                }
            }, Looper.getMainLooper())

            // Read right after the refresh request, so this may still be an older cached fix or
            // null.
            var location: Location? = locationClient.lastLocation.await()

            if (location == null) {
                // Accepts a fix up to 5 s old, otherwise waits up to 10 s for a fresh one, and may
                // still complete with null.
                val currentLocationRequest = CurrentLocationRequest.Builder()
                    .setPriority(Priority.PRIORITY_HIGH_ACCURACY)
                    .setMaxUpdateAgeMillis(5000)
                    .setDurationMillis(10000)
                    .build()
                val cancellationToken = CancellationTokenSource().token
                location = locationClient.getCurrentLocation(currentLocationRequest, cancellationToken).await()
            }

            if (location == null) return@withContext emptyList()

            // The blocking `getFromLocation` is run here on the IO dispatcher, returning place
            // names in the Taiwan locale, with at most 5 results.
            val geocoder = Geocoder(context, Locale.TAIWAN,)
            val addresses = geocoder.getFromLocation(location.latitude, location.longitude, 5)
            
            addresses?.map {
                // 简单映射到 City 对象
                val name =  it.locality ?: it.subAdminArea ?: "未知城市"
                City(name, it.longitude.toString(), it.latitude.toString())
            }?.sortedBy { city ->
                // 计算距离并排序
                val cityLocation = Location("").apply {
                    latitude = city.lat.toDouble()
                    longitude = city.lon.toDouble()
                }
                location.distanceTo(cityLocation)
            } ?: emptyList()
        } catch (e: SecurityException) {
            emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }
}

@RequiresPermission(
        anyOf = [
            Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    ]
    )
    /**
     * Returns `Pair(longitude, latitude)` with longitude first. It returns (0.0, 0.0) when
     * providers are off, no fix is found or an exception occurs.
     */
    suspend fun getLocation(context: Context,
                            locationClient: FusedLocationProviderClient
    ): Pair<Double, Double> {
        return withContext(Dispatchers.IO) {
            var checkTmp = false
            withContext(Dispatchers.Main) {checkTmp = context.checkOrEnableLocation()}
            if(!checkTmp){
                // Returned before the `try`, so no update callback has been registered yet and
                // `finally` has nothing to remove.
                return@withContext Pair(0.0,0.0)
            }

            val refreshCallback = object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult) {
                    // This request sets no update count, so removing the callback on its first
                    // result, or when this call ends, is what stops the updates.
                    locationClient.removeLocationUpdates(this)
                }
            }
            try {
                val locationRequest = LocationRequest.create().apply {
                    interval = 0
                    fastestInterval = 0
                    priority = Priority.PRIORITY_HIGH_ACCURACY
                }


                // 刷新定位信息
                locationClient.requestLocationUpdates(locationRequest, refreshCallback, Looper.getMainLooper())

                var location: Location? = locationClient.lastLocation.await()

                if (location == null) {
                    val currentLocationRequest = CurrentLocationRequest.Builder()
                        .setPriority(Priority.PRIORITY_HIGH_ACCURACY)
                        .setMaxUpdateAgeMillis(5000)
                        .setDurationMillis(10000)
                        .build()
                    val cancellationToken = CancellationTokenSource().token
                    location = locationClient.getCurrentLocation(currentLocationRequest, cancellationToken).await()
                }

                if (location == null) return@withContext Pair(0.0,0.0)

                // Longitude comes first, matching the `City(name, lon, lat)` order used above.
                Pair(location.longitude, location.latitude)
            } catch (e: SecurityException) {
                Pair(0.0,0.0)
            } catch (e: Exception) {
                Pair(0.0,0.0)
            } finally {
                // Runs on every exit from the `try`, including the null-location return and both
                // catch branches.
                locationClient.removeLocationUpdates(refreshCallback)
            }
        }
    }

/**
 * 從 device 的 Locale 取得國家代碼 (如 "TW", "US", "CN")
 * 這是一個同步獲取方式，不需要定位權限。
 */
fun getCountryCodeFromLocale(): String {
    // Depends on the device's locale settings, not on where the device actually is.
    return Locale.getDefault().country
}


/**
 * Returns true when either the GPS or the network provider is enabled. Otherwise it shows a dialog
 * and returns false right away, without waiting for the user's choice, so the calling lookup still
 * ends even if the user opens settings.
 */
fun Context.checkOrEnableLocation(): Boolean {
    val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(
            LocationManager.NETWORK_PROVIDER)
    ) {
        showConfirm(ConfirmDialogItem(title = "開啟位置服務", content = "您需要未開啟位置服務，請到設置中開啟位置服務以獲取精確的您的為止。", confirmText = "去開啟", onClick = {b ->
            if(b){
                // Opens the system location-source settings screen only when the dialog is
                // confirmed.
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivity(intent)
            }
        }))
    return false
    }
    return true
}
/**
 * Only checks the current grant state of coarse and fine location through XXPermissions; it does
 * not request them.
 */
fun Context.checkLocationPermission(): Boolean {
    val permissions = arrayListOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    return XXPermissions.isGranted(this, permissions)
}
