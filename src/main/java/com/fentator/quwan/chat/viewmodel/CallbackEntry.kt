package com.fentator.quwan.chat.viewmodel

import com.google.protobuf.Parser

// 回调 数据模型
data class CallbackEntry<T>(
    val parser: Parser<T>,
    val callback: (T) -> Unit
)
