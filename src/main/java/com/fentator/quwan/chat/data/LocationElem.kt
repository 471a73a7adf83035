/*
 * Holds a location as longitude and latitude doubles with an optional description.
 */
package com.fentator.quwan.chat.data

data class LocationElem(
    var desc: String?,
    var longitude: Double,
    var latitude: Double
)
