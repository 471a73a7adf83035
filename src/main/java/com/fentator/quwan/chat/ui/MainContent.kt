/*
 * Composes the app's root UI. It mounts every global dialog, bottom sheet and popup, lays the gift
 * animation layer over them, and registers call-kit hooks. It then hosts navigation between
 * MainScreen and DynamicReplyScreen. The same activity instance goes to the call content view and
 * to the main screen, so both are built from it.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.tencent.qcloud.tuikit.tuicallkit.data.setFemale
import com.tencent.qcloud.tuikit.tuicallkit.data.setOnCallCreate
import com.tencent.qcloud.tuikit.tuicallkit.data.setPlayer
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.BeautySettingsPopup
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.setCallContentView
import com.fentator.quwan.chat.ui.compose.DynamicReplyScreen
import com.fentator.quwan.chat.ui.dialog.BindPhoneDialog
import com.fentator.quwan.chat.ui.dialog.CallEvaluationDialog
import com.fentator.quwan.chat.ui.dialog.CallFeeDialog
import com.fentator.quwan.chat.ui.dialog.ConfirmDialog
import com.fentator.quwan.chat.ui.dialog.ConfirmTipsDialog
import com.fentator.quwan.chat.ui.dialog.DeleteTipsDialog
import com.fentator.quwan.chat.ui.dialog.InputDialog
import com.fentator.quwan.chat.ui.dialog.NewbieRewardClaimedDialog
import com.fentator.quwan.chat.ui.dialog.NoticePopup
import com.fentator.quwan.chat.ui.dialog.UserExperienceDialog
import com.fentator.quwan.chat.ui.sheet.ChatManagerBottomSheet
import com.fentator.quwan.chat.ui.sheet.IntimacyBottomSheet
import com.fentator.quwan.chat.ui.sheet.MediaCheckBottomSheet
import com.fentator.quwan.chat.ui.sheet.PublishBottomSheet
import com.fentator.quwan.chat.ui.views.BaseLoadingDialog
import com.fentator.quwan.chat.ui.views.BottomDialog
import com.fentator.quwan.chat.ui.views.DialogManager
import com.fentator.quwan.chat.ui.views.FloatingEffect
import com.fentator.quwan.chat.ui.views.GiftAnimationPlayer
import com.fentator.quwan.chat.utils.isFemale
import com.fentator.quwan.chat.utils.isPlayer

/**
 * 构建主页面内容，包括各类弹窗、底部弹窗、浮动效果和导航图。
 *
 * @param activity 主页面的 Activity 实例。
 * @param navController 导航控制器，用于管理页面导航。
 */
@Composable
fun MainContent(activity: MainActivity, navController: NavHostController) {
    // Each dialog and sheet is composed on every composition. BottomDialog is the only one given
    // arguments here, and it gets DialogManager's item list.
    BaseLoadingDialog()
    ConfirmDialog()
    CallFeeDialog()
    BottomDialog(DialogManager.bottomDialogItems, true)
    UserExperienceDialog()
    BeautySettingsPopup()
    ChatManagerBottomSheet()
    PublishBottomSheet()
    IntimacyBottomSheet()
    CallEvaluationDialog()
    InputDialog()
    DeleteTipsDialog()
    MediaCheckBottomSheet()
    NoticePopup()
    ConfirmTipsDialog()
    BindPhoneDialog()
    NewbieRewardClaimedDialog()
    // currentState is a plain getter, not Compose state. The RESUMED check is read only when
    // MainContent composes, and a lifecycle change on its own does not read it again.
    FloatingEffect(
        activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED),
        Modifier.fillMaxSize(),
        { GiftAnimationPlayer() })

    // 通话创建时同步玩家和性别状态
    setOnCallCreate {
        // isPlayer and isFemale are called with empty lambdas, and only their return values are
        // passed on.
        setPlayer(isPlayer {})
        setFemale(isFemale {})
    }
    // 设置自定义通话内容视图
    setCallContentView {
        // ActivityContent is built with this navController and activity, then called with the
        // lambda's argument, so the call view shares the same navigation.
        ActivityContent(
            navController,
            activity
        )(it)
    }
    // 创建导航图，定义不同页面的路由和内容
    NavHost(navController = navController, startDestination = "MainScreen") {
        // This route string must match startDestination exactly. Otherwise NavHost has no start
        // screen.
        composable("MainScreen") {
            // A new MainScreenContent is built each time this destination composes, and its invoke
            // receives the back-stack entry.
            with(MainScreenContent(navController, activity)) { invoke(it) }
        }
        composable("DynamicReplyScreen") {
            // Only the navController is passed, and this screen gets no activity.
            DynamicReplyScreen(navController)
        }
    }
}
