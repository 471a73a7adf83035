/*
 * Builds the settings page as a column of tappable rows that navigate to other routes, open
 * confirmation dialogs, or show a value such as the app version or cache size. Cache size is
 * measured off the main thread into a remembered state string, once on entry and again after
 * clearing. Account deletion takes two paths: confirming only sends a socket request, and logout
 * and the return to the login route wait until the matching response arrives in the socket
 * observer. Logging out instead sends its request and leaves at once, without waiting for a reply.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.blankj.utilcode.util.LogUtils
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.ConfirmDialogItem
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.showConfirm
import com.fentator.quwan.chat.socket.ObserveWebSocket
import com.fentator.quwan.chat.socket.ProtoMessageImpl
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.socket.parseProto
import com.fentator.quwan.chat.socket.responseContent
import com.fentator.quwan.chat.socket.sendDelUserRequest
import com.fentator.quwan.chat.socket.sendLogoutRequest
import com.fentator.quwan.chat.ui.theme.FunnyPlayTheme
import com.fentator.quwan.chat.ui.theme.colorF9F9F9
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.views.LoginButton
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.AppCommonUtils
import com.fentator.quwan.chat.utils.clearAppCache
import com.fentator.quwan.chat.utils.getCacheFolderSize
import com.fentator.quwan.chat.utils.isFemale
import com.fentator.quwan.chat.utils.logout
import com.fentator.quwan.chat.utils.navigateOfPopUp
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.utils.ext.finish
import com.fentator.quwan.chat.utils.ext.getAppVersionName
import com.fentator.quwan.chat.viewmodel.MainViewModel
import com.fentator.quwan.im.chat.R
import com.drake.net.utils.withIO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun SettingsScreen(controller: NavHostController, modifier: Modifier = Modifier, model: MainViewModel = viewModel()) {
    val context = LocalContext.current
    // Starts empty, so the cache row shows a blank subtitle until the background size calculation
    // writes its result.
    val cacheSize = remember {
        mutableStateOf("")
    }
    val scope = rememberCoroutineScope()
    // Runs for each socket message while this screen is composed; only code 2006 is handled, and
    // every other code falls through the when with no effect.
    ObserveWebSocket { type, msg ->
        msg?.let {
            it.responseContent { code, content ->
                when (code.toInt()) {
                    // Response to the account deletion request
                    2006 -> {
                        val resp = content.parseProto(ProtoMessageImpl(UserMessage.DelUserResp_2006.parser())) as UserMessage.DelUserResp_2006
                        // A result code of 1 counts as success; any other code shows the server's
                        // description as a toast and keeps the user on this screen.
                        if (resp.result.code == 1L){
                            Toast(context, "您的賬號已注銷")
                            logout()
                            controller.navigateOfPopUp("LoginScreen")
                        }else{
                            Toast(context, resp.result.desc)
                        }
                        LogUtils.d("sync -> 請求返回内容：$resp")
                    }
                }
            }
        }
    }
    // Keyed on Unit, so the size is measured once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        scope.launch(Dispatchers.IO){
            val fileSize = getCacheFolderSize(context)
            val (unit, value) = fileSize
            // The two parts of the pair are joined with no separator, in the order they are
            // destructured.
            cacheSize.value = "$unit$value"
        }
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorF9F9F9),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Back closes the hosting context rather than popping the navigation stack.
        TitleBar(title = "設置", showBack = true, barBackground = Color.White, onBackClick = { context.finish() })
        Spacer(modifier = Modifier.height(getDpx(8)))
        SettingsItem(stringResource(R.string.account_linked)){
            controller.navigate("AccountLinkedScreen")
        }
        Spacer(modifier = Modifier.height(getDpx(5)))
        SettingsItem("黑名單"){
            controller.navigate("BlockedListScreen")
        }
        Spacer(modifier = Modifier.height(getDpx(5)))
        SettingsItem("反饋建議"){
            controller.navigate("FaceBackScreen")
        }
        Spacer(modifier = Modifier.height(getDpx(5)))
        SettingsItem("幫助"){
            controller.navigate("HelpFaceBackScreen")
        }
        Spacer(modifier = Modifier.height(getDpx(5)))
        SettingsItem("用戶協議"){
            // The page address goes through toEncodeUrl before it is appended as the route's path
            // segment.
            controller.navigate("WebViewScreen/${"https://app.appsite.example/app/protocal/androiduserprotocal.html".toEncodeUrl()}")
        }
        Spacer(modifier = Modifier.height(getDpx(5)))
        // This row and its spacer appear only when isFemale returns true.
        if (isFemale()){
            SettingsItem("達人認證協議"){
                controller.navigate("WebViewScreen/${"https://app.appsite.example/app/protocal/androidplayerprotocal.html".toEncodeUrl()}")
            }
            Spacer(modifier = Modifier.height(getDpx(5)))
        }
        SettingsItem("隱私政策"){
            controller.navigate("WebViewScreen/${"https://app.appsite.example/app/protocal/androiduserprivacy.html".toEncodeUrl()}")
        }
        Spacer(modifier = Modifier.height(getDpx(5)))
        // Tapping passes true to getVersionInfo and hands whatever its callback delivers to
        // updateApp together with the context.
        SettingsItem("當前版本","v${context.getAppVersionName()}"){
            model.getVersionInfo(true){
                AppCommonUtils.updateApp(context, it)
            }
        }
        Spacer(modifier = Modifier.height(getDpx(5)))
        SettingsItem("清除快取", cacheSize.value) {
            showConfirm(ConfirmDialogItem("清除快取", "確定要清除所有快取？", onClick = {
                if (it){
                    // Clearing and re-measuring both run inside withIO, so both file operations
                    // stay off the main thread. The toast after that block runs only after both
                    // have finished.
                    scope.launch {
                        withIO {
                            clearAppCache(context)
                            val fileSize = getCacheFolderSize(context)
                            val (unit, value) = fileSize
                            cacheSize.value = "$unit$value"
                        }
                        Toast(context, "清除成功")
                    }
                }
            }))
        }
        Spacer(modifier = Modifier.height(getDpx(5)))
        SettingsItem("賬號註銷") {
            showConfirm(ConfirmDialogItem(title = "是否確認註銷你在趣玩的賬號？", confirmText = "確認註銷", content = "特別提醒：\n" +
                    "1.註銷後你在趣玩的所有權益將被取消\n" +
                    "2.註銷後所屬用戶數據將被刪除\n" +
                    "3.註銷後重新註冊無法填寫邀請碼", onClick = {
                if (it){
                    // This only sends the deletion request. The session ends and navigation
                    // happens in the socket observer above, and only when the response reports
                    // success, so a failed or missing reply leaves the user here.
                    sendDelUserRequest()
                }
            }))
        }
        Spacer(modifier = Modifier.height(getDpx(15)))
        LoginButton("登出", false, modifier = Modifier.fillMaxWidth().padding(horizontal = getDpx(16))) {
            showConfirm(ConfirmDialogItem(title = "登出", content = "是否登出當前賬號", confirmText = "登出", onClick = {
                if (it){
                    // The logout request is sent, local state is cleared and the login route is
                    // shown, in that order, without waiting for any reply.
                    sendLogoutRequest()
                    logout()
                    controller.navigateOfPopUp("LoginScreen")
                }
            }))
        }
    }
}

/**
 * Draws one settings row with the title on the left and, at the far end, an optional gray subtitle
 * and a right arrow; tapping anywhere on the row calls onClick.
 */
@Composable
fun SettingsItem(title: String, subtitle: String? = null, onClick: () -> Unit = {}) {
    Box(
        modifier = Modifier
            .background(color = Color.White)
    ) {
        // clickable comes before padding in the chain, so the padded area is part of the touch
        // target too.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    onClick = onClick
                )
                .padding(horizontal = getDpx(16), vertical = getDpx(16)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                color = mainTextColor,
                fontSize = getSpx(14)
            )
            // The weighted spacer takes all leftover width, which pushes the subtitle and arrow to
            // the end of the row.
            Spacer(modifier = Modifier.weight(1f))
            // Only null hides the subtitle. An empty string, such as the cache row has before its
            // size is known, still draws an empty text and the 8dp gap.
            if (subtitle != null) {
                Text(
                    text = subtitle,
                    color = Color.Gray,
                    fontSize = getSpx(14)
                )
                Spacer(modifier = Modifier.width(getDpx(8)))
            }
            Icon(
                painter = painterResource(id = R.mipmap.ic_arrow_right),
                contentDescription = null,
                tint = Color.Gray
            )
        }
    }
}


@Preview(showBackground = true)
@Composable
fun SettingsPreview() {
    // The preview renders only the theme wrapper, with no content inside.
    FunnyPlayTheme {

    }
}
