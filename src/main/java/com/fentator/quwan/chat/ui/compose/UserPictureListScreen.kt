/*
 * Shows a user's photo album as a three-column grid, built from the "images" JSON extra of the
 * hosting activity. When the "userId" extra matches AppConfig.userId, the list can carry an add
 * tile, and each photo gets a delete button. The add tile is the ic_add_pic resource id stored as
 * a string. A picked image is uploaded, put at the front of the grid and passed to the view
 * model's addAlbum. A confirmed delete calls deleteImage, and its callback updates the grid.
 * imgList is the one state list that the grid, the upload callback and the delete callback all
 * read and change.
 */
package com.fentator.quwan.chat.ui.compose

import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import coil3.compose.rememberAsyncImagePainter
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.ConfirmDialogItem
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.showConfirm
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.ui.theme.dpx
import com.fentator.quwan.chat.ui.views.BottomDialogItem
import com.fentator.quwan.chat.ui.views.BottomSheetDialog
import com.fentator.quwan.chat.ui.views.DialogManager
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.MediaPickerHelper
import com.fentator.quwan.chat.utils.selectPhoto
import com.fentator.quwan.chat.utils.uploadFile
import com.fentator.quwan.chat.utils.ext.Toast
import com.fentator.quwan.chat.utils.ext.finish
import com.fentator.quwan.chat.utils.ext.toPreviewImageScreen
import com.fentator.quwan.chat.viewmodel.UserDetailViewModel
import com.fentator.quwan.im.chat.R

@Composable
fun UserPictureListScreen(controller: NavHostController = rememberNavController(), model: UserDetailViewModel = viewModel()) {
    val context = LocalContext.current
    // Falls back to an empty id when the context is not a ComponentActivity or the extra is
    // absent.
    val userId = (context as? ComponentActivity)?.intent?.getStringExtra("userId") ?: ""
    val isSelf = userId == AppConfig.userId
    // Caps the grid at six entries, counting the add tile. Nothing in this screen changes it after
    // creation.
    val limit = remember { mutableIntStateOf(6) } // 上限

    // 解析图片列表
    val images: String = (context as? ComponentActivity)?.intent?.getStringExtra("images") ?: ""
    // Computed once, because remember has no keys. For your own album: no photos gives only the
    // tile, 3 photos give 4 entries with the tile last, and 6 photos give 6 entries with no tile.
    // Other users' albums are shown exactly as parsed.
    val imageList = remember {
        val list: List<String> = if (images.isNotEmpty()) {
            // Expects a JSON array of strings; each string is used as an image model for loading.
            GsonUtils.fromJson(images, GsonUtils.getListType(String::class.java))
        } else {
            emptyList()
        }
        if (isSelf) {
            val list = when {
                list.isEmpty() -> listOf(R.mipmap.ic_add_pic.toString())
                list.size < limit.intValue -> list + R.mipmap.ic_add_pic.toString()
                else -> list
            }
            list
        } else {
            list
        }
    }
    // Copies the fixed list into snapshot state, so adding or removing entries recomposes the
    // grid.
    val imgList = remember { mutableStateListOf<String>().apply { addAll(imageList) } }
    // Reruns whenever the entry count changes. Example: 5 photos plus the tile make 6. An upload
    // adds a seventh entry, 7 > 6, so the tile is removed and 6 photos remain.
    LaunchedEffect(imgList.size) {
        if (imgList.size > limit.intValue) {
            imgList.removeIf { it == R.mipmap.ic_add_pic.toString() }
        }
    }

    // 选择的图片
    val pickedUri = remember { mutableStateOf<Uri?>(null) }
    // 图片选择
    val helper = remember {
        // The first callback receives the picked Uri. The second callback receives a Uri and an
        // index and does nothing here.
        MediaPickerHelper(
            { uri ->
                pickedUri.value = uri
                // 上传图片
                uploadFile(
                    context,
                    uri,
                    { url ->
                        // 更新相册
                        imgList.add(0, url)

                        // The grid already shows the new url before this request runs, whatever
                        // the request's outcome. The toast is shown only from addAlbum's callback.
                        model.addAlbum(url) {
                            Toast(context, "添加成功")
                        }

                        // Logs the local Uri, not the uploaded url.
                        LogUtils.d("上传图片成功：$uri")
                    },
                    { err ->
                        Toast("上传失败: ${err.message}")
                    }
                )
            },
            { uri, idx ->
            },
        )
    }
    // Runs on every composition of this screen, ahead of the bottom sheet whose options call the
    // helper's selectPhoto and takePicture.
    helper.SetupLaunchers()


    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Back finishes the hosting activity instead of navigating with controller.
        TitleBar(title = "相冊", showBack = true, onBackClick = {
            context.finish()
        })

        Spacer(modifier = Modifier.height(12.dpx))

        // 使用简单的Column和循环来布局图片
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(state = rememberScrollState())
                .padding(horizontal = 15.dpx),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Rows follow list order. Example: 7 entries give rows of 3, 3 and 1.
            val rows = imgList.chunked(3)
            rows.forEach { rowItems ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 8.dpx),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // index is the position within the row, from 0 to 2. Only cells 0 and 1 get an
                    // 8dpx end gap, so the gutters fall between cells and not after the last one.
                    rowItems.forEachIndexed { index, item ->
                        val isLast = item == R.mipmap.ic_add_pic.toString()
                        // A cell counts as the add tile by string equality with the resource id,
                        // wherever that entry sits in the list.
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .height(111.dpx)
                                .padding(end =  if (index < 2) {
                                    8.dpx
                                } else {
                                    0.dpx
                                }),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The tile is drawn from resources. Every other entry is loaded by
                            // Coil, with the string as its model.
                            Image(
                                painter = if (isLast) {
                                    painterResource(id = R.mipmap.ic_add_pic)
                                } else {
                                    rememberAsyncImagePainter(model = item)
                                },
                                contentDescription = if (isLast) "添加图片" else "用户图片",
                                contentScale = ContentScale.Crop,
                                modifier = Modifier
                                    .fillMaxSize()
                                    .clip(RoundedCornerShape(8.dpx))
                                    .clickable(onClick = {
                                        if (isLast) {
                                            //  添加图片
                                            DialogManager.setBottomSheetDialog(true)
                                        } else {
                                            // Preview gets the photos shown now, without the add tile.
                                            toPreviewImageScreen(context, item, imgList.filter { it != R.mipmap.ic_add_pic.toString() })
                                        }
                                    })
                            )
                            // The delete overlay appears only on real photos, and only in your own
                            // album.
                            if (!isLast && isSelf) {
                                // 删除按钮
                                Box(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .padding(5.dpx),
                                    contentAlignment = Alignment.BottomEnd
                                ) {
                                    // A 16dpx icon in the bottom-end corner, inset 5dpx from the
                                    // cell's edges.
                                    Image(
                                        painter = painterResource(id = R.mipmap.ic_del_pic),
                                        contentDescription = "删除照片",
                                        modifier = Modifier
                                            .size(16.dpx)
                                            .clickable(onClick = {
                                                showConfirm(
                                                    ConfirmDialogItem(
                                                        "是否確認刪除這張照片？",
                                                        "特別提醒：\n1.刪除後無法復原\n2.其他用戶無法看到這張照片",
                                                        context.getString(R.string.delete_button),
                                                        onClick = {
                                                            if (it) {
                                                                // Unlike an upload, a delete changes the grid only
                                                                // inside deleteImage's callback.
                                                                model.deleteImage(item) {
                                                                    // 更新UI
                                                                    imgList.removeIf { it == item }

                                                                    // Restores the tile after a delete. Example: 6
                                                                    // photos and no tile, delete one, then 5 < 6 and no
                                                                    // tile is present, so the tile is appended at the
                                                                    // end. The contains check stops a second tile from
                                                                    // being added.
                                                                    if (imgList.size < limit.intValue &&
                                                                        !imgList.contains(R.mipmap.ic_add_pic.toString())
                                                                    ) {
                                                                        imgList.add(R.mipmap.ic_add_pic.toString())
                                                                    }

                                                                    // 刷新用户信息
                                                                    model.getMyInfo()
                                                                }
                                                            }
                                                        }))
                                            })
                                    )
                                }
                            }
                        }
                    }

                    // 如果当前行不足3个元素，添加空白占位
                    for (i in 0 until (3 - rowItems.size)) {
                        // Fills short rows with equal-weight spacers, so a row holding 1 photo
                        // still sizes it to a third of the width instead of stretching it.
                        Spacer(modifier = Modifier.weight(1f))
                    }
                }
            }
        }
    }

    // The camera option does nothing while the helper's takePicture is null.
    BottomSheetDialog(
        listOf(
            BottomDialogItem("相冊", onConfirm = {
                // 从相册选择
                helper.selectPhoto()
            }),
            BottomDialogItem("拍照", onConfirm = {
                // 拍照上传
                helper.takePicture?.invoke(false)
            })
        ),
        showCancel = true
    )
}
