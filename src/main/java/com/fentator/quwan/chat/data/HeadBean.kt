/*
 * Holds an integer type and an integer res, plus a name that defaults to empty.
 */
package com.fentator.quwan.chat.data

data class HeadBean(
    var type:Int,
    var res:Int,
    var name:String = "")
