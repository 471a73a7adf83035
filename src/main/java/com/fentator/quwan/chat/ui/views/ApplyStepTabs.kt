/*
 * Draws a four-step progress header as two layers in a full-width Box: a row of three bar segments
 * behind, and a row of four icon-and-title columns in front. The step value counts how many steps
 * are reached, and both rows decide each item's colour or icon from the same 0-based index. When
 * step is null neither row emits anything, leaving an empty Box.
 */
package com.fentator.quwan.chat.ui.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

import com.tencent.qcloud.tuikit.tuicallkit.view.compose.lightColorC8C8C8
import com.fentator.quwan.chat.ui.theme.colorEFEFEF
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.mainColor
import com.fentator.quwan.chat.ui.theme.stepColor
import com.fentator.quwan.im.chat.R

@Composable
fun TopStepTabs(step:Int?=0){
    // Titles are read by the same 0..3 index as both icon lists, so all three lists must keep four
    // entries in the same order.
    val titles= mutableListOf("真人認證", "實名認證", "真人頭像", "銀行信息")
    // Icons for steps not yet reached, used when step <= index.
    val tabIcons2 = listOf(
        R.mipmap.ic_apply_tep2_n,
        R.mipmap.ic_apply_tep2_n,
        R.mipmap.ic_apply_tep3_n,
        R.mipmap.ic_apply_tep4_n
    )
    val tabIcons1 = listOf(
        R.mipmap.ic_apply_tep1_s,
        R.mipmap.ic_apply_tep2_s,
        R.mipmap.ic_apply_tep3_s,
        R.mipmap.ic_apply_tep4_s
    )
    Box(modifier = Modifier.fillMaxWidth()){
        // Progress bar segments drawn behind the step icons
        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = getDpx(8), horizontal = getDpx(16))){

            // Three segments fill the gaps between four icons. Segment it is coloured when step-1
            // > it: step=2 colours only segment 0, step=4 colours all three.
            repeat(3){
                if(step!=null){
                    val bgColor= if(step-1>it){
                        stepColor
                    }else{
                        colorEFEFEF
                    }
                    Spacer(
                        modifier = Modifier
                            .height(getDpx(12))
                            .weight(1f)
                            .background(bgColor)
                    ) }
            }
        }
        Row(modifier = Modifier.fillMaxWidth()){
            // Column it gets the selected icon and mainColor when step > it, so step=2 highlights
            // the first two steps.
            repeat(4){
                if(step!=null){
                    Column(modifier = Modifier,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ){
                        Image(
                            painter = painterResource(if(step>it) tabIcons1[it] else tabIcons2[it]),
                            contentDescription = "编辑头像",
                            modifier = Modifier.size(getDpx(26))
                        )
                        Spacer(modifier = Modifier.height(getDpx(5)))
                        Text(
                            text = titles[it],
                            color = if(step>it) mainColor else lightColorC8C8C8,
                            fontSize = getSpx(12)
                        )
                    }
                    // Weighted transparent spacers go only between columns, so the four columns
                    // spread across the full width.
                    if (it !=3){
                        Spacer(
                            modifier = Modifier
                                .height(getDpx(1))
                                .weight(1f)
                                .background(Color.Transparent)
                        ) }
                }
            }
        }
    }

}
