package com.fentator.quwan.chat.utils

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.fentator.quwan.chat.config.AppConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** A session is a user id with its auth token; [block] runs only while one exists. */
inline fun isLogin(block: () -> Unit = {}): Boolean {
    val login = AppConfig.userId.isNotEmpty() && AppConfig.authToken.isNotEmpty()
    if (login) block()
    return login
}

/** The user is a woman (sex "0"); [block] runs only then. */
inline fun isFemale(block: () -> Unit = {}): Boolean = (AppConfig.userInfo.sex == "0").also { if (it) block() }

/** [player] is a woman (sex "0"). */
fun isFemale(player: com.fentator.quwan.chat.data.PlayerInfoDB): Boolean = player.sex == "0"

/** The user is a verified talent; [block] runs only then. */
inline fun isPlayer(block: () -> Unit = {}): Boolean = (AppConfig.userInfo.isPlayer == "1").also { if (it) block() }

private val loginState by lazy { MutableStateFlow(isLogin()) }

/** The signed-in state: its current value first, then each change. */
val onLoginFlow: StateFlow<Boolean> get() = loginState.asStateFlow()

fun postLogin(isLogin: Boolean, scope: CoroutineScope) {
    scope.launch { loginState.emit(isLogin) }
}

fun observeLogin(activity: ComponentActivity, block: (Boolean) -> Unit) {
    activity.lifecycleScope.launch { onLoginFlow.collect { block(it) } }
}

/** Drops the signed-in user's session. */
fun cleanData() {
    AppConfig.clearSession()
    loginState.value = false
}

private val foreground = MutableStateFlow(false)

fun isForeground(): StateFlow<Boolean> = foreground.asStateFlow()

fun updateForeground(isForeground: Boolean) {
    foreground.value = isForeground
}

/** The main tab shown, by route ("HomePage", "MePage", ...). */
val currentPage = MutableStateFlow("")

fun toMainTabOfIndex(page: String) {
    currentPage.value = page
}

fun Context.toMainTabOfIndex(page: String) {
    currentPage.value = page
}
