/*
 * Turns second counts into clock-style text, epoch times into date strings and back, and epoch
 * milliseconds into Chinese "ago" labels. The duration formatters share one path: null or zero
 * gives the fallback text, the sign is split off, the absolute value is split into units, and a
 * leading "-" is put back at the end. The relative labels measure against the device clock with
 * the millisecond constants, and toTimeDifferenceAll uses toTimeDifference for the first week.
 */
package com.fentator.quwan.chat.utils.ext

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs

fun Long?.toHoursMinutes(
    hoursSeparator: String = ":",
    minutesSeparator: String = "",
    noZero: Boolean = false,
    def: String = "--:--",
    noHours: Boolean = true
): String {
    // Zero counts as missing, so a real zero duration also shows def.
    if (this == null || this == 0L) return def

    val negative = this < 0
    val total = abs(this)          // 安全 + 处理负数
    // The input is in seconds and leftover seconds are dropped: 3725 gives hours 1 and minutes 2,
    // so "01:02" with the defaults or "1:02" with noZero.
    val hours = total / 3600
    val minutes = (total % 3600) / 60

    val result = when {
        hours > 0 -> {
            // 有小时数：显示 xx小时xx分
            if (noZero) {
                String.format("%d${hoursSeparator}%02d${minutesSeparator}", hours, minutes)
            } else {
                String.format("%02d${hoursSeparator}%02d${minutesSeparator}", hours, minutes)
            }
        }

        else -> { // hours == 0
            // 只有分钟数：显示 xx分
            if (noZero) {
                // With noHours, a value under an hour shows minutes alone, so 125 gives "02". Any
                // value under 60 seconds gives "00", not def.
                if (noHours) {
                    String.format("%d${minutesSeparator}", minutes)
                } else {
                    String.format("%d${hoursSeparator}%02d${minutesSeparator}", hours, minutes)
                }
            } else {
                if (noHours) {
                    String.format("%02d${minutesSeparator}", minutes)
                } else {
                    String.format("%02d${hoursSeparator}%02d${minutesSeparator}", hours, minutes)
                }
            }
        }
    }
    return if (negative) "-$result" else result
}

fun Long?.toMinutesSeconds(
    minutesSeparator: String = ":",
    secondsSeparator: String = "",
    noZero: Boolean = false,
    def: String = "--:--",
    showMinutesAlways: Boolean = true
): String {
    if (this == null || this == 0L) return def

    val negative = this < 0
    val total = abs(this)          // 安全 + 处理负数
    // Example: 125 gives minutes 2 and seconds 5, so "02:05". With noZero it gives "2:5", since
    // noZero unpads both fields.
    val minutes = total / 60
    val seconds = total % 60

    val result = buildString {
        when {
            // The seconds-only branch runs only when showMinutesAlways is false and the value is
            // under 60; for example, 45 gives "45".
            minutes > 0 || showMinutesAlways -> {
                // mm:ss 或 showMinutesAlways 兜底
                val mStr = if (noZero && minutes < 10) "$minutes" else "%02d".format(minutes)
                val sStr = if (noZero && seconds < 10) "$seconds" else "%02d".format(seconds)
                append(mStr).append(minutesSeparator).append(sStr).append(secondsSeparator)
            }

            else -> {
                // 纯秒补零
                val sStr = if (noZero) "$seconds" else "%02d".format(seconds)
                append(sStr).append(secondsSeparator).append("")
            }
        }
    }
    return if (negative) "-$result" else result
}

/** Formats epoch milliseconds. */
fun Long.toDateString(pattern: String = "yyyy-MM-dd HH:mm:ss"): String =
    SimpleDateFormat(pattern, Locale.getDefault()).format(Date(this))

fun toDateTime(millis: Long): String = millis.toDateString()

/** Formats epoch seconds as a date. */
fun Long.toSpecDateString(pattern: String = "yyyy-MM-dd"): String = (this * 1000).toDateString(pattern)

/**
 * The server's time (epoch seconds, or "yyyy-MM-dd HH:mm:ss") in epoch milliseconds; 0 when it
 * is neither.
 */
fun String?.toTimestampInMillis(): Long {
    if (isNullOrBlank()) return 0L
    // A numeric string is multiplied by 1000 ("90" becomes 90000) before any date parsing is
    // tried. The pattern uses the default locale and time zone.
    toLongOrNull()?.let { return it * 1000 }
    return try {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(this)?.time ?: 0L
    } catch (e: Exception) {
        0L
    }
}

private const val MINUTE = 60_000L
private const val HOUR = 60 * MINUTE
private const val DAY = 24 * HOUR

/** How long ago the epoch milliseconds were, up to days; null for an unknown (0) time. */
fun Long.toTimeDifference(): String? {
    if (this <= 0L) return null
    // Future times clamp to zero and read as "剛剛". Counts are whole units by integer division, so
    // 90 minutes reads as 1 hour ago.
    val diff = (System.currentTimeMillis() - this).coerceAtLeast(0L)
    return when {
        diff < MINUTE -> "剛剛"
        diff < HOUR -> "${diff / MINUTE}分鐘前"
        diff < DAY -> "${diff / HOUR}小時前"
        else -> "${diff / DAY}天前"
    }
}

/**
 * Like [toTimeDifference] within a week; older times give "" (the caller shows a date), or with
 * [all] the months or years ago.
 */
fun Long.toTimeDifferenceAll(all: Boolean = false): String {
    val diff = (System.currentTimeMillis() - this).coerceAtLeast(0L)
    return when {
        this <= 0L -> ""
        diff < 7 * DAY -> toTimeDifference() ?: ""
        !all -> ""
        diff < 30 * DAY -> "${diff / DAY}天前"
        // Months and years are fixed 30- and 365-day blocks, so 45 days gives 1 month and 400 days
        // gives 1 year.
        diff < 365 * DAY -> "${diff / (30 * DAY)}個月前"
        else -> "${diff / (365 * DAY)}年前"
    }
}
