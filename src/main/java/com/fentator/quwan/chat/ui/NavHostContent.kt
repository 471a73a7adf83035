package com.fentator.quwan.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

import com.tencent.qcloud.tuikit.tuicallkit.data.setCurrChatId
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.BeautySettingsPopup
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
import com.fentator.quwan.chat.utils.isFemale

/**
 * The shape every route body is cast to before it is handed to `composable`.
 */
private typealias RouteContent = @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit

@Suppress("ComposableLambdaParameterNaming", "ComposableLambdaParameterPosition")
internal class NavHostContent(private val navController: NavHostController, private val page: String, private val activity: MainComposeActivity) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        sourceInformation(composer, "C1052@50310L15,1053@50342L20,1054@50379L19,1055@50415L22,1056@50454L72,1057@50543L12,1058@50572L18,1059@50607L21,1060@50645L20,1061@50682L21,1062@50720L21,1063@50758L19,1064@50794L24,1065@50835L13,1066@50865L23,1067@50905L13,1068@50935L25,1069@50977L22,1070@51016L17,1071@51050L27,1072@51094L22,1073@51133L16,1074@51166L17,1075@51200L35,1077@51316L253,1087@51789L12698,1087@51725L12762:Activitys.kt#rayqki")
        // The body is skipped only when the low two bits of `changed` equal 2 and the composer
        // allows skipping. In every other case all overlays and the NavHost are emitted again.
        val dirty = changed and 3
        if (dirty != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(1172764468, changed, -1, "com.fentator.quwan.chat.ui.MainComposeActivity.onCreate.<anonymous>.<anonymous> (Activitys.kt:1052)")
            }
            // These overlays get no arguments from here, so they are composed on every pass
            // whatever the page. Each one decides by itself whether it is visible.
            ConfirmDialog(composer, 0)
            CaptureMediaDialog(composer, 0)
            ConfirmTipsDialog(composer, 0)
            CallEvaluationDialog(composer, 0)
            BottomDialog(DialogManager.bottomDialogItems, true, null, composer, 48, 4)
            NoteDialog(composer, 0)
            DeleteTipsDialog(composer, 0)
            BeautySettingsPopup(composer, 0)
            PublishBottomSheet(composer, 0)
            IntimacyBottomSheet(composer, 0)
            SelectorBottomSheet(composer, 0)
            AvatarBottomSheet(composer, 0)
            DynamicRecommendDialog(composer, 0)
            InputDialog(composer, 0)
            MediaCheckBottomSheet(composer, 0)
            NoticePopup(composer, 0)
            IntimacyPrivilegeDialog(composer, 0)
            FemaleGiftTipsDialog(composer, 0)
            BindPhoneDialog(composer, 0)
            NewbieRewardClaimedDialog(composer, 0)
            MapPickerBottomSheet(composer, 0)
            MapPickerPopup(composer, 0)
            MapPreviewPopup(composer, 0)

            // This is the only overlay that receives `navController`, so it is the only one here
            // that can navigate directly.
            AgreementBottomSheet(navController, composer, 0, 0)
            // Leaving the chat screen clears the current chat id
            if (page != "ChatScreen") {
                // `page` is the fixed start route of this instance, so this check runs on every
                // execution of the body and does not follow later navigation. It clears the id
                // with an empty string on every such pass.
                setCurrChatId("")
            }
            // `activity.isResume()` is read at composition time, so the effect only sees a new
            // resume state when this body runs again.
            com.fentator.quwan.chat.ui.views.FloatingEffect(activity.isResume(), Modifier.fillMaxSize(), ComposableSingletonsActivitysKt.floatingEffectContent, composer, 432, 0)
            // `isFemale()` is read during composition, so the choice of sheet is made again on
            // every pass through this body.
            if (isFemale()) {
                // The two branches use different group keys, so when `isFemale()` flips, the old
                // sheet's state is dropped rather than handed to the other sheet.
                composer.startReplaceGroup(-496595769)
                sourceInformation(composer, "1083@51602L24")
                GetGiftListBottomSheet(null, composer, 0, 1)
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-496594816)
                sourceInformation(composer, "1083@51632L17")
                GifsBottomSheet(null, composer, 0, 1)
                composer.endReplaceGroup()
            }
            // The navigation graph is remembered until the controller or the activity changes
            composer.startReplaceGroup(-496577111)
            sourceInformation(composer, "CC(remember):Activitys.kt#9igjgp")
            // Uses the non-short-circuit `or` so both `changed` checks run on every pass; each one
            // records its value in the slot table, and skipping the second would leave the slots
            // out of step.
            val invalid = composer.changedInstance(navController) or composer.changed(activity)
            var value = composer.rememberedValue()
            // The graph lambda is built once and reused until `navController` or `activity`
            // changes, because every route body captures one or both of them. Reusing it keeps
            // NavHost from receiving a new graph builder on each recomposition.
            if (invalid || value == Composer.Empty) {
                // Every route receives the same `navController`. Only the WebViewActivity and
                // DynamicPage routes also receive `activity`.
                value = { builder: NavGraphBuilder ->
                    builder.composable("HomePage", content = composableLambdaInstance(273208689, true, HomePageContent(navController)) as RouteContent)
                    builder.composable("MessagePage", content = composableLambdaInstance(-1040196646, true, MessagePageContent(navController)) as RouteContent)
                    builder.composable("LoginScreen", content = composableLambdaInstance(-267154695, true, LoginScreenContent(navController)) as RouteContent)
                    builder.composable("GenderSel", content = composableLambdaInstance(505887256, true, GenderSelContent(navController)) as RouteContent)
                    builder.composable("ProfileInfoEdit/{gender}", arguments = listOf(navArgument("gender") {
                        // "gender" is parsed as an Int, so a path segment that is not an integer
                        // will not match this route.
                        type = NavType.IntType
                    }), content = composableLambdaInstance(1278929207, true, ProfileInfoEditContent(navController)) as RouteContent)
                    builder.composable("changeUserInfo/{gender}", arguments = listOf(navArgument("gender") {
                        // Same Int rule as ProfileInfoEdit; the two routes take the argument in
                        // the same form.
                        type = NavType.IntType
                    }), content = composableLambdaInstance(2051971158, true, ChangeUserInfoContent(navController)) as RouteContent)
                    builder.composable("SystemHead", content = composableLambdaInstance(-1469954187, true, SystemHeadContent(navController)) as RouteContent)
                    builder.composable("SettingsScreen", content = composableLambdaInstance(-696912236, true, SettingsScreenContent(navController)) as RouteContent)
                    builder.composable("TalentRecruitmentScreen", content = composableLambdaInstance(76129715, true, TalentRecruitmentScreenContent(navController)) as RouteContent)
                    builder.composable("TalentApplyScreen/{step}", arguments = listOf(navArgument("step") {
                        // "step" must be an integer segment, for example "TalentApplyScreen/2".
                        type = NavType.IntType
                    }), content = composableLambdaInstance(849171666, true, TalentApplyScreenContent(navController)) as RouteContent)
                    builder.composable("ChatScreen", content = composableLambdaInstance(-1154415002, true, ChatScreenContent(navController)) as RouteContent)
                    builder.composable("HomeSearch", content = composableLambdaInstance(-381373051, true, HomeSearchContent(navController)) as RouteContent)
                    builder.composable("HomeLocation", content = composableLambdaInstance(391668900, true, HomeLocationContent(navController)) as RouteContent)
                    builder.composable("TalentApplyStatusScreen", content = composableLambdaInstance(1164710851, true, TalentApplyStatusScreenContent(navController)) as RouteContent)
                    builder.composable("UserHomePageDetailScreen", content = composableLambdaInstance(1937752802, true, UserHomePageDetailScreenContent(navController)) as RouteContent)
                    builder.composable("UserPictureList", content = composableLambdaInstance(-1584172543, true, UserPictureListContent(navController)) as RouteContent)
                    builder.composable("SeeBigImgScreen", content = composableLambdaInstance(-811130592, true, SeeBigImgScreenContent(navController)) as RouteContent)
                    builder.composable("FaceBackScreen", content = composableLambdaInstance(-38088641, true, FaceBackScreenContent(navController)) as RouteContent)
                    builder.composable("HelpFaceBackScreen", content = composableLambdaInstance(734953310, true, HelpFaceBackScreenContent(navController)) as RouteContent)
                    builder.composable("VideoPlayerScreen", content = composableLambdaInstance(1507995261, true, VideoPlayerScreenContent(navController)) as RouteContent)
                    builder.composable("PublishScreen", content = composableLambdaInstance(1335048999, true, PublishScreenContent(navController)) as RouteContent)
                    builder.composable("WebViewScreen/{source}", arguments = listOf(navArgument("source") {
                        // "source" is a single path segment. A value containing "/" must be
                        // encoded, or the route will not match.
                        type = NavType.StringType
                    }), content = composableLambdaInstance(2108090950, true, WebViewScreenContent(navController)) as RouteContent)
                    builder.composable("WebViewActivity", content = composableLambdaInstance(-1413834395, true, WebViewActivityContent(activity, navController)) as RouteContent)
                    builder.composable("CallRecordScreen", content = composableLambdaInstance(-640792444, true, CallRecordScreenContent(navController)) as RouteContent)
                    builder.composable("WalletScreen", content = composableLambdaInstance(132249507, true, WalletScreenContent(navController)) as RouteContent)
                    builder.composable("WithdrawalScreen", content = composableLambdaInstance(905291458, true, WithdrawalScreenContent(navController)) as RouteContent)
                    builder.composable("RewardWithdrawalScreen", content = composableLambdaInstance(1678333409, true, RewardWithdrawalScreenContent(navController)) as RouteContent)
                    builder.composable("RewardConvertScreen", content = composableLambdaInstance(-1843591936, true, RewardConvertScreenContent(navController)) as RouteContent)
                    builder.composable("FocusFansScreen", content = composableLambdaInstance(-1070549985, true, FocusFansScreenContent(navController)) as RouteContent)
                    builder.composable("CallEvaluationScreen", content = composableLambdaInstance(-297508034, true, CallEvaluationScreenContent(navController)) as RouteContent)
                    builder.composable("CoinDepositScreen", content = composableLambdaInstance(-470454296, true, CoinDepositScreenContent(navController)) as RouteContent)
                    builder.composable("DynamicPage", content = composableLambdaInstance(302587655, true, DynamicPageContent(activity, navController)) as RouteContent)
                    builder.composable("DynamicPage/{userId}/{userName}/{canFocus}", arguments = listOf(navArgument("userId") {
                        // This route is separate from the plain "DynamicPage" above. Both
                        // "DynamicPage" and "DynamicPage/{userId}/{userName}/{canFocus}" stay
                        // registered, and the three-segment form is chosen only when all three
                        // segments are present.
                        type = NavType.StringType
                    }, navArgument("userName") {
                        type = NavType.StringType
                    }, navArgument("canFocus") {
                        // "canFocus" is typed as a String, not a Boolean, so the destination has
                        // to interpret the text itself.
                        type = NavType.StringType
                    }), content = composableLambdaInstance(1075629606, true, DynamicDetailContent(navController)) as RouteContent)
                    builder.composable("DynamicReplyScreen", content = composableLambdaInstance(1848671557, true, DynamicReplyScreenContent(navController)) as RouteContent)
                    builder.composable("ChatSettingsScreen/{userId}", arguments = listOf(navArgument("userId") {
                        // "userId" is kept as a String, so ids are passed through without numeric
                        // parsing.
                        type = NavType.StringType
                    }), content = composableLambdaInstance(-1673253788, true, ChatSettingsScreenContent(navController)) as RouteContent)
                    builder.composable("UserEvaluateScreen/{userId}", arguments = listOf(navArgument("userId") {
                        type = NavType.StringType
                    }), content = composableLambdaInstance(-900211837, true, UserEvaluateScreenContent(navController)) as RouteContent)
                    builder.composable("ReportScreen", content = composableLambdaInstance(-127169886, true, ReportScreenContent(navController)) as RouteContent)
                    builder.composable("BlockedListScreen", content = composableLambdaInstance(645872065, true, BlockedListScreenContent(navController)) as RouteContent)
                    builder.composable("EditCallStyleScreen", content = composableLambdaInstance(1418914016, true, EditCallStyleScreenContent(navController)) as RouteContent)
                    builder.composable("EditBeforehandScreen", content = composableLambdaInstance(-2103011329, true, EditBeforehandScreenContent(navController)) as RouteContent)
                    builder.composable("InvitationScreen", content = composableLambdaInstance(2019009705, true, InvitationScreenContent(navController)) as RouteContent)
                    builder.composable("InvitationRuleScreen/{url}", arguments = listOf(navArgument("url") {
                        // A URL contains "/" and ":", so it must be URI-encoded before it is
                        // placed in this segment. Otherwise the path splits and no destination
                        // matches.
                        type = NavType.StringType
                    }), content = composableLambdaInstance(-1502915640, true, InvitationRuleScreenContent(navController)) as RouteContent)
                    builder.composable("InvitationDataScreen", content = composableLambdaInstance(-729873689, true, InvitationDataScreenContent(navController)) as RouteContent)
                    builder.composable("DividendDataScreen", content = composableLambdaInstance(43168262, true, DividendDataScreenContent(navController)) as RouteContent)
                    builder.composable("SignInScreen", content = composableLambdaInstance(816210213, true, SignInScreenContent(navController)) as RouteContent)
                    builder.composable("ExperienceScreen", content = composableLambdaInstance(1589252164, true, ExperienceScreenContent(navController)) as RouteContent)
                    builder.composable("SystemMessageScreen", content = composableLambdaInstance(-1932673181, true, SystemMessageScreenContent(navController)) as RouteContent)
                    builder.composable("LevelExplainScreen", content = composableLambdaInstance(-1159631230, true, LevelExplainScreenContent(navController)) as RouteContent)
                    builder.composable("PreviewCamaraScreen", content = composableLambdaInstance(-386589279, true, PreviewCamaraScreenContent(navController)) as RouteContent)
                    builder.composable("BeautyLevelDetailScreen", content = composableLambdaInstance(386452672, true, BeautyLevelDetailScreenContent(navController)) as RouteContent)
                    builder.composable("WhoViewedMeScreen", content = composableLambdaInstance(213506410, true, WhoViewedMeScreenContent(navController)) as RouteContent)
                    builder.composable("EditInterestScreen", content = composableLambdaInstance(986548361, true, EditInterestScreenContent(navController)) as RouteContent)
                    builder.composable("IntimacyRuleScreen", content = composableLambdaInstance(1759590312, true, IntimacyRuleScreenContent(navController)) as RouteContent)
                    builder.composable("LevelExplainRuleScreen", content = composableLambdaInstance(-1762335033, true, LevelExplainRuleScreenContent(navController)) as RouteContent)
                    builder.composable("GetHeartsScreen", content = composableLambdaInstance(-989293082, true, GetHeartsScreenContent(navController)) as RouteContent)
                    builder.composable("RecordVoiceScreen", content = composableLambdaInstance(-216251131, true, RecordVoiceScreenContent(navController)) as RouteContent)
                    builder.composable("AccountLinkedScreen", content = composableLambdaInstance(556790820, true, AccountLinkedScreenContent(navController)) as RouteContent)
                    builder.composable("MapPreviewScreen", content = composableLambdaInstance(1329832771, true, MapPreviewScreenContent(navController)) as RouteContent)
                    builder.composable("MapPickerScreen", content = composableLambdaInstance(2102874722, true, MapPickerScreenContent(navController)) as RouteContent)
                }
                // Stored so that later passes take the branch that reuses it instead of rebuilding
                // the graph.
                composer.updateRememberedValue(value)
            }
            // The cast holds because this remember group only ever stores the graph lambda
            // assigned above.
            @Suppress("UNCHECKED_CAST")
            val content = value as (NavGraphBuilder) -> Unit
            // Must close the group opened before the remember block and must come before NavHost,
            // or later groups would nest inside it.
            composer.endReplaceGroup()
            // `page` is the start destination, so it has to equal one of the routes registered
            // above, for example "HomePage" or "ChatScreen".
            NavHost(navController, page, null, null, null, null, null, null, null, null, content, composer, 0, 0, 1020)
            // Pairs with `traceEventStart` above. Both depend on the same `isTraceInProgress()`
            // check, so a trace never gets an end without a start.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Keeps the output from the previous pass unchanged.
            composer.skipToGroupEnd()
        }
    }
}
