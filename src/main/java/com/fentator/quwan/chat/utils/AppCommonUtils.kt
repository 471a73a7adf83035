/*
 * Shows an update prompt when the server's version code is higher than the installed one, using a
 * tips dialog whose confirm button opens the download link in a browser. Forced updates skip the
 * date check, get no close icon and set canClose to false.
 */
package com.fentator.quwan.chat.utils

import android.content.Context
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.fentator.quwan.chat.data.VersionInfo
import com.fentator.quwan.chat.ui.dialog.ConfirmTipsDialogItem
import com.fentator.quwan.chat.ui.dialog.showTipsDialog
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.utils.ext.getAppVersionCode
import com.fentator.quwan.chat.utils.ext.openBrowser
import com.fentator.quwan.im.chat.R

object AppCommonUtils {

    // 检测更新
     fun updateApp(context:Context,version: VersionInfo?){
         if(version!=null){
             // A null or non-numeric versionCode falls back to 1, so it only counts as newer when
             // the installed code is below 1.
             val curVersionCode = version.versionCode?.toIntOrNull() ?:1
             val bool = curVersionCode >context.getAppVersionCode()
            //强制更新
            val bool2 =version.is_force == "1"
            //每天提示一次
             val bool3 = DateTimeUtils.checkAndResetFlags(1, false, "last_reset_date_update_version")
             // Needs a newer build plus either the forced flag or a true result from the date
             // check; for example, remote 12, installed 10 and is_force "0" shows the dialog only
             // if bool3 is true.
             if (bool&&(bool2||bool3)){
                 showTipsDialog(ConfirmTipsDialogItem(
                     tips = version.content,
                     buttonText = context.getString(R.string.update_now), //确认按鈕文本
                     contentView = {
                         Text("新版本發佈-"+version.version, fontSize = 16.spx, color = mainTextColor, fontWeight = FontWeight.Bold)
                         Spacer(modifier = Modifier.height(16.dpx))
                     },
                     closeRes = if(bool2) null else R.mipmap.ic_popup_button_close,
                     canClose = !bool2, //为True时，点击空白位置或返回键退出弹窗
                     onClick = { isConfirm ->
                         //更新
                         if (isConfirm) {
                             // softPath is passed on unchanged; the saveLastResetDate call after
                             // this block runs whether isConfirm is true or false.
                             openBrowser(context, version.softPath)
                         }
                         DateTimeUtils.saveLastResetDate("last_reset_date_update_version")
                     }
                 ))
             }

         }

      }
}
