// Stands in for the phone's geocoder (android.location.Geocoder, whose service this host lacks): turns coordinates into
// the nearest places of a small table of its own, nearest first. Every run gets it as a shadow named in robolectric.properties.
package com.fentator.quwan.device

import android.location.Address
import android.location.Geocoder
import android.location.Location
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale

@Implements(Geocoder::class)
class PlaceGeocoder {
    private class Place(val feature: String, val subLocality: String, val locality: String, val lat: Double, val lng: Double)

    private val places = listOf(
        Place("台北101", "信義區", "臺北市", 25.0340, 121.5645),
        Place("台北車站", "中正區", "臺北市", 25.0478, 121.5170),
        Place("西門町", "萬華區", "臺北市", 25.0422, 121.5078),
        Place("士林夜市", "士林區", "臺北市", 25.0880, 121.5241),
        Place("板橋車站", "板橋區", "新北市", 25.0143, 121.4635),
        Place("淡水老街", "淡水區", "新北市", 25.1697, 121.4396),
        Place("桃園機場", "大園區", "桃園市", 25.0797, 121.2342),
        Place("新竹車站", "東區", "新竹市", 24.8016, 120.9716),
        Place("台中車站", "中區", "臺中市", 24.1372, 120.6869),
        Place("台南孔廟", "中西區", "臺南市", 22.9905, 120.2041),
        Place("高雄車站", "三民區", "高雄市", 22.6394, 120.3025),
    )

    /**
     * Coordinates outside -90..90 latitude or -180..180 longitude are not checked here and still
     * give the nearest table entries, whereas Android's Geocoder throws IllegalArgumentException
     * for them.
     */
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        places.sortedBy { FloatArray(1).also { d -> Location.distanceBetween(latitude, longitude, it.lat, it.lng, d) }[0] }.take(maxResults).map {
            Address(Locale.TAIWAN).apply {
                featureName = it.feature
                subLocality = it.subLocality
                locality = it.locality
                setAddressLine(0, it.locality + it.subLocality + it.feature)
                setLatitude(it.lat)
                setLongitude(it.lng)
            }
        }

    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int, listener: Geocoder.GeocodeListener) =
        listener.onGeocode(getFromLocation(latitude, longitude, maxResults))
}
