// Stands in for the Places SDK's client (places), which asks Google's servers for nearby places; it
// also holds FindCurrentPlaceRequest, which Places 6.x no longer has. The app creates no client.
package com.google.android.libraries.places.api.net

import com.google.android.gms.tasks.Task
import com.google.android.libraries.places.api.model.CircularBounds
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.PlaceLikelihood

interface PlacesClient {
    fun findCurrentPlace(request: FindCurrentPlaceRequest): Task<FindCurrentPlaceResponse>
    fun searchNearby(request: SearchNearbyRequest): Task<SearchNearbyResponse>
}

class FindCurrentPlaceRequest private constructor() {
    companion object {
        @JvmStatic
        fun newInstance(placeFields: List<Place.Field>) = FindCurrentPlaceRequest()
    }
}

class FindCurrentPlaceResponse(val placeLikelihoods: List<PlaceLikelihood>)

class SearchNearbyRequest private constructor() {
    enum class RankPreference { POPULARITY }

    class Builder internal constructor() {
        fun setIncludedTypes(types: List<String>) = this
        fun setMaxResultCount(count: Int) = this
        fun setRankPreference(preference: RankPreference) = this
        fun build() = SearchNearbyRequest()
    }

    companion object {
        @JvmStatic
        fun builder(locationRestriction: CircularBounds, placeFields: List<Place.Field>) = Builder()
    }
}

class SearchNearbyResponse(val places: List<Place>)
