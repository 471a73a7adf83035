/*
 * Plays SVGA animations into an SVGAImageView through one shared, lazily created instance.
 * startAnimator checks its inputs, installs a playback callback on the view, and then passes the
 * resource to parseSVGA. parseSVGA decodes the resource from a URL or from assets, and starts the
 * drawable once decoding completes. stopSVGA is the shared teardown used on finish, repeat, decode
 * error and exception.
 */
package com.fentator.quwan.chat.utils

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.net.URL

class SVGAHelper private constructor() {
    companion object {
        @Volatile
        private var instance: SVGAHelper? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance exists, and
         * the second check inside synchronized stops two threads from each constructing one.
         */
        fun getInstance(): SVGAHelper =
            instance ?: synchronized(this) {
                instance ?: SVGAHelper().also { instance = it }
            }
    }

    /**
     *
     *  context 上下文
     *  svgaImageView 渲染器
     *  svgaRes  svga动画
     *  loop 动图  是否循环
     *  callback 播放完成/停止动图后回调
     */
    fun startAnimator(
        svgaRes: String?,
        context: Context?,
        svgaImageView: SVGAImageView?,
        loop: Boolean = false,
        callback: ((String) -> Unit)?
    ) {
        val parser = SVGAParser(context)
        if (svgaRes == null || svgaImageView == null || context == null) return

        //当前动效正在播放
        if (svgaImageView.isAnimating) return

        // Only names ending in ".svga" are played; any other string skips playback and is handed
        // straight back through the callback.
        if (svgaRes.endsWith(".svga")) {
            svgaImageView.callback = object : SVGACallback {
                override fun onPause() {
                    LogUtils.e("onPause", "onPause")
                }

                override fun onFinished() {
                    //动画播放完成后回调
                    LogUtils.e("onFinished: ", svgaRes)
                    if (!loop) {
                        stopSVGA(svgaImageView)
                        callback?.invoke(svgaRes)
                    }
                }

                // With loop false, playback stops after the first cycle and the callback runs;
                // with loop true, the callback still runs on every repeat, while onFinished does
                // nothing.
                override fun onRepeat() {
                    if (!loop) stopSVGA(svgaImageView)
                    callback?.invoke(svgaRes)
                }

                override fun onStep(frame: Int, percentage: Double) {

                }
            }
            parseSVGA(parser, svgaImageView, svgaRes)
        } else{
            callback?.invoke(svgaRes)
        }
    }

    /**
     * Stops playback if it is running and clears the drawable, so the view shows nothing
     * afterwards.
     */
    private fun stopSVGA(svgaImageView: SVGAImageView) {
        if (svgaImageView.isAnimating) {
            svgaImageView.stopAnimation()
        }
        svgaImageView.setImageDrawable(null)
    }

    private fun parseSVGA(parser: SVGAParser, svgaImageView: SVGAImageView, svgaRes: String){
        try {
            val playCallback = object : SVGAParser.ParseCompletion {
                override fun onError() {
                    stopSVGA(svgaImageView)
                }
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    val drawable = SVGADrawable(videoItem)
                    svgaImageView.setImageDrawable(drawable)
                    svgaImageView.startAnimation()
                }
            }
            // Strings starting with "http" are fetched as URLs; all others are read from assets,
            // with ".svga" appended when the suffix is absent.
            if (svgaRes.startsWith("http")) {
                parser.decodeFromURL(URL(svgaRes), playCallback)
            } else {
                parser.decodeFromAssets(if (svgaRes.endsWith(".svga")) svgaRes else "$svgaRes.svga", playCallback)
            }
        }catch (e: Exception){
            stopSVGA(svgaImageView)
        }
    }
}
