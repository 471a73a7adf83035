/*
 * Describes an app version; every field is a required, immutable String.
 */
package com.fentator.quwan.chat.data

data class VersionInfo (
    val beta: String,
    val content: String,
    val is_force: String,
    val jumpType: String,
    val softPath: String,
    val version: String,
    val versionCode: String
)
