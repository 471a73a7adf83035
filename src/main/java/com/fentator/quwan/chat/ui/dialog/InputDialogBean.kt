package com.fentator.quwan.chat.ui.dialog

import com.fentator.quwan.chat.utils.ext.StringResUtils
import com.fentator.quwan.im.chat.R

/**
 *@Description: 自訂dialog的model
 */
data class InputDialogBean(
    var initText: String = "", //初始話字元
    var label: String = "", // 标题
    var placeholder: String = StringResUtils.getString(R.string.enter_input), //提示字元
    var confirmText: String = StringResUtils.getString(R.string.confirm), //確認按鈕字元
    var cancelText: String = StringResUtils.getString(R.string.cancel), //取消按鈕字元
    var isCancelable: Boolean = false, //是否可取消
    var limit: Int = 32, //輸入框字元數量限制
    var lengthLimit: Int = -1, //長度限制
    var minLines: Int = 1, //輸入框最小行數
    var maxLines: Int = -1, //輸入框最大行數
    var regex: Regex? = null, //輸入限制
    var onClosed: () -> Unit = {}, //關閉時的回調
    var callback: (String) -> Unit = {}, //點確認的回檔
)
