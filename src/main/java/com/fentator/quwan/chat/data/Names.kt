/*
 * Holds six required name strings in fields de, en, es, fr, ja and ru.
 */
package com.fentator.quwan.chat.data

data class Names(
    val de: String,
    val en: String,
    val es: String,
    val fr: String,
    val ja: String,
    val ru: String,
)
