/*
 * Runs the app's login screen in two steps held in `step`: step 0 offers Google or phone login,
 * and step 1 shows a phone number and SMS code form. Phone login runs over the WebSocket.
 * `sendSmsCode` and `sendLoginBySms` only send requests, and their replies come back through
 * `smsCallBack` as command 2004 (code sent) and 2003 (login result). Google login gets an ID token
 * from Credential Manager and hands it to `LoginViewModel.loginByOauth`. Both paths are gated by
 * the shared `isAgree` flag and end the same way: start `MainActivity` and finish when the
 * profile's basic info is set, or else navigate to "GenderSel" and drop this screen from the back
 * stack. The selected country is the global `currentCountry`, which is read when each request is
 * sent.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.sp
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.data.checkBasicInfoSet
import com.fentator.quwan.chat.data.countryList
import com.fentator.quwan.chat.data.toUserInfo
import com.fentator.quwan.chat.socket.ProtoMessageImpl
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.socket.WebSocketEventType
import com.fentator.quwan.chat.socket.WebSocketManager
import com.fentator.quwan.chat.socket.ObserveWebSocket
import com.fentator.quwan.chat.socket.parseProto
import com.fentator.quwan.chat.socket.responseContent
import com.fentator.quwan.chat.socket.sendAutoLoginByToken
import com.fentator.quwan.chat.socket.sendLoginBySms
import com.fentator.quwan.chat.socket.sendSmsCode
import com.fentator.quwan.chat.ui.MainActivity
import com.fentator.quwan.chat.ui.sheet.showAgreement
import com.fentator.quwan.chat.ui.theme.blueTextColor
import com.fentator.quwan.chat.ui.theme.colorF9F9F9
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.chat.ui.theme.lightTextColor
import com.fentator.quwan.chat.ui.theme.mainCheckColor
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.theme.smsCodeTextColor
import com.fentator.quwan.chat.ui.theme.unCheckColor
import com.fentator.quwan.chat.ui.views.CountryCodeSelector
import com.fentator.quwan.chat.ui.views.LoginButton
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.currentCountry
import com.fentator.quwan.chat.utils.postLogin
import com.fentator.quwan.chat.utils.safePopBackStack
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.utils.ext.finish
import com.fentator.quwan.chat.utils.ext.toWebViewScreen
import com.fentator.quwan.chat.viewmodel.LoginViewModel
import com.fentator.quwan.im.chat.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okio.ByteString
import java.io.Serializable

// 登入頁面的主入口
@Composable
fun LoginScreen(
    controller: NavHostController = rememberNavController(),
    model: LoginViewModel = viewModel(),
) {

    // Used for toasts, finishing the host activity, starting `MainActivity` and Credential Manager
    // calls. The click handlers cast it to `ComponentActivity`, so the screen must be hosted
    // directly by such an activity.
    val ctx = LocalContext.current

    // Scope tied to this composition. Google login and `postLogin` run in it, so they are
    // cancelled if the screen leaves composition.
    val scope = rememberCoroutineScope()

    // Step 0 is the login-method chooser and step 1 is the phone/SMS form. The title bar's back
    // button in step 1 returns to 0 instead of leaving the screen.
    var step = remember { mutableIntStateOf(0) }

    // Remembered so recompositions reuse one CredentialManager instead of creating a new one each
    // time.
    val credentialManager = remember { CredentialManager.create(ctx) }

    // Keyed on Unit, so `getCountry` runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        model.getCountry()
    }

    // Holds the SMS verification code typed in the second field. The filters below allow digits
    // only.
    val phoneCode = remember { mutableStateOf("") }
    // Holds the phone number without the dial prefix. The prefix is sent separately from
    // `currentCountry`.
    val textPhone = remember { mutableStateOf("") }
    // Agreement checkbox state. It is false on entry, so the first login attempt from either path
    // opens the agreement sheet.
    val isAgree = remember { mutableStateOf(false) }

    // False only while the resend countdown runs. The 2004 branch sets it, and the effect below
    // resets it.
    var isButtonEnabled by remember { mutableStateOf(true) }
    // Seconds left before another code can be requested. It is set to 60 both when a code is
    // confirmed sent and when a countdown finishes.
    var countdown by remember { mutableIntStateOf(60) }

    // Restarts whenever `isButtonEnabled` changes. When it turns false, the loop ticks 60, 59 … 0
    // once a second (about 60 s), then re-enables the button. A change back to true starts a run
    // that does nothing, and leaving composition mid-count cancels it.
    LaunchedEffect(isButtonEnabled) {
        if (!isButtonEnabled) {
            // 倒计时逻辑
            while (countdown > 0) {
                delay(1000L) // 延迟 1 秒
                countdown -= 1 // 倒计时自减
            }
            isButtonEnabled = true // 倒计时结束，重新启用按钮
            countdown = 60 // 重置倒计时
        }
    }

    // Handles every WebSocket message while this screen is composed. Null payloads are ignored,
    // and `responseContent` splits the bytes into a command id and body that are matched below.
    val smsCallBack: (WebSocketEventType, ByteString?) -> Unit = { type, bytes ->
        bytes?.let {
            it.responseContent { cmdId, data ->
                when (cmdId) {
                    // Reply to `sendSmsCode`.
                    2004 -> {

                        val response = data.parseProto(ProtoMessageImpl(UserMessage.RequestSmsCodeResp_2004.parser()))

                        LogUtils.d("sync: $response")
                        // Code 1 starts the countdown: `countdown` is set to 60 before
                        // `isButtonEnabled` turns false, so the effect above starts from a full
                        // count. Any other code shows the server's description and leaves the
                        // button usable.
                        if (response.result.code == 1L) {
                            countdown = 60
                            isButtonEnabled = false
                            Toast(ctx, "驗證碼已發送")
                        } else {
                            Toast(ctx, response.result.desc)
                            isButtonEnabled = true
                        }

                    }


                    // Reply to `sendLoginBySms`. Codes 1 and 2 both count as a successful login,
                    // and any other code shows the server's description.
                    2003 -> {

                        val response = data.parseProto(ProtoMessageImpl(UserMessage.LoginBySmsResp_2003.parser()))

                        if (response.result.code == 1L || response.result.code == 2L) {

                            // The id and token are saved to AppConfig before
                            // `sendAutoLoginByToken` is called. The invitation flag is true only
                            // for the exact string "1".
                            AppConfig.userId = response.userId
                            AppConfig.authToken = response.token
                            AppConfig.showInvCodeInput = response.showInvCodeInput == "1"
                            sendAutoLoginByToken()

                            // Code 2 forces `isBasicInfoSet` to true before `checkBasicInfoSet`
                            // runs. The stored `AppConfig.userInfo` then decides the route below.
                            val userInfo = response.myInfo.toUserInfo(userId = response.userId)
                            if (response.result.code == 2L) {
                                userInfo.isBasicInfoSet = true
                            }

                            userInfo.checkBasicInfoSet()
                            AppConfig.userInfo = userInfo

                            // With a complete profile, `currentCountry` is reset to the first
                            // entry of `countryList`, login is finished through `postLogin`, and
                            // `MainActivity` starts with no extras. This activity then finishes,
                            // so back does not return to login.
                            if (AppConfig.userInfo.isBasicInfoSet) {
                                currentCountry = countryList.first()
                                postLogin(true, scope)
                                startMainActivity(ctx, arrayListOf())
                                ctx.finish()
                            } else {
                                // An incomplete profile goes to the "GenderSel" route instead of
                                // the main screen.
                                controller.navigate(
                                    "GenderSel"
                                ) {
                                    // Popping up to the current route inclusive removes the login
                                    // screen from the back stack. If there is no current route,
                                    // `return@navigate` leaves the builder early and the
                                    // navigation happens without any pop.
                                    popUpTo(
                                        controller.currentBackStackEntry?.destination?.route
                                            ?: return@navigate
                                    ) { inclusive = true }
                                }
                            }

                        } else {
                            Toast(response.result.desc)
                        }

                    }

                    // When a `LoginResp_1001` body parses to a non-null value, the socket
                    // manager's bind-token flag is set to true.
                    1001 -> {
                        data.parseProto(ProtoMessageImpl(UserMessage.LoginResp_1001.parser()))?.let {
                            WebSocketManager.updateBindToken(true)
                        }
                    }
                }
            }
        }
    }

    // Registers `smsCallBack`. SMS and login results arrive only here, never as return values of
    // the send calls.
    ObserveWebSocket(smsCallBack)

    // 主佈局容器
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        // 基礎背景
        Image(
            painter = painterResource(R.mipmap.login_bg),
            contentDescription = "背景头图",
            modifier = Modifier
                .fillMaxWidth(),
            contentScale = ContentScale.FillWidth
        )

        // 内容容器
        Column(
            modifier = Modifier
                .systemBarsPadding()
                .fillMaxSize()
                .background(Color.Transparent),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // 顶部标题栏
            TitleBar(
                title = "",
                showBack = true,
                onBackClick = {
                    if (step.intValue == 1) {
                        // Goes back to the chooser without touching the nav stack. The typed phone
                        // number and code stay in remembered state.
                        step.intValue = 0
                    } else {
                        // When the callback's flag is true nothing more is done. Otherwise the
                        // host activity is finished.
                        controller.safePopBackStack {
                            if (it) return@safePopBackStack
                            ctx.finish()
                        }

                    }
                },
            )

            Spacer(modifier = Modifier.height(80.dpx))

            // 应用logo
            Image(
                painter = painterResource(R.mipmap.ic_logo),
                contentDescription = "Logo",
                modifier = Modifier
                    .width(120.dpx)
                    .clip(RoundedCornerShape(12.dpx))
            )

            // 添加Logo底部间距
            Spacer(modifier = Modifier.height(25.dpx))

            // Phone login form: a country code plus number row, a code row with the send button,
            // then the login button.
            if (step.intValue == 1) {

                // 白色容器
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 15.dpx)
                        .clip(RoundedCornerShape(20.dpx)) // 设置圆角
                        .background(Color.White) // 背景色为白色
                        .padding(horizontal = 25.dpx, vertical = 30.dpx)
                ) {
                    Column(
                        horizontalAlignment = Alignment.Start
                    ) {
                        // 手机输入区域
                        val dialCode = currentCountry.phonePrefix

                        Row(
                            Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {

                            // A selection writes the global `currentCountry`. The send and login
                            // calls read `currentCountry` again at click time, so they always use
                            // the latest choice.
                            CountryCodeSelector(phonePrefix = dialCode, initialExpanded = false) { item ->
                                currentCountry = item
                            }

                            Spacer(modifier = Modifier.width(8.dpx))

                            // Phone number field.
                            BasicTextField(
                                value = textPhone.value,
                                onValueChange = { newText ->
                                    // 限制只能输入数字
                                    if (newText.all { it.isDigit() }) {
                                        // Reached only when every character is a digit, so an edit
                                        // such as pasting "138-0000" is rejected whole and the old
                                        // value stays. An empty string passes because `all` is
                                        // true on empty, so clearing still works.
                                        textPhone.value = newText
                                    }
                                },
                                modifier = Modifier
                                    .weight(1f)
                                    .background(colorF9F9F9, RoundedCornerShape(30.dpx))
                                    .padding(
                                        horizontal = 14.dpx,
                                        vertical = 14.dpx
                                    ),
                                textStyle = TextStyle(fontSize = 16.spx),
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), // 设置仅限数字的键盘
                                singleLine = true,
                                decorationBox = { innerTextField ->
                                    if (textPhone.value.isEmpty()) {
                                        // Placeholder drawn only while the field is empty.
                                        // `innerTextField` is still drawn after it so the cursor
                                        // shows.
                                        Text(
                                            text = "請輸入手機號",
                                            color = lightTextColor,
                                            fontSize = 16.spx
                                        )
                                    }
                                    innerTextField()
                                }
                            )

                        }

                        Spacer(modifier = Modifier.height(16.dpx))

                        // 验证码输入区域
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(colorF9F9F9, RoundedCornerShape(30.dpx)) // 设置输入框背景颜色
                                .padding(horizontal = 9.dpx),
                            verticalAlignment = Alignment.CenterVertically
                        ) {


                            // Code field with the same digit-only filter as the phone field and no
                            // length limit.
                            BasicTextField(
                                value = phoneCode.value,
                                onValueChange = { newText ->
                                    // 限制只能输入数字
                                    if (newText.all { it.isDigit() }) {
                                        // Same rule as the phone field: any edit containing a
                                        // non-digit is dropped.
                                        phoneCode.value = newText
                                    }
                                },
                                modifier = Modifier
                                    .weight(1f) // 输入框占据剩余空间
                                    .background(
                                        Color.Transparent,
                                        RoundedCornerShape(8.dpx)
                                    ) // 圆角背景
                                    .padding(
                                        horizontal = 8.dpx,
                                        vertical = 4.dpx
                                    ),
                                textStyle = TextStyle(
                                    color = mainTextColor,
                                    fontSize = 14.spx
                                ),
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),

                                singleLine = true,
                                decorationBox = { innerTextField ->
                                    if (phoneCode.value.isEmpty()) {
                                        Text(
                                            text = "輸入驗證碼",
                                            color = lightTextColor,
                                            fontSize = 14.spx
                                        )
                                    }
                                    innerTextField()
                                }
                            )



                            // 間隔
                            Spacer(modifier = Modifier.width(8.dpx))

                            // 按钮区域
                            val enable = isButtonEnabled && textPhone.value.isNotEmpty()
                            // Enabled only when no countdown runs and a phone number is present. A
                            // click only sends the request; the countdown starts in the 2004
                            // branch once the server answers with code 1.
                            TextButton(
                                onClick = {
                                    sendSmsCode(
                                        phone = textPhone.value,
                                        currentCountry.phonePrefix.toString(),
                                        currentCountry.code
                                    )
                                },
                                enabled = enable
                            ) {
                                // Shows e.g. "42 秒" after 18 ticks. The colour repeats the
                                // button's enable condition so disabled text looks grey.
                                Text(
                                    if (isButtonEnabled) "獲取驗證碼" else "$countdown 秒",
                                    color = if (isButtonEnabled && textPhone.value.isNotEmpty()) smsCodeTextColor else lightTextColor,
                                    fontSize = 14.spx
                                )
                            }

                        }

                    }

                }


                Spacer(modifier = Modifier.height(24.dpx))


                // Login needs both fields non-empty. The agreement is checked only on click.
                val enable = textPhone.value.isNotEmpty() && phoneCode.value.isNotEmpty()
                LoginButton(
                    "登入", enable,
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 40.dpx)
                ) {
                    // Without agreement, the keyboard is hidden and the agreement sheet is shown.
                    // Accepting ticks the checkbox and sends the login. With agreement, the login
                    // is sent directly with the same arguments, and both results arrive in the
                    // 2003 branch.
                    if (!isAgree.value) {
                        // 不同意协议
                        KeyboardUtils.hideSoftInput(ctx as ComponentActivity)
                        showAgreement {
                            isAgree.value = true

                            sendLoginBySms(
                                textPhone.value,
                                phoneCode.value,
                                AppConfig.fcmToken,
                                currentCountry.phonePrefix.toString(),
                                currentCountry.code
                            )

                        }
                    } else {

                        sendLoginBySms(
                            textPhone.value,
                            phoneCode.value,
                            AppConfig.fcmToken,
                            currentCountry.phonePrefix.toString(),
                            currentCountry.code
                        )




                    }
                }

                // Takes the leftover height so the agreement row below sits at the bottom.
                Spacer(modifier = Modifier.weight(1f))

            } else if (step.intValue == 0) {

                // 登入方式選擇
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    // Shared style for both login-method labels.
                    val textStyle = TextStyle(color = mainTextColor, fontSize = 14.spx)

                    // Labelled lambda shared as the Google row's click handler. It applies the
                    // same agreement gate as phone login before calling `onGoogleLogin`.
                    val item = onGoogleLogin@{
                        if (!isAgree.value) {
                            // 不同意协议
                            KeyboardUtils.hideSoftInput(ctx as ComponentActivity)
                            showAgreement {
                                isAgree.value = true

                                onGoogleLogin(
                                    scope,
                                    ctx,
                                    credentialManager,
                                    model,
                                    controller
                                )

                            }
                        } else {

                            onGoogleLogin(
                                scope,
                                ctx,
                                credentialManager,
                                model,
                                controller
                            )

                        }
                    }


                    // Google login entry. The whole pill is the click target.
                    Row(
                        modifier = Modifier
                            .padding(top = 50.dpx)
                            .padding(horizontal = 40.dpx)
                            .background(
                                Color(0xFFF2F2F2),
                                RoundedCornerShape(30.dpx)
                            )
                            .clickable(onClick = item),
                        verticalAlignment = Alignment.CenterVertically
                    ) {

                        Icon(
                            painter = painterResource(R.mipmap.logo_google_login),
                            contentDescription = "Google登录图标",
                            modifier = Modifier
                                .size(38.dpx),
                            tint = Color.Unspecified // 使用原始图标的颜色
                        )

                        Text(
                            text = "使用Google繼續",
                            modifier = Modifier
                                .padding(end = 16.dpx),
                            style = textStyle
                        )


                    }


                    Spacer(Modifier.height(16.dpx))

                    // Phone login entry. Clicking it only switches to step 1; nothing is sent yet.
                    Row(
                        modifier = Modifier
                            .padding(horizontal = 40.dpx)
                            .background(
                                Color(0xFFF2F2F2),
                                RoundedCornerShape(30.dpx)
                            )
                            .clickable {
                                step.intValue = 1
                            },
                        verticalAlignment = Alignment.CenterVertically
                    ) {

                        // 图标
                        Icon(
                            painter = painterResource(R.mipmap.ic_login_phone),
                            contentDescription = "手机登录图标",
                            modifier = Modifier
                                .size(38.dpx)
                                .padding(6.dpx),
                            tint = Color.Unspecified // 使用原始图标的颜色
                        )

                        // 登录文字
                        Text(
                            text = "使用手機號繼續",
                            modifier = Modifier
                                .padding(end = 16.dpx),
                            style = textStyle
                        )

                    }

                }

            }

            // 覆盖在手机输入页面和登录页面上

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 32.dpx),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center // 水平居中
            ) {

                // Round frame that draws the checkbox state. It is filled and outlined with the
                // check colour when agreed, and outlined with the unchecked colour otherwise.
                Box(
                    modifier = Modifier
                        .size(20.dpx)
                        .clip(CircleShape)  // 让 Box 变成正圆形
                        .background(if (isAgree.value) mainCheckColor else Color.Transparent)
                        .border(
                            width = 1.dpx,
                            color = if (isAgree.value) mainCheckColor else unCheckColor,
                            shape = CircleShape
                        ),
                    contentAlignment = Alignment.TopStart  // 让 Checkbox 对齐到左上角
                ) {

                    // The checkbox's unchecked colour is transparent, so the Box border above is
                    // what shows the unchecked state. The handler toggles the flag, which matches
                    // the value the Checkbox would pass.
                    Checkbox(
                        checked = isAgree.value,
                        onCheckedChange = { isAgree.value = !isAgree.value },
                        modifier = Modifier
                            .size(20.dpx)
                            .clip(CircleShape), // 让 Checkbox 本身也保持正圆形
                        colors = CheckboxDefaults.colors(
                            checkedColor = mainCheckColor,
                            uncheckedColor = Color.Transparent,
                            checkmarkColor = Color.White
                        )
                    )
                }

                Spacer(modifier = Modifier.width(6.dpx))

                // 协议文本部分，包含可点击的链接
                Text(
                    text = "我已閱讀並同意 ",
                    fontSize = 12.sp, // 使用 12sp 字号
                    color = Color.Gray
                )

                // Opens the user agreement page in the app's web view screen.
                Text(
                    text = "《用戶協議》",
                    modifier = Modifier.clickable {
                        ctx.toWebViewScreen(
                            "https://legal.example/app/protocal/userprotocal.html",
                            1.2
                        )
                    },
                    color = blueTextColor,
                    fontSize = 12.spx
                )
                Text(
                    text = " 和 ",
                    fontSize = 12.sp, // 使用 12sp 字号
                    color = Color.Gray
                )
                // Opens the privacy policy page the same way as the user agreement.
                Text(
                    text = "《隱私政策》",
                    modifier = Modifier.clickable {
                        ctx.toWebViewScreen(
                            "https://legal.example/app/protocal/userprivacy.html",
                            1.2
                        )
                    },
                    color = blueTextColor,
                    fontSize = 12.spx
                )
            }

            // Bottom margin below the agreement row.
            Spacer(modifier = Modifier.height(30.dpx))

        }



    }

}

// 啟動 MainActivity，並依值的類型附加 extras
private fun startMainActivity(ctx: Context, extras: ArrayList<Pair<String, Any?>?>) {
    // Builds the launch intent. Null pairs are skipped, and each value goes through the first
    // `when` branch whose type matches, which picks the `putExtra` overload. Values of no listed
    // type, including null, hit `else` and are silently dropped.
    val intent = Intent(ctx, MainActivity::class.java)
    for (pair in extras) {
        if (pair == null) continue
        val (key, value) = pair
        when (value) {
            is Int -> intent.putExtra(key, value)
            is Byte -> intent.putExtra(key, value)
            is Char -> intent.putExtra(key, value)
            is Short -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is Float -> intent.putExtra(key, value)
            is Double -> intent.putExtra(key, value)
            is String -> intent.putExtra(key, value)
            is CharSequence -> intent.putExtra(key, value)
            is Parcelable -> intent.putExtra(key, value)
            is Array<*> -> intent.putExtra(key, value as Serializable)
            is ArrayList<*> -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
            is BooleanArray -> intent.putExtra(key, value)
            is ByteArray -> intent.putExtra(key, value)
            is ShortArray -> intent.putExtra(key, value)
            is CharArray -> intent.putExtra(key, value)
            is IntArray -> intent.putExtra(key, value)
            is LongArray -> intent.putExtra(key, value)
            is FloatArray -> intent.putExtra(key, value)
            is DoubleArray -> intent.putExtra(key, value)
            is Bundle -> intent.putExtra(key, value)
            is Intent -> intent.putExtra(key, value as Parcelable)
            else -> Unit
        }
    }
    // Launched from the given context with no extra flags. Both callers pass an empty list and
    // then finish the current activity.
    ctx.startActivity(intent)
}

/**
 * Runs Google sign-in in `scope`: it checks Play services, gets an ID token from Credential
 * Manager, then logs in through the view model and routes like the SMS path.
 */
private fun onGoogleLogin(
    scope: CoroutineScope,
    ctx: Context,
    credentialManager: CredentialManager,
    model: LoginViewModel,
    controller: NavHostController
) {
    // Coroutine needed because `getCredential` suspends while the system sign-in UI is shown.
    scope.launch {

        // 检查设备是否安装了 Google Play 服务
        val result =
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ctx)
        // Any status other than SUCCESS (missing, outdated, disabled) shows the update message and
        // stops before Credential Manager is called.
        if (result != ConnectionResult.SUCCESS) {
            // 设备没有安装 Google Play 服务
            Toast(
                ctx,
                R.string.google_play_services_update
            )
            return@launch
        }

        try {

            // Requests a Sign in with Google credential for the given server client ID. The
            // request carries only this option.
            val signInWithGoogleOption = GetSignInWithGoogleOption

                .Builder("YOUR_GOOGLE_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .build()
            val request: GetCredentialRequest = GetCredentialRequest.Builder()
                .addCredentialOption(signInWithGoogleOption)
                .build()

            // Suspends until the user finishes the system sheet. Cancelling or having no
            // credential throws, which lands in the outer catch and shows the fallback toast.
            val result2 = credentialManager.getCredential(
                context = ctx,
                request = request
            )

            val credential = result2.credential

            // Only a `CustomCredential` whose type is the Google ID token type is accepted. Any
            // other credential is just logged.
            when (credential) {
                is CustomCredential -> {
                    if (credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                        try {
                            // Parses the credential's data bundle. A parse failure is caught by
                            // the inner catch and only logged, with no toast.
                            val googleIdTokenCredential = GoogleIdTokenCredential
                                .createFrom(credential.data)
                            LogUtils.w("Google Login \n${googleIdTokenCredential.id} ")

                            if (googleIdTokenCredential.id.isEmpty()) {
                                Toast(ctx, "授權失敗，請檢查網路是否斷開")
                            }

                            // Sends the credential id with an empty second argument, the FCM token
                            // and the country code. On a true result it routes like the 2003
                            // branch, except `currentCountry` is not reset. A false result leaves
                            // the user on this screen.
                            model.loginByOauth(
                                googleIdTokenCredential.id,
                                "",
                                AppConfig.fcmToken,
                                currentCountry.code
                            ) {
                                if (it) {
                                    if (AppConfig.userInfo.isBasicInfoSet) {
                                        // 注册完成
                                        postLogin(true, scope)
                                        startMainActivity(ctx, arrayListOf())
                                        ctx.finish()
                                    } else {
                                        // Same "GenderSel" navigation as the SMS path. The login
                                        // route is popped inclusive when a current route exists.
                                        controller.navigate(
                                            "GenderSel"
                                        ) {
                                            popUpTo(
                                                controller.currentBackStackEntry?.destination?.route
                                                    ?: return@navigate
                                            ) { inclusive = true }
                                        }
                                    }
                                }
                            }

                        } catch (e: GoogleIdTokenParsingException) {
                            LogUtils.e(
                                "Google Login -> Received an invalid google id token response",
                                e.message
                            )
                        }
                    } else {
                        // Catch any unrecognized custom credential type here.
                        LogUtils.e("Google Login -> Unexpected type of credential")
                    }
                }


                else -> {
                    // Catch any unrecognized credential type here.
                    LogUtils.e("Google Login -> Unexpected type of credential")
                }
            }

        } catch (e: Exception) {
            // Catches every other failure in the flow, including Credential Manager exceptions. It
            // prints the stack trace, tells the user to try another login method, and logs the
            // message.
            e.printStackTrace()
            Toast(ctx, "Google登錄錯誤，請使用其他方式登入")
            LogUtils.e("Google Login -> error: ${e.message}")
        }

    }
}
