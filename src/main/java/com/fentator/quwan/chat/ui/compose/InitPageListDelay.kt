/*
 * Calls the supplied initializer after a 300 ms delay and discards its result.
 */
package com.fentator.quwan.chat.ui.compose

import kotlinx.coroutines.delay

//初始化页面列表
class InitPageListDelay(val initPageList:()->Boolean) {
    suspend fun run(){
        delay(300)
        initPageList()
    }
}
