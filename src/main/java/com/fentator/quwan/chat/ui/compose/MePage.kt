/*
 * Builds the profile tab as one scrolling Compose screen: a header, a balance card, a banner
 * carousel and groups of setting rows, all read from AppConfig.userInfo and MainViewModel. Most
 * toggles work the same way. A change calls model.updateMyInfoRequest with a numeric code and the
 * new value, and the local state or AppConfig field is written inside the callback passed to that
 * call, not before it. A WebSocket handler and a lifecycle observer both call model.getMyInfo: the
 * first after a 2303 response whose result code is 1, the second on resume while currentPage is
 * "MePage". Which rows appear depends on isPlayer() and isFemale(), and a rest-mode bar is drawn
 * over the bottom while AppConfig.userInfo.isRest is true.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.rememberNavController
import androidx.navigation.NavHostController
import coil3.compose.AsyncImage
import com.blankj.utilcode.util.ClipboardUtils
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.ConfirmDialogItem
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.showConfirm
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.socket.ObserveWebSocket
import com.fentator.quwan.chat.socket.ProtoMessageImpl
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.socket.V2TIMHelper
import com.fentator.quwan.chat.socket.WebSocketEventType
import com.fentator.quwan.chat.socket.parseProto
import com.fentator.quwan.chat.socket.responseContent
import com.fentator.quwan.chat.ui.dialog.ConfirmTipsDialogItem
import com.fentator.quwan.chat.ui.dialog.showCallFee
import com.fentator.quwan.chat.ui.dialog.showTipsDialog
import com.fentator.quwan.chat.ui.theme.blackBlueTextColor
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.lightColor999999
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.theme.redMsgColor
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.chat.ui.theme.tagTextA5A5A5
import com.fentator.quwan.chat.utils.currentPage
import com.fentator.quwan.chat.utils.getRichOrBeautyLevelIcon
import com.fentator.quwan.chat.utils.isFemale
import com.fentator.quwan.chat.utils.isPlayer
import com.fentator.quwan.chat.utils.requestCamera
import com.fentator.quwan.chat.utils.requestLocationPermission
import com.fentator.quwan.chat.utils.ext.StringResUtils
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.utils.ext.formatWithComma
import com.fentator.quwan.chat.utils.ext.ifNullOrEmpty
import com.fentator.quwan.chat.utils.ext.openBrowser
import com.fentator.quwan.chat.utils.ext.toLevelExplainScreen
import com.fentator.quwan.chat.utils.ext.toScreen
import com.fentator.quwan.chat.utils.ext.toUserDetailScreen
import com.fentator.quwan.chat.utils.ext.toWebViewScreen
import com.fentator.quwan.chat.viewmodel.MainViewModel
import com.fentator.quwan.chat.viewmodel.TalentViewModel
import com.fentator.quwan.im.chat.R
import kotlinx.coroutines.delay
import okio.ByteString

/**
 * Gets MainViewModel through viewModel() by default. This screen uses its getMyInfo,
 * updateMyInfoRequest, signIn, getUserCallConfig, chargeBanners and visitCount, while navigation
 * goes through Context extension helpers such as toScreen and toWebViewScreen.
 */
@Composable
fun MePage(
    controller:NavHostController = rememberNavController(),
    model: MainViewModel = viewModel(),
    talentModel: TalentViewModel = viewModel()
) {

    val context = LocalContext.current

    // pageState is a delegated local, so each read inside the lifecycle observer below goes
    // through the State object and sees the latest page name, not the value from the composition
    // that created the observer. Until currentPage emits, the initial value never equals "MePage",
    // so a resume before then triggers no refresh.
    val pageState by currentPage.collectAsState("")
    // Remembered with model as key, so the same handler instance is handed to ObserveWebSocket
    // across recompositions and a new one is built only when the view model changes. The event
    // type argument is ignored, and a null payload is dropped by the let.
    val upSocketRead: (WebSocketEventType, ByteString?) -> Unit = remember(model) {
        { type, data ->
            data?.let {
                // responseContent hands over a numeric code and a body. Only code 2303 is handled;
                // every other code falls through the when with no effect.
                data.responseContent { code, body ->
                    when (code) {
                        2303 -> {
                            // The body is parsed with the UpdateMyInfoResp_2303 parser. When its
                            // nested result code equals 1L, the profile is requested again through
                            // model.getMyInfo; any other result code leaves the screen as it is.
                            val result = parseProto(body, ProtoMessageImpl(UserMessage.UpdateMyInfoResp_2303.parser()))
                            if (result.result.code == 1L) {
                                model.getMyInfo()
                            }
                        }
                    }
                }
            }

        }
    }
    // 注册 WebSocket 监听
    ObserveWebSocket(upSocketRead)

    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on lifecycleOwner, so the observer is added once per owner and removed in onDispose.
    // Without the removal, the observer would stay registered and keep calling getMyInfo on later
    // resumes after this screen left composition.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // A resume while currentPage holds "MePage" refreshes the profile; a resume while
                // it holds any other name does nothing.
                if (pageState=="MePage") {
                    model.getMyInfo()
                }
            }
        }
        // 添加观察者
        lifecycleOwner.lifecycle.addObserver(observer)

        // 在组件销毁时移除观察者
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // The scroll position is remembered outside the Box, so it persists across recompositions of
    // the content below.
    val scrollState = rememberScrollState()

    Box(modifier = Modifier
        .fillMaxSize()) {

        // Shared by the rest-mode switch and the bottom bar's turn-off text. For true it asks for
        // confirmation first; for false it sends code 6 with false straight away. Apart from the
        // dialog's negative branch, isRest and push registration change only inside
        // updateMyInfoRequest callbacks. Remembered with model as key so the lambda is not rebuilt
        // on every recomposition.
        val restChange: (Boolean) -> Unit = remember(model) {
            { it ->
                if (it) {
                    // The dialog has an empty title, and only confirmText is customised.
                    showConfirm(
                        ConfirmDialogItem(
                            title = "",
                            content = "開啟休息模式，你的信息不會在首頁列表中展示，並且不會收到任何訊息或通知提醒",
                            confirmText = "確認開啟",
                            onClick = { newValue ->
                                if (newValue) { // 开启休息模式
                                    // On confirm, code 6 is sent with true. In the callback,
                                    // isRest is set before V2TIMHelper.unRegisterPush is called.
                                    model.updateMyInfoRequest(6, true) {
                                        AppConfig.userInfo.isRest = true
                                        V2TIMHelper.unRegisterPush()
                                    }
                                } else {
                                    // A negative answer from the dialog sends no request; it only
                                    // writes false to isRest locally.
                                    AppConfig.userInfo.isRest = false
                                }
                            },
                        )
                    )
                }else{ // 关闭休息模式
                    // Mirrors the opening path: code 6 is sent with false, then in the callback
                    // isRest is cleared and V2TIMHelper.registerPush is called.
                    model.updateMyInfoRequest(6, false) {
                        AppConfig.userInfo.isRest = false
                        V2TIMHelper.registerPush()
                    }
                }
            }
        }

        // 主要内容区域
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(scrollState),
        ) {
            // Header card holding the settings icon, the profile row and the follow, fans and
            // sign-in row, padded 16 at the sides.
            Column(
                modifier = Modifier
                    .padding(top = 16.dpx)
                    .fillMaxWidth()
                    .padding(horizontal = 16.dpx, vertical = 8.dpx)
                    .background(Color.Transparent, RoundedCornerShape(16.dpx))
            ) {
                Row(Modifier.fillMaxWidth()) {
                    // The weighted spacer takes all free width, so the settings icon sits at the
                    // right end of the row.
                    Spacer(Modifier.weight(1f))
                    Icon(
                        painter = painterResource(R.mipmap.ic_settings),
                        contentDescription = null,
                        modifier = Modifier
                            .size(24.dpx)
                            .clickable(onClick = { context.toScreen("SettingsScreen") }),
                        tint = Color.Unspecified
                    )
                }

                // Tapping anywhere on the avatar row, the trailing arrow included, opens the user
                // detail screen for AppConfig.userId with true as the second argument.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(0.dpx)
                        .clickable {
                            context.toUserDetailScreen(AppConfig.userId, true)
                        },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Loads AppConfig.userInfo.avatar, using the local head image as both
                    // placeholder and error image, cropped into a 64 circle.
                    AsyncImage(
                        model = AppConfig.userInfo.avatar,
                        contentDescription = null,
                        modifier = Modifier
                            .size(64.dpx)
                            .clip(CircleShape)
                            .padding(0.dpx),
                        placeholder = painterResource(R.mipmap.ic_user_head),
                        error = painterResource(R.mipmap.ic_user_head),
                        contentScale = ContentScale.Crop
                    )

                    Spacer(Modifier.width(16.dpx))

                    // A null or empty name falls back to the literal prefix followed by
                    // AppConfig.userId.
                    val userName = AppConfig.userInfo.name.ifNullOrEmpty {
                        "用户" + AppConfig.userId
                    }
                    // Names longer than six characters are cut to six plus an ellipsis: an
                    // eight-character name "abcdefgh" shows as "abcdef…", while a name of exactly
                    // six characters is shown whole.
                    val userNameStr = if (userName.length > 6) {
                        userName.take(6) + "…"
                    }else{
                        userName
                    }

                    Column(modifier = Modifier.weight(1f)) {
                        Text(userNameStr, color = mainTextColor, fontSize = 20.spx, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(2.dpx))

                        Row(modifier = Modifier
                            .clickable {
                                // Tapping the ID row copies flagId, not userId, to the clipboard
                                // and shows the copy_success toast.
                                ClipboardUtils.copyText(AppConfig.userInfo.flagId)
                                context.Toast(context.getString(R.string.copy_success))
                            },
                            verticalAlignment = Alignment.CenterVertically){
                            Text("ID："+AppConfig.userInfo.flagId, color = tagTextA5A5A5, fontSize = 12.spx)
                            Spacer(Modifier.width(2.dpx))
                            Icon(painter = painterResource(R.mipmap.ic_copy), contentDescription = null,
                                modifier = Modifier.size(14.dpx),
                                tint = Color.Unspecified
                            )
                        }
                        Spacer(Modifier.height(5.dpx))

                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // Players get the talent verification badge, followed by a 6 spacer
                            // that separates it from the level icon.
                            if (isPlayer()) {
                                Icon(painter = painterResource(R.mipmap.ic_talent_verification), contentDescription = null,
                                    modifier = Modifier
                                        .width(70.dpx)
                                        .height(21.dpx),
                                    tint = Color.Unspecified
                                )
                                Spacer(Modifier.width(6.dpx))
                            }
                            // The empty branch hides the level icon for female non-players. Every
                            // other combination, female players included, shows the rich-or-beauty
                            // level icon, which opens the level explanation screen for
                            // AppConfig.userId when tapped.
                            if (!isPlayer() && isFemale()){

                            }else {
                                Icon(painter = painterResource(getRichOrBeautyLevelIcon()), contentDescription = null,
                                    modifier = Modifier
                                        .width(80.dpx)
                                        .height(19.dpx)
                                        .clickable {
                                            context.toLevelExplainScreen(AppConfig.userId, true)
                                        },
                                    tint = Color.Unspecified
                                )
                            }
                        }
                    }

                    Icon(
                        painter = painterResource(R.mipmap.ic_arrow_right),
                        contentDescription = null,
                        tint = Color.Gray
                    )
                }

                Spacer(Modifier.height(8.dpx))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Both counters open FocusFansScreen. The fans text adds the pair isFans to
                    // true, while the follow text passes no extra arguments.
                    Text("關注 ${AppConfig.userInfo.focus}", modifier = Modifier.clickable(onClick = { context.toScreen("FocusFansScreen") }), color = Color.Gray, fontSize = 14.spx)
                    Spacer(Modifier.width(16.dpx))
                    Text("粉絲 ${AppConfig.userInfo.fans}", modifier = Modifier.clickable(onClick = { context.toScreen("FocusFansScreen", listOf(Pair("isFans", true))) }), color = Color.Gray, fontSize = 14.spx)
                    Spacer(Modifier.weight(1f))
                    // The sign-in icon is shown when isFemale() is false, and passes the context
                    // to model.signIn.
                    if (!isFemale()){
                        Icon(painter = painterResource(R.mipmap.icon_signin), contentDescription = null,
                            modifier = Modifier.clickable(onClick = {
                                model.signIn(context)
                            }),
                            tint = Color.Unspecified
                        )
                    }
                }
            }

            // The recruitment banner appears only for female users who are not players, and opens
            // TalentRecruitmentScreen.
            if (isFemale() && !isPlayer()) {
                Spacer(Modifier.height(16.dpx))
                Image(
                    painter = painterResource(R.mipmap.ic_female_banner),
                    contentDescription = "达人招募广告",
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = 16.dpx)
                        .clip(RoundedCornerShape(16.dpx))
                        .clickable { context.toScreen("TalentRecruitmentScreen") },
                    contentScale = ContentScale.FillWidth
                )
            }

            Spacer(Modifier.height(16.dpx))

            // Balance card: a 110-high background image with a clickable column stacked over it in
            // the same Box. Taps on the column open WalletScreen.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dpx)
            ) {
                Image(
                    painter = painterResource(R.mipmap.me_bg_balance),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(110.dpx),
                    contentScale = ContentScale.FillBounds
                )

                // The clickable sits on the column, so the "more" row, the label and the amount
                // all lead to the wallet. The deposit or withdraw pill below has its own clickable
                // that leads elsewhere.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dpx, vertical = 12.dpx)
                        .clickable { context.toScreen("WalletScreen") }
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Spacer(Modifier.weight(1f))
                        Text("更多", style = TextStyle(color = blackBlueTextColor, fontSize = 12.spx))
                        Icon(
                            painter = painterResource(R.mipmap.ic_arrow_right),
                            contentDescription = null,
                            tint = blackBlueTextColor
                        )
                    }
                    Spacer(Modifier.height(5.dpx))
                    // The label, icon, balance field and action all switch on isFemale(). Female
                    // users see diamonds and a withdraw action; others see coins and a deposit
                    // action.
                    Text(
                        if (isFemale()) "鑽石餘額" else "金幣餘額",
                        style = TextStyle(color = blackBlueTextColor, fontSize = 12.spx)
                    )
                    Spacer(Modifier.height(18.dpx))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            painter = painterResource(if (isFemale()) R.mipmap.ic_diamond else R.mipmap.icon_gold),
                            contentDescription = null,
                            tint = Color.Unspecified
                        )
                        Spacer(Modifier.width(8.dpx))
                        // A null or empty balance is replaced by "0.0" before formatWithComma
                        // formats it.
                        val balance = if (isFemale()) {
                            AppConfig.userInfo.diamond.ifNullOrEmpty { "0.0" }
                        } else {
                            AppConfig.userInfo.coins.ifNullOrEmpty { "0.0" }
                        }
                        Text(
                            balance.formatWithComma(),
                            style = TextStyle(color = mainTextColor, fontSize = 30.spx, fontWeight = FontWeight.Bold)
                        )
                        Spacer(Modifier.weight(1f))
                        // The pill clips to the same 12 rounded shape it draws, so its touch
                        // feedback stays inside the shape. Female users go to WithdrawalScreen,
                        // others to CoinDepositScreen.
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(12.dpx))
                                .background(blackBlueTextColor, RoundedCornerShape(12.dpx))
                                .clickable {
                                    if (isFemale()) {
                                        context.toScreen("WithdrawalScreen")
                                    } else {
                                        context.toScreen("CoinDepositScreen")
                                    }
                                }
                        ) {
                            Text(
                                if (isFemale()) "提領" else "儲值",
                                modifier = Modifier.padding(horizontal = 20.dpx, vertical = 4.dpx),
                                style = TextStyle(color = Color.White, fontSize = 12.spx)
                            )
                        }
                    }
                }
            }

            // The carousel is composed only when chargeBanners has items, which also keeps the
            // page-modulo-size lookup below from dividing by zero. The pager reports Int.MAX_VALUE
            // pages and starts at 1073741823, half of Int.MAX_VALUE rounded down, so swiping works
            // in both directions. With 3 banners the start page maps to 1073741823 % 3 = 0, the
            // first banner; with 2 banners it maps to index 1.
            if (model.chargeBanners.isNotEmpty()) {
                // 近似无限轮播，从中间页开始
                val pagerState = rememberPagerState(initialPage = 1073741823) { Int.MAX_VALUE }
                val itemWidthPx = with(LocalDensity.current) { 100.dp.toPx() }
                val dragOffset = remember { mutableFloatStateOf(0f) }
                // Keyed on the banner count, so the loop is cancelled and restarted when the list
                // size changes, and it ends when this branch leaves composition. Every 3000 ms it
                // animates one page forward from the pager's current page.
                LaunchedEffect(model.chargeBanners.size) {
                    while (true) {
                        delay(3000)
                        pagerState.animateScrollToPage(pagerState.currentPage + 1)
                    }
                }
                // Each page picks its banner by page number modulo the list size, so pages wrap
                // through the list. Tapping a page opens that banner's url in the web view screen.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier
                        .padding(top = 10.dpx)
                        .padding(horizontal = 16.dpx)
                        .fillMaxWidth()
                        .heightIn(min = 82.dpx)
                ) { page ->
                    val banner = model.chargeBanners[page % model.chargeBanners.size]
                    AsyncImage(
                        model = banner.image,
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { context.toWebViewScreen(banner.url) },
                        contentScale = ContentScale.FillWidth
                    )
                }
            }

            Spacer(Modifier.height(16.dpx))

            // Each menu group is a white column with 16 rounded corners, padded 16 at the sides.
            // The 1-high spacers are the gaps between rows inside a group.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dpx)
                    .background(Color.White, RoundedCornerShape(16.dpx))
            ) {
                MenuItem(icon = R.mipmap.ic_my_callrecords, title = "通話記錄", onClick = {
                    context.toScreen("CallRecordScreen")
                })
            }

            Spacer(Modifier.height(10.dpx))

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dpx)
                    .background(Color.White, RoundedCornerShape(16.dpx))
            ) {
                // The experience card row and its 1-high spacer are shown only to non-players; the
                // invitation row is shown to everyone.
                if (!isPlayer()) {
                    MenuItem(icon = R.mipmap.icon_card, title = "通話體驗卡", onClick = {
                        context.toScreen("ExperienceScreen")
                    })
                    Spacer(Modifier.height(1.dpx))
                }
                MenuItem(icon = R.mipmap.icon_invitation, title = "邀請有獎", onClick = {
                    context.toScreen("InvitationScreen")
                })
            }

            Spacer(Modifier.height(10.dpx))

            // Each fee text starts as the no_set_fee string. It becomes the amount plus the
            // per-minute diamond unit when callItem has an entry with the matching itemNo and a
            // non-null amountPerHour. Entry "100" feeds the voice rate row and entry "101" the
            // video rate row.
            var voiceFee = stringResource(R.string.no_set_fee)
            AppConfig.userInfo.callItem.find { it.itemNo == "100" }?.amountPerHour?.let {
                voiceFee = it + "鑽石/分鐘"
            }
            var videoFee = stringResource(R.string.no_set_fee)
            AppConfig.userInfo.callItem.find { it.itemNo == "101" }?.amountPerHour?.let {
                videoFee = it + "鑽石/分鐘"
            }
            // True only when neither fee was found. For example, a voice amount with no video
            // entry gives false, and no entry of either kind gives true.
            val notSetFee = videoFee == stringResource(R.string.no_set_fee) &&
                    voiceFee == stringResource(R.string.no_set_fee)

            // remember without keys reads AppConfig.userInfo only on first composition. After
            // that, only the callbacks on this screen change these values, so a later AppConfig
            // change does not reset them while the screen stays composed. They are declared
            // outside the player block because both the fee rows and the switch rows write
            // showHome.
            var showHome by remember { mutableStateOf(AppConfig.userInfo.showInPlayGround == "1") }
            var sayHello by remember { mutableStateOf(AppConfig.userInfo.sayHello == "1") }

            // Everything in this block is composed only for players: fee rows, the availability
            // switches, rest mode and makeup setup.
            if (isPlayer()) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dpx)
                        .background(Color.White, RoundedCornerShape(16.dpx))
                ) {
                    // model.getUserCallConfig is called before showCallFee opens. The voice row
                    // passes 1 and the video row passes 2.
                    MenuItem(
                        icon = R.mipmap.ic_phone_call_pay,
                        title = stringResource(R.string.voice_call_rate),
                        value = voiceFee,
                        valueColor = redMsgColor,
                        onClick = {
                            model.getUserCallConfig()
                            showCallFee(1) {
                                // notSetFee is the value captured when this onClick was composed,
                                // so when the fee dialog's callback runs, it tells whether both
                                // fees were unset before this dialog. In that case code 3 is sent
                                // with true, and showHome becomes true in its callback.
                                if (notSetFee) {
                                    model.updateMyInfoRequest(3, true) { showHome = true }
                                }
                            }
                        }
                    )
                    Spacer(Modifier.height(1.dpx))
                    MenuItem(
                        icon = R.mipmap.ic_video_call_pay,
                        title = stringResource(R.string.video_call_rate),
                        value = videoFee,
                        valueColor = redMsgColor,
                        onClick = {
                            model.getUserCallConfig()
                            showCallFee(2) {
                                // Same rule as the voice row: when neither fee was set before,
                                // setting a fee from the video dialog also sends code 3 with true.
                                if (notSetFee) {
                                    model.updateMyInfoRequest(3, true) { showHome = true }
                                }
                            }
                        }
                    )
                }

                Spacer(Modifier.height(10.dpx))

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dpx)
                        .background(Color.White, RoundedCornerShape(16.dpx))
                ) {
                    // Remembered inside the player block, so it starts from
                    // AppConfig.userInfo.soundCall == "1" and is discarded if the block leaves
                    // composition. This switch and the three after it receive enabled = false
                    // while isRest is true.
                    var soundCall by remember { mutableStateOf(AppConfig.userInfo.soundCall == "1") }
                    // The check compares voiceFee with the same resource text it was initialised
                    // from, so it holds when no voice amount was found.
                    val noSetFee = stringResource(R.string.no_set_fee)
                    MenuItem(
                        icon = R.mipmap.ic_open_phone,
                        title = "語聊通話",
                        isSwitch = true,
                        checked = soundCall,
                        enabled = !AppConfig.userInfo.isRest,
                        onCheckedChange = { checked ->
                            if (voiceFee == noSetFee) {
                                // With no voice fee, no request is sent and the
                                // no_set_canot_open_audio toast is shown; soundCall keeps its
                                // value.
                                context.Toast(R.string.no_set_canot_open_audio)
                            } else {
                                // soundCall changes only in the callback, so the switch keeps
                                // showing the old value until updateMyInfoRequest invokes it.
                                model.updateMyInfoRequest(1, checked) { soundCall = checked }
                            }
                        },
                        onClick = {
                            if (voiceFee == noSetFee) {
                                context.Toast(R.string.no_set_canot_open_audio)
                            } else {
                                // The row click sends the opposite of the current switch state.
                                // The callback sets soundCall to the value that was sent.
                                val target = !soundCall
                                model.updateMyInfoRequest(1, target) { soundCall = target }
                            }
                        }
                    )
                    Spacer(Modifier.height(1.dpx))

                    // Follows the soundCall pattern, with code 2, videoFee and the
                    // no_set_canot_open_video toast.
                    var videoCall by remember { mutableStateOf(AppConfig.userInfo.videoCall == "1") }
                    MenuItem(
                        icon = R.mipmap.ic_open_video,
                        title = "視訊通話",
                        isSwitch = true,
                        checked = videoCall,
                        enabled = !AppConfig.userInfo.isRest,
                        onCheckedChange = { checked ->
                            if (videoFee == noSetFee) {
                                context.Toast(R.string.no_set_canot_open_video)
                            } else {
                                model.updateMyInfoRequest(2, checked) { videoCall = checked }
                            }
                        },
                        onClick = {
                            if (videoFee == noSetFee) {
                                context.Toast(R.string.no_set_canot_open_video)
                            } else {
                                val target = !videoCall
                                model.updateMyInfoRequest(2, target) { videoCall = target }
                            }
                        }
                    )
                    Spacer(Modifier.height(1.dpx))

                    // Unlike the two call switches, home display has no fee check. It sends code
                    // 3, the same code the fee dialogs send when the first fee is set.
                    MenuItem(
                        icon = R.mipmap.ic_show_home,
                        title = "首頁展示",
                        isSwitch = true,
                        checked = showHome,
                        enabled = !AppConfig.userInfo.isRest,
                        onCheckedChange = { checked ->
                            model.updateMyInfoRequest(3, checked) { showHome = checked }
                        },
                        onClick = {
                            val target = !showHome
                            model.updateMyInfoRequest(3, target) { showHome = target }
                        }
                    )
                    Spacer(Modifier.height(1.dpx))

                    // The extra arrow opens GreetingSettingScreen on its own tap, while the switch
                    // and the row send code 7.
                    MenuItem(
                        icon = R.mipmap.icon_initiate_greeting,
                        title = stringResource(R.string.initiate_greeting),
                        isSwitch = true,
                        checked = sayHello,
                        enabled = !AppConfig.userInfo.isRest,
                        extraContent = {
                            Spacer(Modifier.weight(1f))
                            Icon(
                                painter = painterResource(R.mipmap.ic_arrow_right),
                                contentDescription = null,
                                modifier = Modifier.clickable { context.toScreen("GreetingSettingScreen") },
                                tint = Color.Gray
                            )
                        },
                        onCheckedChange = { checked ->
                            model.updateMyInfoRequest(7, checked) { sayHello = checked }
                        },
                        onClick = {
                            val target = !sayHello
                            model.updateMyInfoRequest(7, target) { sayHello = target }
                        }
                    )
                    Spacer(Modifier.height(1.dpx))

                    // checked reads AppConfig.userInfo.isRest directly instead of a remembered
                    // state. Both handlers go through restChange, so turning rest mode on from
                    // either the switch or the row shows the confirmation dialog.
                    MenuItem(
                        icon = R.mipmap.icon_rest,
                        title = "休息模式",
                        isSwitch = true,
                        checked = AppConfig.userInfo.isRest,
                        onCheckedChange = { restChange(it) },
                        onClick = { restChange(!AppConfig.userInfo.isRest) }
                    )
                }

                Spacer(Modifier.height(10.dpx))

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dpx)
                        .background(Color.White, RoundedCornerShape(16.dpx))
                ) {
                    // Opens the camera preview only when requestCamera reports the permission as
                    // granted; a denial does nothing.
                    MenuItem(
                        icon = R.mipmap.ic_beauty_settings,
                        title = stringResource(R.string.video_makeup_setup),
                        onClick = {
                            context.requestCamera(
                                context.getString(R.string.video_makeup_setup_needs_camera_access)
                            ) { granted ->
                                if (granted) {
                                    context.toScreen("PreviewCamaraScreen")
                                }
                            }
                        }
                    )
                }

                Spacer(Modifier.height(10.dpx))
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dpx)
                    .background(Color.White, RoundedCornerShape(16.dpx))
            ) {
                // Local helper used by both location handlers: it sends code 8 and writes
                // isLocalTurn in the callback. It is declared inside the Column lambda, so it is
                // redefined each time that scope recomposes.
                fun onOpenUserLocation(open: Boolean) {
                    model.updateMyInfoRequest(8, open) {
                        AppConfig.userInfo.isLocalTurn = open
                    }
                }

                MenuItem(
                    icon = R.mipmap.icon_who_viewed_me,
                    title = stringResource(R.string.who_viewed_me),
                    extraContent = {
                        Spacer(Modifier.weight(1f))
                        if (model.visitCount > 0) {
                            // The +N badge shows only while model.visitCount is positive. Opening
                            // the screen through this row resets the count to 0.
                            Text("+${model.visitCount}", color = redMsgColor, fontSize = 12.spx)
                        }
                    },
                    onClick = {
                        if (!AppConfig.userInfo.isCanGotoWhoLookMe) {
                            // Users without access get a tips dialog instead of navigation. The
                            // required level comes from showWhoLookMeByBeautyLevel when
                            // userInfo.isFemale is true, and from showWhoLookMeByRichLevel
                            // otherwise; this check reads the userInfo field, not the isFemale()
                            // helper used elsewhere on the screen.
                            val tips = if (AppConfig.userInfo.isFemale) {
                                StringResUtils.getString(R.string.post_at_beauty_lvx, AppConfig.userInfo.showWhoLookMeByBeautyLevel)
                            } else {
                                StringResUtils.getString(R.string.post_at_rich_lvx, AppConfig.userInfo.showWhoLookMeByRichLevel)
                            }
                            showTipsDialog(
                                ConfirmTipsDialogItem(
                                    tips = tips,
                                    onClick = { }
                                )
                            )
                        } else {
                            // visitCount is cleared right after navigating, so the badge is gone
                            // when the user comes back.
                            context.toScreen("WhoViewedMeScreen")
                            model.visitCount = 0
                        }
                    }
                )
                Spacer(Modifier.height(1.dpx))

                // Female users get the talent authentication row. Everyone else gets the
                // show-wealth switch, whose enabled flag comes from isCanShowRich.
                if (isFemale()) {
                    MenuItem(icon = R.mipmap.ic_talent_authentication, title = "達人認證", onClick = {
                        context.toScreen("TalentApplyStatusScreen")
                    })
                } else {
                    MenuItem(
                        icon = R.mipmap.icon_show_wealth_value,
                        title = stringResource(R.string.show_wealth_value),
                        isSwitch = true,
                        checked = AppConfig.userInfo.isShowRich,
                        enabled = AppConfig.userInfo.isCanShowRich,
                        extraContent = {
                            Spacer(Modifier.weight(1f))
                            if (!AppConfig.userInfo.isCanShowRich) {
                                // While isCanShowRich is false, the row shows the unlock level
                                // text plus a lock icon; the level falls back to "5" when
                                // showRichValueByLevel is null.
                                Text(
                                    stringResource(
                                        R.string.wealth_lv_x_unlock,
                                        AppConfig.userInfo.showRichValueByLevel ?: "5"
                                    ),
                                    modifier = Modifier,
                                    color = lightColor999999,
                                    fontSize = 12.spx
                                )
                                Icon(
                                    painter = painterResource(R.mipmap.icon_fee_lock),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .padding(start = 2.dpx, end = 5.dpx)
                                        .size(16.dpx),
                                    tint = Color.Unspecified
                                )
                            }
                        },
                        onCheckedChange = { checked ->
                            model.updateMyInfoRequest(9, checked) {
                                // The flag is written to AppConfig only in the callback, using the
                                // value the switch reported.
                                AppConfig.userInfo.isShowRich = checked
                            }
                        },
                        onDisabledClick = {
                            val tips = context.getString(
                                R.string.unlock_at_level_x,
                                AppConfig.userInfo.showRichValueByLevel ?: ""
                            )
                            showTipsDialog(
                                ConfirmTipsDialogItem(
                                    tips = tips,
                                    buttonText = StringResUtils.getString(R.string.i_know)
                                )
                            )
                        },
                        onClick = {
                            val target = !AppConfig.userInfo.isShowRich
                            model.updateMyInfoRequest(9, target) {
                                // Sets the flag inside the callback to the value that was
                                // sent.
                                AppConfig.userInfo.isShowRich = target
                            }
                        }
                    )
                }
                Spacer(Modifier.height(1.dpx))

                // checked reads AppConfig.userInfo.isLocalTurn directly. Turning the switch on
                // first calls requestLocationPermission with the tips text; turning it off sends
                // false without asking for any permission.
                MenuItem(
                    icon = R.mipmap.ic_chat_button_location,
                    title = stringResource(R.string.show_location),
                    isSwitch = true,
                    checked = AppConfig.userInfo.isLocalTurn,
                    onCheckedChange = { checked ->
                        if (checked) {
                            val tips = context.getString(R.string.location_permission_required_to_get_current_city_please_grant_access)
                            // Code 8 is sent only when the permission is granted. A denial ends
                            // the flow with no request, and isLocalTurn stays unchanged.
                            context.requestLocationPermission(tips) { granted ->
                                if (granted) {
                                    onOpenUserLocation(checked)
                                }
                            }
                        } else {
                            onOpenUserLocation(false)
                        }
                    },
                    onClick = {
                        if (!AppConfig.userInfo.isLocalTurn) {
                            // The row click picks the direction from the current isLocalTurn
                            // instead of a passed value. When off, it goes through the permission
                            // request; when on, it sends false.
                            val tips = context.getString(R.string.location_permission_required_to_get_current_city_please_grant_access)
                            context.requestLocationPermission(tips) { granted ->
                                if (granted) {
                                    onOpenUserLocation(true)
                                }
                            }
                        } else {
                            onOpenUserLocation(false)
                        }
                    }
                )
            }

            Spacer(Modifier.height(10.dpx))

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dpx)
                    .background(Color.White, RoundedCornerShape(16.dpx))
            ) {
                // Players see the expert rules page and everyone else sees the rule-breaking page,
                // both opened in the in-app web view. The scams row below is shown to everyone.
                if (isPlayer()) {
                    MenuItem(
                        icon = R.mipmap.icon_rule,
                        title = stringResource(R.string.expert_rules, context.getString(R.string.app_name)),
                        onClick = {
                            context.toWebViewScreen("https://app.example/statics/expert_rules.png")
                        }
                    )
                } else {
                    MenuItem(
                        icon = R.mipmap.icon_block,
                        title = stringResource(R.string.no_rule_breaking),
                        onClick = {
                            context.toWebViewScreen("https://app.example/statics/rule_breaking.jpg")
                        }
                    )
                }
                Spacer(Modifier.height(1.dpx))
                MenuItem(
                    icon = R.mipmap.icon_swindle,
                    title = stringResource(R.string.common_scams),
                    onClick = {
                        context.toWebViewScreen("https://app.example/statics/common_scams.jpg")
                    }
                )
            }

            Spacer(Modifier.height(10.dpx))

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dpx)
                    .background(Color.White, RoundedCornerShape(16.dpx))
            ) {
                // Customer service opens in an external browser through openBrowser, not in the
                // in-app web view used by the rule rows.
                MenuItem(
                    icon = R.mipmap.ic_customer_service,
                    title = stringResource(R.string.customer_service),
                    onClick = {
                        context.openBrowser("https://liff.line.me/YOUR_LIFF_ID/?accountId=YOUR_ACCOUNT_ID")
                    }
                )
            }

            Spacer(Modifier.height(20.dpx))
        }

        // The rest-mode bar is a child of the outer Box, drawn after the scrolling column and
        // aligned to its bottom, so it lies over the content while isRest is true.
        if (AppConfig.userInfo.isRest) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.Black.copy(alpha = 0.4f))
                    .padding(horizontal = 30.dpx, vertical = 6.dpx)
                    .align(Alignment.BottomCenter),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(stringResource(R.string.rest_mode_on), color = Color.White, fontSize = 12.spx)
                Spacer(Modifier.weight(1f))
                // Tapping the turn-off text calls restChange(false), which sends code 6 with false
                // without any confirmation dialog.
                Text(
                    stringResource(R.string.turn_off),
                    modifier = Modifier
                        .border(1.dpx, Color.White, RoundedCornerShape(10.dpx))
                        .padding(horizontal = 9.dpx, vertical = 2.dpx)
                        .clickable { restChange(false) },
                    color = Color.White,
                    fontSize = 12.spx
                )
            }
        }
    }
}
