/*
 * Builds the root Compose tree of the activity: a fixed set of dialogs, sheets and popups, then a
 * gift-animation overlay and a gift sheet chosen by gender, then a NavHost that maps route strings
 * to destination composables. The three parameters feed all of it. `navController` drives the host
 * and is shared with the agreement sheet and every destination. `page` picks the start route, and
 * `activity` supplies its resume flag. The only shared state written here is the current chat id,
 * reset through `setCurrChatId`, so callers that navigate must use route strings and argument
 * types exactly as registered below.
 */
package com.fentator.quwan.chat.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.navArgument

import com.tencent.qcloud.tuikit.tuicallkit.data.setCurrChatId
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.BeautySettingsPopup
import com.fentator.quwan.chat.ui.compose.GreetingSettingScreen
import com.fentator.quwan.chat.ui.compose.MapPickerBottomSheet
import com.fentator.quwan.chat.ui.compose.MapPickerPopup
import com.fentator.quwan.chat.ui.compose.MapPreviewPopup
import com.fentator.quwan.chat.ui.dialog.BindPhoneDialog
import com.fentator.quwan.chat.ui.dialog.CallEvaluationDialog
import com.fentator.quwan.chat.ui.dialog.ConfirmDialog
import com.fentator.quwan.chat.ui.dialog.ConfirmTipsDialog
import com.fentator.quwan.chat.ui.dialog.DeleteTipsDialog
import com.fentator.quwan.chat.ui.dialog.DynamicRecommendDialog
import com.fentator.quwan.chat.ui.dialog.FemaleGiftTipsDialog
import com.fentator.quwan.chat.ui.dialog.InputDialog
import com.fentator.quwan.chat.ui.dialog.IntimacyPrivilegeDialog
import com.fentator.quwan.chat.ui.dialog.NewbieRewardClaimedDialog
import com.fentator.quwan.chat.ui.dialog.NoteDialog
import com.fentator.quwan.chat.ui.dialog.NoticePopup
import com.fentator.quwan.chat.ui.sheet.AgreementBottomSheet
import com.fentator.quwan.chat.ui.sheet.AvatarBottomSheet
import com.fentator.quwan.chat.ui.sheet.GetGiftListBottomSheet
import com.fentator.quwan.chat.ui.sheet.GifsBottomSheet
import com.fentator.quwan.chat.ui.sheet.IntimacyBottomSheet
import com.fentator.quwan.chat.ui.sheet.MediaCheckBottomSheet
import com.fentator.quwan.chat.ui.sheet.PublishBottomSheet
import com.fentator.quwan.chat.ui.sheet.SelectorBottomSheet
import com.fentator.quwan.chat.ui.views.BottomDialog
import com.fentator.quwan.chat.ui.views.CaptureMediaDialog
import com.fentator.quwan.chat.ui.views.DialogManager
import com.fentator.quwan.chat.ui.views.FloatingEffect
import com.fentator.quwan.chat.ui.views.GiftAnimationPlayer
import com.fentator.quwan.chat.utils.isFemale

/**
 * `page` does two jobs: it is the NavHost start destination and the route assumed before the back
 * stack has an entry. Passing a string that matches no registered route breaks both uses.
 */
@Composable
internal fun MainComposeContent(navController: NavHostController, page: String, activity: MainComposeActivity) {
    // Each of these overlays is called with no arguments on every composition. This function gives
    // them no visibility flag, so whether one shows is decided inside it and not here.
    ConfirmDialog()
    CaptureMediaDialog()
    ConfirmTipsDialog()
    CallEvaluationDialog()
    // Unlike the other overlays, this one is handed its item list from
    // `DialogManager.bottomDialogItems` along with a fixed `true`, so its content comes from that
    // shared manager.
    BottomDialog(DialogManager.bottomDialogItems, true)
    NoteDialog()
    DeleteTipsDialog()
    // This popup is imported from the call kit package rather than from the app's own ui packages.
    // It is composed here alongside the app's overlays all the same.
    BeautySettingsPopup()
    PublishBottomSheet()
    IntimacyBottomSheet()
    SelectorBottomSheet()
    AvatarBottomSheet()
    DynamicRecommendDialog()
    InputDialog()
    MediaCheckBottomSheet()
    NoticePopup()
    IntimacyPrivilegeDialog()
    FemaleGiftTipsDialog()
    BindPhoneDialog()
    NewbieRewardClaimedDialog()
    MapPickerBottomSheet()
    MapPickerPopup()
    MapPreviewPopup()

    // This is the only overlay that receives `navController`, so it is the only one here that can
    // drive navigation itself.
    AgreementBottomSheet(navController)
    // Leaving the chat screen clears the current chat id
    val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route ?: page
    if (currentRoute != "ChatScreen") {
        // The check follows the current destination, falling back to the start route
        // `page` before the graph is set. It clears the id with an empty string on
        // every such pass.
        setCurrChatId("")
    }
    // `activity.isResume` is read at composition time, so the effect only sees a new
    // resume state when this body runs again.
    FloatingEffect(activity.isResume, Modifier.fillMaxSize()) { GiftAnimationPlayer() }
    // `isFemale()` is evaluated during composition, so exactly one of the two gift sheets is in
    // the tree at a time. The choice changes only when this body recomposes.
    if (isFemale()) {
        GetGiftListBottomSheet()
    } else {
        GifsBottomSheet()
    }
    // `page` is the start destination, so it has to equal one of the routes registered
    // below, for example "HomePage" or "ChatScreen". Every route receives the same
    // `navController`. Only the WebViewActivity and DynamicPage routes also receive `activity`.
    NavHost(navController, page) {
        // Each destination follows one pattern. A factory is called with `navController` (and for
        // two routes also `activity`), and the function it returns is invoked with the composable
        // scope `this` and the back stack entry `it`. The factory call sits inside the content
        // lambda, so it runs again each time that destination's content composes.
        composable("HomePage", content = { HomePageDestination(navController)(this, it) })
        composable("MessagePage", content = { MessageDestination(navController)(this, it) })
        composable("LoginScreen", content = { LoginDestination(navController)(this, it) })
        composable("GenderSel", content = { GenderSelectionDestination(navController)(this, it) })
        // The `gender` segment is typed as `IntType`, so callers must navigate with a numeric path
        // such as "ProfileInfoEdit/1". A non-numeric segment does not satisfy this argument type.
        composable("ProfileInfoEdit/{gender}", arguments = listOf(navArgument("gender") {
            type = NavType.IntType
        }), content = { MainComposeActivityOnCreate6(navController)(this, it) })
        composable("changeUserInfo/{gender}", arguments = listOf(navArgument("gender") {
            type = NavType.IntType
        }), content = { EditUserInfoScreenDestination(navController)(this, it) })
        composable("SystemHead", content = { SystemHeadSelectionScreenDestination(navController)(this, it) })
        composable("SettingsScreen", content = { SettingsDestination(navController)(this, it) })
        composable("TalentRecruitmentScreen", content = { TalentRecruitmentDestination(navController)(this, it) })
        // `step` is also an integer path argument, so "TalentApplyScreen/2" carries 2 to the
        // destination through the back stack entry's arguments.
        composable("TalentApplyScreen/{step}", arguments = listOf(navArgument("step") {
            type = NavType.IntType
        }), content = { TalentApplyDestination(navController)(this, it) })
        // This literal must stay equal to the "ChatScreen" compared in the chat-id check above. If
        // only one of them is renamed, the id is cleared even while the chat is open.
        composable("ChatScreen", content = { ChatDestination(navController)(this, it) })
        composable("HomeSearch", content = { HomeSearchDestination(navController)(this, it) })
        composable("HomeLocation", content = { LocationAndCityDestination(navController)(this, it) })
        composable("TalentApplyStatusScreen", content = { TalentApplyStatusDestination(navController)(this, it) })
        composable("UserHomePageDetailScreen", content = { UserInfoDetailDestination(navController)(this, it) })
        composable("UserPictureList", content = { UserPictureListDestination(navController)(this, it) })
        composable("SeeBigImgScreen", content = { PreviewImageDestination(navController)(this, it) })
        composable("FaceBackScreen", content = { FeedbackDestination(navController)(this, it) })
        composable("HelpFaceBackScreen", content = { HelperDestination(navController)(this, it) })
        composable("VideoPlayerScreen", content = { VideoPlayerDestination(navController)(this, it) })
        composable("PublishScreen", content = { PublishDestination(navController)(this, it) })
        // `source` is a single path segment. A value containing "/" would split the route, so such
        // a value has to be encoded before it is placed in the route.
        composable("WebViewScreen/{source}", arguments = listOf(navArgument("source") {
            type = NavType.StringType
        }), content = { WebViewDestination(navController)(this, it) })
        composable("WebViewActivity", content = { WebViewWithIntentDestination(activity, navController)(this, it) })
        composable("CallRecordScreen", content = { CallRecordDestination(navController)(this, it) })
        composable("WalletScreen", content = { WalletDestination(navController)(this, it) })
        composable("WithdrawalScreen", content = { WithdrawalDestination(navController)(this, it) })
        composable("RewardWithdrawalScreen", content = { RewardWithdrawalDestination(navController)(this, it) })
        composable("RewardConvertScreen", content = { RewardConvertDestination(navController)(this, it) })
        composable("FocusFansScreen", content = { FocusFansDestination(navController)(this, it) })
        composable("CallEvaluationScreen", content = { CallEvaluationDestination(navController)(this, it) })
        composable("CoinDepositScreen", content = { CoinsChargeDestination(navController)(this, it) })
        // Two distinct routes share the "DynamicPage" prefix. Plain "DynamicPage" matches this
        // one, whose destination takes its data from `activity`, while "DynamicPage/7/abc/true"
        // matches the next one.
        composable("DynamicPage", content = { DynamicPageFromIntentDestination(activity, navController)(this, it) })
        // All three arguments are `StringType`, so `canFocus` reaches the destination as the text
        // "true" or "false", not as a Boolean. Any conversion happens in the destination.
        composable("DynamicPage/{userId}/{userName}/{canFocus}", arguments = listOf(navArgument("userId") {
            type = NavType.StringType
        }, navArgument("userName") {
            type = NavType.StringType
        }, navArgument("canFocus") {
            type = NavType.StringType
        }), content = { DynamicPageFromArgsDestination(navController)(this, it) })
        composable("DynamicReplyScreen", content = { DynamicReplyRoute(navController)(this, it) })
        // `userId` is a required path segment here and in the evaluate route below, so navigating
        // to "ChatSettingsScreen" with no id does not match this route.
        composable("ChatSettingsScreen/{userId}", arguments = listOf(navArgument("userId") {
            type = NavType.StringType
        }), content = { ChatSettingsRoute(navController)(this, it) })
        composable("UserEvaluateScreen/{userId}", arguments = listOf(navArgument("userId") {
            type = NavType.StringType
        }), content = { UserEvaluateRoute(navController)(this, it) })
        composable("ReportScreen", content = { ReportRoute(navController)(this, it) })
        composable("BlockedListScreen", content = { BlockedListRoute(navController)(this, it) })
        composable("EditCallStyleScreen", content = { EditCallStyleRoute(navController)(this, it) })
        composable("EditBeforehandScreen", content = { EditBeforehandRoute(navController)(this, it) })
        composable("InvitationScreen", content = { InvitationRoute(navController)(this, it) })
        // `url` is carried as one path segment, so a full address must be encoded to keep its
        // slashes and query characters from breaking the route match.
        composable("InvitationRuleScreen/{url}", arguments = listOf(navArgument("url") {
            type = NavType.StringType
        }), content = { InvitationRuleRoute(navController)(this, it) })
        composable("InvitationDataScreen", content = { InvitationDataRoute(navController)(this, it) })
        composable("DividendDataScreen", content = { DividendDataRoute(navController)(this, it) })
        // These routes use the same factory pattern, and the factory names stand as they are. Each
        // route string is still the only link callers have to its screen.
        composable("SignInScreen", content = { MainComposeActivityOnCreate55(navController)(this, it) })
        composable("ExperienceScreen", content = { MainComposeActivityOnCreate56(navController)(this, it) })
        composable("SystemMessageScreen", content = { MainComposeActivityOnCreate57(navController)(this, it) })
        composable("LevelExplainScreen", content = { MainComposeActivityOnCreate58(navController)(this, it) })
        composable("PreviewCamaraScreen", content = { MainComposeActivityOnCreate59(navController)(this, it) })
        composable("BeautyLevelDetailScreen", content = { MainComposeActivityOnCreate60(navController)(this, it) })
        composable("WhoViewedMeScreen", content = { MainComposeActivityOnCreate61(navController)(this, it) })
        composable("EditInterestScreen", content = { MainComposeActivityOnCreate62(navController)(this, it) })
        composable("IntimacyRuleScreen", content = { MainComposeActivityOnCreate63(navController)(this, it) })
        composable("LevelExplainRuleScreen", content = { MainComposeActivityOnCreate64(navController)(this, it) })
        composable("GetHeartsScreen", content = { MainComposeActivityOnCreate65(navController)(this, it) })
        composable("RecordVoiceScreen", content = { RecordVoiceScreenDestination(navController)(this, it) })
        // This screen is composed directly, not through a factory. It gets only `navController`
        // and ignores both the scope and the back stack entry, so it can read no route arguments.
        composable("GreetingSettingScreen", content = { GreetingSettingScreen(navController) })
        composable("AccountLinkedScreen", content = { AccountLinkedScreenDestination(navController)(this, it) })
        // The map preview and picker also appear as overlays above, so these screens and those
        // popups are separate entry points to the map UI.
        composable("MapPreviewScreen", content = { MapPreviewScreenDestination(navController)(this, it) })
        composable("MapPickerScreen", content = { MapPickerScreenDestination(navController)(this, it) })
    }
}
