/*
 * Renders one screen: a title bar, a banner image, three fixed rules, an apply button and an
 * agreement line, laid out from top to bottom. Pressing the button first asks for camera
 * permission through requestCamera. Only when that callback reports true does it navigate the
 * supplied NavHostController to the route "TalentApplyScreen/1".
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.fentator.quwan.chat.ui.theme.blueTextColor
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.views.MainButton
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.requestCamera
import com.fentator.quwan.chat.utils.ext.finish
import com.fentator.quwan.chat.viewmodel.MainViewModel
import com.fentator.quwan.im.chat.R

@Composable
fun TalentRecruitmentScreen(
    controller: NavHostController = rememberNavController(),
    model: MainViewModel = viewModel(),
) {
    // The context is read once per composition and used as a remember key, so the back and apply
    // lambdas are rebuilt only when the context or controller changes.
    val context = LocalContext.current
    // The outer column holds the title bar at full width. Its back action calls the context's
    // finish extension instead of popping the controller's back stack.
    Column(
        modifier = Modifier
            .fillMaxSize() // 填充整个可用空间
            .background(Color.White),
    ) {
        // 顶部的 TitleBar
        TitleBar(
            title = "達人申請認證細則",
            showBack = true,
            onBackClick = remember(context) { { context.finish() } },
        )
        // The 16 horizontal padding sits on this inner column, so it insets only the body content
        // and leaves the title bar edge to edge.
        Column(
            modifier = Modifier
                .fillMaxSize() // 填充整个可用空间
                .padding(
                    horizontal = 16.getDpx()
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(modifier = Modifier.height(5.getDpx()))
            // FillWidth scales the image to the full width and keeps its aspect ratio. Any height
            // beyond 120 is cut away by the rounded 12 clip.
            Image(
                painter = painterResource(id = R.mipmap.ic_talent_recruitment_banner),
                contentDescription = "達人申請認證細則",
                modifier = Modifier
                    .fillMaxWidth()
                    .height(120.getDpx())
                    .clip(RoundedCornerShape(12.getDpx())),
                contentScale = ContentScale.FillWidth
            )
            Spacer(modifier = Modifier.height(25.getDpx()))
            // trimIndent removes the shared leading indent and the blank first and last lines, so
            // each rule starts at column zero on its own line.
            Text(
                text = """
                    1、需要滿18周歲及以上完成行為能力人
                    2、平台嚴禁交換以及第三方平台聯繫方式，情節嚴重將封號處理
                    3、所提交個人資訊僅供審核使用，並經過嚴格加密存於Google服務器
                """.trimIndent(),
                color = Color.Black, // 设置文字颜色
                fontSize = 14.getSpx(), // 设置字体大小
                lineHeight = 22.sp, // 行距设置为较大的值，以便更易读
            )
            Spacer(modifier = Modifier.height(30.getDpx()))
            // Padding comes before fillMaxWidth, so the button fills what is left after a 40 inset
            // on each side. Together with the column's 16, that puts it 56 from each screen edge.
            MainButton(
                text = "去申請",
                modifier = Modifier
                    .padding(horizontal = 40.getDpx())
                    .fillMaxWidth(),
                onLoginClick = remember(context, controller){
                    {
                        // 申请相机权限，授权后进入申请页
                        context.requestCamera("真人認證需要進行相機授權，請允許以打開相機") {
                            // The flag is the permission result. If it is false, nothing happens
                            // and the user stays on this screen.
                            if (it) {
                                // This route literal must match a destination registered in the
                                // controller's graph, otherwise navigate throws.
                                controller.navigate("TalentApplyScreen/1")
                            }
                        }
                    }
                }
            )
            Spacer(modifier = Modifier.height(20.getDpx()))
            // The agreement uses two separate Text items, so only the bracketed title carries the
            // click modifier. The row centres the pair horizontally.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = 16.getDpx()
                    ),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The trailing space keeps a gap before the bracketed title that follows.
                Text(
                    text = "點擊申請則表示同意 ",
                    color = Color.Gray,
                    fontSize = 12.getSpx(), // 设置字体大小
                )
                Text(
                    modifier = Modifier
                        .clickable(onClick = remember { {} }),
                    text = "《達人認證須知》",
                    color = blueTextColor,
                    fontSize = 12.getSpx(), // 设置字体大小
                )
            }
        }
    }
}
