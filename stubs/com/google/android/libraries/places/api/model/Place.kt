// Stands in for the Places SDK's model classes (places), which serve Google's place data.
package com.google.android.libraries.places.api.model

import com.google.android.gms.maps.model.LatLng

class Place(val name: String?, val address: String?) {
    enum class Field { NAME, ADDRESS, LAT_LNG, TYPES, BUSINESS_STATUS }
}

class PlaceLikelihood(val place: Place)

class CircularBounds private constructor() {
    companion object {
        @JvmStatic
        fun newInstance(center: LatLng, radius: Double) = CircularBounds()
    }
}
