/*
 * Records and checks calendar dates as "yyyy-MM-dd" strings in SPUtils, one record per key.
 * saveLastResetDate stores today's date. checkAndResetFlags compares the stored date with today
 * and reports whether at least restDate whole days have passed. On a true result it can also store
 * today, which restarts the interval.
 */
package com.fentator.quwan.chat.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateTimeUtils {
    /**
     * Each key holds its own date, so each interval is counted separately.
     */
    const val LAST_RESET_DATE = "lastResetDate"
    const val LAST_RESET_DATE_NO_BIND = "last_reset_date_no_bind"
    const val LAST_RESET_DATE_NO_SET_INFO = "last_reset_date_no_set_info"
    const val LAST_RESET_DATE_UPDATE_VERSION = "last_reset_date_update_version"
    /**
     * 保存最近一次操作的日期
     * @param key 自定义存储key
     * @return Unit
     */
    @JvmStatic
    fun saveLastResetDate(key: String = LAST_RESET_DATE) {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val lastResetDate: String = dateFormat.format(Date())
        SPUtils.getInstance().put(key, lastResetDate)
    }

    /**
     * 检查上次保存时间是否间隔超过 restDate 指定的天数
     * @param restDate 时间间隔天数
     * @param isSaveLastResetDate 是否保存最近一次操作的时间
     * @param key 自定义存储key
     */
    @JvmStatic
    fun checkAndResetFlags(restDate: Int = 3, isSaveLastResetDate: Boolean = true, key: String = LAST_RESET_DATE): Boolean {
        // Today is formatted and then parsed again so that both dates fall at midnight, and the
        // time of day never changes the day count.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val todayDateStr: String = dateFormat.format(Date())

        // A missing key gives an empty string. Parsing it throws, so the catch returns true and,
        // if allowed, records today.
        val lastLoginReminderDate: String = SPUtils.getInstance().getString(key, "")
        try {
            val lastReminderDate: Date? = dateFormat.parse(lastLoginReminderDate)
            val todayDate: Date? = dateFormat.parse(todayDateStr)
            if (lastReminderDate != null && todayDate != null) {
                // Whole days, rounded so a daylight-saving hour does not shift the count. A 3-day
                // gap is 259,200,000 ms / 86,400,000 = 3.
                val diffInDays: Long = Math.round((todayDate.time - lastReminderDate.time) / (1000.0 * 60 * 60 * 24))
                // With restDate 3, a gap of 2 returns false and leaves the stored date unchanged,
                // so the count still runs from the old date. A stored date later than today gives
                // a negative gap, which also returns false.
                return if (diffInDays >= restDate) {
                    if (isSaveLastResetDate) {
                        saveLastResetDate(key)
                    }
                    true
                } else {
                    false
                }
            } else {
                if (isSaveLastResetDate) {
                    saveLastResetDate(key)
                }
                return true
            }
        } catch (e: ParseException) {
            if (isSaveLastResetDate) {
                saveLastResetDate(key)
            }
            return true
        }
    }
}
