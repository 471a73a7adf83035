/*
 * Wraps a flow of visible-item lists so that each collection subscribes to the source through a
 * FirstLastIndexCollector, turning every emitted list into an index pair.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.lazy.LazyListItemInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps a visible-item list flow to (firstIndex, lastIndex) pair. */
internal class IndexRangeFlow(
    private val source: Flow<List<LazyListItemInfo>>,
) : Flow<Pair<Int?, Int?>> {
    override suspend fun collect(collector: FlowCollector<Pair<Int?, Int?>>) {
        source.collect(FirstLastIndexCollector(collector))
    }
}
