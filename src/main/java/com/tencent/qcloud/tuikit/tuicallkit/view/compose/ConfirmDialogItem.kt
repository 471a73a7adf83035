/*
 * Carries the texts and the Boolean result callback for one confirm dialog.
 */
package com.tencent.qcloud.tuikit.tuicallkit.view.compose

import com.tencent.qcloud.tuicore.TUIConfig
import com.tencent.qcloud.tuikit.tuicallkit.R

data class ConfirmDialogItem(
    var title: String = "",
    var content: String = "",
    var confirmText: String = TUIConfig.getAppContext().getString(R.string.confirm),
    var cancelText: String = TUIConfig.getAppContext().getString(R.string.tuicallkit_btn_cancel),
    var onClick: (Boolean) -> Unit = {},
)
