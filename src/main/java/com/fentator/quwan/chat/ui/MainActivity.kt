/*
 * Hosts the Compose navigation UI and, in onCreate, wires the app-wide listeners that live as long
 * as the activity. These cover WebSocket responses dispatched by message id, gift-animation
 * caching after login, beauty values pushed into the call engine, the foreground collector, a
 * periodic location upload, own IM messages and call-status changes. State is shared through the
 * four view models, AppConfig and SPUtils flags. IM login runs as a chain: response 1001 requests
 * a signature, and response 6002 stores it and logs in. The default beauty values are set only
 * after their collectors have been launched.
 */
package com.fentator.quwan.chat.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.rememberNavController
import com.blankj.utilcode.util.LogUtils
import com.google.android.gms.location.LocationServices
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.tencent.liteav.beauty.TXBeautyManager
import com.tencent.qcloud.tuikit.tuicallengine.TUICallDefine
import com.tencent.qcloud.tuikit.tuicallengine.TUICallEngine
import com.tencent.qcloud.tuikit.tuicallkit.data.currCallPeerId
import com.tencent.qcloud.tuikit.tuicallkit.data.currCallerId
import com.tencent.qcloud.tuikit.tuicallkit.data.currChatId
import com.tencent.qcloud.tuikit.tuicallkit.data.currRoomId
import com.tencent.qcloud.tuikit.tuicallkit.data.currTimeCount
import com.tencent.qcloud.tuikit.tuicallkit.data.observeCallStatus
import com.tencent.qcloud.tuikit.tuicallkit.state.TUICallState
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.BeautyPopupManager
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.dismissGifsSheet
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.setCurrentGiftCount
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.setFreeGiftTime
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.socket.ProtoMessageImpl
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.socket.V2TIMHelper
import com.fentator.quwan.chat.socket.WebSocketEventType
import com.fentator.quwan.chat.socket.WebSocketManager
import com.fentator.quwan.chat.socket.observeImMessages
import com.fentator.quwan.chat.socket.observeWebSocket
import com.fentator.quwan.chat.socket.parseProto
import com.fentator.quwan.chat.socket.responseContent
import com.fentator.quwan.chat.socket.sendRequestV2TIMSign
import com.fentator.quwan.chat.ui.dialog.showCallEvaluationDialog
import com.fentator.quwan.chat.ui.dialog.showDeleteTips
import com.fentator.quwan.chat.ui.theme.FunnyPlayTheme
import com.fentator.quwan.chat.ui.views.DialogManager
import com.fentator.quwan.chat.utils.SPUtils
import com.fentator.quwan.chat.utils.checkLocationPermission
import com.fentator.quwan.chat.utils.checkOrEnableLocation
import com.fentator.quwan.chat.utils.getLocation
import com.fentator.quwan.chat.utils.isFemale
import com.fentator.quwan.chat.utils.isForeground
import com.fentator.quwan.chat.utils.isLogin
import com.fentator.quwan.chat.utils.observeLogin
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.utils.ext.eventPageIntent
import com.fentator.quwan.chat.viewmodel.CallRecordViewModel
import com.fentator.quwan.chat.viewmodel.ChatViewModel
import com.fentator.quwan.chat.viewmodel.HomeViewModel
import com.fentator.quwan.chat.viewmodel.MainViewModel
import com.fentator.quwan.im.chat.R
import java.net.URL
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainActivity : BaseActivity() {

    /**
     * Lazy, so the call engine instance is first created when a beauty flow value is first
     * applied.
     */
    val beautyManager: TXBeautyManager by lazy {
        TUICallEngine.createInstance(this).trtcCloudInstance.beautyManager
    }

    val chatViewModel by viewModels<ChatViewModel>()
    val mainViewModel by viewModels<MainViewModel>()
    val homeViewModel by viewModels<HomeViewModel>()
    val callRecordViewModel by viewModels<CallRecordViewModel>()
    /**
     * Zero means no client report has been sent yet. Once set, foreground events within the next
     * 15 minutes send none.
     */
    var lastUploadClientInfoTime = 0L

    /**
     * The new intent goes straight to NewIntentRouter in a coroutine. The activity's own intent is
     * not replaced here, so the push-event block in onCreate still reads the launching intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        lifecycleScope.launch {
            NewIntentRouter(intent, this@MainActivity).run()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            val navController = rememberNavController()
            // 有上一页时返回上一页, 否则退到桌面
            val canGoBack = navController.previousBackStackEntry != null
            // The two handlers have opposite enabled flags, so only one of them takes a back
            // press: navigate up, or leave to the home screen.
            BackHandler(enabled = canGoBack) {
                navController.navigateUp()
            }

            BackHandler(enabled = !canGoBack) {
                // Starting the launcher sends the task to the background instead of finishing this
                // activity, so its observers stay alive.
                val intent = Intent(Intent.ACTION_MAIN).apply {
                    addCategory(Intent.CATEGORY_HOME)
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                startActivity(intent)
            }

            FunnyPlayTheme {
                MainContent(this@MainActivity, navController)
            }
        }

        // 监听 WebSocket 消息
        observeWebSocket(this) { it, msg ->
            if (it == WebSocketEventType.ON_CONNECTING) {
                // Responses are parsed only for ON_CONNECTING events with a non-null message;
                // every other event type just hides the loading indicator.
                msg?.let {
                    // responseContent hands over the message id and payload, and the id is matched
                    // as an Int to choose the protobuf parser.
                    responseContent(msg) { msgId, data ->
                        when (msgId.toInt()) {
                            // When the login response parses to non-null, the socket is marked
                            // bound and an IM signature is requested; its reply arrives as 6002
                            // below.
                            1001 -> {
                                val msg =
                                    parseProto(data, ProtoMessageImpl(UserMessage.LoginResp_1001.parser())) as UserMessage.LoginResp_1001?
                                msg?.let {
                                    // 登录成功后更新绑定状态并请求 IM 签名
                                    WebSocketManager.updateBindToken(true)
                                    sendRequestV2TIMSign()
                                }
                                LogUtils.w("sync: bind_token:${msg?.msgUser?.token}")
                            }

                            2006 -> {
                                val msg = parseProto(
                                    data,
                                    ProtoMessageImpl(UserMessage.DelUserResp_2006.parser())
                                ) as UserMessage.DelUserResp_2006

                                // Result code 1 closes this activity.
                                if (msg.result.code == 1L) {
                                    finish()
                                }
                            }

                            5007 -> {
                                val msg = parseProto(
                                    data,
                                    ProtoMessageImpl(UserMessage.SysBanInfoResp_5007.parser())
                                ) as UserMessage.SysBanInfoResp_5007
                                msg?.let {
                                    // Shows the ban title and details returned by the server.
                                    showDeleteTips(it.title, it.banInfo)
                                }
                            }

                            // This is the end of the chain started by 1001. The signature and its
                            // expiry are stored in AppConfig first, and then the IM login starts.
                            6002 -> {
                                val msg = parseProto(data, ProtoMessageImpl(UserMessage.TxImSignResp_6002.parser())) as UserMessage.TxImSignResp_6002
                                AppConfig.imSign = msg.sign
                                AppConfig.imSignExpDate = msg.expDate
                                V2TIMHelper.login()
                            }

                            // These ids are ignored and leave the loading indicator as it is.
                            0, 1, 42, 43 -> {
                            }

                            else -> {
                                // Any other response id hides the loading indicator.
                                DialogManager.setLoading(false)
                            }
                        }
                    }
                }
            } else {
                DialogManager.setLoading(false)
            }

        }
        // 观察登录 或是 APP 启动 进行礼物的缓存的下载
        observeLogin(this) {
            // Only a true emission starts caching. The isLogin check near the end of onCreate
            // covers the case of already being logged in at creation.
            if (it) {
                getGifCacheList(this)
            }
        }
        // 观察美颜参数
        lifecycleScope.launch {
            // Each emitted value goes straight to the engine. The log prints it truncated to an
            // Int, so 4.7 shows as 4.
            BeautyPopupManager.smoothingValue.collect {
                beautyManager.setBeautyLevel(it)
                LogUtils.w("SDK -> 磨皮效果:${it.toInt()}")
            }
        }
        lifecycleScope.launch {
            BeautyPopupManager.whiteningValue.collect {
                beautyManager.setWhitenessLevel(it)
                LogUtils.w("SDK -> 美白效果:${it.toInt()}")
            }
        }
        lifecycleScope.launch {
            BeautyPopupManager.rosyValue.collect {
                beautyManager.setRuddyLevel(it)
                LogUtils.w("SDK -> 红润效果:${it.toInt()}")
            }
        }
        lifecycleScope.launch {
            // ClientInfoCollector acts as the collector for every foreground-state value.
            isForeground().collect(ClientInfoCollector(this@MainActivity))
        }
        // 进行app定位
        lifecycleScope.launch {
            // GPS and permission are checked once. The loop runs only if both are true at that
            // moment, and it then repeats until lifecycleScope is cancelled.
            val gpsEnable = this@MainActivity.checkOrEnableLocation()
            val permissionGranted = this@MainActivity.checkLocationPermission()
            val fusedLocationClient =
                LocationServices.getFusedLocationProviderClient(this@MainActivity)

            while (gpsEnable && permissionGranted) {
                val (longitude, latitude) = getLocation(this@MainActivity, fusedLocationClient)
                // A zero latitude or longitude counts as no fix, and nothing is uploaded for that
                // round.
                if (latitude != 0.0 && longitude != 0.0) {
                    // The upload also needs a logged-in user whose isLocalTurn flag is set. The
                    // coordinates are sent as strings and the result is ignored.
                    if (isLogin() && AppConfig.userInfo.isLocalTurn) {
                        mainViewModel.updateUserLocation(
                            latitude.toString(),
                            longitude.toString()
                        ) {}
                    }
                }
                // 5 * 60 * 1000 = 300,000 ms between queries, with a fix or without.
                delay(5 * 60 * 1000L) // 5分钟 = 5分钟 * 60秒 * 1000毫秒
            }
        }
        // 观察聊天信息
        observeImMessages {
            // Only messages with isSelf set start a ReplyToastTask.
            if (it.isSelf) {
                lifecycleScope.launch {
                    ReplyToastTask(it, this@MainActivity, it).run()
                }
            }
        }

        // 观察通话状态
        chatViewModel.observeCallStatus {
            // The status is saved on the view model before the branches below read other call
            // data.
            chatViewModel.status = it
            // True when the current call's caller id equals our own user id.
            val isAnchor: Boolean = currCallerId == AppConfig.userId
            when (it) {
                // When a call ends, the gift timer, free-gift time and gift count are reset, and
                // only the caller side finishes the chat with the peer.
                TUICallDefine.Status.None -> {
                    chatViewModel.nextTime = 0L
                    setFreeGiftTime(0f)
                    setCurrentGiftCount(0)
                    if (isAnchor) {
                        chatViewModel.finishTrtcChat(currCallPeerId)
                    }
                    // The rating dialog is shown only to non-female users whose call count reached
                    // 300 (5 * 60) or more. Otherwise currTimeCount is not reset in this branch.
                    if (!isFemale() && currTimeCount >= 5 * 60) {
                        callRecordViewModel.getCallRecordList(currRoomId.toString()) { _, it ->
                            it?.let {
                                // An evaluation is sent only when the dialog was not cancelled and
                                // returned a value, and a toast confirms success.
                                showCallEvaluationDialog(it, 1) { cancel, evaluate ->
                                    if (!cancel && evaluate != null) {
                                        callRecordViewModel.addCallEvaluate(evaluate) {
                                            Toast(this@MainActivity, R.string.evaluate_success)
                                        }
                                    }
                                }
                            }
                        }
                        // The reset runs right after the record request starts, before its
                        // callback returns.
                        currTimeCount = 0
                    }
                    LogUtils.w("call -> 结束扣费, 是否是自己:$isAnchor")
                    dismissGifsSheet()
                }

                // The two tasks run in separate coroutines, so the video start does not wait for
                // onCallAccepted.
                TUICallDefine.Status.Accept -> {
                    lifecycleScope.launch {
                        onCallAccepted(isAnchor, this@MainActivity)
                    }

                    if (TUICallState.instance.mediaType.get() == TUICallDefine.MediaType.Video) {
                        lifecycleScope.launch {
                            onCallVideoStarted(this@MainActivity)
                        }
                    }
                }

                else -> {
                    // Any other status resets the same gift state as None, but it neither finishes
                    // the chat nor closes the gift sheet.
                    chatViewModel.nextTime = 0L
                    setFreeGiftTime(0f)
                    setCurrentGiftCount(0)
                    LogUtils.w("call -> 通话始化为0, 是否是自己:$isAnchor")
                }
            }
        }
        // 美颜的基础参数 设置
        BeautyPopupManager.updateSmoothingValue(4f)
        BeautyPopupManager.updateWhiteningValue(4f)
        BeautyPopupManager.updateRosyValue(4f)
        val permissionArr = arrayListOf(
            Permission.ACCESS_COARSE_LOCATION,
            Permission.ACCESS_FINE_LOCATION,
            Permission.POST_NOTIFICATIONS
        )
        // isGranted is true only when all three permissions are held; the notification permission
        // is also tracked on its own.
        mainViewModel.isGranted = XXPermissions.isGranted(this@MainActivity, permissionArr)
        mainViewModel.isNotificationsGranted = XXPermissions.isGranted(
            this@MainActivity,
            Permission.POST_NOTIFICATIONS
        )
        // 首先获取一波权限
        val alreadyRequested = SPUtils.getInstance().getBoolean("is_permission_request", false)
        // The prompt is shown at most once per saved flag. The flag is written as soon as the
        // request starts, so a denial does not bring the prompt back on a later launch.
        if (!mainViewModel.isGranted && !alreadyRequested) {
            XXPermissions.with(this)
                .permission(permissionArr)
                .request { _, grantResult: Boolean ->
                    mainViewModel.isGranted = grantResult
                }
            SPUtils.getInstance().put("is_permission_request", true)
        }
        // 是否登录 登录就下载显示的Gif
        if (isLogin()) {
            getGifCacheList(this)
        }
        // 事件通知推送事件处理
        lifecycleScope.launch {
            // Push extras default to empty strings, and an empty type skips the navigation.
            val type = intent.getStringExtra("type") ?: ""
            val userId = intent.getStringExtra("userId") ?: ""
            if (type.isNotEmpty()) {
                // After a 200 ms wait, the page for the event type is opened, or nothing happens
                // if eventPageIntent returns null.
                delay(200)
                eventPageIntent(this@MainActivity, type, userId)?.let { startActivity(it) }
            }
        }

        mainViewModel.getCountry()
    }

    /**
     * Fetches the gift list and decodes each SVGA one after another. Progress is kept in the saved
     * "gif_cache_count", and the chain starts only while that count is below the list size.
     * Example: a saved count of 2 with 5 items gives 2 < 5, so the chain runs; a saved count of 5
     * skips it.
     */
    private fun getGifCacheList(activity: MainActivity) {
        activity.mainViewModel.getGifCacheList { it ->
            if (it.isNotEmpty()) {
                LogUtils.w("http -> \n开始下载礼物动效(${it.size}个) \n第一个: ${it.first().soundPath}")
                var tryCount = 0
                val gifPath = SPUtils.getInstance().getInt("gif_cache_count", 0)
                tryCount = gifPath
                if (tryCount < it.size) {
                    val svgaList = it.iterator() // 创建一个迭代器
                    // A local recursive function: the next item is requested only from a
                    // completion callback, so at most one download runs at a time, each with its
                    // own parser. The chain ends when the iterator is exhausted.
                    fun processNextGif() {
                        val source = SVGAParser(activity)
                        if (svgaList.hasNext()) {
                            val item = svgaList.next() // 获取当前 SVGA
                            source.decodeFromURL(
                                URL(item.soundPath),
                                object : SVGAParser.ParseCompletion {
                                    override fun onComplete(videoItem: SVGAVideoEntity) {
                                        // The log shows the count from before this item is added.
                                        LogUtils.w("http -> \n缓存SVGA(${item.code}) 成功, 第:${tryCount}个")
                                        tryCount++
                                        SPUtils.getInstance().put("gif_cache_count", tryCount)
                                        processNextGif() // 递归调用以下载下一个
                                    }

                                    override fun onError() {
                                        LogUtils.w("http -> \n加载SVGA(${item.code}) 失败: ${item.soundPath}")
                                        // A failed item still advances the in-memory count, but
                                        // only successful decodes write the count back to storage.
                                        tryCount++
                                        processNextGif() // 递归调用以继续下载下一个
                                    }
                                }
                            )
                        }
                    }
                    processNextGif() // 启动下载过程
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Every time the activity comes back to the front, the current chat id is cleared.
        currChatId = ""
    }
}
