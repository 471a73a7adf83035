package com.fentator.quwan.chat.utils

import com.fentator.quwan.chat.data.Country

// Getter and setter names of LocationHelper's properties, as their callers write them.
fun getCurrentCity() = currentCity
fun getCurrentCountry() = currentCountry
fun setCurrentCountry(country: Country) { currentCountry = country }
fun getTwSymbol() = twSymbol
