/*
 * Shows the list of login methods (phone and Google) with their linked status, and lets the user
 * link any method that is not linked yet. Each row is an AccountLinkItem whose status pill only
 * responds to taps while the method is unlinked. The phone row opens the bind-phone dialog, and
 * the Google row runs onGoogleLogin in the screen's coroutine scope. onGoogleLogin checks Google
 * Play services, asks CredentialManager for a Sign in with Google credential, reads the ID token
 * and passes its id to LoginViewModel.bindAccountAndReward. When that bind call returns a true
 * flag, it fills the shared newUserRewardList and shows the newbie reward dialog, which clears the
 * list again when dismissed.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.blankj.utilcode.util.LogUtils
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.lightColorC8C8C8
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.data.newUserRewardList
import com.fentator.quwan.chat.ui.dialog.showBindPhoneDialog
import com.fentator.quwan.chat.ui.dialog.showNewbieRewardDialog
import com.fentator.quwan.chat.ui.theme.colorF9F9F9
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.lightColor999999
import com.fentator.quwan.chat.ui.theme.mainColor
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.utils.safePopBackStack
import com.fentator.quwan.chat.viewmodel.LoginViewModel
import com.fentator.quwan.im.chat.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Both parameters have defaults. The default controller is a new one, so back navigation only
 * reaches the caller's stack when navController is passed in.
 */
@Composable
fun AccountLinkedScreen(navController: NavHostController = rememberNavController(),
                        loginViewModel: LoginViewModel = viewModel()) {
    val context = LocalContext.current
    // This scope is cancelled when the screen leaves composition, which also cancels any Google
    // sign-in still waiting.
    val scope = rememberCoroutineScope()
    // remember keeps one CredentialManager across recompositions, so every Google tap reuses the
    // same instance.
    val credentialManager = remember { CredentialManager.create(context) }
    LaunchedEffect(Unit) {

    }

    Column(modifier = Modifier
        .fillMaxSize()
        .background(colorF9F9F9),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        //標題
        TitleBar(title = stringResource(R.string.account_linked), barBackground = Color.White, onBackClick = {
            navController.safePopBackStack()
        })
        Text(text = stringResource(R.string.prevent_account_loss_link_other_login),
            modifier = Modifier
                .padding(top = 12.dpx)
                .align(Alignment.CenterHorizontally),
            color = lightColor999999,
            fontSize = 12.spx)
        Spacer(modifier = Modifier.height(12.dpx))
        // The linked flag is read from AppConfig.userInfo each time this row is composed. The
        // click lambda can only run while isBindPhone is false, because AccountLinkItem turns the
        // pill off once a method is linked.
        AccountLinkItem(stringResource(R.string.phone_link), AppConfig.userInfo.isBindPhone){
            showBindPhoneDialog(false){}
        }
        Spacer(modifier = Modifier.height(5.dpx))
        // Same pattern as the phone row. The lambda captures the screen's scope, context and
        // credentialManager for the sign-in coroutine.
        AccountLinkItem(stringResource(R.string.google_link), AppConfig.userInfo.isBindGoogle){
            onGoogleLogin(scope, context, credentialManager, loginViewModel)
        }

    }
}

private fun onGoogleLogin(scope: CoroutineScope,
                          context: Context,
                          credentialManager: CredentialManager,
                          loginViewModel: LoginViewModel) {
    // The whole flow runs in one coroutine because getCredential suspends while the system account
    // picker waits for the user.
    scope.launch {
        //是否有Google Play服务
        val isGPSAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
        // Any status other than SUCCESS (missing, disabled, out of date) stops here with a toast,
        // before a credential request is built.
        if (isGPSAvailable != ConnectionResult.SUCCESS) {
            Toast(context, R.string.google_play_services_update)
            return@launch
        }
        try {
             // 服务端客户端的id
             val signInWithGoogleOption  = GetSignInWithGoogleOption.Builder("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .build()

            // The request holds only the Sign in with Google option, so a CustomCredential is the
            // expected result.
            val request = GetCredentialRequest.Builder()
                .addCredentialOption(signInWithGoogleOption)
                .build()
            // This call throws when the user cancels or no credential is available. Both cases
            // land in the outer catch, which shows a toast and logs.
            val result = credentialManager.getCredential(context, request=request)
            //处理登录结果
            val credential = result.credential
            when(credential){
                is CustomCredential ->{
                    // Only the Google ID token type is parsed. Any other custom type is just
                    // logged, and nothing is bound.
                    if (credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                        // 解析ID Token
                        try {
                            // createFrom reads the token fields from the credential's Bundle and
                            // throws GoogleIdTokenParsingException if they are malformed. That
                            // exception is handled by the inner catch, so the generic error toast
                            // is not shown.
                            val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.data)
                            LogUtils.w("Google Login \n" +
                                    "${googleIdTokenCredential.id} ")
                            //从googleIdTokenCredential中获取ID
                            val googleUid =  googleIdTokenCredential.id
                            // An empty id shows a toast, and execution then continues to the bind
                            // call below.
                            if(googleUid.isEmpty()) Toast(context, "授權失敗，請檢查網路是否斷開")
                            // The callback receives a flag and a reward list. The success toast
                            // and the getMyInfo refresh run on every callback; the reward handling
                            // runs only when flag is true.
                            loginViewModel.bindAccountAndReward(googleUid) { flag, list ->
                                Toast(context, R.string.bind_success)
                                //更新用户信息
                                loginViewModel.getMyInfo()
                                if(flag){
                                    // Clearing before addAll replaces any stale entries in the
                                    // shared list, so the dialog shows only this bind's rewards.
                                    newUserRewardList.clear()
                                    newUserRewardList.addAll(list)
                                    showNewbieRewardDialog {
                                        newUserRewardList.clear()
                                    }
                                }

                            }
                        } catch (e: GoogleIdTokenParsingException) {
                            // This only logs, so the user sees no message for a malformed token.
                            LogUtils.e("Google Login -> Received an invalid google id token response", e.message)
                        }
                    } else {
                        // Catch any unrecognized credential type here.
                        LogUtils.e("Google Login -> Unexpected type of credential")
                    }

                }
                else -> {
                    LogUtils.e("Google Login -> Unexpected type of credential")
                    }
                }
        } catch (e: Exception) {
            // Catches every other failure from the request and the credential handling, then falls
            // back to a toast asking the user to pick another login method.
            e.printStackTrace()
            Toast(context, "Google登錄錯誤，請使用其他方式登入")
            LogUtils.e("Google Login -> error: ${e.message}")
        }
    }
}
/**
 * Builds one full-width white row: the label on the left, then a weighted spacer that pushes the
 * status pill to the right, then a small trailing gap.
 */
@Composable
fun AccountLinkItem(
    text: String = "",
    isLinked: Boolean = false,
    onClick: () -> Unit = {},
) {
    Box(modifier = Modifier.background(Color.White), contentAlignment = Alignment.TopStart) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dpx),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Text(
                text, fontSize = 14.spx,
                color = mainTextColor,
                modifier = Modifier
            )
            Spacer(Modifier.weight(1f))

            // A linked method shows a grey pill and an unlinked one uses mainColor. Because
            // clickable comes after padding, the tap target covers only the text inside the pill's
            // padding, and enabled = !isLinked means onClick never fires for a linked row.
            Text(stringResource(if(isLinked) R.string.linked else R.string.not_linked),
                modifier = Modifier
                    .background(
                        if(isLinked)  lightColorC8C8C8 else mainColor,
                        RoundedCornerShape(14.dpx)
                    )
                    .padding(horizontal = 11.dpx, vertical = 5.dpx)
                    .clickable(enabled = !isLinked) {
                        onClick()
                    },
                fontSize = 12.spx, color = Color.White,
            )
            Spacer(Modifier.width(8.dpx))
        }
    }
}
