/*
 * Holds one image variant's SDK metadata, copied over by toImMessage.
 */
package com.fentator.quwan.chat.data

data class Image(val uuid: String?, val type: Int, val size: Int, val width: Int, val height: Int, val url: String?)
