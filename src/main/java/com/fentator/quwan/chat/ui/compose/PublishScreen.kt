/*
 * Builds the screen for writing and sending a post, plus a publish button that leads to it and a
 * shared page-index flow. PublishScreen keeps the chosen media in saveable grid state and reads
 * the intent extras to decide between a photo or video post and a paid or free one. As the user
 * edits, it writes text, media and the city flag into PublishViewModel.publishBean. Its title-bar
 * action checks the price and photo count before calling publish with a copy of the grid.
 * PublishContent enables its button by gender or rich level, runs squareCheck, then opens a photo
 * picker whose result goes to toPublishScreen.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.LightColor999999
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.RedMsgColor
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.data.FileBeanDB
import com.fentator.quwan.chat.ui.dialog.ConfirmTipsDialogItem
import com.fentator.quwan.chat.ui.dialog.showTipsDialog
import com.fentator.quwan.chat.ui.theme.ColorF9F9F9
import com.fentator.quwan.chat.ui.theme.LightTextColor
import com.fentator.quwan.chat.ui.theme.MainTextColor
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.theme.spx
import com.fentator.quwan.chat.ui.views.CheckBoxCompose
import com.fentator.quwan.chat.ui.views.MainButton
import com.fentator.quwan.chat.ui.views.MediaViews
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.getImagePickerHelper
import com.fentator.quwan.chat.utils.getVideoPickerHelper
import com.fentator.quwan.chat.utils.isFemale
import com.fentator.quwan.chat.utils.requestLocationPermission
import com.fentator.quwan.chat.utils.selectPhoto
import com.fentator.quwan.chat.utils.selectVideo
import com.fentator.quwan.chat.utils.ext.StringResUtils
import com.fentator.quwan.chat.utils.ext.finish
import com.fentator.quwan.chat.utils.ext.toPreviewImageScreen
import com.fentator.quwan.chat.utils.ext.toPublishScreen
import com.fentator.quwan.chat.utils.ext.toVideoPlayerScreen
import com.fentator.quwan.chat.viewmodel.DynamicPageViewModel
import com.fentator.quwan.chat.viewmodel.PublishViewModel
import com.fentator.quwan.im.chat.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Post fields other than the grid, the type flags and the price live in viewModel.publishBean, so
 * they follow the view model's lifetime. isVideo, isPaidVideo and priceState are plain remembered
 * state, so a configuration change resets them. The two flags are then read again from the intent,
 * while the price starts empty again.
 */
@Composable
fun PublishScreen(
    controller: NavHostController = rememberNavController(),
    viewModel: PublishViewModel = viewModel()
) {
    val mContext = LocalContext.current
    // Saved with the screen's state, so a configuration change keeps the chosen media. Seeded
    // once from publishBean.fileUrl so a restored screen shows the earlier file before the intent
    // has been read.
    val pageViews = rememberSaveable(
        saver = listSaver<MutableList<String>, String>(
            save = { it.toList() },
            restore = { mutableStateListOf<String>().apply { addAll(it) } }
        )
    ) {
        val list: MutableList<String> = mutableStateListOf()
        if (viewModel.publishBean.fileUrl.isNotEmpty()) {
            list.add(viewModel.publishBean.fileUrl)
        }
        list
    }
    // These flags are only set inside the effect below, so until it has run the screen renders as
    // a free photo post with a single slot.
    val fileBeanJson = remember { mutableStateOf("") }
    val isVideo = remember { mutableStateOf(false) }
    val isPaidVideo = remember { mutableStateOf(false) }
    val priceState = remember { mutableStateOf("") }
    // Price caps come from the pay-square config. A missing config or a non-numeric value falls
    // back to 2000 for video and 500 for photos, e.g. a photoMaxDiamond of "abc" gives 500.
    val paySquareConfig = AppConfig.paySquareConfig
    val videoMaxPrice = paySquareConfig?.videoMaxDiamond?.toIntOrNull() ?: 2000
    val photoMaxPrice = paySquareConfig?.photoMaxDiamond?.toIntOrNull() ?: 500

    // Runs each time the screen enters composition with this viewModel. While the view model holds
    // no post yet, it replaces whatever pageViews was seeded with, using the intent extras "url"
    // (FileBeanDB JSON for video), "urls" (image list), "isVideo" and "isPaid".
    LaunchedEffect(viewModel) {
        (mContext as? ComponentActivity)?.let { context ->
            fileBeanJson.value = context.intent.getStringExtra("url") ?: ""
            // The flags are read before the early return below, so they are refreshed from the
            // intent even when the restored grid is kept.
            val urlList = context.intent.getStringArrayListExtra("urls")
            isVideo.value = context.intent.getBooleanExtra("isVideo", false)
            isPaidVideo.value = context.intent.getBooleanExtra("isPaid", false)
            // A view model that kept its post through a configuration change keeps the grid
            // restored above.
            if (viewModel.publishBean.isPublish != 0) return@let
            val lastFileBean = viewModel.fileBean
            // From here the grid is rebuilt from scratch. A video post with an empty "url" extra,
            // or a photo post with no "urls" extra, ends with an empty grid and isPublish still 0.
            pageViews.clear()
            if (isVideo.value) {
                if (fileBeanJson.value.isNotEmpty()) {
                    // The parsed JSON becomes the view model's fileBean and fileUrl keeps the
                    // playable url, while the grid shows only the thumbnail, so a video post has
                    // exactly one grid entry.
                    val fileBean =
                        GsonUtils.fromJson(fileBeanJson.value, FileBeanDB::class.java)
                    // Update ViewModel state
                    viewModel.updatePublishBean(
                        publishBean = viewModel.publishBean.copy(
                            fileUrl = fileBean.url,
                            thumbUrl = fileBean.thumbnailUrl,
                            isPublish = 2
                        )
                    )
                    viewModel.fileBean = fileBean
                    pageViews.add(fileBean.thumbnailUrl)
                }
            } else if (urlList != null) {
                // Update ViewModel state
                viewModel.updatePublishBean(
                    publishBean = viewModel.publishBean.copy(isPublish = 1)
                )
                // isPublish is 1 for a photo post and 2 for a video post throughout this screen; 0
                // means nothing has been loaded yet, which is what the guard above tests.
                pageViews.addAll(urlList)
            }
            LogUtils.d("file -> 數量:${pageViews.size} || 初始鏈接:${fileBeanJson.value}")
        }
    }

    val mCoroutineScope = rememberCoroutineScope()
    // Checkbox state starts from the saved showCity value, where "1" means on, and is changed only
    // together with showCity in the checkbox handler.
    val isPublishSquare = remember {
        mutableStateOf(viewModel.publishBean.showCity == "1")
    }
    // 由選擇器內容設定，點擊新增時開啟相片或影片選擇
    var onPickMedia: ((Boolean) -> Unit)? = null
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TitleBar(
            title = stringResource(R.string.publish_dynamic),
            onBackClick = { mContext.finish() },
            rowEndContent = {
                Text(
                    text = "發佈",
                    modifier = Modifier
                        .padding(horizontal = 16.dpx)
                        .clickable {
                            // An empty or unparsable price counts as 0. For a paid post the price
                            // must lie between 1 and the cap, so a paid photo post priced 600
                            // against a cap of 500 returns without publishing. A ten-digit price
                            // passes the field filter but overflows Int, so it also becomes 0 and
                            // is refused.
                            val price = priceState.value.toIntOrNull() ?: 0
                            val maxPrice = if (isVideo.value) videoMaxPrice else photoMaxPrice
                            if (isPaidVideo.value && (price <= 0 || price > maxPrice)) return@clickable
                            // Paid photo posts also need at least three images, the same condition
                            // that shows the red warning under the grid. Both checks return
                            // silently, with no message.
                            if (isPaidVideo.value && isVideo.value.not() && pageViews.size < 3) return@clickable
                            mCoroutineScope.launch {
                                // publish receives a snapshot of the grid, so edits made to
                                // pageViews while it runs do not change the list being sent.
                                viewModel.publish(mContext, pageViews.toList(), price)
                            }
                        },
                    color = MainTextColor,
                    fontSize = 14.sp
                )
            }
        )
        // weight(1f) gives the scrolling body all the height left under the title bar, and
        // imePadding keeps the fields above the keyboard.
        Column(
            modifier = Modifier
                .weight(1f)
                .imePadding()
                .verticalScroll(rememberScrollState())
                .background(Color.White)
        ) {
            val firstContainerHeight = 12.dpx
            Spacer(modifier = Modifier.height(firstContainerHeight))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dpx)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.Transparent)
                ) {
                    // 文本编辑框
                    val description = viewModel.publishBean.content
                    // The text lives only in publishBean.content. An edit that would exceed 300
                    // characters is dropped whole rather than cut, so pasting 301 characters into
                    // an empty field leaves it empty.
                    BasicTextField(
                        value = description,
                        onValueChange = {
                            if (it.length <= 300) { // 限制字数为最大300字
                                viewModel.updatePublishBean(
                                    publishBean =
                                    viewModel.publishBean.copy(content = it)
                                )
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(150.dpx, 500.dpx)
                            .background(
                                color = Color.Transparent,
                                shape = RoundedCornerShape(30.dpx)
                            )
                            .padding(horizontal = 10.dpx, vertical = 10.dpx),
                        textStyle = TextStyle(
                            fontSize = 16.spx
                        ),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                        decorationBox = { innerTextField ->
                            // 提示文字
                            if (viewModel.publishBean.content.isEmpty()) {
                                Text(
                                    text = "記錄下此刻的想法...",
                                    color = LightTextColor,
                                    fontSize = 16.spx
                                )
                            }
                            innerTextField()
                        }
                    )
                }
            }
            val replyHeight = 6.dpx
            Spacer(modifier = Modifier.height(replyHeight))
            // Only a paid photo post allows several items. Video posts and free photo posts get a
            // single slot, while paid photo posts get six.
            val isPayIsBreasts = isVideo.value || isPaidVideo.value.not()
            // Any entry equal to the add-tile resource id written as a string is dropped on each
            // composition. Such an entry is therefore never counted by the size checks and never
            // sent by publish.
            pageViews.removeIf { it == R.mipmap.ic_release_uploading.toString() }
            // Each callback replaces pageViews and mirrors the change into publishBean. Image
            // changes set isPublish to 1 and fileUrl to the first image, or empty. A chosen video
            // sets isPublish to 2 with its url and thumbnail and is stored as fileBean. A removal
            // clears fileUrl and thumbUrl but leaves isPublish as it was.
            MediaViews(
                list = pageViews,
                maxCount = if (isPayIsBreasts) 1 else 6,
                addImage = R.mipmap.ic_release_uploading,
                isVideo = isVideo.value,
                onImageClick = { index, newImageList ->
                    if (isVideo.value) {
                        // The player gets the file's fileUri, or an empty path when no fileBean is
                        // set, together with the tapped thumbnail.
                        mContext.toVideoPlayerScreen(
                            viewModel.fileBean?.fileUri ?: "",
                            newImageList[index]
                        )
                    } else {
                        mContext.toPreviewImageScreen(newImageList[index], newImageList)
                    }
                },
                onAddClick = {
                    onPickMedia?.invoke(isVideo.value)
                },
                onImagesChanged = { images ->
                    pageViews.clear()
                    pageViews.addAll(images)
                    viewModel.updatePublishBean(
                        publishBean = viewModel.publishBean.copy(
                            isPublish = 1,
                            fileUrl = images.firstOrNull() ?: ""
                        )
                    )
                },
                onVideoSelected = { video ->
                    pageViews.clear()
                    pageViews.add(video.thumbnailUrl)
                    viewModel.fileBean = video
                    viewModel.updatePublishBean(
                        publishBean = viewModel.publishBean.copy(
                            isPublish = 2,
                            fileUrl = video.url,
                            thumbUrl = video.thumbnailUrl
                        )
                    )
                },
                onImageRemoved = { _, list ->
                    pageViews.clear()
                    pageViews.addAll(list)
                    viewModel.updatePublishBean(
                        publishBean = viewModel.publishBean.copy(fileUrl = "", thumbUrl = "")
                    )
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            ) { openPicker ->
                val maxCount = if (isPayIsBreasts) 1 else 6
                // onPickMedia is a plain var that is reassigned whenever this content lambda runs,
                // so it stays null until MediaViews has called it. Paid videos run 15 to 60
                // seconds; for paid posts only the free slots are offered, e.g. 6 - 2 chosen = 4.
                // Free posts always pass the full maxCount.
                onPickMedia = { isVideo ->
                    if (isVideo) openPicker.selectVideo(minDuration = if (isPaidVideo.value) 15 else 0, maxDuration = 60)
                    else openPicker.selectPhoto(limit = if (isPaidVideo.value) maxCount - pageViews.size else maxCount)
                }
            }
            // Same condition as the publish guard, e.g. a paid photo post with two images shows
            // this line and cannot be sent.
            if (isPaidVideo.value && isVideo.value.not() && pageViews.size < 3) {
                Text(
                    "至少選擇${3}張相片",
                    modifier = Modifier.padding(
                        horizontal = 16.dpx,
                        vertical = 12.dpx
                    ),
                    color = RedMsgColor,
                    fontSize = 12.sp
                )
            }
            val titleHeight = 48.dpx
            Spacer(modifier = Modifier.height(titleHeight))
            // 相片售賣
            if (isPaidVideo.value) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dpx)
                ) {
                    Column(
                        modifier = Modifier
                    ) {
                        Text(
                            "設置${isVideo.value.let { if (it) "影片" else "相片" }}收費價格",
                            color = MainTextColor,
                            fontSize = 14.sp
                        )
                        Row(
                            modifier = Modifier
                                .padding(top = 4.dpx),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                painter = painterResource(R.mipmap.icon_worning_hint),
                                contentDescription = null,
                                modifier = Modifier.size(16.dpx),
                                tint = Color.Unspecified
                            )
                            Text(
                                "您設定的價格為實際收入",
                                modifier = Modifier
                                    .padding(start = 4.dpx),
                                color = LightColor999999,
                                fontSize = 10.sp
                            )
                        }
                    }
                    BasicTextField(
                        value = priceState.value,
                        onValueChange = { newText ->
                            // 限制輸入不超过 16 个字符
                            if (newText.length <= 16) {
                                // 使用正则表达式只允许输入数字
                                val numericRegex = "^(|[0-9]+)$".toRegex()
                                // The pattern accepts the empty string, so the field can be
                                // cleared. Any edit with a non-digit, such as a minus sign or a
                                // decimal point, is ignored and the old value stays.
                                if (numericRegex.matches(newText)) {
                                    priceState.value = newText
                                }
                            }
                        },
                        modifier = Modifier
                            .padding(start = 10.dpx),
                        textStyle = TextStyle(
                            fontSize = 14.spx
                        ), // 文字样式
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Number // 只允许数字键盘
                        ),
                        decorationBox = { innerTextField ->
                            Box(
                                modifier = Modifier
                                    .background(ColorF9F9F9, RoundedCornerShape(5.dpx))
                                    .padding(horizontal = 10.dpx, vertical = 6.dpx)
                            ) {
                                // The hint shows the cap that the publish check will apply to this
                                // post type: the photo cap unless isVideo is set.
                                if (priceState.value.isEmpty()) {
                                    // 提示文字
                                    Text(
                                        "最高可設定${
                                            if (isVideo.value.not()) photoMaxPrice else videoMaxPrice
                                        }鑽",
                                        color = LightTextColor,
                                        fontSize = 12.spx
                                    )
                                }
                                innerTextField()
                            }
                        }
                    )
                }
                val bottomHeight = 16.dpx
                Spacer(modifier = Modifier.height(bottomHeight))
            }
            // Turning the city on needs location permission. The box and showCity change only in
            // the granted callback, so a denial leaves the box unchecked. Turning it off writes
            // "0" at once, without any request.
            CheckBoxCompose(
                text = "",
                checked = isPublishSquare.value,
                modifier = Modifier
                    .wrapContentSize()
                    .padding(horizontal = 16.dpx),
                trailingContent = {
                    Text(
                        "顯示城市",
                        color = MainTextColor,
                        fontSize = 14.sp
                    )
                },
                onCheckedChange = { checked ->
                    if (checked) {
                        val tip = mContext.getString(R.string.location_permission_required_to_get_current_city_please_grant_access)
                        mContext.requestLocationPermission(tip) { granted ->
                            if (granted) {
                                isPublishSquare.value = true
                                viewModel.updatePublishBean(
                                    publishBean = viewModel.publishBean.copy(showCity = "1")
                                )
                            }
                        }
                    } else {
                        isPublishSquare.value = false
                        viewModel.updatePublishBean(
                            publishBean = viewModel.publishBean.copy(showCity = "0")
                        )
                    }
                }
            )
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}

/**
 * 收費動態發佈限制的提示文字
 */
fun getPublishSubText(isRemain: Boolean, isBeautyLevelOk: Boolean, beStopSendPaySquare: Boolean): String {
    // Messages are chosen in a fixed order: a publishing ban wins, then an insufficient beauty
    // level, then the weekly quota. When isRemain is false the beauty-level message is returned as
    // well, so three of the four outcomes share that text.
    val paySquareConfig = AppConfig.paySquareConfig
    if (beStopSendPaySquare) return "(您已被限制發佈收費動態)"
    if (isBeautyLevelOk.not()) return "（魅力值達到Lv${paySquareConfig?.minBeautyLevel}才能發佈收費動態哦）"
    return if (isRemain) {
        "（每週只能發佈${paySquareConfig?.sendEachWeek}則收費動態，剩餘${paySquareConfig?.remain}則）"
    } else {
        "（魅力值達到Lv${paySquareConfig?.minBeautyLevel}才能發佈收費動態哦）"
    }
}

/**
 * 廣場頁面index StateFlow
 */
internal val _dynamicPageIndex = MutableStateFlow(0)
/**
 * _dynamicPageIndex is internal, so only this module can change it. Other code gets the read-only
 * StateFlow from getDynamicPageIndex, which shares the same value and starts at 0.
 */
private val dynamicPageIndex = _dynamicPageIndex.asStateFlow()
fun getDynamicPageIndex(): StateFlow<Int> = dynamicPageIndex

/**
 * Publish button for the square page; it opens a picker and forwards the result rather than
 * publishing anything itself.
 */
@Composable
fun PublishContent(
    viewModel: DynamicPageViewModel,
    modifier: Modifier = Modifier.fillMaxWidth(),
) {
    val mContext = LocalContext.current
    val mCoroutineScope = rememberCoroutineScope()
    val isVideo = remember {
        mutableStateOf(false)
    }
    // Picker results go straight to toPublishScreen, each paired with isVideo.value. Images are
    // passed as given, while videos are serialized to JSON first.
    val imagePickerHelper = getImagePickerHelper({ media ->
        mContext.toPublishScreen(media, isVideo.value)
    })
    val videoPickerHelper = getVideoPickerHelper({ media ->
        mContext.toPublishScreen(GsonUtils.toJson(media), isVideo.value)
    })
    // A richLevel that cannot be parsed counts as 0. Publishing is unlocked for female users or
    // for a rich level of at least 6, so any other user at level 5 sees the inactive button and
    // the lock badge.
    val vipRankLevel = AppConfig.userInfo.richLevel.toIntOrNull() ?: 0
    val rankLevel = 6
    val isCanPublish = if (isFemale() || vipRankLevel >= rankLevel || isFemale()) {
        true
    } else {
        false
    }
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // When active, a tap first runs squareCheck and opens the photo picker for up to six
        // images only if it reports isOk; a refusal does nothing here. When inactive,
        // onLockContent shows a tips dialog naming level 6 with canClose set to false.
        MainButton(
            text = "發佈",
            isActive = isCanPublish,
            bgResId = R.mipmap.icon_dynamic_publish,
            modifier = Modifier,
            radius = 25,
            onClick = {
                viewModel.squareCheck { isOk, remain, beautyLevel ->
                    if (isOk) {
                        mCoroutineScope.launch {
                            imagePickerHelper.selectPhoto(limit = 6)
                        }
                    }
                }
            },
            onLockContent = {
                val tip = mContext.getString(R.string.post_at_lvx, "${rankLevel}")
                val sureText = StringResUtils.getString(R.string.i_know)
                showTipsDialog(
                    ConfirmTipsDialogItem(
                        tips = tip,
                        buttonText = sureText,
                        canClose = false
                    )
                )
            }
        )
        // The lock badge is aligned to the top end and offset 8 right and 8 up, so it overlaps the
        // button's corner.
        if (isCanPublish.not()) {
            Icon(
                painter = painterResource(R.mipmap.icon_dynamic_lock),
                contentDescription = "鎖定图标",
                tint = Color.Unspecified,
                modifier = Modifier
                    .offset(x = 8.dpx, y = (-8).dpx)
                    .size(24.dpx)
                    .align(Alignment.TopEnd)
            )
        }
    }
}
