/*
 * Builds styled toasts with the ToastUtils builder: white text at size 14 and a vertical offset of
 * 96 dp when the toast sits at the top or bottom. Each position-and-length shortcut goes through
 * the private show, which resolves the colour through ColorUtils. The public show applies the same
 * styling, but reads the colour through a context the caller supplies. Both showSuccessToast
 * overloads add a success icon above the text and always use the short duration.
 */
package com.fentator.quwan.chat.utils

import android.content.Context
import android.view.Gravity
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.fentator.quwan.im.chat.R

object ToastHelper {
    /**
     * Same styling as the private overload, except the white colour is read through the given
     * context. For example, gravity TOP at density 2.0 gives a 96 dp offset, which is 192 px.
     */
    fun show(context: Context, msg: String, gravity: Int, isLong: Boolean) {
        ToastUtils.make()
            .setBgResource(R.drawable.bg_0d0d0d_toast_8)
            .setDurationIsLong(isLong)
            .setGravity(gravity, 0, SizeUtils.dp2px(if (gravity == Gravity.TOP || gravity == Gravity.BOTTOM) 96F else 0F))
            .setTextColor(ContextCompat.getColor(context, R.color.white))
            .setTextSize(14)
            .show(msg)
    }

    private fun show(
        msg: String,
        gravity: Int,
        isLong: Boolean
    ) {
        // The offset applies only when gravity equals exactly TOP or BOTTOM; CENTER, or a combined
        // flag such as TOP or START, gets 0.
        val gravityDy =
            if (gravity == Gravity.TOP || gravity == Gravity.BOTTOM) SizeUtils.dp2px(
                96F
            ) else 0
        ToastUtils.make()
            .setBgResource(R.drawable.bg_0d0d0d_toast_8)
            .setDurationIsLong(isLong)
            .setGravity(gravity, 0, gravityDy)
            .setTextColor(ColorUtils.getColor(R.color.white))
            .setTextSize(14)
            .show(msg)
    }

    fun topLong(msg: String) {
        show(msg, Gravity.TOP, true)
    }

    fun topShort(msg: String) {
        show(msg, Gravity.TOP, false)
    }

    fun centerLong(msg: String) {
        show(msg, Gravity.CENTER, true)
    }

    /**
     * The string is resolved against the application from Utils.getApp(), so these overloads need
     * no context from the caller.
     */
    fun centerLong(@StringRes resId: Int) {
        val s = Utils.getApp().getString(resId)
        show(s, Gravity.CENTER, true)
    }

    fun centerShort(msg: String) {
        show(msg, Gravity.CENTER, false)
    }

    fun centerShort(@StringRes resId: Int) {
        var s = Utils.getApp().getString(resId)
        show(s, Gravity.CENTER, false)
    }

    /**
     * Routes to the public show, so the caller's context supplies both the string and the colour.
     */
    fun centerShort(context: Context, @StringRes resId: Int) {
        var s = context.getString(resId)
        show(context, s, Gravity.CENTER, false)
    }

    fun bottomLong(msg: String) {
        show(msg, Gravity.BOTTOM, true)
    }

    fun bottomShort(msg: String) {
        show(msg, Gravity.BOTTOM, false)
    }

    /**
     * 显示带有成功图标的 Toast
     * @param message Toast 消息文本
     * @param gravity Toast 位置，默认为屏幕中央
     */
    fun showSuccessToast(
        message: String,
        gravity: Int = Gravity.CENTER
    ) {
        val gravityDy =
            if (gravity == Gravity.TOP || gravity == Gravity.BOTTOM) SizeUtils.dp2px(
                96F
            ) else 0

        // Unlike the other builders, this one sets the "dark" mode instead of a background
        // drawable.
        ToastUtils.make()
            .setMode("dark")
            .setDurationIsLong(false)
            .setTopIcon(R.mipmap.ic_success_white)
            .setGravity(gravity, 0, gravityDy)
            .setTextColor(ColorUtils.getColor(R.color.white))
            .setTextSize(14)
            .show(message)
    }

    /**
     * 显示带有成功图标的 Toast 2
     * @param resId Toast 消息文本
     * @param gravity Toast 位置，默认为屏幕中央
     */
    fun showSuccessToast(
        @StringRes
        resId: Int = 0,
        gravity: Int = Gravity.CENTER
    ) {
        val gravityDy =
            if (gravity == Gravity.TOP || gravity == Gravity.BOTTOM) SizeUtils.dp2px(
                96F
            ) else 0

        // Uses a different background drawable from the other builders, and passes the resource id
        // straight to ToastUtils rather than resolving it to a string here.
        ToastUtils.make()
            .setBgResource(R.drawable.bg_80000000_toast_8)
            .setDurationIsLong(false)
            .setTopIcon(R.mipmap.ic_success_white)
            .setGravity(gravity, 0, gravityDy)
            .setTextColor(ColorUtils.getColor(R.color.white))
            .setTextSize(14)
            .show(resId)
    }
}
