/*
 * Draws a string in which emoji keys from FaceManager's map are shown as inline icons. The text is
 * scanned left to right: where the remaining text starts with a key, an inline-content marker is
 * emitted, otherwise one character is copied. An inline-content entry is built for every map key,
 * each drawing that emoji's bitmap in a 26-unit box, and both are handed to a single Text.
 */
package com.fentator.quwan.chat.ui.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview

import com.fentator.quwan.chat.ui.theme.mainTextColor
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.utils.face.FaceManager


@Composable
fun EmojiText(
    text: String = "表情",
    style: TextStyle = TextStyle(color = mainTextColor, fontSize = getSpx(14)),
    maxLines: Int = 5,
    overflow: TextOverflow = TextOverflow.Ellipsis,
    modifier: Modifier = Modifier
        .fillMaxWidth()
) {
    val urlPattern =
        Regex("""((http|https)://)?(www\.)?([\w_-]+(?:\.[\w_-]+)+)([\w.,@?^=%&:/~+#-]*[\w@?^=%&/~+#-])?""")

    val emojiMap = FaceManager.getEmojiMap()

    // Replace emoji keys in the text with inline content placeholders
    val annotatedText = buildAnnotatedString {
        var remainingText = text

        while (remainingText.isNotEmpty()) {
            // Takes the first key in map iteration order, not the longest, so with overlapping
            // keys "ab" and "abc" on input "abcd", whichever is iterated first wins.
            val matchingEmojiKey = emojiMap.keys.firstOrNull { remainingText.startsWith(it) }

            if (matchingEmojiKey != null) {
                // The key serves both as the lookup id into inlineContentMap and as the
                // placeholder's alternate text.
                appendInlineContent(
                    id = matchingEmojiKey,
                    alternateText = matchingEmojiKey
                )
                // Consumes the whole matched key so its characters are not scanned again as plain
                // text.
                remainingText = remainingText.drop(matchingEmojiKey.length)
            } else {
                append(remainingText[0])
                remainingText = remainingText.drop(1)
            }
        }
    }

    // Inline content drawing each emoji's icon, keyed by emoji key
    val inlineContentMap = emojiMap.mapValues { (_, emoji) ->
        InlineTextContent(
            Placeholder(
                getSpx(26),
                getSpx(26),
                PlaceholderVerticalAlign.Center
            )
        ) {
            // An emoji with no icon still reserves its 26-unit placeholder but draws nothing
            // there.
            emoji.icon?.let {
                Image(
                    bitmap = it.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier.size(getDpx(26))
                )
            }
        }
    }

    Text(
        text = annotatedText,
        modifier = modifier,
        overflow = overflow,
        maxLines = maxLines,
        inlineContent = inlineContentMap,
        style = style
    )
}

@Preview(showBackground = true)
@Composable
fun EmojiTextViewPreview() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
    ) {
        // Uses every default, so the preview shows the default string at 14 units, limited to five
        // lines.
        EmojiText()
    }
}
