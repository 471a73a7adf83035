/*
 * Defines the call UI's Compose theme: a fixed typography, a vertical background gradient, light
 * and dark color schemes, and a scale factor based on screen width. TUITheme picks a color scheme
 * and wraps content in MaterialTheme. Inside that, it provides an indication that draws nothing
 * and the scale factor to everything below it. The dpx and spx helpers read that factor, so they
 * scale only inside TUITheme. Elsewhere the factor defaults to 1, and they equal plain dp and sp.
 */
package com.tencent.qcloud.tuikit.tuicallkit.view.compose

import android.os.Build
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.Indication
import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.DelegatableNode
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.SystemFontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.compose.rememberNavController

private val QWFontFamily: SystemFontFamily = FontFamily.Default

private val styleHeadline = TextStyle(
    color = Color.Black,
    fontSize = 34.sp,
    fontWeight = FontWeight.Bold,
    fontFamily = QWFontFamily
)

private val styleHeadlineSmall = TextStyle(
    color = Color.Black,
    fontSize = 24.sp,
    fontWeight = FontWeight.Bold,
    fontFamily = QWFontFamily
)

private val styleTitle = TextStyle(
    color = Color.Black,
    fontSize = 20.sp,
    fontWeight = FontWeight.Bold,
    fontFamily = QWFontFamily
)

private val styleBody = TextStyle(
    color = Color.Black,
    fontSize = 16.sp,
    fontFamily = QWFontFamily
)

private val styleBodyMedium = TextStyle(
    color = Color.Gray,
    fontSize = 14.sp,
    fontFamily = QWFontFamily
)

private val styleBodySmall = TextStyle(
    color = Color.Gray,
    fontSize = 12.sp,
    fontFamily = QWFontFamily
)

/**
 * Only these six slots are set, and the rest keep the Material 3 defaults. The medium and small
 * body styles use gray text, while the larger styles use black.
 */
val mTypography = Typography(
    displayLarge = styleHeadline,
    headlineLarge = styleHeadlineSmall,
    titleLarge = styleTitle,
    bodyLarge = styleBody,
    bodyMedium = styleBodyMedium,
    bodySmall = styleBodySmall
)

/**
 * An end y of positive infinity makes the gradient run top to bottom over the full height of
 * whatever it paints.
 */
val mainBackground = Brush.linearGradient(
    colors = listOf(MainBgStart, MainBgCenter, MainBgEnd),
    start = Offset(0f, 0f),
    end = Offset(0f, Float.POSITIVE_INFINITY)
)

private val DarkColorScheme = darkColorScheme(
    primary = Purple80,
    secondary = PurpleGrey80,
    tertiary = Pink80
)

private val LightColorScheme = lightColorScheme(
    primary = Purple40,
    secondary = PurpleGrey40,
    tertiary = Pink40
)


@Composable
fun noIndication(): Indication {
    // equals and hashCode use identity, so an instance compares equal only to itself.
    return object : IndicationNodeFactory {
        // draws nothing on press, as the name says; clickable takes only this form of Indication
        override fun create(interactionSource: InteractionSource): DelegatableNode = object : Modifier.Node() {}
        override fun equals(other: Any?) = other === this
        override fun hashCode() = System.identityHashCode(this)
    }
}

/**
 * Defaults to 1.0 so that dpx and spx still work, unscaled, when no TUITheme is above them.
 */
val LocalScaleFactor: ProvidableCompositionLocal<Float> = compositionLocalOf { 1.0F }


@Composable
fun TUITheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    // Dynamic color is available on Android 12+
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    rememberNavController()
    val configuration = LocalConfiguration.current
    // Scale relative to a 375dp wide reference screen
    val scaleFactor = configuration.screenWidthDp.dp / 375.dp

    val colorScheme = when {
        // Wallpaper-based color schemes need API 31 (S). On older versions, or when dynamicColor
        // is false, the fixed schemes below are used instead.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(
                context
            )
        }

        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = mTypography
    ) {
        // These values are provided inside MaterialTheme so that the empty indication overrides
        // the ripple indication MaterialTheme sets for its content.
        CompositionLocalProvider(LocalIndication provides noIndication(),
            LocalScaleFactor provides scaleFactor) {
            content()
        }
    }
}

val Float.dpx: Dp
    /**
     * Multiplies before converting to a unit. For example, 12f.spx with a factor of 1.04 yields
     * 12.48sp.
     */
    @Composable get() = (this * LocalScaleFactor.current).dp

val Float.spx: TextUnit
    @Composable get() = (this * LocalScaleFactor.current).sp

val Int.dpx: Dp
    @Composable get() = this.toFloat().dpx

val Int.spx: TextUnit
    @Composable get() = this.toFloat().spx

@Composable fun getDpx(v: Number): Dp = v.toFloat().dpx
/**
 * JvmName keeps this extension from clashing on the JVM with getDpx(v: Number), which compiles to
 * the same signature. The spxOf name does the same for the two getSpx functions.
 */
@Composable @JvmName("dpxOf") fun Number.getDpx(): Dp = toFloat().dpx
@Composable fun getSpx(v: Number): TextUnit = v.toFloat().spx
@Composable @JvmName("spxOf") fun Number.getSpx(): TextUnit = toFloat().spx
