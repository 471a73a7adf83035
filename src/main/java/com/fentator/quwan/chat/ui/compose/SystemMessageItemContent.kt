/*
 * Renders one system message row and supplies its click handler, which acts only when isTo is
 * true. The handler first matches the datas code, and a matching code handles the click alone and
 * returns. Any other code falls through: item.params is parsed as JSON into DynamicSysMsg and the
 * destination is chosen by router. The handler is remembered per context, scope, item and
 * navController, so it is rebuilt only when one of these changes.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.blankj.utilcode.util.GsonUtils
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.data.DynamicSysMsg
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.utils.toMainTabOfIndex
import com.fentator.quwan.chat.utils.ext.finish
import com.fentator.quwan.chat.utils.ext.toLevelExplainScreen
import com.fentator.quwan.chat.utils.ext.toScreen
import com.fentator.quwan.chat.utils.ext.toUserDetailScreen
import com.fentator.quwan.chat.utils.ext.toWebViewScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SystemMessageItemContent(
    private val items: List<UserMessage.SysMsg>,
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if index is outside items.
        val item = items[index]
        SystemMessageItem(
            item,
            function = remember(context, coroutineScope, item, navController) {
                onClick@{ router: String, datas: String, isTo: Boolean ->
                if (isTo){
                    // Special codes are checked before params is parsed, so these messages need no
                    // valid JSON params.
                    when(datas){
                        "NEW_USER_REGISTER"->{ //指南详情
                            toWebViewScreen(context,"https://static.example/statics/2024/10/09/weiguixingwei_20241009181403A868.jpg")
                            return@onClick
                        }
                        "BEAUTY_LEVEL_UP_TO_2"->{
                            // The tab switch and the finish run in a launched coroutine, so the
                            // click returns at once and the context is finished 300 ms after the
                            // switch.
                            coroutineScope.launch {
                                toMainTabOfIndex("MePage")
                                delay(300)
                                finish(context)
                            }
                            return@onClick
                        }
                        "PLAYER_VERIFY_PASS"->{ //恭喜您的认证资料通过审批，请重新登录！
                            coroutineScope.launch {
                                toMainTabOfIndex("MePage")
                                delay(300)
                                finish(context)
                            }

                            return@onClick

                        }
                        "MUTUAL_FOCUS"->{
                            toScreen(context, "FocusFansScreen", listOf("isFans" to true))
                            return@onClick

                        }
                    }
                    // Parsing happens on every click that matches no special code, and the fields
                    // of bean are nullable.
                    val bean = GsonUtils.fromJson(item.params, DynamicSysMsg::class.java)
                    // A router that matches no case below goes to toScreen as a route name, with
                    // the current user's id and isSelf set to true.
                    when (router) {
                        "LevelExplainScreen" -> {
                            toLevelExplainScreen(context, AppConfig.userId, true)
                        }
                        "UserHomePageDetailScreen"->{
                            var idNew = ""
                            // Prefers playerId and falls back to userId, so playerId "" with
                            // userId "42" opens user 42. If both are null or empty, the id passed
                            // on stays empty.
                            if (!bean.playerId.isNullOrEmpty()){
                                idNew =  bean.playerId!!
                            }else if (!bean.userId.isNullOrEmpty()){
                                idNew = bean.userId!!
                            }
                            toUserDetailScreen(context, idNew, false)
                        }

                        "DynamicPage" -> {
                            // The path is built from playerId, USERNAME and a fixed 0, and a null
                            // field is written into it as the text null.
                            navController.navigate(
                                "DynamicPage/${bean.playerId}/${bean.USERNAME}/${0}"
                            )
                        }

                        "UserEvaluateScreen"->{
                            navController.navigate(
                                "UserEvaluateScreen/${AppConfig.userId}"
                            )
                        }
                        else -> toScreen(
                            context,
                            router,
                            listOf(
                                "userId" to AppConfig.userId,
                                "isSelf" to true
                            )
                        )
                    }
                }

            }
            },
        )
    }
}
