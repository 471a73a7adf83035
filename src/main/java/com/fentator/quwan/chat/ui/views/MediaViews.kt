/*
 * Renders a three-column grid of media cells from a list of URL strings, with a trailing add entry
 * (the resource ID of addImage turned into a string) whenever fewer than maxCount items are shown.
 * The caller's list is copied into a snapshot state list, which the grid, the delete buttons and
 * the picker callbacks all read and change, and updateMediaList re-adds or drops the add entry
 * after each change. Tapping the add cell hides the keyboard and calls onAddClick, tapping an item
 * reports its index, and the close icon removes the item and reports the remaining URLs. Depending
 * on isVideo, a video or an image picker helper is built whose results go into the same list, and
 * that helper is passed to content so the caller can start picking.
 */
package com.fentator.quwan.chat.ui.views

import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.blankj.utilcode.util.KeyboardUtils
import com.fentator.quwan.chat.data.FileBeanDB
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.utils.MediaPickerHelper
import com.fentator.quwan.chat.utils.getImagePickerHelper
import com.fentator.quwan.chat.utils.getVideoPickerHelper
import com.fentator.quwan.chat.utils.ext.toThumbnailUrl
import com.fentator.quwan.im.chat.R

/**
 * 九宫格媒体文件展示组件‌
 * 使用AsyncImage处理图片加载
 *
 * @param list 媒体文件列表(URL或资源ID)
 * @param maxCount 最大显示数量 默认9
 * @param addImage 占位图資源ID
 * @param isVideo 是否为视频模式
 * @param onImageClick 图片点击回调
 * @param onAddClick 添加按钮点击回调
 * @param onImagesChanged 图片选择后列表变化回调
 * @param onVideoSelected 视频选择回调
 * @param onImageRemoved 图片删除回调
 */
@Composable
fun MediaViews(
    list: List<String> = ArrayList(),
    maxCount: Int = 9,
    addImage:Int = R.mipmap.ic_add_pic,
    isVideo: Boolean = false,
    onImageClick: (Int, List<String>) -> Unit = { _, _ -> },
    onAddClick: () -> Unit = {},
    onImagesChanged: (List<String>) -> Unit = {},
    onVideoSelected: (FileBeanDB)-> Unit = {},
    onImageRemoved: (Int, List<String>) -> Unit = { _, _ -> },
    modifier: Modifier = Modifier.fillMaxSize(),
    content: @Composable (MediaPickerHelper) -> Unit = {},
) {
    // Context feeds the image requests and the keyboard-hiding cast below.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // 数据处理
    val tempList = if (list.isEmpty()) emptyList<String>() else list
    // Cells are the caller's URLs plus, while there are fewer than maxCount, the add entry at the
    // end: with maxCount 9 and three URLs this gives four cells, the last being the add cell,
    // while nine URLs show no add cell. The state is refreshed with this freshly computed list on
    // every recomposition.
    val imageData = rememberUpdatedState(
        when {
            tempList.size < maxCount -> tempList + addImage.toString()
            else -> tempList
        }
    )

    // 数据状态管理
    val mutableList = remember { mutableStateListOf<String>() }
    // Reset to list on every recomposition where it differs, so removals and picks made below last
    // only until the next recomposition; the caller's list is what persists. Writing it only when it
    // differs keeps the write from invalidating this composition again.
    if (mutableList.toList() != imageData.value) {
        mutableList.clear()
        mutableList.addAll(imageData.value)
    }

    // 超过上限时移除添加按钮，否则确保存在添加按钮
    fun updateMediaList() {
        // A list holding maxCount + 1 or more entries loses its add entry, and otherwise one is
        // appended if absent. With maxCount 9, eight URLs plus add and two new picks make eleven
        // entries, so the add entry is removed, while deleting one of nine URLs leaves eight
        // entries, so the add entry is appended.
        if (mutableList.size >= maxCount + 1) {
            mutableList.removeIf { it == addImage.toString() }
        } else if (mutableList.firstOrNull { it == addImage.toString() } == null) {
            mutableList.add(addImage.toString())
        }
    }

    // 九宫格布局（主容器）
    Column(
        modifier = modifier
            .padding(horizontal = 15.dpx),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start

    ) {
        // 每行3个图片
        val chunkedList = mutableList.chunked(3)

        // chunked(3) splits the cells into rows of three in list order, so the add entry at the
        // end lands in the last row.
        chunkedList.forEach { rowList ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 8.dpx),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                rowList.forEachIndexed { columnIndex, image ->
                    val isAddButton = image == addImage.toString()
                    // indexOf returns the first match, so if the same string appears twice, both
                    // cells carry the index of the first one, and this index drives both click
                    // reporting and removal.
                    val currentIndex = mutableList.indexOf(image)

                    // ‌单个图片项
                    Box(
                        modifier = Modifier
                            .weight(1f)  // 等宽
                            .height(111.dpx)
                            .padding(end = if (columnIndex < 2) 8.dpx else 0.dpx),
                        contentAlignment = Alignment.TopStart
                    ) {

                        // 图片加载请求
                        val imageRequest = ImageRequest.Builder(context)
                            .data(if (isAddButton) addImage else image.toThumbnailUrl())
                            .crossfade(true)
                            .build()

                        // 图片内容
                        AsyncImage(
                            model = imageRequest,
                            contentDescription = if (isAddButton) "添加图片" else "用户图片",
                            modifier = Modifier
                                .fillMaxSize()
                                .clip(RoundedCornerShape(8.dpx))
                                .clickable(
                                    onClick = remember(isAddButton, context, onAddClick, onImageClick, currentIndex, mutableList) {
                                        {
                                            // The closure is rebuilt whenever a remember key
                                            // changes, so it sees the current index and callbacks.
                                            if (isAddButton) {
                                                // The cast requires the composition's context to be
                                                // a ComponentActivity; any other context makes it
                                                // throw ClassCastException.
                                                KeyboardUtils.hideSoftInput(context as ComponentActivity)
                                                onAddClick()
                                            } else {
                                                // The list handed over is the live state list
                                                // itself, which still includes the add entry when
                                                // one is present.
                                                onImageClick(currentIndex, mutableList)
                                            }
                                        }
                                    }
                                ),
                            contentScale = ContentScale.Crop
                        )

                        // 删除按钮（非添加按钮）
                        if (!isAddButton) {

                            // The overlay fills the cell and pins the close icon to its top-end
                            // corner, inset by 5 dpx.
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .padding(5.dpx),
                                contentAlignment = Alignment.TopEnd
                            ) {
                                Image(
                                    painter = painterResource(R.mipmap.ic_close_mistake),
                                    contentDescription = "删除照片",
                                    modifier = Modifier
                                        .size(24.dpx)
                                        .padding(4.dpx)
                                        .clickable(
                                            onClick = remember(onImageRemoved, mutableList, currentIndex, maxCount, addImage) {
                                                {
                                                    // Removal uses the index computed at composition
                                                    // time, and the callback receives the remaining
                                                    // entries without the add entry: removing index 1
                                                    // from [a, b, c, add] reports [a, c].
                                                    mutableList.removeAt(currentIndex)
                                                    onImageRemoved(currentIndex, mutableList.filter { it != addImage.toString() })
                                                    // Restores the add entry after a removal from a full
                                                    // grid, where the list had none.
                                                    updateMediaList()
                                                }
                                            }
                                        )
                                )
                            }
                        }

                        // 视频模式播放按钮
                        if (isVideo && !isAddButton) {
                            // The play icon is centred over each media cell and never over the add
                            // cell.
                            Image(
                                painter = painterResource(R.mipmap.ic_play_video),
                                contentDescription = "播放按钮",
                                modifier = Modifier
                                    .size(44.dpx)
                                    .align(Alignment.Center)  // 居中显示
                            )
                        }
                    }
                }


                // 空缺位置填充
                if (rowList.size < 3) {
                    // A short last row gets one weighted Spacer per missing cell, so its cells
                    // keep the width they have in full rows; a row with one item gets two spacers.
                    repeat(3 - rowList.size) {
                        Spacer(Modifier.weight(1f))
                    }
                }
            }
        }
    }
    /*‌钩子封装*/
    val pickMedia = if (isVideo) {
            // The remembered callback is rebuilt when the state list or onVideoSelected changes,
            // and the helper invokes it with the chosen video.
            getVideoPickerHelper(remember(mutableList, onVideoSelected) {
                { videoBean: FileBeanDB ->
                    videoBean.apply {
                        // A non-empty thumbnail replaces every cell, add entry included, with that
                        // single thumbnail, while an empty one leaves the list as it is; in both
                        // cases onVideoSelected is called afterwards.
                        if(thumbnailUrl.length > 0){
                            mutableList.clear()
                            mutableList.add(thumbnailUrl)
                        }
                    }
                    onVideoSelected(videoBean)
                }
            })
        } else {
            // Picked URLs already in the list are removed first and the new batch is inserted at
            // the front, so a re-picked URL moves instead of doubling and the add entry stays
            // last: [a, b, add] with picks [b, c] becomes [b, c, a, add].
            getImagePickerHelper(remember(mutableList, onImagesChanged, maxCount, addImage) {
                { urls: List<String> ->
                    mutableList.removeIf { item -> urls.contains(item) }
                    mutableList.addAll(0, urls)
                    // Runs before updateMediaList; the add entry's string is left out of the list
                    // handed over.
                    onImagesChanged(mutableList.filter { it != addImage.toString() })
                    updateMediaList()
                }
            })
        }

        // 钩子入口
        content(pickMedia)

}
