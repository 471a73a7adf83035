/*
 * Shows a privilege dialog driven by two private state values: showPrivilegeDialog stores an image
 * model and raises the flag, and IntimacyPrivilegeDialog then lays out a background, a header
 * image, the Glide-loaded image and a button inside a centred frame. Sizes and offsets come from
 * privilegeParts in raw pixels, converted through the current density, so each part covers exactly
 * those physical pixels on any screen. Dismiss requests are ignored; only the button closes it.
 */
package com.fentator.quwan.chat.ui.dialog

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.window.Dialog
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.fentator.quwan.im.chat.R

/**
 *Description
 *  親密等級提示彈框提示
 */

@delegate:SuppressLint("StaticFieldLeak")
private var isShowPrivilege by mutableStateOf(false)
/**
 * Passed to GlideImage as its model; it keeps its value after the dialog closes.
 */
private var privilegeImage by mutableStateOf("")

/** Width, height and offset from the centre of each part of the dialog, in pixels of its 967×994 frame. */
private val privilegeParts = mapOf(
   "frame" to listOf(967, 994, 0, 0),
   "infoImg1" to listOf(760, 150, 0, -330),
   "infoImg2" to listOf(560, 520, 0, 40),
   "frame2" to listOf(520, 130, 0, 390),
)

/**
 * composed is needed because LocalDensity can only be read inside composition. getValue throws for
 * a key missing from privilegeParts. Example: at density 3.0, "frame" becomes about 322.3×331.3
 * dp, which draws as 967×994 px.
 */
private fun Modifier.sizePx(level: String) = composed {
   val (w, h) = privilegeParts.getValue(level)
   with(LocalDensity.current) { size(w.toDp(), h.toDp()) }
}

private fun Modifier.offsetPx(level: String) = composed {
   // Takes the third and fourth entries as x and y, applied after the Box centres the child. For
   // example, "frame2" at y = 390 sits 390 px below the centre.
   val (_, _, x, y) = privilegeParts.getValue(level)
   with(LocalDensity.current) { offset(x.toDp(), y.toDp()) }
}

/**
 * A call while the dialog is open only swaps the image, since the flag is already true.
 */
fun showPrivilegeDialog(image: String) {
   privilegeImage = image
   isShowPrivilege = true
}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun IntimacyPrivilegeDialog() {
   if (isShowPrivilege) {
      Dialog(
         onDismissRequest = {},
      ) {
         Box(
            modifier = Modifier
               .sizePx(level = "frame")
               .background(
                  Color.Transparent
               ),
            contentAlignment = Alignment.Center
         ) {
            // ContentScale.None draws the background at its intrinsic size, centred and clipped to
            // the frame box instead of scaled to fit it.
            Image(
               modifier = Modifier.sizePx(level = "frame"),
               contentScale = ContentScale.None,
               painter = painterResource(R.drawable.male_privileged_bg),
               contentDescription = null,
            )
            Column(
               modifier = Modifier
                  .sizePx(level = "infoImg1")
                  .offsetPx(level = "infoImg1"),
               verticalArrangement = Arrangement.Top,
               horizontalAlignment = Alignment.CenterHorizontally
            ) {
               Image(modifier = Modifier
                  .sizePx(level = "infoImg1"),
                  painter = painterResource(id = R.drawable.ic_privilege_new_level),
                  contentDescription = null,
                  contentScale = ContentScale.FillBounds
               )
            }

            GlideImage(
               modifier = Modifier
                  .sizePx(level = "infoImg2")
                  .offsetPx(level = "infoImg2"),
               model = privilegeImage,
               contentDescription = null
            )
            Box(
               modifier = Modifier
                  .sizePx(level = "frame2")
                  .offsetPx(level = "frame2")
                  .clickable {
                     // Clearing the flag removes the Dialog on the next recomposition.
                     // privilegeImage is left as is until the next show.
                     isShowPrivilege = false

                  }
            ) {
               Image(
                  modifier = Modifier.fillMaxSize(),
                  contentScale = ContentScale.FillBounds,
                  painter = painterResource(R.drawable.ic_know),
                  contentDescription = null
               )
            }

         }

      }
   }
}
