/*
 * Prepares process-wide services once at start: onCreate calls initSDK, which brings up the IM
 * helper, the utility and resource helpers, the Net HTTP client, the socket listener, the
 * ObjectBox store and a shared Coil image loader, in that order. initNet gives the client Net uses
 * for requests its timeouts, a retry interceptor, JSON conversion, a header interceptor and an
 * error handler. initSocket ties WebSocketManager to the process lifecycle and starts a coroutine
 * that turns incoming gift messages into entries on animationQueue. Api.isRelease decides whether
 * logging and Net debug output are on.
 */
package com.fentator.quwan.chat

import android.app.Application
import android.content.Context
import android.os.Build
import androidx.lifecycle.ProcessLifecycleOwner
import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.gif.AnimatedImageDecoder
import coil3.gif.GifDecoder
import coil3.request.crossfade
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.drake.net.NetConfig
import com.drake.net.interceptor.LogRecordInterceptor
import com.drake.net.interceptor.RetryInterceptor
import com.drake.net.okhttp.setConverter
import com.drake.net.okhttp.setDebug
import com.drake.net.okhttp.setErrorHandler
import com.drake.net.okhttp.setRequestInterceptor
import com.fentator.quwan.chat.config.Api
import com.fentator.quwan.chat.dao.ObjectBox
import com.fentator.quwan.chat.network.FunnyPlayNetErrorHandler
import com.fentator.quwan.chat.network.converter.GsonConverter
import com.fentator.quwan.chat.network.interceptor.GlobalHeaderInterceptor
import com.fentator.quwan.chat.socket.ProtoMessageImpl
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.socket.V2TIMHelper
import com.fentator.quwan.chat.socket.WebSocketEventType
import com.fentator.quwan.chat.socket.WebSocketManager
import com.fentator.quwan.chat.socket.observeWebSocket
import com.fentator.quwan.chat.socket.parseProto
import com.fentator.quwan.chat.socket.responseContent
import com.fentator.quwan.chat.utils.animationQueue
import com.fentator.quwan.chat.utils.ext.ResUtils
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        initSDK()
    }

    fun initSDK() {
        // 腾讯IM
        V2TIMHelper.init(this)
        // Utils
        Utils.init(this)
        // With Api.isRelease fixed to true, the switch is set to false, so LogUtils output is off.
        LogUtils.getConfig().isLogSwitch = !Api.isRelease
        ResUtils.init(this)
        // 初始化网络网络
        initNet()
        // 初始化socket
        initSocket()
        // 初始化ObjectBox
        ObjectBox.init(this)
        // 初始化加载器
        SingletonImageLoader.setSafe { context ->
            ImageLoader.Builder(context).crossfade(true)
                .components {
                    // API 28 is where the platform's animated ImageDecoder appears, which
                    // AnimatedImageDecoder relies on; older devices fall back to GifDecoder, which
                    // handles GIFs only.
                    if (Build.VERSION.SDK_INT >= 28) {
                        add(AnimatedImageDecoder.Factory())
                    } else {
                        add(GifDecoder.Factory())
                    }
                }.build()
        }
    }

    /**
     * 初始化网络网络
     */
    fun initNet() {
        // BASE_URL is read once here; its getter checks the system property on each access, so a
        // property set after this call does not change Net's base address.
        NetConfig.initialize(Api.BASE_URL, this) {
            connectTimeout(30, TimeUnit.SECONDS)
            readTimeout(60, TimeUnit.SECONDS)
            writeTimeout(30, TimeUnit.SECONDS)
            //添加失败重试拦截器
            addInterceptor(RetryInterceptor(3))
            addInterceptor(LogRecordInterceptor(false))
            setDebug(!Api.isRelease)
            setConverter(GsonConverter())
            setRequestInterceptor(GlobalHeaderInterceptor())
            setErrorHandler(FunnyPlayNetErrorHandler())
        }
    }

    /**
     * 初始化SOCKET
     */
    fun initSocket() {
        // Registering with ProcessLifecycleOwner lets WebSocketManager.mLifecycle receive app-wide
        // foreground and background events rather than per-screen ones.
        ProcessLifecycleOwner.get().lifecycle.addObserver(WebSocketManager.mLifecycle)
        WebSocketManager.mainScope.launch {
            observeWebSocket { eventType, msg ->
                if (eventType == WebSocketEventType.ON_CONNECTING) {
                    // Only ON_CONNECTING events that carry a message are handled; other event
                    // types and null payloads are ignored.
                    if (msg != null) {
                        // Of the split messages, only type 4119 is acted on: it is decoded as
                        // GetGifResp_4119 and queued for animation, and every other type is
                        // dropped.
                        responseContent(msg) { msgType, serviceContent ->
                            if (msgType == 4119) {
                                //收到礼物
                                var sendGiftInfo: UserMessage.GetGifResp_4119 =
                                    serviceContent.parseProto(ProtoMessageImpl(UserMessage.GetGifResp_4119.parser()))
                                LogUtils.w("onRefresh -> 收到礼物, 动效URL: ${sendGiftInfo.soundPath}")
                                // Gift number 11 gets its soundPath replaced by the bundled
                                // love_heart asset, and the log line above still shows the server
                                // path. The proto message is immutable, so a changed copy is built
                                // through toBuilder.
                                if (sendGiftInfo.gifNo == "11") {
                                    sendGiftInfo = sendGiftInfo.toBuilder()
                                        .setSoundPath("svga/love_heart.svga").build()
                                }
                                animationQueue.add(sendGiftInfo)
                            }
                        }
                    }
                }
            }
        }
    }
}
