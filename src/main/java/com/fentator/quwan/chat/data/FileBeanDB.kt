/*
 * Mutable file record with every field defaulted, so it can be built with no arguments.
 */
package com.fentator.quwan.chat.data

data class FileBeanDB(
    var id: Long = 0,
    var fileUri: String = "",
    var name: String = "",
    var url: String = "",
    var md5: String = "",
    var path: String = "",
    var thumbnailPath: String = "",
    var thumbnailUrl: String = "",
    var fileType: String = "",
    var suffix: String? = "",
    var duration: Int = 0,
    var fileSize: Int = 0
)
