/*
 * Immutable holder of six nullable string fields, none of them given defaults.
 */
package com.fentator.quwan.chat.data

data class DynamicSysMsg(
    val USERNAME: String?,
    val body: String?,
    val playerId: String?,
    val title: String?,
    val type: String?,
    val userId: String?
)
