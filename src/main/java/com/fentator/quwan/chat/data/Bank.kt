/*
 * Defines the bank entry record, plus an accessor that returns bankList.
 */
package com.fentator.quwan.chat.data

data class Bank(
    val bankName: String,
    val bankCode: String,
    val username: String = "",
    val bankSubName: String = "",
    val bankId: String = ""
)

fun getBankList() = bankList
