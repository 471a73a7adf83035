/*
 * Hosts the app's Compose navigation in one activity and controls back presses and finishing.
 * onCreate picks the start page from the "page" extra, builds a NavHostController that shares the
 * activity's ViewModelStore, and installs the back handler and theme. It also listens to web
 * socket events to close the shared loading dialog. finish relaunches SplashActivity when this is
 * the last activity.
 */
package com.fentator.quwan.chat.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.rememberNavController
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.tencent.qcloud.tuikit.tuicallkit.data.setCurrChatId
import com.fentator.quwan.chat.socket.WebSocketEventType
import com.fentator.quwan.chat.socket.WebSocketManager
import com.fentator.quwan.chat.socket.observeWebSocket
import com.fentator.quwan.chat.socket.responseContent
import com.fentator.quwan.chat.ui.theme.FunnyPlayTheme
import com.fentator.quwan.chat.ui.views.BaseLoadingDialog
import com.fentator.quwan.chat.ui.views.DialogManager
import com.fentator.quwan.chat.utils.cleanData
import kotlinx.coroutines.launch

class MainComposeActivity : BaseActivity() {

    /**
     * Set by onResume and cleared by onPause; because it is Compose state, any composable reading
     * it recomposes on each change.
     */
    var isResume by mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        val defaultPage = "HomePage"
        setContent {
            val page = intent.getStringExtra("page") ?: defaultPage
            LogUtils.w("onResume -> 当前Compose页面：$page")
            val controller = rememberNavController()
            // If the context is a ViewModelStoreOwner, the controller uses the activity's
            // ViewModelStore, and this is set before MainComposeContent is composed.
            val owner = LocalContext.current as? ViewModelStoreOwner
            owner?.let {
                controller.setViewModelStore(it.viewModelStore)
            }
            BaseLoadingDialog()
            // This is read while composing and captured by the handler, so a back press uses the
            // value from the latest composition.
            val pre = controller.previousBackStackEntry != null
            BackHandler {
                // When the launch page is one of these three, the enabled handler still intercepts
                // back but does nothing.
                if (page != "SeeBigImgScreen" && page != "VideoPlayerScreen" && page != "GenderSel") {
                    val pageName = controller.currentBackStackEntry?.destination?.route
                    if (pageName == "GenderSel") {
                        cleanData()
                    } else if (pageName == "LoginScreen") {
                        if (!WebSocketManager.isConnect()) {
                            DialogManager.showLoading("正在重新連接，請稍後")
                        }
                    }
                    // With an entry below the current one, back navigates up; on the root entry it
                    // calls the overridden finish.
                    if (pre) controller.navigateUp() else finish()
                }
            }
            FunnyPlayTheme {
                MainComposeContent(controller, page, this@MainComposeActivity)
            }
        }
        // Any event other than ON_CONNECTING closes the loading dialog, while ON_CONNECTING with
        // null data leaves it unchanged.
        observeWebSocket(this) { event, data ->
            when (event) {
                WebSocketEventType.ON_CONNECTING -> {
                    data?.let {
                        it.responseContent { c, _ ->
                            when (c.toInt()) {
                                0, 1, 42, 43, 5003 -> { /*這些狀態碼不關閉載入框*/
                                }

                                else -> DialogManager.setLoading(false)
                            }
                        }
                    }
                }

                else -> DialogManager.setLoading(false)
            }
        }
        lifecycleScope.launch { watchForegroundPush() }
    }

    override fun onResume() {
        super.onResume()
        isResume = true
        val page = intent.getStringExtra("page") ?: "HomePage"
        // The current chat id is reset on every resume unless the activity was launched on
        // ChatScreen.
        if (page != "ChatScreen") setCurrChatId("")
    }

    override fun onPause() {
        super.onPause()
        isResume = false
    }

    // 只剩最後一個Activity時重新啟動SplashActivity
    override fun finish() {
        // This is counted before super.finish(), so a value of 1 means this activity is the only
        // one listed.
        val activityNum = ActivityUtils.getActivityList().size
        LogUtils.d("onResume -> Activity數量: $activityNum")
        super.finish()
        if (activityNum > 1) {
            val activityList = ActivityUtils.getActivityList()
            LogUtils.d("onResume -> Activity列表: \n${activityList.joinToString("\n") { "${it::class.java.name} -> ${it.intent?.extras?.toString() ?: "Bundle(null)"}" }}")
        } else {
            val intent = Intent(this, SplashActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP reuses an existing SplashActivity in the task and clears
            // activities above it, rather than stacking a new copy.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(intent)
        }
    }
}
