/*
 * Holds a country code, the source IP string and a nested SourceData value.
 */
package com.fentator.quwan.chat.data

data class IPLocation(
    val country_code: String,
    val source_data: SourceData,
    val source_ip: String
)
