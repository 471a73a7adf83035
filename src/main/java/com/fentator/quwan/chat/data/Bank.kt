package com.fentator.quwan.chat.data

/**
 * Only name and code are required; other fields default to empty strings.
 */
data class Bank(
    val bankName: String,
    val bankCode: String,
    val username: String = "",
    val bankSubName: String = "",
    val bankId: String = ""
)

/**
 * The banks a withdrawal can go to, by their bank code.
 */
fun getBankList(): List<Bank> = listOf(
    Bank("臺灣銀行", "004"),
    Bank("臺灣土地銀行", "005"),
    Bank("合作金庫商業銀行", "006"),
    Bank("第一商業銀行", "007"),
    Bank("華南商業銀行", "008"),
    Bank("彰化商業銀行", "009"),
    Bank("上海商業儲蓄銀行", "011"),
    Bank("台北富邦商業銀行", "012"),
    Bank("國泰世華商業銀行", "013"),
    Bank("兆豐國際商業銀行", "017"),
    Bank("臺灣中小企業銀行", "050"),
    Bank("臺灣新光商業銀行", "103"),
    Bank("中華郵政", "700"),
    Bank("聯邦商業銀行", "803"),
    Bank("元大商業銀行", "806"),
    Bank("永豐商業銀行", "807"),
    Bank("玉山商業銀行", "808"),
    Bank("台新國際商業銀行", "812"),
    Bank("中國信託商業銀行", "822")
)
