/*
 * Shows a chat input field in which emoji keys from FaceManager's map appear as inline images. The
 * text field holds the raw text, keys included, and draws it through a transformation that turns
 * each key into one zero-width space, with a transparent default style. What the user sees is a
 * separate BasicText built from the same state, stacked under the field in its decoration box,
 * where each key shows as a 24sp inline image. Both the overlay and the transformation scan left
 * to right and, at each position, take the first key in the map's iteration order that matches, so
 * they split the text the same way.
 */
package com.fentator.quwan.chat.ui.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import com.fentator.quwan.chat.ui.theme.getColorF5F5F5
import com.fentator.quwan.chat.ui.theme.getDpx
import com.fentator.quwan.chat.ui.theme.getMainTextColor
import com.fentator.quwan.chat.ui.theme.getSpx
import com.fentator.quwan.chat.utils.face.FaceManager

@Composable
fun EmojiTextField(
    initialText: String = "表情表情",
    style: TextStyle = TextStyle(
        color = Color.Transparent, fontSize = getSpx(16)
    ),
    maxLines: Int = 5,
    modifier: Modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight(),
    onValueChange: (String) -> Unit = {}
) {
    // Holds the raw text with its keys and the selection; it is remembered without keys, so a
    // later change to initialText does not reset it.
    var textFieldValue by remember {
        mutableStateOf(TextFieldValue(initialText))
    }

    // Read on every recomposition; the overlay and inline map below are rebuilt from it each time,
    // while the transformation is remembered against it.
    val emojiMap = FaceManager.getEmojiMap()
    // Rendered text: emoji keys replaced by inline content
    val annotatedString = run {
        val text = textFieldValue.text
        val builder = AnnotatedString.Builder()
        var currentText = text

        while (currentText.isNotEmpty()) {
            // find returns the first key in map iteration order that prefixes the remaining text,
            // not the longest, so when one key is a prefix of another the order decides which one
            // is shown.
            val matchedKey = emojiMap.keys.find { key ->
                currentText.startsWith(key)
            }
            if (matchedKey != null) {
                builder.appendInlineContent(id = matchedKey, alternateText = matchedKey)
                currentText = currentText.drop(matchedKey.length)
            } else {
                // No key starts here, so one char is copied through unchanged and the scan moves
                // on by one.
                builder.append(currentText[0])
                currentText = currentText.drop(1)
            }
        }
        builder.toAnnotatedString()
    }

    // One inline entry per map key, with ids equal to the keys passed to appendInlineContent
    // above; a key whose icon is null still reserves the 24sp slot but draws nothing.
    val inlineContentMap = emojiMap.mapValues { (_, emoji) ->
        InlineTextContent(
            Placeholder(
                width = getSpx(24),
                height = getSpx(24),
                placeholderVerticalAlign = PlaceholderVerticalAlign.Center
            )
        ) {
            emoji.icon?.let { icon ->
                Image(
                    bitmap = icon.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier.size(getDpx(24))
                )
            }
        }
    }
    // 自定义 VisualTransformation
    val visualTransformation = remember(emojiMap) {
        VisualTransformation { text ->
            val originalText = text.text
            val builder = StringBuilder()

            // 记录原始文本中每个字符在转换后的文本中的位置
            val originalToTransformedMap = mutableListOf<Int>()

            // 记录转换后文本中每个字符在原始文本中的位置
            val transformedToOriginalMap = mutableListOf<Int>()

            var i = 0
            while (i < originalText.length) {
                val matchedKey = emojiMap.keys.find { key ->
                     originalText.startsWith(key, i)
                }

                if (matchedKey != null) {
                    // 对于表情，我们用一个占位符字符表示
                    val transformedStartIndex = builder.length
                    builder.append("\u200B") // 零宽度空格作为表情占位符

                    // 记录原始表情文本每个字符对应的转换后位置
                    repeat(matchedKey.length) {
                        // Every char of the key maps to the placeholder's index. Example: "a" plus
                        // a 3-char key plus "b" gives transformed text "a", zero-width space, "b",
                        // with originalToTransformed [0,1,1,1,2] and transformedToOriginal
                        // [0,1,4].
                        originalToTransformedMap.add(transformedStartIndex)
                    }

                    // 记录转换后占位符对应的原始表情文本开始位置
                    transformedToOriginalMap.add(i)

                    i += matchedKey.length
                } else {
                    // 增加非表情文本字符
                    val currentTransformedIndex = builder.length
                    builder.append(originalText[i])

                    originalToTransformedMap.add(currentTransformedIndex)
                    transformedToOriginalMap.add(i)
                    i += 1
                }
            }

            val transformedString = AnnotatedString(builder.toString())
            // 创建 OffsetMapping
            val offsetMapping = object : OffsetMapping {
                override fun originalToTransformed(offset: Int): Int {
                    // Offsets past the list, such as the cursor at the end of the original text,
                    // map to the end of the transformed text; in the example, 5 maps to 3.
                    return originalToTransformedMap.getOrNull(offset) ?: builder.length
                }

                override fun transformedToOriginal(offset: Int): Int {
                    // The transformed end offset falls past the list and maps to the original end;
                    // in the example, 3 maps to 5.
                    return transformedToOriginalMap.getOrNull(offset) ?: originalText.length
                }
            }

            // 返回 TransformedText
            TransformedText(transformedString, offsetMapping)
        }
    }


    // State is set before the callback so that the next recomposition rebuilds the overlay from
    // the new text; the caller receives the raw text with its keys.
    BasicTextField(
        value = textFieldValue,
        onValueChange = { newValue: TextFieldValue ->
            textFieldValue = newValue
            onValueChange(newValue.text)
        },
        modifier = modifier,
        readOnly = false,
        textStyle = style,
        keyboardOptions = KeyboardOptions.Default.copy(
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Send
        ),
        singleLine = false,
        maxLines = maxLines,
        visualTransformation = visualTransformation,
        interactionSource = null,
        cursorBrush = SolidColor(getMainTextColor()),
        decorationBox = { innerTextField ->
            val bgModifier = Modifier
                .background(getColorF5F5F5(), RoundedCornerShape(getDpx(30)))
                .padding(
                    horizontal = getDpx(14), vertical = getDpx(10)
                )
                .fillMaxWidth()
            Box(modifier = bgModifier) {
                // The hint shows only while the raw text is empty.
                if (textFieldValue.text.isEmpty()) {
                    Text(
                        text = "輸入消息...", color = Color.Gray, fontSize = getSpx(16)
                    )
                }
                Row(modifier = Modifier.fillMaxWidth()) {
                    // The overlay uses its own fixed 18sp style and a line limit of 5, whatever
                    // style and maxLines were passed in.
                    BasicText(
                        text = annotatedString,
                        modifier = Modifier.fillMaxWidth(),
                        style = TextStyle(
                            color = getMainTextColor(), fontSize = getSpx(18)
                        ),
                        maxLines = 5,
                        inlineContent = inlineContentMap
                    )
                }
                // Drawn last in the Box, so the field's cursor and selection sit above the
                // overlay; with the default transparent color, the field's own glyphs do not show.
                innerTextField()
            }
        }
    )
}

@Preview
@Composable
fun EmojiTextFieldViewPreview() {
    // Preview of the field with its default initial text in a full-width row.
    Row(modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()) {
        EmojiTextField()
    }
}
