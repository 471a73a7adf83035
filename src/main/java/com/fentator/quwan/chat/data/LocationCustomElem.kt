/*
 * Holds a location payload with title, address and coordinates; businessID defaults to a fixed
 * tag.
 */
package com.fentator.quwan.chat.data

data class LocationCustomElem(
    val businessID: String = "TUIAddress",
    var addressTitle: String,
    var address: String,
    var lon: Double,
    var lat: Double
)
