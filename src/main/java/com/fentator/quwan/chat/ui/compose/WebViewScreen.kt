/*
 * Shows a web page or raw HTML string in a WebView, optionally under a title bar, and bridges its
 * events to caller callbacks. The WebView is built once in the AndroidView factory, where
 * settings, the JavaScript interface, the chrome client and the page client are attached before
 * the first load. Page start and finish events write the WebView's history flags into the shared
 * canGoBack and canGoForward states. Those states then control the system back handler and the
 * title bar back action. Navigation that matches a known payment scheme is handed to an external
 * app, and reaching a particular charge-selection page closes the activity.
 */
package com.fentator.quwan.chat.ui.compose

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.net.toUri
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.blankj.utilcode.util.LogUtils
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.ext.finish
import com.fentator.quwan.chat.utils.ext.openBrowser
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * Form-encodes the string as UTF-8, so spaces become plus signs and reserved characters are
 * percent-escaped: "a b&c" becomes "a+b%26c".
 */
fun String.toEncodeUrl(): String {
    return URLEncoder.encode(this, StandardCharsets.UTF_8.toString())
}
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun WebViewScreen(
    navController: NavHostController = rememberNavController(),
    url: String = "https://www.baidu.com/", // URL or HTML string
    showTitleBar: Boolean = true,
    modifier: Modifier = Modifier,
    onPageStarted: ((String) -> Unit)? = null,
    onPageFinished: ((String) -> Unit)? = null,
    onReceivedError: ((Int, String?, String?) -> Unit)? = null,
    onProgressChanged: ((Int) -> Unit)? = null,
    interceptRequest: ((WebResourceRequest) -> WebResourceResponse?)? = null,
    onShowFileChooser: ((ValueCallback<Array<Uri>>?, WebChromeClient.FileChooserParams?) -> Unit)? = null,
    jsInterface: Any? = null,
    jsInterfaceName: String = "Android",
    javaScriptEnabled: Boolean = true,
    domStorageEnabled: Boolean = true,
    userAgent: String? = null,
    additionalHttpHeaders: Map<String, String>? = null,
    textZoom: Int = 180,
    canGoBack: MutableState<Boolean> = remember { mutableStateOf(false) }, // Can external control go back?
    canGoForward: MutableState<Boolean> = remember { mutableStateOf(false) }, // Can external control go forward?
    onBack: (() -> Unit)? = null, // Custom back handler (external)
    onClose: (() -> Unit)? = null // Close WebView (external)
) {
    // Captured by the client callbacks below, which use it to finish the activity and to start
    // payment intents.
    val context = LocalContext.current
    // Holds the WebView once AndroidView's update block has stored it, and stays null before that,
    // so every goBack call on it is null-safe.
    val webViewState = remember { mutableStateOf<WebView?>(null) }

    // Handle system back key (internal webview + external callback)
    BackHandler(enabled = canGoBack.value) {
        // This handler is active only while canGoBack is true, so it steps back in the WebView and
        // then notifies onBack. When canGoBack is false, the system back press goes to the next
        // handler instead.
        webViewState.value?.goBack()
        onBack?.invoke()
    }

    Column(
        modifier = modifier.fillMaxSize()
    ) {
        if (showTitleBar) {
            // The back button tries WebView history first, then the navigation back stack, and
            // finishes the activity only when popBackStack reports that nothing was popped.
            TitleBar(
                onBackClick = {
                    if (canGoBack.value) {
                        webViewState.value?.goBack()
                    } else {
                        if (!navController.popBackStack()) {
                            context.finish()
                        }
                    }
                },
                title = "",
            )
        } else {
            // Reserves top space so content keeps a similar offset when the title bar is hidden.
            Spacer(Modifier.padding(top = getDpx(30)))
        }

        // WebView container
        AndroidView(
            factory = { context ->
                WebView(context).apply {
                    // These settings run only inside the factory, so later changes to parameters
                    // such as textZoom or userAgent are not applied to an existing WebView.
                    settings.apply {
                        this.javaScriptEnabled = javaScriptEnabled
                        this.domStorageEnabled = domStorageEnabled
                        loadWithOverviewMode = true
                        useWideViewPort = true
                        allowFileAccess = false
                        cacheMode = WebSettings.LOAD_DEFAULT
                        builtInZoomControls = true
                        displayZoomControls = false
                        useWideViewPort = true
                        loadWithOverviewMode = true
                        // This is a percentage of normal text size, so the default of 180 draws
                        // text at 1.8 times normal.
                        this.textZoom = textZoom
                        // The WebView's own user agent is kept unless a non-null replacement is
                        // passed.
                        userAgent?.let { this.userAgentString = userAgent }
                        mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                        // This resolves to the enclosing WebView rather than to the settings,
                        // because WebSettings has no such method.
                        setLayerType(View.LAYER_TYPE_HARDWARE, null)
                        loadsImagesAutomatically = true
                        blockNetworkImage = false
                        blockNetworkLoads = false
                        useWideViewPort = true
                        loadWithOverviewMode = true
                        allowContentAccess = true
                        javaScriptCanOpenWindowsAutomatically = false
                    }
                    // The interface is registered before any load, so the first page can already
                    // reach it under jsInterfaceName.
                    jsInterface?.let { addJavascriptInterface(it, jsInterfaceName) }
                    // 监听页面加载进度
                    webChromeClient = object : WebChromeClient() {
                        override fun onProgressChanged(view: WebView?, progress: Int) {
                            super.onProgressChanged(view, progress)
                            // Progress is forwarded as reported, in the range 0 to 100.
                            onProgressChanged?.invoke(progress) // 回调进度值
                        }
                        //file upload
                        override fun onShowFileChooser(
                            webView: WebView,
                            filePathCallback: ValueCallback<Array<Uri>>?,
                            fileChooserParams: FileChooserParams?
                        ): Boolean {
                            // When either argument is null, the default handling is used and the
                            // caller's chooser callback is not invoked.
                            if (filePathCallback == null || fileChooserParams == null) return super.onShowFileChooser(
                                webView,
                                filePathCallback,
                                fileChooserParams
                            )
                            onShowFileChooser?.invoke(filePathCallback, fileChooserParams)
                            // Returning true tells the WebView that the app now owns
                            // filePathCallback and will deliver the chosen files through it.
                            return true
                        }
                    }


                    // WebViewClient
                    webViewClient = object : WebViewClient() {
                        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                            super.onPageStarted(view, url, favicon)
                            url?.let { onPageStarted?.invoke(it) }
                            // Update canGoBack/canGoForward state
                            canGoBack.value = view?.canGoBack() ?: false
                            canGoForward.value = view?.canGoForward() ?: false
                        }

                        override fun onPageFinished(view: WebView?, url: String?) {
                            super.onPageFinished(view, url)
                            url?.let {
                                onPageFinished?.invoke(it)
                                // 到达充值选择页时关闭
                                val uri = url.toUri()
                                // Only the host and path are compared, so a query string or
                                // fragment on the charge-selection page still triggers the close.
                                if (uri.host == "www.shop.example" && uri.path == "/web/store/chargeSelectPage.html") {
                                    context.finish()
                                }
                            }
                            // Update canGoBack/canGoForward state
                            canGoBack.value = view?.canGoBack() ?: false
                            // Read again after the load finishes so both flags match the final
                            // history.
                            canGoForward.value = view?.canGoForward() ?: false
                        }

                        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                            super.onReceivedError(view, request, error)
                            onReceivedError?.invoke(
                                error?.errorCode ?: -1, // 错误码
                                error?.description?.toString(), // 错误描述（如：net::ERR_FAILED）
                                request?.url?.toString() // 出错的请求URL
                            )
                        }

                        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                            // Default: block SSL errors for security
                            if (error != null && handler != null) {
                                // Every branch cancels, so the page never proceeds past any
                                // certificate error, whatever its type.
                                when (error.primaryError) {
                                    SslError.SSL_UNTRUSTED,
                                    SslError.SSL_EXPIRED,
                                    SslError.SSL_IDMISMATCH,
                                    SslError.SSL_DATE_INVALID -> {
                                        handler.cancel()
                                    }
                                    else -> {
                                        handler.cancel()
                                    }
                                }
                            } else {
                                // With a null handler, nothing can be cancelled and this call does
                                // nothing.
                                handler?.cancel()
                            }
                        }

                        // The WebView calls this on a background thread, so interceptRequest must
                        // not touch UI state.
                        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                            // Allow external interception (e.g., block ads, modify headers)
                            if (request != null) {
                                // A null result from interceptRequest falls through to the
                                // default, so the request loads normally.
                                interceptRequest?.invoke(request)?.let { return it }
                            }
                            return super.shouldInterceptRequest(view, request)
                        }

                        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                            val requestUrl = request?.url?.toString() ?: return super.shouldOverrideUrlLoading(view, request)
                            // Returning false lets the WebView load any URL that is not a payment
                            // link.
                            return handlePaymentUrl(requestUrl, context)
                        }

                        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                            return url?.let {
                                // The older string overload, used on older API levels, routes
                                // through the same payment check.
                                handlePaymentUrl(it, context)
                            } ?: super.shouldOverrideUrlLoading(view, url)
                        }

                        /**
                         * 处理第三方支付链接（尝试唤起客户端）
                         * @return true 已唤起客户端，否则 false
                         */
                        private fun handlePaymentUrl(requestUrl: String, context: Context): Boolean {
                            // 常见第三方支付URL Scheme（按需扩展）
                            val paymentSchemes = mapOf(
                                "alipay" to "alipays://platformapi/startapp?saId=10000007",
                                "alipayhk" to "alipayhk://platformapi/startapp",
                                "weixin" to "weixin://wap/pay?",  // 微信支付（URL Scheme）
                                "touchngo" to "tngo://pay",       // 马来西亚 Touch 'n Go
                                "boost" to "boost://pay",         // 马来西亚 Boost
                                "paypal" to "paypal://",          // PayPal
                                "stripe" to "stripe://",          // Stripe（部分场景）
                                "gpay" to "gpay://",              // Google Pay
                                "applepay" to "applepay://",      // Apple Pay（iOS/部分 Android WebView）
                                "unionpay" to "uppay://",         // 银联支付
                                "paytm" to "paytmmp://"           // 印度 Paytm
                            )

                            // 检查是否匹配已知支付Scheme
                            for (entry in paymentSchemes.entries) {
                                val schemePrefix = entry.key
                                val scheme = entry.value
                                if (requestUrl.contains(scheme) || requestUrl.startsWith(schemePrefix)) {
                                    LogUtils.d("http ->  \nScheme Uri: $requestUrl")
                                    try {
                                        // The full request URL, not the table value, is handed to
                                        // whichever installed app handles its scheme.
                                        val intent = Intent(Intent.ACTION_VIEW, requestUrl.toUri())
                                        context.startActivity(intent)
                                        // Returning true stops the WebView from trying to load a
                                        // non-web scheme itself.
                                        return true
                                    } catch (e: ActivityNotFoundException) {
                                        context.openBrowser(url)
                                        return true
                                    }
                                }
                            }
                            // No entry matched, so the WebView keeps handling the navigation.
                            return false
                        }
                    }

                    // Load URL or HTML
                    if (additionalHttpHeaders != null) {
                        // Any value starting with "http", which includes https, is loaded as a URL
                        // with the extra headers on this first request only. Anything else, such
                        // as "<html><body>Hi</body></html>", is rendered as inline HTML without
                        // headers.
                        if (url.startsWith("http")) loadUrl(url, additionalHttpHeaders) else loadData(url, "text/html", "utf-8")
                    } else {
                        // This is the same URL-or-HTML choice, for when no headers are given.
                        if (url.startsWith("http")) loadUrl(url) else loadData(url, "text/html", "utf-8")
                    }
                }
            },
            modifier = Modifier.fillMaxSize(),
            update = { webView ->
                webViewState.value = webView
            }
        )
    }
}
