/*
 * Mutable holder of nullable data bytes, description text and extension bytes.
 */
package com.fentator.quwan.chat.data

data class CustomElem(var data: ByteArray?, var description: String?, var extension: ByteArray?)
