/*
 * Gives Compose code the app's theme colors and gradient brushes, and reads each one from an
 * Android color resource through colorResource at the moment it is read. Every getter is
 * @Composable, so values can only be read inside a composition. They follow the current resource
 * configuration and are not cached. Many colors have three entry points that return the same
 * resource: an upper-camel property, a lower-camel property and a get function, and the @JvmName
 * annotations give them distinct JVM names. Brushes are built new on each read, and a few of them
 * combine other properties from this file.
 */
package com.fentator.quwan.chat.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import com.fentator.quwan.im.chat.R

/**
 * Reading this from non-composable code is a compile error, because colorResource needs the
 * composition's context. Such code has to be handed the resolved Color as a parameter instead.
 */
val MainColor: Color @Composable get() = colorResource(R.color.main_color)
/**
 * Without the JvmName, this getter and MainColor's getter would both compile to getMainColor with
 * the same Compose-added parameters, which is a JVM signature clash. The alias only forwards to
 * MainColor.
 */
val mainColor: Color @Composable @JvmName("mainColor") get() = MainColor
/**
 * A function called getMainColor would clash on the JVM with both getters above, hence the Of
 * suffix. Kotlin callers still write getMainColor(), and the suffix only changes the name seen
 * from Java or through reflection.
 */
@Composable @JvmName("mainColorOf") fun getMainColor() = MainColor
val MainButtonColor: Color @Composable get() = colorResource(R.color.main_button_color)
val mainButtonColor: Color @Composable @JvmName("mainButtonColor") get() = MainButtonColor
@Composable @JvmName("mainButtonColorOf") fun getMainButtonColor() = MainButtonColor
/**
 * This color has a single name with no lower-camel or get alias, so callers must use
 * UnSelectColor.
 */
val UnSelectColor: Color @Composable get() = colorResource(R.color.un_select)

/**
 * These six colors are single properties without aliases. Like the rest, each is looked up from
 * resources on every read.
 */
val Purple80: Color @Composable get() = colorResource(R.color.purple80)
val PurpleGrey80: Color @Composable get() = colorResource(R.color.purple_grey80)
val Pink80: Color @Composable get() = colorResource(R.color.pink80)
val Purple40: Color  @Composable get() = colorResource(R.color.purple40)
val PurpleGrey40: Color @Composable get() = colorResource(R.color.purple_grey40)
val Pink40: Color @Composable get() = colorResource(R.color.pink40)

val redMsgColor: Color @Composable get() = colorResource(R.color.red_msg_color)
@Composable @JvmName("redMsgColorOf") fun getRedMsgColor() = redMsgColor
val redTipsMsgColor: Color @Composable get() = colorResource(R.color.red_tips_msg_color)
@Composable @JvmName("redTipsMsgColorOf") fun getRedTipsMsgColor() = redTipsMsgColor
val dividerColor: Color @Composable get() = colorResource(R.color.divider_color)

/**
 * The three background stops are separate colors, and nothing in this file joins them into a
 * brush, so callers build any gradient themselves.
 */
val MainBgStart: Color @Composable get() = colorResource(R.color.main_bg_start)
val MainBgCenter: Color @Composable get() = colorResource(R.color.main_bg_center)
val MainBgEnd: Color @Composable get() = colorResource(R.color.main_bg_end)

val MainTextColor: Color @Composable get() = colorResource(R.color.main_text_color)
val mainTextColor: Color @Composable @JvmName("mainTextColor") get() = MainTextColor
@Composable @JvmName("mainTextColorOf") fun getMainTextColor() = MainTextColor
val SmsCodeTextColor: Color @Composable get() = colorResource(R.color.sms_code_text_color)
val smsCodeTextColor: Color @Composable @JvmName("smsCodeTextColor") get() = SmsCodeTextColor

val BlueTextColor: Color @Composable get() = colorResource(R.color.blue_text_color)
val blueTextColor: Color @Composable @JvmName("blueTextColor") get() = BlueTextColor
@Composable @JvmName("blueTextColorOf") fun getBlueTextColor() = BlueTextColor
val BlackBlueTextColor: Color @Composable get() = colorResource(R.color.black_blue_text_color)
val blackBlueTextColor: Color @Composable @JvmName("blackBlueTextColor") get() = BlackBlueTextColor
val BlueCheckedColor: Color @Composable get() = colorResource(R.color.blue_checked_color)

val LightTextColor: Color @Composable get() = colorResource(R.color.light_text_color)
val lightTextColor: Color @Composable @JvmName("lightTextColor") get() = LightTextColor
@Composable @JvmName("lightTextColorOf") fun getLightTextColor() = LightTextColor

val LightColor666666: Color @Composable get() = colorResource(R.color.light_color_666666)
val lightColor666666: Color @Composable @JvmName("lightColor666666") get() = LightColor666666
@Composable @JvmName("lightColor666666Of") fun getLightColor666666() = LightColor666666
/**
 * Hex-like names are only labels for resources. The color drawn is whatever the resource holds
 * under the current configuration.
 */
val ColorF9F9F9: Color @Composable get() = colorResource(R.color.color_f9f9f9)
val colorF9F9F9: Color @Composable @JvmName("colorF9F9F9") get() = ColorF9F9F9
@Composable @JvmName("colorF9F9F9Of") fun getColorF9F9F9() = ColorF9F9F9
val ColorE6E6E6: Color @Composable get() = colorResource(R.color.color_e6e6e6)
val LightColor999999: Color @Composable get() = colorResource(R.color.light_color_999999)
val lightColor999999: Color @Composable @JvmName("lightColor999999") get() = LightColor999999
@Composable @JvmName("lightColor999999Of") fun getLightColor999999() = LightColor999999
val LightColorF6F6F6: Color  @Composable get() = colorResource(R.color.light_color_f6f6f6)
val lightColorF6F6F6: Color @Composable @JvmName("lightColorF6F6F6") get() = LightColorF6F6F6
@Composable @JvmName("lightColorF6F6F6Of") fun getLightColorF6F6F6() = LightColorF6F6F6

val OnlineTextColor: Color @Composable get() = colorResource(R.color.online_text_color)
val onlineTextColor: Color @Composable @JvmName("onlineTextColor") get() = OnlineTextColor
val BlueTextColor2: Color @Composable get() = colorResource(R.color.blue_text_color2)
val blueTextColor2: Color @Composable @JvmName("blueTextColor2") get() = BlueTextColor2
val TagTextF6FCFF: Color @Composable get() = colorResource(R.color.tag_text_f6fcff)
val TagTextA5A5A5: Color @Composable get() = colorResource(R.color.tag_text_a5a5a5)
val tagTextA5A5A5: Color @Composable @JvmName("tagTextA5A5A5") get() = TagTextA5A5A5
@Composable @JvmName("tagTextA5A5A5Of") fun getTagTextA5A5A5() = TagTextA5A5A5

val ColorEFEFEF: Color @Composable get() = colorResource(R.color.color_efefef)
val colorEFEFEF: Color @Composable @JvmName("colorEFEFEF") get() = ColorEFEFEF
val StepColor: Color @Composable get() = colorResource(R.color.step_color)
val stepColor: Color @Composable @JvmName("stepColor") get() = StepColor
val TextColor666666: Color @Composable get() = colorResource(R.color.text_color_666666)
val textColor666666: Color @Composable @JvmName("textColor666666") get() = TextColor666666
@Composable @JvmName("textColor666666Of") fun getTextColor666666() = TextColor666666
val TextColorD8D8D8: Color @Composable get() = colorResource(R.color.text_color_d8d8d8)
val textColorD8D8D8: Color @Composable @JvmName("textColorD8D8D8") get() = TextColorD8D8D8
val ColorF5F5F5: Color  @Composable get() = colorResource(R.color.color_f5f5f5)
val colorF5F5F5: Color @Composable @JvmName("colorF5F5F5") get() = ColorF5F5F5
@Composable @JvmName("colorF5F5F5Of") fun getColorF5F5F5() = ColorF5F5F5

val ColorRedFD4B90: Color  @Composable get() = colorResource(R.color.color_red_fd4b90)
val colorRedFD4B90: Color @Composable @JvmName("colorRedFD4B90") get() = ColorRedFD4B90
val ColorPinkFFEFF6: Color  @Composable get() = colorResource(R.color.color_pink_ffeff6)
val ColorYellowF76B15: Color @Composable get() =  colorResource(R.color.color_yellow_f76b15)
@Composable @JvmName("colorYellowF76B15Of") fun getColorYellowF76B15() = ColorYellowF76B15
val ColorRedFF3C3B: Color @Composable  get() = colorResource(R.color.color_red_ff3c3b)
val colorRedFF3C3B: Color @Composable @JvmName("colorRedFF3C3B") get() = ColorRedFF3C3B
@Composable @JvmName("colorRedFF3C3BOf") fun getColorRedFF3C3B() = ColorRedFF3C3B


/**
 * UnCheckColor and MainCheckColor read separate resources, so the unchecked and checked looks can
 * be changed independently.
 */
val UnCheckColor: Color @Composable get() = colorResource(R.color.uncheck_color)
val unCheckColor: Color @Composable @JvmName("unCheckColor") get() = UnCheckColor
@Composable @JvmName("unCheckColorOf") fun getUnCheckColor() = UnCheckColor
val MainCheckColor: Color @Composable get() = colorResource(R.color.main_check_color)
val mainCheckColor: Color @Composable @JvmName("mainCheckColor") get() = MainCheckColor
val ColorF0F0F0: Color @Composable get() = colorResource(R.color.color_f0f0f0)
val ColorEDEDED: Color @Composable get() = colorResource(R.color.color_ededed)
@Composable @JvmName("colorEDEDEDOf") fun getColorEDEDED() = ColorEDEDED
val Color9495A0 = Color(0xFF9495A0)
/**
 * This function is not composable, so ordinary code can call it. The Of name keeps it apart from
 * the property's generated getter, getColor9495A0.
 */
@JvmName("color9495A0Of") fun getColor9495A0() = Color9495A0
val BodyBgColor: Color @Composable get() = colorResource(R.color.body_bg_color)
val bodyBgColor: Color @Composable @JvmName("bodyBgColor") get() = BodyBgColor
val HomeCardColor: Color @Composable get() = colorResource(R.color.home_card_color)

val COLOR_FFFAD9: Color @Composable get() = colorResource(R.color.color_fffad9)
val COLOR_FFBC65: Color  @Composable get() = colorResource(R.color.color_ffbc65)
val COLOR_FFEB81: Color @Composable get() = colorResource(R.color.color_ffeb81)
val COLOR_F7C510: Color @Composable get() = colorResource(R.color.color_f7c510)

val TextColorB2B2B2: Color @Composable get() = colorResource(R.color.text_color_b2b2b2)
val TextColor6E0130: Color @Composable get() = colorResource(R.color.text_color_6e0130)
val textColor6E0130: Color @Composable @JvmName("textColor6E0130") get() = TextColor6E0130
val TextColorFFFAFC: Color @Composable get() = colorResource(R.color.text_color_fffafc)
val textColorFFFAFC: Color @Composable @JvmName("textColorFFFAFC") get() = TextColorFFFAFC
val TextColorFFD334: Color @Composable get() = colorResource(R.color.text_color_ffd334)
val TextColorFFE3F0: Color @Composable get() = colorResource(R.color.text_color_ffe3f0)
val TextColorFFF5F9: Color @Composable get() = colorResource(R.color.text_color_fff5f9)
val TextColorF2F9FF: Color @Composable get() = colorResource(R.color.text_color_f2f9ff)
val TextColorFC627D: Color @Composable get() = colorResource(R.color.text_color_fc627d)
val ColorB86DFF: Color @Composable get() = colorResource(R.color.color_b86dff)


/**
 * Compose replaces an infinite offset in linearGradient with the drawn area's size. The gradient
 * therefore runs along y = 0 from the left edge to the right edge whatever the size; on a 200 px
 * wide shape, for example, the end point becomes (200, 0). A new Brush is built on each read.
 */
val onlineBlackBrush: Brush
    @Composable get() = Brush.linearGradient(
        listOf(
            colorResource(R.color.online_black_brush_start),
            colorResource(R.color.online_black_brush_end)
        ),
        start = Offset(0f, 0f),
        end = Offset(Float.POSITIVE_INFINITY, 0f)
    )

val newUserBrush: Brush
    @Composable get() = Brush.linearGradient(
        listOf(
            colorResource(R.color.new_user_brush_start),
            colorResource(R.color.new_user_brush_end)
        ),
        start = Offset(0f, 0f),
        end = Offset(Float.POSITIVE_INFINITY, 0f)
    )

/**
 * Uses the same full-width left-to-right layout as onlineBlackBrush, with its own start and end
 * resources.
 */
val zhidingBrush: Brush @Composable get() = Brush.linearGradient(
    listOf(
        colorResource(R.color.zhiding_brush_start),
        colorResource(R.color.zhiding_brush_end)
    ), start = Offset(0f, 0f),
    end = Offset(Float.POSITIVE_INFINITY, 0f)
)

/**
 * Three colors with no explicit stops are spread evenly. color1 sits at the left edge, color2 at
 * the middle and color3 at the right edge, so on a 90 px wide border color2 lands at 45 px.
 */
val gifBorderBrush: Brush
    @Composable get() = Brush.linearGradient(
        listOf(
            colorResource(R.color.gif_border_brush_color1),
            colorResource(R.color.gif_border_brush_color2),
            colorResource(R.color.gif_border_brush_color3)
        ), start = Offset(0f, 0f),
        end = Offset(Float.POSITIVE_INFINITY, 0f)
    )
/**
 * Each call returns a newly built Brush, because the property it forwards to has no backing field.
 */
@Composable @JvmName("gifBorderBrushOf") fun getGifBorderBrush() = gifBorderBrush

val gifBgBrush: Brush
    @Composable get() = Brush.linearGradient(
        listOf(
            colorResource(R.color.gif_bg_brush_color1),
            colorResource(R.color.gif_bg_brush_color2)
        ), start = Offset(0f, 0f),
        end = Offset(Float.POSITIVE_INFINITY, 0f)
    )
@Composable @JvmName("gifBgBrushOf") fun getGifBgBrush() = gifBgBrush


/**
 * Start and end are swapped compared with the other linear brushes. Start is (0, infinity), which
 * resolves to the bottom edge, so white sits at the bottom and fades to transparent at the top. On
 * a 100 px tall shape the row at 50 px is the half-way blend of the two.
 */
val whiteBrush: Brush
    @Composable get() = Brush.linearGradient(
        listOf(
            Color.White,
            Color.Transparent
        ), end = Offset(0f, 0f),start = Offset(0f, Float.POSITIVE_INFINITY)
    )
@Composable @JvmName("whiteBrushOf") fun getWhiteBrush() = whiteBrush

/**
 * horizontalGradient defaults to startX 0 and endX infinity, so this brush spans the full width.
 * Because it reads BlueCheckedColor and MainColor, it changes whenever those two resources change.
 */
val LoginBrush: Brush
    @Composable get() = Brush.horizontalGradient(
        listOf(
            BlueCheckedColor,
            MainColor
        )
    )
val loginBrush: Brush @Composable @JvmName("loginBrush") get() = LoginBrush
@Composable @JvmName("loginBrushOf") fun getLoginBrush() = LoginBrush


/**
 * Ends on MainColor like LoginBrush, but starts from ColorB86DFF, so both brushes share their
 * right-hand color.
 */
val levelProgressBrush: Brush
    @Composable get() = Brush.horizontalGradient(
        listOf(
            ColorB86DFF,
            MainColor
        )
    )


/**
 * verticalGradient defaults to the full height from top to bottom, so the start resource is at the
 * top and the end resource at the bottom.
 */
val DialogButtonBrush: Brush
    @Composable get() = Brush.verticalGradient(
        listOf(
            colorResource(R.color.dialog_button_color_start),
            colorResource(R.color.dialog_button_color_end)
        )
    )

val UserNewBrush: Brush
    @Composable get() = Brush.verticalGradient(
        listOf(
            colorResource(R.color.user_new_color_start),
            colorResource(R.color.user_new_color_end)
        )
    )
val userNewBrush: Brush @Composable @JvmName("userNewBrush") get() = UserNewBrush


/**
 * Uses the same two resources as freeGiftBrush in reverse order, so the end color is on the left
 * and the start color on the right.
 */
val intimacyBrush: Brush
    @Composable get() = Brush.horizontalGradient(
        listOf(
            colorResource(R.color.free_gift_color_end),
            colorResource(R.color.free_gift_color_start)
        )
    )


val freeGiftBrush: Brush
    @Composable get() = Brush.horizontalGradient(
        listOf(
            colorResource(R.color.free_gift_color_start),
            colorResource(R.color.free_gift_color_end)
        )
    )
@Composable @JvmName("freeGiftBrushOf") fun getFreeGiftBrush() = freeGiftBrush

/**
 * Has the same two-stop horizontal layout as freeGiftBrush, using its own start and end resources.
 */
val minIntimacyGiftBrush: Brush @Composable get() = Brush.horizontalGradient(
    listOf(
        colorResource(R.color.minIntimacy_gift_color_start),
        colorResource(R.color.minIntimacy_gift_color_end)
    )
)
@Composable @JvmName("minIntimacyGiftBrushOf") fun getMinIntimacyGiftBrush() = minIntimacyGiftBrush


/**
 * Both stops are plain named color resources instead of a start and end pair. The first one listed
 * is drawn at the left edge.
 */
val intimacyProgressBrush: Brush
    @Composable get() = Brush.horizontalGradient(
        listOf(
            colorResource(R.color.color_ffe0ed),
            colorResource(R.color.color_ff95c0)
        )
    )

/**
 * The bottom stop is the white resource, so this fades from the claimed start color at the top to
 * white at the bottom.
 */
val NewbieRewardClaimedBrush: Brush
    @Composable get() = Brush.verticalGradient(
        colors = listOf(
            colorResource(R.color.newbie_reward_claimed_start),
            colorResource(R.color.white)
        )
    )
/**
 * This lower-camel alias needs its own JvmName to avoid clashing with NewbieRewardClaimedBrush's
 * getter. This brush has no get function.
 */
val newbieRewardClaimedBrush: Brush @Composable @JvmName("newbieRewardClaimedBrush") get() = NewbieRewardClaimedBrush
