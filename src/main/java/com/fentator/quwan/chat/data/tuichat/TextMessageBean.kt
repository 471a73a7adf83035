/*
 * A plain text chat message whose text stays null until set.
 */
package com.fentator.quwan.chat.data.tuichat

class TextMessageBean : TUIMessageBean() {
    var text: String? = null
}
