/*
 * Holds a geoname ID, EU flag, ISO code and names.
 */
package com.fentator.quwan.chat.data

data class SourceData(
        val geoname_id: Int,
        val is_in_european_union: Boolean,
        val iso_code: String,
        val names: Names
)
