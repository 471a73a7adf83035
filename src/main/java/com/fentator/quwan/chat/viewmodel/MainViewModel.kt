package com.fentator.quwan.chat.viewmodel

import android.content.Context
import com.fentator.quwan.chat.ui.compose.observeCurrentPage
import com.fentator.quwan.chat.ui.compose.showBindPhoneOrSignIn

/**
 * Behaviour comes from ParentViewModel<String>, plus the Me page's sign-in entry and page watch.
 */
class MainViewModel : ParentViewModel<String>() {
    fun signIn(context: Context) = context.showBindPhoneOrSignIn(this)

    suspend fun observeCreate() = observeCurrentPage(this)
}
