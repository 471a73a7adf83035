/*
 * Renders the experience card at each lazy-list index; tapping it closes the current screen and
 * then opens the home-page main tab.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.utils.toMainTabOfIndex
import com.fentator.quwan.chat.utils.ext.finish

/**
 * 列表项内容：显示 ExperienceScreenItem，点击后关闭当前页并跳转到首页 tab。
 */
class ExperienceChildItem(
    private val items: List<UserMessage.TryCard>,
    private val context: Context
) {

    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val item = items[index]
        // Because remember is keyed on context, the click lambda is reused across recompositions
        // and rebuilt only when context changes; finish is called before the tab navigation.
        val onItemClick = remember(context) {
            {
                context.finish()
                context.toMainTabOfIndex("HomePage")
            }
        }
        ExperienceScreenItem(card = item, function = onItemClick)
    }
}
