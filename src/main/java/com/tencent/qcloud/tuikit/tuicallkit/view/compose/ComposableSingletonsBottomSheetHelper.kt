/*
 * Defines a composable taking a Boolean flag that renders no content.
 */
package com.tencent.qcloud.tuikit.tuicallkit.view.compose

import androidx.compose.runtime.Composable

internal val bottomSheetHelperContent: @Composable (Boolean) -> Unit = {
}
