package com.fentator.quwan.chat.ui.theme

import android.os.Build
import androidx.compose.foundation.Indication
import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.mTypography

private val DarkColorScheme: ColorScheme
    @Composable
    get() = darkColorScheme(
        primary = Purple80,
        secondary = PurpleGrey80,
        tertiary = Pink80
    )

private val LightColorScheme: ColorScheme
    @Composable
    get() = lightColorScheme(
        primary = Purple40,
        secondary = PurpleGrey40,
        tertiary = Pink40
    )
@Composable
fun noIndication(): Indication = object : IndicationNodeFactory {
    override fun create(interactionSource: InteractionSource) = object : Modifier.Node() {}
    override fun equals(other: Any?) = other === this
    override fun hashCode() = 0
}
@Composable
fun FunnyPlayTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    // Dynamic color is available on Android 12+
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {

    val baseWidth = 375.dp
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    // Dividing Dp by Dp gives a plain Float ratio. A 412dp-wide screen with UserScaleFactor 1.0
    // gives about 1.1, and a 375dp screen with UserScaleFactor 1.25 gives 0.8, so a larger user
    // factor makes dpx sizes smaller. UserScaleFactor must not be zero.
    val scaleFactor =  screenWidth / (UserScaleFactor * baseWidth.value).dp
    val colorScheme = when {
        // Dynamic schemes need API 31 (S); older devices fall through to the fixed schemes below.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }

        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }


    MaterialTheme(
        colorScheme = colorScheme,
        typography = mTypography,
        content = {
            CompositionLocalProvider(
                // 关闭水波纹
                LocalIndication provides noIndication(),
                // 等比例缩放
                LocalScaleFactor provides scaleFactor,
            ) {
                content()
            }
        }
    )
}
/**
 * Outside FunnyPlayTheme the default scale of 1.0 makes 16.dpx equal 16.dp. Inside the theme at
 * scale 1.1 it becomes 17.6.dp.
 */
val Float.dpx: Dp
    @Composable
    get() = (this * LocalScaleFactor.current).dp

val Int.dpx: Dp
    @Composable
    get() = this.toFloat().dpx

val Float.spx: TextUnit
    @Composable
    get() = (this * LocalScaleFactor.current).sp

val Int.spx: TextUnit
    @Composable
    get() = this.toFloat().spx

@Composable fun getDpx(v: Number): Dp = v.toFloat().dpx
@Composable @JvmName("dpxOf") fun Number.getDpx(): Dp = toFloat().dpx
@Composable fun getSpx(v: Number): TextUnit = v.toFloat().spx
@Composable @JvmName("spxOf") fun Number.getSpx(): TextUnit = toFloat().spx

/**
 * Held in snapshot state, so assigning it recomposes FunnyPlayTheme and rescales every dpx and spx
 * value beneath it.
 */
var UserScaleFactor by mutableFloatStateOf(1.0f) // 用户设定的放大倍数
val LocalScaleFactor: ProvidableCompositionLocal<Float> = compositionLocalOf { 1.0f } // 屏幕宽度相对基准宽度的缩放比例

val mainBackground:Brush
    @Composable
    get() {
        // An infinite end point makes the gradient run top to bottom over the full height of the
        // area it fills.
        return Brush.linearGradient(
            colors = listOf(MainBgStart,MainBgCenter,MainBgEnd),
            start = Offset(0f, 0f),
            end = Offset(0f, Float.POSITIVE_INFINITY)
        )
    }
