/*
 * Defines fixed Compose colors plus two ways to turn Android color resources into Compose Colors:
 * a Context extension that sets alpha and a composable getter. Several members exist only to give
 * Java distinct names.
 */
package com.tencent.qcloud.tuikit.tuicallkit.view.compose

import android.content.Context
import androidx.annotation.ColorRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.core.content.ContextCompat
import com.tencent.qcloud.tuikit.tuicallkit.R

val Purple80 = Color(0xFFD0BCFF)
val PurpleGrey80 = Color(0xFFCCC2DC)
val Pink80 = Color(0xFFEFB8C8)

val Purple40 = Color(0xFF6650a4)
val PurpleGrey40 = Color(0xFF625b71)
val Pink40 = Color(0xFF7D5260)

val redMsgColor = Color(0xFFFF416A)
/**
 * Both redMsgColor and this property would compile to a getter named getRedMsgColor, so this one
 * is renamed.
 */
@get:JvmName("RedMsgColor") val RedMsgColor get() = redMsgColor
val redTipsMsgColor = Color(0xFFFF3B30)

val MainBgStart = Color(0xFFD3D7FF)
val MainBgCenter = Color(0xFFDDDFFF)
val MainBgEnd = Color(0xFFECEEFE)

val MainTextColor = Color(0xFF111312)
val BlueTextColor = Color(0xFF4BB9FF)
val BlueCheckedColor = Color(0xFF65E3FF)

val LightTextColor = Color(0xFFC8C8C8)
val LightColor666666 = Color(0xFF666666)
val ColorF9F9F9 = Color(0xFFF9F9F9)
val LightColor999999 = Color(0xFF999999)
/**
 * Named getLightColor999999, which already is the getter of LightColor999999, so Java sees it as
 * lightColor999999Of.
 */
@JvmName("lightColor999999Of") fun getLightColor999999() = LightColor999999
val LightColorC8C8C8 = Color(0xFFc8c8c8)
/**
 * Without these renames, this getter and the function below would both clash with
 * LightColorC8C8C8's getter.
 */
@get:JvmName("lightColorC8C8C8") val lightColorC8C8C8 get() = LightColorC8C8C8
@JvmName("lightColorC8C8C8Of") fun getLightColorC8C8C8() = LightColorC8C8C8
val LightColorF6F6F6 = Color(0xfff6f6f6)

val OnlineTextColor = Color(0xFF1DE589)
val BlueTextColor2 = Color(0xFF50A7FB)
val TagTextA5A5A5 = Color(0xFFA5A5A5)
val ColorEFEFEF = Color(0xFFEFEFEF)
val StepColor = Color(0xFF66C4FF)

val TextColor666666 = Color(0xFF666666)
val TextColorD8D8D8 = Color(0xFFD8D8D8)
val COLOR_F7C510 = Color(0xFFF7C510)
val ColorF5F5F5 = Color(0xFFF5F5F5)

val UnCheckColor = Color(0xFF989898)

fun Context.getComposeColor(
    @ColorRes colorRes: Int,
    alpha: Float = 1f
): Color {
    // copy replaces the resource's own alpha, so a resource at half opacity read with the default
    // 1f comes back fully opaque.
    return Color(ContextCompat.getColor(this, colorRes)).copy(alpha = alpha)
}

val MainColor: Color
    /**
     * Resolved on each read through colorResource, so it is only available inside composable code.
     */
    @Composable get() = colorResource(R.color.main_color)
