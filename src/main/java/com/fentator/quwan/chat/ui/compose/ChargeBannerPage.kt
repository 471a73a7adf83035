/*
 * Renders one page of a charge-banner pager as a full-size image and handles taps on it. The page
 * number wraps around the view model's banner list, so a pager with more pages than banners shows
 * them in turn. A tap on a banner with action "1" opens the phone-binding dialog; any other banner
 * opens its jump URL in a browser.
 */
package com.fentator.quwan.chat.ui.compose

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import coil3.compose.AsyncImage
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.ui.dialog.showBindPhoneDialog
import com.fentator.quwan.chat.utils.ext.openBrowser
import com.fentator.quwan.chat.viewmodel.MainViewModel
import com.fentator.quwan.im.chat.R

@Composable
fun PagerScope.ChargeBannerPage(page: Int, viewModel: MainViewModel, context: Context) {
    // The list must be non-empty for this modulo; with 3 banners, page 7 maps to index 1.
    val index = page % viewModel.chargeBanners.size
    // If no banner exists at the index, the page renders nothing.
    val banner = viewModel.chargeBanners.getOrNull(index) ?: return
    Row(modifier = Modifier.fillMaxSize(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        // The same local image shows while loading and on load failure.
        AsyncImage(
            model = banner.showPic,
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .clickable{ onChargeBannerClick(banner, context, viewModel)},
            placeholder = painterResource(R.mipmap.banner_newbie_reward_claimed),
            error = painterResource(R.mipmap.banner_newbie_reward_claimed),
            contentScale = ContentScale.FillWidth
        )
    }
}

private fun onChargeBannerClick(
    banner: UserMessage.ChargeBanner,
    context: Context,
    model: MainViewModel
) {
    // Action "1" asks the user to bind a phone number; other banners open their link
    if (banner.action == "1") {
        showBindPhoneDialog(true) { isSuccess ->
            if (isSuccess){
                // On success, every bind-phone banner is dropped so it no longer appears.
                model.chargeBanners.removeIf { it.action == "1" }
            }
            // The banners are fetched again whether or not binding succeeded.
            model.getChargeBanner()
        }
        return
    }
    // Any action other than "1" opens the banner's jump URL.
    context.openBrowser(banner.jumpUrl)
}
