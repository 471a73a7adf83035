/*
 * Maps user levels and codes to drawable resources for badges and frames. charmIcons and
 * wealthIcons pair a threshold string with each of 16 level icons, homeWealthIcons holds the 16
 * home-screen wealth icons by list position, and getHeartIcon turns an intimacy level into one of
 * 11 heart icons. intimacyValue and intimacyIconsList are plain lists for display, and
 * getIntimacyAvatar turns an avatar frame code into an animated flag and a frame resource, reading
 * the current user's gender through isFemale only for codes it does not know.
 */
package com.fentator.quwan.chat.config

import com.fentator.quwan.chat.data.HeadBean
import com.fentator.quwan.chat.utils.isFemale
import com.fentator.quwan.im.chat.R

object LevelConfig {
    // 魅力等级图标
    val charmIcons: List<Pair<String, Int>> = listOf(
        "" to R.mipmap.grade_icon_charm0,
        "200" to R.mipmap.grade_icon_charm1,
        "500" to R.mipmap.grade_icon_charm2,
        "1000" to R.mipmap.grade_icon_charm3,
        "1800" to R.mipmap.grade_icon_charm4,
        "3000" to R.mipmap.grade_icon_charm5,
        "5000" to R.mipmap.grade_icon_charm6,
        "8000" to R.mipmap.grade_icon_charm7,
        "12000" to R.mipmap.grade_icon_charm8,
        "20000" to R.mipmap.grade_icon_charm9,
        "36000" to R.mipmap.grade_icon_charm10,
        "60000" to R.mipmap.grade_icon_charm11,
        "90000" to R.mipmap.grade_icon_charm12,
        "130000" to R.mipmap.grade_icon_charm13,
        "180000" to R.mipmap.grade_icon_charm14,
        "250000" to R.mipmap.grade_icon_charm15
    )

    // 富豪等级图标
    val wealthIcons: List<Pair<String, Int>> = listOf(
        "" to R.mipmap.grade_icon_wealth0,
        "100" to R.mipmap.grade_icon_wealth1,
        "300" to R.mipmap.grade_icon_wealth2,
        "800" to R.mipmap.grade_icon_wealth3,
        "1600" to R.mipmap.grade_icon_wealth4,
        "3000" to R.mipmap.grade_icon_wealth5,
        "5000" to R.mipmap.grade_icon_wealth6,
        "8000" to R.mipmap.grade_icon_wealth7,
        "12000" to R.mipmap.grade_icon_wealth8,
        "20000" to R.mipmap.grade_icon_wealth9,
        "36000" to R.mipmap.grade_icon_wealth10,
        "60000" to R.mipmap.grade_icon_wealth11,
        "90000" to R.mipmap.grade_icon_wealth12,
        "130000" to R.mipmap.grade_icon_wealth13,
        "180000" to R.mipmap.grade_icon_wealth14,
        "250000" to R.mipmap.grade_icon_wealth15
    )

    /**
     * Holds no thresholds; position i is wealth level i from 0 to 15, so callers must keep the
     * index in that range or the list lookup fails.
     */
    val homeWealthIcons = listOf(
        R.mipmap.home_grade_icon_wealth0,
        R.mipmap.home_grade_icon_wealth1,
        R.mipmap.home_grade_icon_wealth2,
        R.mipmap.home_grade_icon_wealth3,
        R.mipmap.home_grade_icon_wealth4,
        R.mipmap.home_grade_icon_wealth5,
        R.mipmap.home_grade_icon_wealth6,
        R.mipmap.home_grade_icon_wealth7,
        R.mipmap.home_grade_icon_wealth8,
        R.mipmap.home_grade_icon_wealth9,
        R.mipmap.home_grade_icon_wealth10,
        R.mipmap.home_grade_icon_wealth11,
        R.mipmap.home_grade_icon_wealth12,
        R.mipmap.home_grade_icon_wealth13,
        R.mipmap.home_grade_icon_wealth14,
        R.mipmap.home_grade_icon_wealth15
    )

    // 获取心数
    fun getHeartIcon(intimacyLevel: Int): Int {
        // Buckets of ten: 0 gives ic_hart0, 25 falls in 21..30 and gives ic_hart3, and 91 or more
        // gives ic_hart10; negative levels reach else and also get ic_hart0.
        return when (intimacyLevel) {
            in 0..0 -> R.mipmap.ic_hart0
            in 1..10 -> R.mipmap.ic_hart1
            in 11..20 -> R.mipmap.ic_hart2
            in 21..30 -> R.mipmap.ic_hart3
            in 31..40 -> R.mipmap.ic_hart4
            in 41..50 -> R.mipmap.ic_hart5
            in 51..60 -> R.mipmap.ic_hart6
            in 61..70 -> R.mipmap.ic_hart7
            in 71..80 -> R.mipmap.ic_hart8
            in 81..90 -> R.mipmap.ic_hart9
            in 91..Int.MAX_VALUE -> R.mipmap.ic_hart10
            else -> R.mipmap.ic_hart0
        }
    }

    //亲密度：1+9+5+5+10+20+50 = 100
    val intimacyValue: List<String> = listOf(
        "1", "10", "15", "20", "30", "50", "100", "200", "300", "400", "500", "600", "700",
        "800", "900"
    )
    /**
     * Kinds are listed in the order 4, 0, 1, 2, 3, so a kind value is not its position in the
     * list.
     */
    val intimacyIconsList = listOf(
        //种类，icon，文本
        HeadBean(4, R.mipmap.grade_icon_message, "訊息聊天"),HeadBean(0, R.mipmap.grade_icon_gift, "禮物互動"),HeadBean(1, R.mipmap.grade_icon_phone, "語音通話"),HeadBean(2, R.mipmap.grade_icon_video, "視訊通話"), HeadBean(3, R.mipmap.grade_icon_dynamic, "私密動態"),
    )

    /**
     * 根据亲密度等级 获取头像边框
     * @return 是否需要动态头像边框，边框id
     */
    fun getIntimacyAvatar(avatarFrameNo: String? = "15_0", isStatic: Boolean = false): Pair<Boolean, Int> {
        // Codes take the form number_suffix, where suffix 0 picks a female frame and 1 a male one.
        // For 15 the frame is always static; for 40 and 80 the flag is true and isStatic chooses
        // the still image over the GIF, e.g. "40_1" with isStatic false gives true to
        // gif_frame_male2.
        return when (avatarFrameNo) {
            "15_0" -> {
                false to R.mipmap.message_frame_female1
            }
            "15_1" -> {
                false to R.mipmap.message_frame_male1
            }
            "40_0" -> {
                true to (if (isStatic) R.mipmap.message_frame_female2 else R.mipmap.gif_frame_female2)
            }
            "40_1" -> {
                true to (if (isStatic) R.mipmap.message_frame_male2 else R.mipmap.gif_frame_male2)
            }
            "80_0" -> {
                true to (if (isStatic) R.mipmap.message_frame_female3 else R.mipmap.gif_frame_female3)
            }
            "80_1" -> {
                true to (if (isStatic) R.mipmap.message_frame_male3 else R.mipmap.gif_frame_male3)
            }
            else -> {
                // Null or unknown codes fall back to a static first-tier frame of the opposite
                // gender: the male frame when isFemale() is true, the female frame otherwise,
                // always with the flag false.
                false to (if (isFemale()) R.mipmap.message_frame_male1 else R.mipmap.message_frame_female1)
            }
        }
    }


}
