/*
 * Wraps the V2TIM SDK in one app-wide object. It starts the SDK, signs in through TUILogin and
 * sets up offline push. It also sends each kind of chat message, and reads or edits conversations
 * and message history. State is shared through flows: isConnected, isImLogin and allMessageCount
 * hold current values, while imMessageFlow and imChatFlow carry message and conversation updates
 * to whatever collects them. Every send goes through sendCommonMessage, whose callback writes the
 * SDK result to ImMessageDao and then posts it on imMessageFlow; fetched history pages are posted
 * the same way. init must run before login or any other SDK call, since the SDK has to be
 * initialized first.
 */
package com.fentator.quwan.chat.socket

import android.content.Context
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils as logger
import com.blankj.utilcode.util.Utils
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMCompleteCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMLogListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageListGetOption
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMSDKListener
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuicore.TUILogin
import com.tencent.qcloud.tuicore.interfaces.TUICallback
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.dao.ImMessageDao
import com.fentator.quwan.chat.dao.PlayerDao
import com.fentator.quwan.chat.dao.ShowGroupChatDao
import com.fentator.quwan.chat.data.Chat
import com.fentator.quwan.chat.data.CloudCustomBean
import com.fentator.quwan.chat.data.FileBeanDB
import com.fentator.quwan.chat.data.ImMessage
import com.fentator.quwan.chat.data.ImageElem
import com.fentator.quwan.chat.data.SoundElem
import com.fentator.quwan.chat.data.TextElem
import com.fentator.quwan.chat.data.VideoElem
import com.fentator.quwan.chat.data.face.Emoji
import com.fentator.quwan.chat.data.getElem
import com.fentator.quwan.chat.data.toChat
import com.fentator.quwan.chat.data.toImMessage
import com.fentator.quwan.chat.ui.views.DialogManager
import com.fentator.quwan.chat.utils.chat.OfflinePushInfoUtils
import com.fentator.quwan.chat.utils.isLogin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * All state lives in object-level fields, so every caller in the process shares one login status,
 * one push flag and the same flows.
 */
object V2TIMHelper {

    const val APP_ID_TEST = 0
    const val APP_ID_RELEASE = 0
    const val PUSH_BUSINESS_ID_TEST = 0L
    const val PUSH_BUSINESS_ID_RELEASE = 0L
    /**
     * APP_ID and PUSH_BUSINESS_ID are getters fixed to the release constants, and every SDK call
     * in this object reads them rather than the constants directly.
     */
    val APP_ID get() = APP_ID_RELEASE
    val PUSH_BUSINESS_ID get() = PUSH_BUSINESS_ID_RELEASE
    /**
     * Within this object it is set true by onConnectSuccess and by a successful TUILogin callback,
     * and false only by onConnectFailed; a kick-off or logout leaves it as it was.
     */
    private val _isConnected = MutableStateFlow(false)
    val isConnected: StateFlow<Boolean> = _isConnected.asStateFlow()

    /**
     * 登錄狀態 0:未登錄 1:已登錄 2:登錄中 3：退出中
     */
    private val _isImLogin = MutableStateFlow(0)
    val isImLogin: StateFlow<Int> = _isImLogin.asStateFlow()

    /**
     * 只有消息釘選到置頂，並且群消息未讀數才會計算到這個值
     */
    private val _allMessageCount = MutableStateFlow(0)
    val allMessageCount: StateFlow<Int> = _allMessageCount.asStateFlow()

    /**
     * 用來更新列表更新消息
     */
    private val _imMessageFlow = MutableSharedFlow<ImMessage>()
    /**
     * With no replay and no buffer, emit suspends until every current collector takes the message,
     * and a message posted while nothing is collecting is dropped rather than stored.
     */
    val imMessageFlow: SharedFlow<ImMessage> = _imMessageFlow.asSharedFlow()

    /**
     * 會話更新監聽
     */
    private val _imChatFlow = MutableSharedFlow<Chat>(1)
    /**
     * A replay of 1 keeps the latest Chat, so a collector that starts later still receives the
     * most recent conversation update first; older ones are not kept.
     */
    val imChatFlow: SharedFlow<Chat> = _imChatFlow.asSharedFlow()

    /**
     * Written by the push register and unregister callbacks and read by registerPush to skip a
     * second registration.
     */
    var isPushRegistered = false

    /**
     * StateFlow skips equal values, so passing the current value does not notify collectors.
     */
    fun updateConnected(isConnected: Boolean) {
        _isConnected.value = isConnected
    }

    /**
     * Repeating the current state, such as 1 after 1, emits nothing new; the value is not
     * range-checked against the four documented states.
     */
    fun updateImLogin(isImLogin: Int) {
        _isImLogin.value = isImLogin
    }

    /**
     * A null message is ignored; otherwise the emit runs in a new coroutine on
     * WebSocketManager.mainScope, so the caller never suspends even while the emit waits for slow
     * collectors.
     */
    fun postMessage(message: ImMessage?) {
        message ?: return
        WebSocketManager.mainScope.launch {
            _imMessageFlow.emit(message)
        }
    }

    /**
     * Posts on WebSocketManager.mainScope, so the emit is not tied to any screen; the overload
     * below ties it to an activity instead.
     */
    fun postChat(chat: Chat?) {
        chat ?: return
        WebSocketManager.mainScope.launch {
            _imChatFlow.emit(chat)
        }
    }

    /**
     * Emits only when context is a ComponentActivity, inside its lifecycleScope, so the emit is
     * cancelled with that activity; any other Context, such as an application context, drops the
     * chat silently.
     */
    fun postChat(context: Context, chat: Chat?) {
        chat ?: return
        if (context is ComponentActivity)
            context.lifecycleScope.launch {
                _imChatFlow.emit(chat)
            }
    }

    /**
     * The query runs in the launched coroutine on WebSocketManager.mainScope, and the count
     * reaches allMessageCount only after it finishes; an unchanged count triggers no update.
     */
    fun postAllMessageCount() {
        WebSocketManager.mainScope.launch {
            val count = ShowGroupChatDao.getShowChatTopUnReadCount()
            _allMessageCount.emit(count)
        }
    }

    /**
     * Takes a count the caller already has and skips the DAO query; the new value replaces the old
     * one.
     */
    fun postAllMessageCount(count: Int) {
        WebSocketManager.mainScope.launch {
            _allMessageCount.emit(count)
        }
    }

    /**
     * Each read of this getter builds a new listener object, which only forwards the SDK's level
     * and text to the app log.
     */
    private val logListener
        get() = object : V2TIMLogListener() {
            override fun onLog(logLevel: Int, logContent: String?) {
                logger.i("initLogListener:logLevel=${logLevel},logContent=${logContent}")
            }
        }

    /**
     * Kick-off and sig expiry reset isImLogin to 0; neither changes isConnected. A kick-off also
     * marks the account kicked, so the heartbeat leaves IM signed out until a new sign is asked
     * for.
     */
    private fun initSdkListener(context: Context) = object : V2TIMSDKListener() {
        override fun onKickedOffline() {
            super.onKickedOffline()
            logger.i("onKickedOffline")
            updateImLogin(0)
            AppConfig.isKickedIm = true
            // The toast uses the Context captured by initSdkListener, which is the one passed into
            // init.
            Toast.makeText(context, "帳號已在其它設備上登錄", Toast.LENGTH_LONG).show()
        }

        override fun onUserSigExpired() {
            super.onUserSigExpired()
            logger.i("onUserSigExpired")
            updateImLogin(0)
        }

        // Connection events only drive isConnected; onConnecting and onSelfInfoUpdated below just
        // log and change no state.
        override fun onConnectSuccess() {
            logger.i("onConnectSuccess")
            updateConnected(true)
        }

        override fun onConnectFailed(code: Int, error: String?) {
            logger.e("onConnectFailed")
            updateConnected(false)
        }

        override fun onSelfInfoUpdated(info: V2TIMUserFullInfo?) {
            logger.i("onSelfInfoUpdated")
        }

        override fun onConnecting() {
            logger.i("onConnecting")
        }
    }

    /**
     * Each read builds a new callback; both outcomes only log, so a failed profile update changes
     * no state here.
     */
    private val loginSelfInfoCallback
        get() = object : V2TIMCallback {
            override fun onSuccess() {
                logger.i("用戶信息設置成功")
            }

            override fun onError(code: Int, desc: String?) {
                logger.e("用戶信息設置失敗:${code},${desc}")

            }
        }

    /**
     * On success, registerPush runs before the state moves to 1 and the link is marked connected.
     * On error the state returns to 0, so a later login() is not stopped by its 1-or-2 guard.
     */
    private fun loginTuiCallback() = object : TUICallback() {
        override fun onError(errorCode: Int, errorMessage: String) {
            logger.e("登錄失敗:$errorCode $errorMessage")
            updateImLogin(0)
        }

        override fun onSuccess() {
            logger.i("登錄成功")
            registerPush()
            updateImLogin(1)
            updateConnected(true)
        }

    }

    /**
     * 推送
     */
    private fun registerPushCallback() = object : V2TIMCallback {
        // The flag mirrors the last SDK answer, so a failed register leaves it false and the next
        // registerPush call tries again.
        override fun onSuccess() {
            isPushRegistered = true
            logger.i("Push 注册成功")
        }

        override fun onError(code: Int, desc: String?) {
            isPushRegistered = false
            logger.e("Push 注册失败")
        }
    }

    /**
     * An unregister failure sets the flag back to true, treating push as still on, so registerPush
     * keeps skipping until an unregister succeeds.
     */
    private fun unRegisterPushCallback() = object : V2TIMCallback {
        override fun onSuccess() {
            isPushRegistered = false
            logger.i("Push 注销成功")
        }

        override fun onError(code: Int, desc: String?) {
            isPushRegistered = true
            logger.e("Push 注销失败")
        }

    }

    /**
     * Builds the callback for one send. It keeps the outgoing message so the failure path can
     * still store and post it, and elemTypeText is used only in the success log.
     */
    private fun sendCommonMessageCallback(
        peerUserId: String,
        elemType: Int,
        elemTypeText: String,
        v2TIMMessage: V2TIMMessage,
        onProgress: ((Int) -> Unit)?
    ) = object : V2TIMSendCallback<V2TIMMessage> {
        // Progress is forwarded as the SDK reports it; onProgress is null for text, custom and
        // face sends, which pass none.
        override fun onProgress(progress: Int) {
            logger.i("onProgress = $progress")
            onProgress?.invoke(progress)
        }

        override fun onSuccess(message: V2TIMMessage?) {
            // 发送成功
            logger.i("消息发送成功 peerUserId=$peerUserId elemType=$elemType $elemTypeText")
            // On success the SDK-returned message is stored, as a received one is, and posted; a
            // null result posts nothing.
            postMessage(message?.toImMessage?.also { ImMessageDao.update(it) })
        }

        override fun onError(code: Int, desc: String?) {
            // 发送失败
            logger.e("消息发送失败 code=$code desc=$desc")
            // On failure the original outgoing message is still stored and posted, so the list
            // gets an entry for the unsent message.
            postMessage(v2TIMMessage.toImMessage.also { ImMessageDao.update(it) })
        }
    }

    /**
     * Each non-null conversation is converted and handed to onSuccess one at a time, so the caller
     * gets one call per conversation rather than a list; an empty or null result makes no call.
     */
    private fun getConversationListCallback(onSuccess: (Chat) -> Unit) =
        object : V2TIMValueCallback<V2TIMConversationResult> {
            override fun onSuccess(result: V2TIMConversationResult?) {
                logger.i("getConversationList:成功")
                // The loading dialog from getConversationList is dismissed on every result.
                DialogManager.dismiss()
                val v2TIMConversations = result?.conversationList
                if (v2TIMConversations != null) {
                    v2TIMConversations.forEach {
                        it?.toChat?.let(onSuccess)
                    }
                }
            }

            override fun onError(code: Int, desc: String?) {
                logger.e("getConversationList:失敗")
                DialogManager.dismiss()
            }

        }

    /**
     * The result callbacks run through constraintsScope.launch, so a caller can pass a scope tied
     * to its own lifecycle and have them dropped once that scope is cancelled.
     */
    private fun getHistoryMessageListCallback(
        constraintsScope: CoroutineScope,
        onSuccess: (Boolean) -> Unit
    ) = object : V2TIMValueCallback<MutableList<V2TIMMessage?>?> {
        // Messages reach the caller only through imMessageFlow; the Boolean passed to onSuccess is
        // true for any successful fetch and false on error.
        override fun onSuccess(v2TIMMessages: MutableList<V2TIMMessage?>?) {
            val messages = v2TIMMessages?.mapNotNull { it?.toImMessage }
            // A null or empty page posts nothing, and onSuccess is still called.
            messages?.forEach {
                postMessage(it)
            }
            constraintsScope.launch {
                onSuccess.invoke(true)
            }
        }

        override fun onError(code: Int, desc: String?) {
            logger.e("getHistoryMessageList:失敗${code}:${desc}")
            constraintsScope.launch {
                onSuccess.invoke(false)
            }
        }

    }

    /**
     * Each read builds a new callback. For each message found, localCustomInt is set to 1 and
     * written back with modifyMessage, and a failed lookup only logs.
     */
    private val modifyMessageReadCallback
        get() = object : V2TIMValueCallback<MutableList<V2TIMMessage?>?> {
            override fun onSuccess(msgList: MutableList<V2TIMMessage?>?) {
                msgList ?: return
                msgList.filterNotNull().forEach { message ->
                    message.localCustomInt = 1
                    V2TIMManager.getMessageManager()
                        .modifyMessage(message,
                            object : V2TIMCompleteCallback<V2TIMMessage> {
                                override fun onComplete(code: Int, desc: String?, msg: V2TIMMessage?) {
                                    // Code 0 is the SDK's success result; any other code is logged
                                    // with the message ID, and the local value set above is not
                                    // reverted.
                                    if (code == 0) {
                                        logger.i("修改成功 id=${message.msgID}")
                                    } else {
                                        logger.e("修改失败 code=$code id=${message.msgID} desc=${desc}")
                                    }
                                    // Dismiss runs once per completed modify, so a lookup that
                                    // finds three messages dismisses the dialog three times.
                                    DialogManager.dismiss()
                                }
                            })
                }
            }

            override fun onError(code: Int, desc: String?) {
                logger.e("获取消息失败")
            }
        }

    /**
     * Deletes whatever findMessages returned. Null entries are dropped both from the ID list used
     * for logging and from the list handed to deleteMessages, and a failed lookup only logs
     * without calling DialogManager.dismiss.
     */
    private val deleteMessagesCallback
        get() = object : V2TIMValueCallback<MutableList<V2TIMMessage?>?> {
            override fun onSuccess(msgList: MutableList<V2TIMMessage?>?) {
                msgList ?: return
                val ids = msgList.mapNotNull { it?.msgID }
                V2TIMManager.getMessageManager().deleteMessages(msgList.filterNotNull(),
                    object : V2TIMCallback {
                        override fun onSuccess() {
                            logger.i("删除成功 id=${ids}")
                            DialogManager.dismiss()
                        }

                        override fun onError(code: Int, desc: String?) {
                            logger.e("删除失败 code=$code id=${ids} desc=${desc}")
                            DialogManager.dismiss()
                        }
                    })
            }

            override fun onError(code: Int, desc: String?) {
                logger.e("获取消息失败")
            }
        }

    private val initAdvancedMsgListener
        get() = object : V2TIMAdvancedMsgListener() {
            // In this listener each received message is converted and posted on imMessageFlow
            // without being stored in ImMessageDao, unlike the send callbacks.
            override fun onRecvNewMessage(msg: V2TIMMessage?) {
                msg ?: return
                logger.i("onRecvNewMessage:${msg.userID},${msg.sender}")
                postMessage(msg.toImMessage)
            }
        }

    /**
     * New conversations are only logged. Changed ones are each converted and posted on imChatFlow,
     * where the replay of 1 keeps only the last one in the list for late collectors.
     */
    private val initConversationListener
        get() = object : V2TIMConversationListener() {
            override fun onNewConversation(conversationList: MutableList<V2TIMConversation>?) {
                super.onNewConversation(conversationList)
                logger.i("onNewConversation:${conversationList.toString()}")
            }

            override fun onConversationChanged(conversationList: MutableList<V2TIMConversation>?) {
                super.onConversationChanged(conversationList)
                logger.i("onConversationChanged:${conversationList.toString()}")
                conversationList?.let {
                    it.forEach { conversation ->
                        postChat(conversation.toChat)
                    }
                }
            }
        }

    /**
     * Success reports code 0 with an empty message; an error passes the SDK code through and turns
     * a null description into an empty string.
     */
    private fun deleteConversationCallback(callback: (Int, String) -> Unit) =
        object : V2TIMCallback {
            override fun onSuccess() {
                logger.i("deleteConversation:成功")
                callback(0, "")
            }

            override fun onError(code: Int, desc: String?) {
                logger.e("deleteConversation:失敗")
                callback(code, desc ?: "")
            }
        }

    /**
     * Success sets the state to 0; an error sets it to 1, treating the user as still signed in.
     */
    private val logoutCallback
        get() = object : V2TIMCallback {
            override fun onSuccess() {
                logger.i("登出成功")
                updateImLogin(0)
            }

            override fun onError(code: Int, desc: String?) {
                logger.e("登出失败")
                updateImLogin(1)
            }
        }

    /**
     * The SDK's own code and description are not passed on: success always reports (0, "清除成功") and
     * any failure (1, "清除失败"), so a caller can only tell success from failure.
     */
    private fun clearC2CHistoryMessageCallback(callback: (Int, String) -> Unit) =
        object : V2TIMCallback {
            override fun onSuccess() {
                logger.i("清除成功")
                callback(0, "清除成功")
            }

            override fun onError(code: Int, desc: String?) {
                logger.i("清除失败")
                callback(1, "清除失败")
            }
        }

    /**
     * The log listener goes into the config before initSDK reads it. The SDK listener is added
     * before initSDK, so connection events raised while starting up reach it. The Context given
     * here is kept by that listener for its kick-off toast.
     */
    fun init(context: Context) {
        //创建 SDK 配置对象
        val config = V2TIMSDKConfig()
        //日志等级
        config.logLevel = 5
        //监听 SDK 日志回调
        config.logListener = logListener
        //添加 SDK 监听器
        V2TIMManager.getInstance().addIMSDKListener(initSdkListener(context))
        //初始化（成功返回 true，失败返回 false，请检查必要参数是否填写）
        V2TIMManager.getInstance().initSDK(context, APP_ID, config)
        //添加会话监听器
        V2TIMManager.getConversationManager().addConversationListener(ConversationListener())
        //添加消息监听器
        V2TIMManager.getMessageManager().addAdvancedMsgListener(AdvancedMsgListener())
    }

    fun login() {
        isLogin {
            // The nickname and avatar update is sent on every call that reaches this block, even
            // when IM is already signed in or signing in, because it comes before the state guard.
            V2TIMManager.getInstance().setSelfInfo(V2TIMUserFullInfo().apply {
                nickname = AppConfig.userInfo.nickName
                faceUrl = AppConfig.userInfo.avatar
            }, SelfInfoCallback())
            // States 1 and 2 stop here, while 0 and 3 go on, so a call made during a logout (state
            // 3) starts a new login.
            if (isImLogin.value == 1 || isImLogin.value == 2) return@isLogin
            /** 檢查用戶信息*/
            if (AppConfig.imSign.isEmpty()) {
                // Without a sign the state is left unchanged, so a later login() after
                // AppConfig.imSign is filled can still proceed.
                return@isLogin
            }

            // State 2 is set before TUILogin starts so a second login() during the attempt hits
            // the guard above. ImLoginCallback moves it to 1 on success or to 3 on error.
            updateImLogin(2)
            // Uses the application context from Utils.getApp() rather than a caller's Context,
            // together with APP_ID, AppConfig.userId and AppConfig.imSign.
            TUILogin.login(
                Utils.getApp(),
                APP_ID,
                AppConfig.userId,
                AppConfig.imSign,
                ImLoginCallback()
            )
        }
    }

    fun registerPush() {
        // Once a register has succeeded, repeated calls do nothing, including the one made on each
        // successful TUILogin.
        if (isPushRegistered) return
        //以 FCM 推送为例
        val config = V2TIMOfflinePushConfig(PUSH_BUSINESS_ID, AppConfig.fcmToken)
        V2TIMManager.getOfflinePushManager().setOfflinePushConfig(config, registerPushCallback())
    }

    /**
     * Sends a null config to the same push manager without checking isPushRegistered, so it runs
     * even when nothing was registered.
     */
    fun unRegisterPush() {
        V2TIMManager.getOfflinePushManager().setOfflinePushConfig(null, unRegisterPushCallback())
    }

    /**
     * 發送文本消息
     * @param text 文本内容
     * @param customBean 自定義數據
     * @param peerUserId 接收用戶ID
     */
    fun sendTextMessage(text: String, customBean: CloudCustomBean? = null, peerUserId: String?) {
        // A null or empty peer ID returns before any message is created, so no callback or post
        // follows.
        if (peerUserId.isNullOrEmpty()) return
        // 调用 V2TIMManager.getMessageManager()#sendMessage 发送消息，注意区分单聊消息和群聊消息的参数
        val v2TIMMessage = V2TIMManager.getMessageManager().createTextMessage(text).apply {
            // cloudCustomData is set only when a bean is given, and it holds that bean serialized
            // to JSON by GsonUtils.
            customBean?.let {
                //自定義數據 Gson(customBean)
                this.cloudCustomData = GsonUtils.toJson(it)
            }
        }
        // Type 1 is not in getElemTypeText's table, so the text itself becomes the log label.
        sendCommonMessage(text, v2TIMMessage, 1, peerUserId)
    }

    fun sendCustomMessage(text: String, description: String, peerUserId: String?) {
        if (peerUserId.isNullOrEmpty()) return
        // 调用 V2TIMManager.getMessageManager()#sendMessage 发送消息，注意区分单聊消息和群聊消息的参数
        val v2TIMMessage = V2TIMManager.getMessageManager().createCustomMessage(
            text.encodeToByteArray(),
            description,  // description (消息介绍(最后一条消息的内容显示))
            description.encodeToByteArray()
        )
        // Data and extension are UTF-8 bytes from encodeToByteArray; since type 2 falls to the
        // default case, description serves as both the log label and the offline push text.
        sendCommonMessage(description, v2TIMMessage, 2, peerUserId)
    }

    /**
     * 傳送表情消息
     * @param emoji 表情消息
     * @param peerUserId 接收用戶ID
     */
    fun sendFaceMessage(emoji: Emoji, peerUserId: String) {
        // 调用 V2TIMManager.getMessageManager()#sendMessage 发送消息，注意区分单聊消息和群聊消息的参数
        val v2TIMMessage = V2TIMManager.getMessageManager()
            .createFaceMessage(1, emoji.faceKey.encodeToByteArray())
        // Type 8 also falls to the default case, so emoji.faceName is both the label and the push
        // text; unlike text and custom sends, peerUserId is not checked for empty.
        sendCommonMessage(emoji.faceName, v2TIMMessage, 8, peerUserId)
    }


    /**
     * 傳送位置消息
     * @param desc 描述信息，由用户自行控制
     * @param lon 经度
     * @param lat 纬度
     * @param peerUserId 接收用戶ID
     * @param onProgress 回調接口
     */
    fun sendLocationMessage(
        desc: String = "",
        lon: Double = 0.0,
        lat: Double = 0.0,
        peerUserId: String,
        onProgress: ((Int) -> Unit)? = null
    ) {
        // Every argument but peerUserId has a default, so a bare call sends an empty description
        // at 0.0, 0.0; with empty text, getElemTypeText supplies "[位置]" for type 7.
        val v2TIMMessage = V2TIMManager.getMessageManager().createLocationMessage(desc, lon, lat)

        // 发送消息
        sendCommonMessage("", v2TIMMessage, 7, peerUserId, onProgress)
    }

    /**
     * 傳送圖片消息
     * @param path 圖片地址
     * @param peerUserId 接收用戶ID
     * @param onProgress 回調接口
     */
    fun sendImageMessage(
        path: String,
        peerUserId: String,
        onProgress: ((Int) -> Unit)? = null
    ) {
        // Type 3 gives the label "[照片]", and the empty text is what the offline push builder
        // receives.
        val v2TIMMessage = V2TIMManager.getMessageManager().createImageMessage(path)

        // 发送消息
        sendCommonMessage("", v2TIMMessage, 3, peerUserId, onProgress)
    }

    fun sendVideoMessage(file: FileBeanDB, peerUserId: String, onProgress: ((Int) -> Unit)? = null) {
        // A null file.suffix becomes "mp4"; path, duration and thumbnailPath are passed on as they
        // are.
        sendVideoMessage(
            file.path,
            file.duration,
            file.suffix ?: "mp4",
            file.thumbnailPath,
            peerUserId,
            onProgress
        )
    }

    /**
     * 傳送視頻消息
     * @param path 視頻地址
     * @param duration 視頻時長
     * @param suffix 視頻格式
     * @param thumbnailPath 截圖地址
     * @param peerUserId 接收用戶ID
     * @param onProgress 回調接口
     */
    fun sendVideoMessage(
        path: String,
        duration: Int,
        suffix: String,
        thumbnailPath: String,
        peerUserId: String,
        onProgress: ((Int) -> Unit)? = null
    ) {
        // The SDK call takes suffix before duration, unlike this method's parameters; type 5 gives
        // the label "[影片]".
        val v2TIMMessage =
            V2TIMManager.getMessageManager().createVideoMessage(path, suffix, duration, thumbnailPath)

        // 发送消息
        sendCommonMessage("", v2TIMMessage, 5, peerUserId, onProgress)
    }

    fun sendSoundMessage(file: FileBeanDB, peerUserId: String, onProgress: ((Int) -> Unit)? = null) {
        sendSoundMessage(file.path, file.duration, peerUserId, onProgress)
    }

    /**
     * 傳送語音消息
     * @param path 語音地址
     * @param duration 語音時長
     * @param peerUserId 接收用戶ID
     * @param onProgress 回調接口
     */
    fun sendSoundMessage(
        path: String,
        duration: Int,
        peerUserId: String,
        onProgress: ((Int) -> Unit)? = null
    ) {
        // Type 4 gives the label "[語音]", and duration is passed on as given.
        val v2TIMMessage = V2TIMManager.getMessageManager().createSoundMessage(path, duration)

        // 发送消息
        sendCommonMessage("", v2TIMMessage, 4, peerUserId, onProgress)
    }

    /**
     * Re-sends a stored ImMessage by building a fresh SDK message from its element. Elements other
     * than text, image, sound and video, or ones with empty text or paths, send nothing and report
     * nothing.
     */
    fun sendMessage(message: ImMessage?, onProgress: ((Int) -> Unit)? = null) {
        message ?: return
        message.getElemTypeText()
        when (message.getElem()) {
            is TextElem -> {
                // Null text counts as empty, so a text element without text is skipped.
                val text = message.textElem?.text ?: ""
                if (text.isNotEmpty()) {
                    // cloudCustomData is parsed back into a CloudCustomBean and serialized again
                    // by sendTextMessage; peerUserID then goes through that method's empty check.
                    sendTextMessage(
                        text,
                        GsonUtils.fromJson(
                            message.cloudCustomData,
                            CloudCustomBean::class.java
                        ), message.peerUserID
                    )
                }
            }

            is ImageElem -> {
                val path = message.imageElem?.path ?: ""
                if (path.isNotEmpty()) {
                    sendImageMessage(path, message.peerUserID, onProgress)
                }
            }

            is SoundElem -> {
                val path = message.soundElem?.path ?: ""
                // A missing duration falls back to 0; only the path decides whether the sound is
                // sent.
                val duration = message.soundElem?.duration ?: 0
                if (path.isNotEmpty()) {
                    sendSoundMessage(path, duration, message.peerUserID, onProgress)
                }
            }

            is VideoElem -> {
                val path = message.videoElem?.videoPath ?: ""
                val duration = message.videoElem?.duration ?: 0
                val imagePath = message.videoElem?.snapshotPath ?: ""
                // Both the video path and the snapshot path must be non-empty, while duration may
                // be 0.
                if (path.isNotEmpty() && imagePath.isNotEmpty()) {
                    // The suffix is what follows the last dot of the path, so "clip.mov" gives
                    // "mov" and a path with no dot gives "mp4".
                    sendVideoMessage(path, duration, path.substringAfterLast('.', "mp4"), imagePath, message.peerUserID, onProgress)
                }
            }
        }
    }

    fun sendCommonMessage(
        text: String = "",
        v2TIMMessage: V2TIMMessage?,
        elemType: Int,
        peerUserId: String,
        onProgress: ((Int) -> Unit)? = null
    ) {
        // A null message returns before any lookup or push setup.
        v2TIMMessage ?: return
        // The label is resolved before sending; for example, type 4 gives "[語音]" whatever text
        // holds.
        val elemTypeText = getElemTypeText(elemType, text)
        val player = PlayerDao.getPlayerByPlayerId(peerUserId)
        // A peer with no PlayerDao record counts as not resting; the flag goes into the offline
        // push info with the sender-name title and the given text.
        val isRest = player != null && player.isRest
        val offlinePushInfo = OfflinePushInfoUtils.getOfflinePushInfo(
            "${AppConfig.userInfo.nickName}給你發了一條訊息",
            false,
            "",
            text,
            isRest
        )

        // Arguments follow the SDK order. They are the receiver peerUserId, a null group ID so it
        // goes one-to-one, default priority and onlineUserOnly false so offline users can still
        // receive it, then the converted push info and the callback.
        V2TIMManager.getMessageManager().sendMessage(
            v2TIMMessage,
            peerUserId,
            null,
            V2TIMMessage.V2TIM_PRIORITY_DEFAULT,
            false,
            OfflinePushInfoUtils.convertToV2PushInfo(offlinePushInfo),
            sendCommonMessageCallback(peerUserId, elemType, elemTypeText, v2TIMMessage, onProgress)
        )
    }

    fun getConversationList(onSuccess: (Chat) -> Unit) {
        // The loading dialog shown here is dismissed by the callback on both success and error.
        DialogManager.showLoading("正在同步數據0%")
        // Starts at sequence 0 with a count of Int.MAX_VALUE, asking for the whole list in one
        // page.
        V2TIMManager.getConversationManager().getConversationList(0, Int.MAX_VALUE, getConversationListCallback(onSuccess))
    }

    fun getHistoryMessageList(
        userId: String,
        timeBegin: Long = 0,
        constraintsScope: CoroutineScope = WebSocketManager.mainScope,
        onSuccess: (Boolean) -> Unit
    ) {
        //创建拉取参数配置对象
        val option = V2TIMMessageListGetOption()
        //设置拉取消息类型为从云端拉取更旧的消息
        option.getType = V2TIMMessageListGetOption.V2TIM_GET_CLOUD_OLDER_MSG
        //设置拉取的起始时间
        option.getTimeBegin = timeBegin
        // 24 * 60 * 60 = 86400 seconds, one day, bounding how far the cloud fetch reaches from
        // timeBegin.
        option.getTimePeriod = 24 * 60 * 60L
        //设置要拉取的消息条数
        option.count = Int.MAX_VALUE
        //设置要拉取单聊消息的用户 ID
        option.userID = userId

        //获取单聊消息
        V2TIMManager.getMessageManager()
            .getHistoryMessageList(option, getHistoryMessageListCallback(constraintsScope, onSuccess))
    }

    fun modifyMessageRead(msgId: String) {
        // Wraps the single ID in a list for findMessages and hands the lookup result to
        // MessageReadCallback.
        V2TIMManager.getMessageManager().findMessages(listOf(msgId), MessageReadCallback())
    }

    fun deleteMessages(messageIDList: List<String>) {
        // Deletion takes two steps: findMessages resolves the IDs to message objects, then
        // deleteMessagesCallback deletes the ones found.
        V2TIMManager.getMessageManager().findMessages(messageIDList, deleteMessagesCallback)
    }

    fun clearC2CHistoryMessage(userId: String, callback: (Int, String) -> Unit) {
        V2TIMManager.getMessageManager()
            .clearC2CHistoryMessage(userId, clearC2CHistoryMessageCallback(callback))
    }

    fun deleteConversation(conversationID: String?, callback: (Int, String) -> Unit) {
        // A null or empty ID returns without calling callback, so a caller waiting on it gets no
        // answer.
        if (conversationID.isNullOrEmpty()) return
        V2TIMManager.getConversationManager()
            .deleteConversation(conversationID, deleteConversationCallback(callback))
    }

    /**
     * Maps a message type to the label used in the send log. Any type not listed, including 1, 2
     * and 8 from the text, custom and face sends, returns text unchanged; the pairs 3/15, 5/14 and
     * 7/16 share labels.
     */
    fun getElemTypeText(elemType: Int, text: String) = when (elemType) {
        3 -> "[照片]"
        4 -> "[語音]"
        5 -> "[影片]"
        7 -> "[位置]"
        11 -> "[通话]"
        12 -> "[禮物]"
        13 -> "[動態回復]"
        14 -> "[影片]"
        15 -> "[照片]"
        16 -> "[位置]"
        else -> text
    }

    fun logout() {
        // Sets state 3 right after starting the SDK logout, without waiting for its answer; since
        // login() does not stop on 3, a new login may begin while the logout is still running.
        V2TIMManager.getInstance().logout(LogoutCallback())
        // State 3 marks the logout; LogoutCallback only logs the result.
        updateImLogin(3)
    }


}

/**
 * Private property forms of the imported toImMessage() and toChat() functions, so code in this
 * file can write msg.toImMessage; each read converts afresh.
 */
private val V2TIMMessage.toImMessage: ImMessage get() = toImMessage()
private val V2TIMConversation.toChat: Chat get() = toChat()
