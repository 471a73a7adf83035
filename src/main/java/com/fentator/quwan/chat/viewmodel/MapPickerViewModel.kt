/*
 * Holds the state a map location picker reads: addresses found for a point, a list of nearby
 * places, and an error message. parseLocation fills mAddressList through a Geocoder on the IO
 * dispatcher. fetchNearbyPlaces and searchNearby both clear and refill the same places list, so
 * the call that finishes last decides what it holds. Failures are reported through error or an
 * emptied list instead of being thrown, except for coroutine cancellation in fetchNearbyPlaces.
 */
package com.fentator.quwan.chat.viewmodel

import android.location.Address
import android.location.Geocoder
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.LogUtils
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.CircularBounds
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.libraries.places.api.net.SearchNearbyRequest
import com.fentator.quwan.chat.ui.views.DialogManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import java.io.IOException

class MapPickerViewModel : BaseViewModel<String>() {
    val mAddressList = mutableStateListOf<Address>()
    var error by mutableStateOf<String?>(null)
    val places = mutableStateListOf<Place>()

    fun parseLocation(geocoder: Geocoder, lat: Double, lng: Double) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // This blocking lookup asks for up to 100 addresses and may return null, which is
                // why it runs on the IO dispatcher.
                val addresses = geocoder.getFromLocation(lat, lng, 100)
                if (!addresses.isNullOrEmpty()) {
                    mAddressList.clear()
                    mAddressList.addAll(addresses)
                } else {
                    // On an empty or null result the previous addresses stay in mAddressList, and
                    // only error changes.
                    error = "未找到地址信息"
                }
            } catch (e: IOException) {
                // Only IOException is handled here, and it also leaves mAddressList unchanged.
                error = "地址解析失败: ${e.message}"
            }
        }
    }

    /**
     * This suspends in the caller's coroutine, so cancelling that coroutine also cancels the await
     * below.
     */
    suspend fun fetchNearbyPlaces(placesClient: PlacesClient) {
        withContext(Dispatchers.IO) {
            val placeFields =
                listOf(Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG, Place.Field.TYPES)
            val request = FindCurrentPlaceRequest.newInstance(placeFields)
            LogUtils.w("Places -> 正在调用")
            try {
                // If the request fails, await throws before the clear, and the handler below
                // empties places and sets error.
                val response = placesClient.findCurrentPlace(request).await()
                // 更新列表
                places.clear()
                // Places are added in the order the response lists them, and the likelihood values
                // are dropped.
                response.placeLikelihoods.forEach {
                    places.add(it.place)
                    LogUtils.w("Places -> Place: ${it.place.name}, Address: ${it.place.address}")
                }
            } catch (e: CancellationException) {
                // Without this rethrow, the generic catch below would turn a cancellation into an
                // error message and an empty list.
                throw e
            } catch (e: Exception) {
                places.clear()
                error = "获取附近地点失败: ${e.message}"

            }
        }
    }

    // 搜索附近地点
    fun searchNearby(
        placesClient: PlacesClient,
        lat: Double,
        lng: Double
    ) {
        viewModelScope.launch {
            DialogManager.showLoading("正在搜索...")
            val center = LatLng(lat, lng)
            // The search area is a circle with a radius of 1000 metres around the given point.
            val circle = CircularBounds.newInstance(center, 1000.0)

            val placeFields = listOf(
                Place.Field.NAME,
                Place.Field.ADDRESS,
                Place.Field.LAT_LNG,
                Place.Field.BUSINESS_STATUS
            )

            try {
                val request = SearchNearbyRequest.builder(circle, placeFields)
                    .setIncludedTypes(listOf("restaurant", "cafe"))
                    .setMaxResultCount(20)
                    .setRankPreference(SearchNearbyRequest.RankPreference.POPULARITY)
                    .build()
                val response = placesClient.searchNearby(request).await()
                places.clear()
                places.addAll(response.places)
            } catch (e: ApiException) {
                // Unlike fetchNearbyPlaces, this path only empties the list and leaves error
                // unset.
                places.clear()
            } finally {
                // Running this in finally hides the dialog on success, on ApiException, on any
                // other exception and on cancellation.
                DialogManager.hideLoading()
            }
        }
    }
}
