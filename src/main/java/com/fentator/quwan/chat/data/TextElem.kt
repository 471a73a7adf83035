/*
 * Wraps one mutable text string, empty unless one is given.
 */
package com.fentator.quwan.chat.data

data class TextElem(var text: String = "")
