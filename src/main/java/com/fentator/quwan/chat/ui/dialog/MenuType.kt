/*
 * Enumerates five menu actions, from copying to deleting.
 */
package com.fentator.quwan.chat.ui.dialog

enum class MenuType {
    COPY,

    MULTI_SELECT,

    QUOTE,

    REPLY,

    DELETE,
}
