/*
 * A mutable country record holding a dialing prefix, with an empty city list and an empty currency
 * by default.
 */
package com.fentator.quwan.chat.data

data class Country(
    var name: String,
    var code: String,
    var phonePrefix: Int,
    var cities: List<City> = listOf(),
    var currency: String = ""
)
