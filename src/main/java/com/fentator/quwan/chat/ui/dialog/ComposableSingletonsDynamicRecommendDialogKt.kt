/*
 * Caches one composable lambda, made by composableLambdaInstance from a fixed key and a singleton
 * body, cast to a (Composer, Int) -> Unit function.
 */
package com.fentator.quwan.chat.ui.dialog

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object `ComposableSingletons$DynamicRecommendDialogKt` {
    @Suppress("UNCHECKED_CAST")
    internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(
        302243726,
        false,
        `ComposableSingletons$DynamicRecommendDialogKt$1`.INSTANCE
    ) as Function2<Composer, Int, Unit>
}
