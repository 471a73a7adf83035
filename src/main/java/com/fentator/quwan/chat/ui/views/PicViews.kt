/*
 * Renders an editable image grid in Compose, three cells per row, with an add tile kept at the
 * end. Caller URLs plus the add entry are copied into a local state list, and the grid is drawn
 * from that list. Tapping the add tile hides the keyboard and opens a bottom sheet through
 * DialogManager. A finished upload from the remembered MediaPickerHelper puts the new URL at the
 * front. Each click, removal or upload reports back a list of image entries only, without the add
 * entry.
 */
package com.fentator.quwan.chat.ui.views

import android.net.Uri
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import coil3.compose.rememberAsyncImagePainter
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.utils.MediaPickerHelper
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.utils.uploadFile
import com.fentator.quwan.im.chat.R

/**
 * 图片视图组件
 *
 * @param list 图片链接列表
 * @param addPicId 添加图片按钮的资源ID
 * @param onItemClick 图片点击回调
 * @param onUploaded 图片上传完成回调
 * @param onRemove 图片删除回调
 * @param modifier Modifier组合修饰符
 */
@Composable
fun PicViews(
    list: List<String> = emptyList(),
    addPicId: Int = R.mipmap.ic_add_pic,
    onItemClick: (Int, List<String>) -> Unit = { _, _ -> },
    onUploaded: (List<String>) -> Unit = {},
    onRemove: (Int, List<String>) -> Unit = { _, _ -> },
    modifier: Modifier = Modifier.fillMaxSize(),
    content: @Composable (MediaPickerHelper) -> Unit = { _ -> }
) {
    // Read here because the click handler later casts it to ComponentActivity.
    val context = LocalContext.current
    // Recomputed whenever list or addPicId changes.
    // The add button is stored as addPicId in string form and is always the last entry: ["a", "b"]
    // becomes ["a", "b", addPicId].
    val mergedList = remember(list, addPicId) {
        // Both branches give the same list. An empty input yields just the add entry, and three
        // URLs yield four entries.
        val base = if (list.isEmpty()) emptyList() else list
        if (base.isEmpty()) {
            listOf(addPicId.toString())
        } else {
            base + addPicId.toString()
        }
    }
    // Seeded at once so the first frame already has cells, since the LaunchedEffect below runs
    // only after composition.
    val listState = remember { mutableStateListOf<String>().apply { addAll(mergedList) } }
    // Runs again only when mergedList changes. It then replaces local uploads and removals with
    // whatever list the caller passes in.
    LaunchedEffect(mergedList) {
        listState.clear()
        listState.addAll(mergedList)
    }

    Column(
        modifier = modifier
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 15.dpx),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 每行显示3张图片，使用Row布局
        listState.chunked(3).forEach { rowList ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 8.dpx),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                rowList.forEachIndexed { index, item ->
                    val isAddButton = item == addPicId.toString()
                    // Looks up the position by value in the full list. With ["a","b","c","d",add],
                    // "d" sits at index 0 of its row but gets originalIndex 3. Since the add entry
                    // is last, this also equals the item's index in the image-only lists passed to
                    // callbacks.
                    val originalIndex = listState.indexOf(item)
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(111.dpx)
                            .padding(end = if (index < 2) 8.dpx else 0.dpx),
                        contentAlignment = Alignment.TopStart
                    ) {
                        val painter = if (isAddButton) {
                            painterResource(addPicId)
                        } else {
                            rememberAsyncImagePainter(item)
                        }
                        val contentDescription = if (isAddButton) "添加图片" else "用户图片"
                        

                        Image(
                            painter = painter,
                            contentDescription = contentDescription,
                            modifier = Modifier
                                .fillMaxSize()
                                .clip(RoundedCornerShape(8.dpx))
                                .clickable {
                                    if (isAddButton) {
                                        // The cast throws if the composable is hosted where
                                        // LocalContext is not a ComponentActivity.
                                        KeyboardUtils.hideSoftInput(context as ComponentActivity)
                                        DialogManager.setBottomSheetDialog(true)
                                    } else {
                                        // The list passed on holds only the image entries.
                                        onItemClick(originalIndex, listState.filter { it != addPicId.toString() })
                                    }
                                },
                            contentScale = ContentScale.Crop
                        )

                        // 删除按钮（仅非添加按钮显示）
                        if (!isAddButton) {
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .padding(5.dpx),
                                contentAlignment = Alignment.BottomEnd
                            ) {
                                Image(
                                    painter = painterResource(R.mipmap.ic_del_pic),
                                    contentDescription = "删除照片",
                                    modifier = Modifier
                                        .size(16.dpx)
                                        .clickable {
                                            // Removes the entry from local state straight away, so
                                            // the cell disappears before the caller passes a new
                                            // list. Removing by originalIndex keeps the add entry
                                            // untouched.
                                            listState.removeAt(originalIndex)
                                            onRemove(originalIndex, listState.filter { it != addPicId.toString() })
                                        }
                                )
                            }
                        }
                    }
                }

                // 如果当前行不足3张，填充空白保持对齐
                if (rowList.size < 3) {
                    // Pads short rows so each cell keeps one third of the width. For example, four
                    // images plus the add entry make rows of three and two, and the second row
                    // gets one Spacer.
                    repeat(3 - rowList.size) {
                        Spacer(modifier = Modifier.weight(1f))
                    }
                }
            }
        }
    }

    // 上传图片
    val imageUri = remember { mutableStateOf<Uri?>(null) }
    // Remembered without keys, so the callbacks keep the context, addPicId and onUploaded from the
    // first composition. Failures show a toast and leave the list unchanged.
    val mediaPickerHelper = remember {
        MediaPickerHelper(
            onImagePicked = { uri ->
                imageUri.value = uri
                uploadFile(context, uri, onSuccess = {
                    LogUtils.d("上传图片成功：$uri")
                    listState.add(0, it)
                    onUploaded(listState.filter { it != addPicId.toString() })
                }, onError = {
                    Toast("上传失败: ${it.message}")
                })
            },
            onVideoPicked = { uri, duration ->
            }
        )
    }
    // Called on each composition before the helper is handed to content. The grid never calls the
    // picker itself, so content is the only place the helper is exposed.
    mediaPickerHelper.SetupLaunchers()
    content(mediaPickerHelper)
}
