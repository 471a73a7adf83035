// Stands in for SVGAPlayer's view, a renderer: this plain stand-in plays its movie for the movie's length
// (frames / fps), `loops` times (0: without end), and tells its callback of each frame, repeat and the end.
package com.opensource.svgaplayer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.ImageView

open class SVGAImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ImageView(context, attrs) {
    var loops = 0
    var clearsAfterDetached = false
    var callback: SVGACallback? = null
    var isAnimating = false
        private set
    private var animator: ValueAnimator? = null

    fun setVideoItem(videoItem: SVGAVideoEntity?) {
        setImageDrawable(videoItem?.let { SVGADrawable(it) })
    }

    fun startAnimation() {
        val movie = (drawable as? SVGADrawable)?.videoItem ?: return
        stopAnimation()
        isAnimating = true
        animator = ValueAnimator.ofInt(0, movie.frames - 1).apply {
            duration = movie.frames * 1000L / movie.fps
            interpolator = LinearInterpolator()
            repeatCount = if (loops <= 0) ValueAnimator.INFINITE else loops - 1
            addUpdateListener {
                val frame = it.animatedValue as Int
                callback?.onStep(frame, (frame + 1).toDouble() / movie.frames)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationRepeat(animation: Animator) {
                    callback?.onRepeat()
                }

                override fun onAnimationEnd(animation: Animator) {
                    isAnimating = false
                    callback?.onFinished()
                }
            })
            start()
        }
    }

    fun stopAnimation() {
        isAnimating = false
        animator?.removeAllListeners()
        animator?.cancel()
        animator = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (clearsAfterDetached) {
            stopAnimation()
            setImageDrawable(null)
        }
    }
}
