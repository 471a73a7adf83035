/*
 * Shows a call-evaluation screen: a title bar, a row of three text tabs and a pager with one list
 * page per tab, each page reading its records from CallRecordViewModel. The tab index is both the
 * argument to getCallEvaluateList and, turned into a string, the key for getState and hasMore, so
 * each page reads its own list and its own refreshing, loading-more and has-more state. A page
 * loads when it enters composition, on pull-to-refresh and when its last visible row reaches the
 * end of its list. CallEvaluationItem draws one UserMessage.CallRecord and reports taps on the row
 * and on its evaluate button through two callbacks.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.blankj.utilcode.util.LogUtils
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.ui.theme.getColorEDEDED
import com.fentator.quwan.chat.ui.theme.getColorF9F9F9
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getLightColor666666
import com.fentator.quwan.chat.ui.theme.getLightColor999999
import com.fentator.quwan.chat.ui.theme.getLightColorF6F6F6
import com.fentator.quwan.chat.ui.theme.getMainButtonColor
import com.fentator.quwan.chat.ui.theme.getMainColor
import com.fentator.quwan.chat.ui.theme.getMainTextColor
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.getUnCheckColor
import com.fentator.quwan.chat.ui.views.EmptyView
import com.fentator.quwan.chat.ui.views.IntimacyHeadView
import com.fentator.quwan.chat.ui.views.LoadingFooter
import com.fentator.quwan.chat.ui.views.NoMoreTextFooter
import com.fentator.quwan.chat.ui.views.MediumButton
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.ext.ifNullOrEmpty
import com.fentator.quwan.chat.utils.safePopBackStack
import com.fentator.quwan.chat.viewmodel.CallRecordViewModel
import com.fentator.quwan.im.chat.R
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Screen entry point: the tab row and the pager share one PagerState, so the highlighted tab
 * always follows the pager's current page, and the pager can only be moved by tapping a tab.
 */
@Composable
fun CallEvaluationScreen(
    controller: NavHostController= rememberNavController(),
    model: CallRecordViewModel = viewModel(),
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val tabList = remember {
        mutableStateOf(listOf("全部", "未評價", "已評價"))
    }

    // The page count is read through a lambda from tabList, so with the three titles there are
    // pages 0, 1 and 2, matching the tab indices passed down to CallEvaluationChild.
    val state = rememberPagerState(pageCount = { tabList.value.size })

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ) {

        TitleBar(
            title = stringResource(R.string.call_evaluation),
            showBack = true,
            onBackClick = { safePopBackStack(controller) }
        )

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = getDpx(10)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each tab takes an equal weight of the row, and long titles are cut to one line with
            // an ellipsis instead of pushing the other tabs aside.
            tabList.value.forEachIndexed { index, title ->

                Text(
                    text = title,
                    style = TextStyle(
                        fontSize = getSpx(16),
                        color = if (state.currentPage == index) getMainTextColor() else getLightColor999999()
                    ),
                    modifier = Modifier
                        .weight(1f)
                        .clickable {

                            // scrollToPage is a suspend call, so it runs in the remembered
                            // coroutine scope; it jumps straight to the page without animating
                            // through the pages between.
                            scope.launch {
                                state.scrollToPage(index)
                            }

                        },
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }

        // userScrollEnabled = false blocks swiping, so the tabs are the only way to change page.
        // beyondViewportPageCount = 0 means no neighbouring page is composed ahead of time, so a
        // page's first load in CallEvaluationChild starts only when that page comes into
        // composition.
        HorizontalPager(
            state = state,
            modifier = Modifier.weight(1f),
            beyondViewportPageCount = 0,
            userScrollEnabled = false
        ) { index ->
            CallEvaluationChild(
                index, model = model
            )
        }
    }
}

/**
 * One pager page: a pull-to-refresh list of the records for tab index, with paging at the bottom
 * and an empty view when the list has no rows. All state is read from the model through
 * index.toString(), so every call here must use the same key.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun CallEvaluationChild(
    index: Int = 0,
    model: CallRecordViewModel,
) {
    // LazyColumn的LazyListState
    val group = rememberLazyListState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    LaunchedEffect(Unit) {
       // Runs once each time this page enters composition; the false argument asks for a fresh
       // load, while true is used below for the next page.
       model.getCallEvaluateList(index,false)
    }

    // The spinner is driven by the model's isRefreshing for this tab, and a pull calls the same
    // fresh load as the first entry, so the list is reloaded from the start, not appended to.
    val pullState = rememberPullRefreshState(
        refreshing = model.getState(index.toString()).isRefreshing,
        onRefresh = {
                model.getCallEvaluateList(index,false)
                LogUtils.d("sync -> 下拉刷新Index:$index")
        }
    )
    
    // 滑到列表底部时加载更多
    LaunchedEffect(group) {
        // The snapshotFlow re-reads the visible items on every layout change, but after mapping to
        // the last visible index and distinctUntilChanged it emits only when that index changes.
        // Scrolling within the same last row therefore never repeats a request.
        snapshotFlow {
            group.layoutInfo.visibleItemsInfo
        }
            .map { it.lastOrNull()?.index }
            .distinctUntilChanged()
            .collect { lastIndex ->
                if (lastIndex != null
                    && lastIndex >= model.getState(index.toString()).list.size - 1
                    && model.hasMore(index.toString())
                ) {
                    // The next-page request is started in the composition's coroutine scope
                    // instead of running inside the collector block.
                    scope.launch {
                        model.getCallEvaluateList(index, true)
                    }
                }
            }

    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(getLightColorF6F6F6())
            .pullRefresh(pullState)
    ) {
        // The LazyColumn exists only while this tab's list has rows; an empty list shows EmptyView
        // instead, and the PullRefreshIndicator is drawn on top in both cases.
        if(model.getState(index.toString()).list.isNotEmpty()){
            LazyColumn(modifier = Modifier.fillMaxSize(), state = group,contentPadding = PaddingValues(
                horizontal = getDpx(0),
                vertical = getDpx(5)
            )) {
                // The list is read once per content build, and itemsIndexed keys rows by position,
                // so every row index passed on below is a valid index into this same list.
                val list = model.getState(index.toString()).list
                itemsIndexed(list) { itemIndex, _ ->
                    // 音视频通话反馈: 評價 and 修改評價 open the evaluation dialog, save it and reload this
                    // page; tapping a record opens the profile of the user it was with.
                    CallEvaluationItemContent(list, model, index, context)(this, itemIndex)
                }
                // The loading footer is added as an extra list item while a next page is in
                // flight, which also gives the bottom-of-list check above one more index to reach.
                if (model.getState(index.toString()).isLoadingMore) {
                    item {
                        LoadingFooter()
                    }
                }
                // Once hasMore is false the end-of-list text is appended. The two footer
                // conditions are checked separately, so if both hold, both footers show.
                if (!model.hasMore(index.toString())) {
                    item {
                        NoMoreTextFooter()
                    }
                }
            }
        }else{
            // iconColor = Color.Unspecified leaves the blank-page image in its own colors rather
            // than tinting it.
            EmptyView("暫無通話記錄~",R.mipmap.ic_dynamic_blankpage, iconColor = Color.Unspecified)
        }

        //下拉刷新
        PullRefreshIndicator(
            refreshing = model.getState(index.toString()).isRefreshing,
            state = pullState,
            modifier = Modifier.align(Alignment.TopCenter)
        )
    }

}

/**
 * One call-record row, previewed with a record whose anonymous, canAddEva, canEdit and hasEvaluate
 * are all "1". That preview shows the modify-evaluation button and the saved-evaluation card, and
 * no anonymous badge.
 */
@Preview
@Composable
fun CallEvaluationItem(
    record: UserMessage.CallRecord = UserMessage.CallRecord.newBuilder().setAnonymous("1").setCanAddEva("1").setCanEdit("1").setHasEvaluate("1").build(),
    onEvaluate: (Boolean,UserMessage.CallRecord) -> Unit = { _, _ -> },
    onItemClick: (UserMessage.CallRecord) -> Unit = { },
){
    val context = LocalContext.current

    // The clickable comes after the horizontal padding, so the 16 dp side margins do not react to
    // taps. The inner text column has its own clickable with the same callback, so a tap anywhere
    // in the content reports the record once.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(horizontal = getDpx(16))
            .clickable {
                onItemClick(record)
            }
    ){
        Column (modifier = Modifier.padding(vertical = getDpx(10))){

            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {

                IntimacyHeadView(
                    avatarUrl = record.avatar,
                    size = 40,
                    level = record.intimacyLevel,
                    genderKey = record.avatarFrameNo
                )

                Spacer(modifier =  Modifier.width(getDpx(10)))

                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(vertical = getDpx(5))
                        .clickable {
                            onItemClick(record)
                        },
                ) {

                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                    ) {

                        Column(
                            modifier = Modifier.weight(1f),
                        ) {

                            Row(
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // An empty userName is replaced by a fixed placeholder name, so
                                // the row always has a visible title.
                                val tempName = record.userName.ifEmpty {
                                    "达人"
                                }

                                Text(
                                    text = tempName,
                                    fontSize = getSpx(14),
                                    color = getMainTextColor(),
                                    fontWeight = FontWeight.Bold,
                                )

                                // The anonymous badge, and the 5 dp gap before it, appear only
                                // when the anonymous field equals "0"; any other value shows the
                                // name alone.
                                if(record.anonymous == "0"){
                                    Spacer(modifier =  Modifier.width(getDpx(5)))

                                    Box(
                                        modifier = Modifier
                                            .clip(RoundedCornerShape(getDpx(8)))
                                            .background(
                                                color = getColorEDEDED(), shape = RoundedCornerShape(getDpx(8))
                                            ).padding(
                                                horizontal = getDpx(5),
                                                vertical = getDpx(1)
                                            ),
                                        contentAlignment = Alignment.Center
                                    ){
                                        Text(
                                            text = stringResource(R.string.anonymous),
                                            fontSize = getSpx(10),
                                            color = getLightColor999999(),
                                            fontWeight = FontWeight.Medium,
                                        )
                                    }
                                }
                            }

                            Spacer(modifier =  Modifier.height(getDpx(2)))

                            // The subtitle is built from the date, the call type, the direction
                            // and the length. For example, callType "2", callAct "1" and
                            // callSeconds "30" give the date followed by " 視訊通話-呼入30秒". Any
                            // callType other than "2" is shown as voice, and any callAct other
                            // than "2" is shown as incoming.
                            val dateStr = record.callDate +" "+ (if (record.callType == "2") "視訊" else "語音") +"通話-"+ (if (record.callAct == "2") "呼出" else "呼入")+record.callSeconds+"秒"

                            Text(text = dateStr,
                                fontSize = getSpx(10),
                                color = getLightColor666666(),
                            )
                        }

                        // The button shows if either flag is "1". When both are set, canEdit wins:
                        // the label becomes modify-evaluation and onEvaluate receives true
                        // together with the record.
                        if(record.canAddEva == "1" || record.canEdit == "1"){

                            val isEdit = record.canEdit == "1"

                            var content = stringResource(if(isEdit) R.string.modify_evaluation else R.string.evaluation)

                            MediumButton(text = content) {
                                //isEdit true 编辑 否则评价
                                onEvaluate(isEdit,record)
                            }
                        }
                    }

                    // The saved evaluation card depends only on hasEvaluate, independent of the
                    // button flags, so a row can show the card with or without a button.
                    if(record.hasEvaluate == "1"){

                        Spacer(modifier =  Modifier.height(getDpx(10)))

                        Row(modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.Top
                        ) {
                            // The 50 dp spacer indents the card inside the text column, which
                            // already starts to the right of the avatar.
                            Spacer(modifier =  Modifier.width(getDpx(50)))

                            Column(modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(getDpx(10)))
                                .background(getColorF9F9F9())
                                .padding(horizontal = getDpx(16), vertical = getDpx(10))
                            ){

                                Row(
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Text(text = stringResource(R.string.call_evaluation),
                                        fontSize = getSpx(12),
                                        color = getMainTextColor(),
                                        fontWeight = FontWeight.Medium,
                                    )

                                    Spacer(modifier =  Modifier.weight(1f))

                                    val dateStr = record.evaluateDate.ifNullOrEmpty {
                                        "2025年1月16日"
                                    }
                                    Text(text = dateStr,
                                        fontSize = getSpx(10),
                                        color = getLightColor999999(),
                                    )
                                }

                                Spacer(modifier =  Modifier.height(getDpx(6)))

                                Row(
                                    verticalAlignment = Alignment.Top,
                                    horizontalArrangement = Arrangement.spacedBy(3.dp)
                                ) {
                                    val selectStar = remember {
                                        mutableIntStateOf(1)
                                    }

                                    // The star count is taken from record.score on every
                                    // recomposition; a score that is not an integer becomes 0,
                                    // which leaves all five stars grey.
                                    selectStar.intValue = record.score.toIntOrNull() ?: 0

                                    (1..5).forEach {
                                        // Star numbers 1 to 5 are compared with the score; for
                                        // example, score "3" lights stars 1 to 3 in the image's
                                        // own colors and tints stars 4 and 5 with the unchecked
                                        // color. A score of 7 lights all five.
                                        val isSelect = it<=selectStar.intValue

                                        Icon(painter = painterResource(id = R.mipmap.ic_evaluate_star_select),
                                            modifier = Modifier
                                                .size(14.dp)
                                                .clickable {
                                                    selectStar.intValue = it
                                                },
                                            contentDescription = null,
                                            tint = (if(isSelect)  Color.Unspecified else getUnCheckColor())
                                        )
                                    }
                                }

                                Spacer(modifier =  Modifier.height(getDpx(8)))

                                Box(
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(getDpx(8)))
                                        .background(
                                            color = getMainColor(), shape = RoundedCornerShape(getDpx(8))
                                        ).padding(horizontal = getDpx(5), vertical = getDpx(1)),
                                    contentAlignment = Alignment.Center
                                ){
                                    // Uses the same rule as the subtitle: callType "2" labels the
                                    // card as video chat, and every other value labels it as voice
                                    // chat.
                                    val text = stringResource(if (record.callType == "2") R.string.video_chat else R.string.voice_chat)
                                    Text(
                                        text = text,
                                        fontSize = getSpx(10),
                                        color = getMainButtonColor(),
                                        fontWeight = FontWeight.Medium,
                                    )
                                }

                                Spacer(modifier =  Modifier.height(getDpx(6)))

                                // An evaluation with no text still shows a line, using the
                                // no-evaluation-content string instead.
                                val tempContent = record.evaluateContent.ifNullOrEmpty {
                                    stringResource(R.string.no_evaluation_content)
                                }

                                Text(text = tempContent,
                                    fontSize = getSpx(12),
                                    color = getMainTextColor()
                                )

                                Spacer(modifier =  Modifier.height(getDpx(10)))
                            }
                        }
                    }
                }
            }
        }

        // The divider sits inside the outer column's 16 dp horizontal padding, so it is inset from
        // both edges rather than running full width.
        HorizontalDivider(thickness = getDpx(1),color = getLightColorF6F6F6())

    }
}
