package com.fentator.quwan.chat.ui.compose

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 动态页子Tab Flow 经 map 转换后得到的 Flow<Int>。
 */
class DynamicSubPageMappedFlow(private val source: Flow<Any?>) : Flow<Int> {

    /**
     * Cold flow: every collect call collects source again, so no values are shared between
     * collectors.
     */
    override suspend fun collect(collector: FlowCollector<Int>) {
        // 由 UnsafeTransformCollector 对 source 的每个值做映射后再交给 collector
        source.collect(UnsafeTransformCollector(collector))
    }
}
