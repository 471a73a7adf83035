/*
 * Mutable pair of an integer index and nullable byte data.
 */
package com.fentator.quwan.chat.data

data class FaceElem(var index: Int, var data: ByteArray?)
