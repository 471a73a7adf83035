package com.fentator.quwan.chat.ui.views

/**
 * A date written as year, month and day in that order (any separators, optional time after it)
 * as "yyyy-MM-dd"; [default] when it has no such date.
 */
fun normalizeDateToYMD(date: String, default: String): String {
    val parts = Regex("""(\d{4})\D+(\d{1,2})\D+(\d{1,2})""").find(date)?.destructured ?: return default
    val (year, month, day) = parts
    return "%s-%02d-%02d".format(year, month.toInt(), day.toInt())
}
