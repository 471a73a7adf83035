/*
 * Handles the result of parsing one gift animation within a chain. On success and on error alike,
 * it asks the activity to continue with the next gift from the shared iterator, so one failure
 * does not stop the rest.
 */
package com.fentator.quwan.chat.ui

import com.blankj.utilcode.util.LogUtils
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.utils.SPUtils

import kotlin.jvm.internal.Ref

class GifProcessNextCallback(
    private val count: Ref.IntRef,
    private val gift: UserMessage.Gif,
    private val activity: MainActivity,
    private val iterator: Iterator<UserMessage.Gif>
) : SVGAParser.ParseCompletion {
    override fun onComplete(videoItem: SVGAVideoEntity) {
        // Only a success increments the shared IntRef and saves it under gif_cache_count. Because
        // every callback in the chain holds the same IntRef, the tally grows across the whole run;
        // for example, after three successes it stores 3.
        SPUtils.getInstance().put("gif_cache_count", ++count.element)
        LogUtils.d("http -> 下载礼物动效完成, URL: ${gift.soundPath}")
        activity.processNextGif(iterator, count)
    }

    override fun onError() {
        activity.processNextGif(iterator, count)
        LogUtils.e("http -> 下载礼物动效错误, URL: ${gift.soundPath}")
    }

}
