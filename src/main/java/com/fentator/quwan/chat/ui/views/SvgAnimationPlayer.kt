/*
 * Plays an SVGA animation inside Compose by hosting an SVGAImageView through AndroidView. The
 * factory builds the view once, with its loop count and a callback that forwards the finish event.
 * The update block parses the source and starts playback once parsing completes. An empty source
 * and a parse error also call onFinished, so the caller hears back in those cases too.
 */
package com.fentator.quwan.chat.ui.views

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.net.URL

/**
 * svga的播放补位
 */
@Composable
fun SvgAnimationPlayer(
    source: String ="",
    modifier: Modifier = Modifier,
    loops: Int = 1,
    onFinished: (() -> Unit)? = null
) {
    // This check runs during composition, so each recomposition with an empty source calls
    // onFinished again and draws nothing.
    if (source.isEmpty()){
        onFinished?.invoke()
        return
    }

    AndroidView(
        factory = { context ->
            SVGAImageView(context).apply {
                // The loop count is applied only when the view is created.
                this.loops = loops
                // 从窗口分离时清除动画
                this.clearsAfterDetached = true
                // Only the finish event is forwarded; pause, repeat and step events are ignored.
                callback = object : SVGACallback {
                    override fun onFinished() {
                        onFinished?.invoke()
                    }
                    override fun onPause() {}
                    override fun onRepeat() {}
                    override fun onStep(frame: Int, percentage: Double) {}
                }
            }
        },
        modifier = modifier,
        update = { svgaImageView ->
            val parser = SVGAParser(svgaImageView.context)
            val completion = object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    // The parsed entity must be set on the view before startAnimation has anything
                    // to play.
                    svgaImageView.setVideoItem(videoItem)
                    svgaImageView.startAnimation()
                }
                // A failed parse is reported as finished, so callers waiting on onFinished are not
                // left hanging.
                override fun onError() {
                    onFinished?.invoke()
                }
            }
            // 判断是本地assets还是网络url
            if (source.startsWith("http")) {
                // Any source starting with "http", including "https", is treated as a URL to
                // download.
                parser.decodeFromURL(URL(source), completion)
            } else {
                // For example, "gift" loads "gift.svga" from assets, while "gift.svga" is used
                // unchanged.
                parser.decodeFromAssets(if (source.endsWith(".svga")) source else "$source.svga", completion)
            }
        }
    )
}
