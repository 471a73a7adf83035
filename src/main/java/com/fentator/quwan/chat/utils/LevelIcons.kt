package com.fentator.quwan.chat.utils

import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.config.LevelConfig

private fun List<Int>.atLevel(level: Int) = this[level.coerceIn(0, lastIndex)]

private fun levelOf(level: String) = level.toIntOrNull() ?: 0

/** The wealth badge of the home lists for [level] 0..15. */
fun getHomeWealthLevelIcon(level: Int): Int = LevelConfig.homeWealthIcons.atLevel(level)

/** A user's badge: charm level for women (sex "0"), wealth level for the others. */
fun getUserLevelIcon(sex: String, richLevel: String, beautyLevel: String): Int =
    if (sex == "0") LevelConfig.charmIcons.map { it.second }.atLevel(levelOf(beautyLevel))
    else LevelConfig.wealthIcons.map { it.second }.atLevel(levelOf(richLevel))

/** The signed-in user's own badge. */
fun getRichOrBeautyLevelIcon(): Int =
    AppConfig.userInfo.run { getUserLevelIcon(sex, richLevel, beautyLevel) }
