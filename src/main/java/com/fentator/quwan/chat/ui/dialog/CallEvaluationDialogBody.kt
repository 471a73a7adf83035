/*
 * Builds the body of a call-rating dialog. An optional insufficient-balance banner appears above a
 * white rounded card. The card holds a close icon, a heading, the caller's avatar, name, date and
 * call summary, a five-star picker, a comment field limited to 300 characters, an anonymous-rating
 * checkbox and a publish button. Every value is read through package-level getters such as
 * getEvaluateType, getEditCallRecord, getCurrentRating, getContent and isChecked, and every edit
 * is written back through the matching setter. Both exits go through dismissCallEvaluationDialog:
 * the close icon passes true and the publish button passes false.
 */
package com.fentator.quwan.chat.ui.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.fentator.quwan.chat.ui.theme.getColorF9F9F9
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getLoginBrush
import com.fentator.quwan.chat.ui.theme.getMainButtonColor
import com.fentator.quwan.chat.ui.theme.getMainTextColor
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.getUnCheckColor
import com.fentator.quwan.chat.ui.views.CheckBoxCompose
import com.fentator.quwan.chat.ui.views.IntimacyHeadView
import com.fentator.quwan.im.chat.R

/**
 * Has no parameters and holds no local state, so what it shows on each recomposition comes only
 * from the getters it calls, and every user action leaves through a setter or the dismiss call.
 */
@Composable
fun CallEvaluationDialogBody() {
    // The banner is placed in this outer column rather than inside the white card, so it sits
    // above the card with a 10dp gap.
    Column(modifier = Modifier
        .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {


        // 餘額不足
        if(getEvaluateType() == 2){
            // The banner is shown only when getEvaluateType() returns 2. Any other value skips the
            // icon, the text and the spacer below them.
            Row (verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start){
                // Color.Unspecified leaves the image in its own colors instead of tinting it with
                // the content color.
                Icon (painter = painterResource (id =  R.mipmap.icon_evaluate_hint),
                    contentDescription = null,
                    modifier = Modifier.size(getDpx(30)),
                    tint = Color.Unspecified)
                Text(text = "餘額不足", color = Color.White, fontSize = getSpx(18),
                    fontWeight = FontWeight.Medium, lineHeight = getSpx(24))
            }
            Spacer(modifier = Modifier.height(getDpx(10)))
        }


        Column(modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(getDpx(25)))
            .padding(horizontal = getDpx(16)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally) {

            // 點叉
            Row(modifier = Modifier
                .fillMaxWidth()
                .padding(top = getDpx(12)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top) {
                // This weighted spacer takes all the free width, which pushes the close icon to
                // the end of the row.
                Spacer(modifier = Modifier.weight(1f))
                // Size comes before padding, so the icon is drawn at 20dp inside a 28dp slot.
                // Because clickable follows the padding, it covers the inner 20dp area.
                Image(painter = painterResource(id = R.mipmap.ic_popup_button_close),
                    contentDescription = null,
                    modifier = Modifier.size(getDpx(28))
                        .padding(getDpx(4))
                        .clickable {
                            // The close icon passes true, while the publish button further down
                            // passes false to the same function.
                            dismissCallEvaluationDialog(true)
                        }
                )
            }

            // Types 1 and 2 get the longer heading that mentions the call has ended. Every other
            // type gets the short prompt.
            Text(text = if(getEvaluateType() == 2 || getEvaluateType() == 1) "通話結束了，給達人評個分吧~" else "給達人評個分吧~",
                color = getMainTextColor(), fontSize = getSpx(16),
                fontWeight = FontWeight.Bold, lineHeight = getSpx(20),)

            Spacer(modifier = Modifier.height(getDpx(26)))

            // AVATAR
            IntimacyHeadView(
                getEditCallRecord().avatar, 60,
                getEditCallRecord().intimacyLevel,
                getEditCallRecord().avatarFrameNo
            )

            Spacer(modifier = Modifier.height(getDpx(16)))

            Text(text = getEditCallRecord().userName, color = getMainTextColor(),
                fontSize = getSpx(16), lineHeight = 20.sp)

            Spacer(modifier = Modifier.height(getDpx(12)))

            Text(text = getEditCallRecord().callDate, color = getMainTextColor(),
                fontSize = getSpx(12), lineHeight = getSpx(20))

            Spacer(modifier = Modifier.height(getDpx(6)))

            // Only the exact string "2" selects the first wording in each choice, and any other
            // value falls to the second. For example, callType "2", callAct "1" and callSeconds 45
            // render 視訊通話-呼入45秒.
            Text(text = "${if(getEditCallRecord().callType == "2"){"視訊"} else {"語音"}}通話-${if(getEditCallRecord().callAct == "2"){"呼出"} else {"呼入"}}${getEditCallRecord().callSeconds}秒",
                color = getMainTextColor(),
                fontSize = getSpx(12), lineHeight = getSpx(20))

            Spacer(modifier = Modifier.height(getDpx(20)))
            // 通話評價
            Text(text = stringResource(id = R.string.call_evaluation), modifier = Modifier.fillMaxWidth(),
                color = getMainTextColor(), fontSize = getSpx(14), lineHeight = getSpx(20))

            Spacer(modifier = Modifier.height(getDpx(6)))

            Row(modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(getDpx(8)),
                verticalAlignment = Alignment.Top) {

                // Each star is compared with the current rating using its 1-based position. With a
                // rating of 3, indexes 0 to 2 give positions 1 to 3, which are selected, and
                // indexes 3 and 4 are not. A rating of 0 leaves all five stars unselected.
                repeat(5) { index ->
                    val isSelected = (index+1) <= getCurrentRating()
                    // Every star uses the same selected image. Unselected stars differ only
                    // because they get the uncheck tint, while selected ones keep the image's own
                    // colors.
                    Icon(
                        painter = painterResource(id = R.mipmap.ic_evaluate_star_select),
                        contentDescription = null,
                        modifier = Modifier.size(getDpx(24))
                            .clickable {
                                // A tap stores the star's position, so tapping the fourth star
                                // gives a rating of 4. Tapping a star never lowers the rating
                                // below 1.
                                setCurrentRating(index+1)
                            },
                        tint = if (isSelected) Color.Unspecified else getUnCheckColor()
                        )
                }
            }

            Spacer(modifier = Modifier.height(getDpx(6)))


            // The box height is fixed at 120dp. The text field takes its weight share of whatever
            // height the two spacers and the counter leave over.
            Column(modifier = Modifier.fillMaxWidth()
                .height(getDpx(120))
                .clip(RoundedCornerShape(getDpx(10)))
                .background(getColorF9F9F9()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {
                Spacer(modifier = Modifier.height(getDpx(10)))

                BasicTextField(
                    value = getContent(),
                    onValueChange = {
                        if(it.length <= 300){
                            // An edit that would make the text longer than 300 characters is
                            // dropped as a whole, not cut down. For example, pasting 50 characters
                            // into 280 existing ones leaves the text unchanged.
                            setContent(it)
                        }
                    },
                    modifier = Modifier.weight(1f)
                        .fillMaxWidth()
                        .padding(horizontal = getDpx(10)),
                    textStyle = TextStyle(
                        fontSize = getSpx(16),
                    ),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                    singleLine = true,
                    decorationBox = { innerTextField ->
                        innerTextField.invoke()
                    }
                )

                Spacer(modifier = Modifier.height(getDpx(8)))
                // The counter counts UTF-16 chars via String.length, the same measure the 300
                // limit uses.
                Text(text = "${getContent().length}/300",
                    modifier = Modifier.fillMaxWidth().padding(horizontal = getDpx(15)),
                    color = Color.Gray,
                    fontSize = getSpx(14),
                    textAlign = TextAlign.End,
                    )
                Spacer(modifier = Modifier.height(getDpx(10)))

            }

            Spacer(modifier = Modifier.height(getDpx(12)))

            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top) {
                // The checked state is not kept here: the box shows whatever isChecked() returns,
                // and each toggle is handed to setChecked.
                CheckBoxCompose(
                    "匿名評價",
                    checked = isChecked(),
                    modifier = Modifier
                        .wrapContentSize(),
                    onCheckedChange = {
                        setChecked(it)
                    }
                )
            }

            Spacer(modifier = Modifier.height(getDpx(20)))

            // Clipping comes before clickable, so the press ripple stays inside the rounded 20dp
            // shape. The tap calls the same dismiss function as the close icon, but with false.
            Box(
                modifier = Modifier.fillMaxWidth()
                    .wrapContentHeight()
                    .clip(RoundedCornerShape(getDpx(20)))
                    .background(getLoginBrush(), RoundedCornerShape(getDpx(20)))
                    .clickable {dismissCallEvaluationDialog(false)},
                contentAlignment = Alignment.TopStart
            ) {
                // Modifier.align(Alignment.Center) overrides the box's TopStart content alignment,
                // so the label is centred. Its 10dp vertical padding sets the button's height.
                Text(text = "發佈評價",
                    modifier = Modifier.align(Alignment.Center).padding(vertical = getDpx(10)),
                    color=getMainButtonColor(),
                    fontSize = getSpx(16),
                    )
            }

            Spacer(modifier = Modifier.height(getDpx(30)))

        }


    }
}
