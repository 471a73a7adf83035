/*
 * An immutable city entry whose name and coordinates are all kept as strings.
 */
package com.fentator.quwan.chat.data

data class City(val name: String, val lon: String, val lat: String)
