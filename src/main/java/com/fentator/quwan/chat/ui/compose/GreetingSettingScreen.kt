/*
 * Shows the user's current greeting from AppConfig.userInfo.sayHelloContent in a grey rounded box,
 * followed by GreetingEditRow, which gets the context and MainViewModel.
 */
package com.fentator.quwan.chat.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.ui.theme.colorF9F9F9
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.ui.theme.lightColor999999
import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.views.TitleBar
import com.fentator.quwan.chat.utils.navigateUpSafe
import com.fentator.quwan.chat.viewmodel.MainViewModel
import com.fentator.quwan.im.chat.R

/** The greeting sent to new users for me: the text in use and its editor (MePage opens it). */
@Composable
fun GreetingSettingScreen(
    controller: NavHostController = rememberNavController(),
    model: MainViewModel = viewModel()
) {
    val context = LocalContext.current
    // Read on each composition, not remembered, so the box shows whatever AppConfig holds when
    // this runs.
    val content = AppConfig.userInfo.sayHelloContent
    Column(modifier = Modifier.fillMaxSize().background(Color.White)) {
        TitleBar(title = stringResource(R.string.initiate_greeting), onBackClick = { controller.navigateUpSafe() })
        // Fixed 140 height; the outer 16 padding lies outside the grey background and the inner 12
        // inside it.
        Column(
            modifier = Modifier.padding(getDpx(16)).fillMaxWidth().height(getDpx(140))
                .background(colorF9F9F9, RoundedCornerShape(getDpx(10))).padding(getDpx(12))
        ) {
            // An empty greeting switches both the text, to the default string, and the colour, to
            // the lighter grey.
            Text(
                text = content.ifEmpty { stringResource(R.string.no_edit_greeting_default_matched) },
                color = if (content.isEmpty()) lightColor999999 else mainTextColor,
                fontSize = getSpx(14)
            )
            GreetingEditRow(context, model)
        }
    }
}
