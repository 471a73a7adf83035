package com.fentator.quwan.chat.data

/**
 * The two URLs arrive later from the IM SDK and are filled in after construction.
 */
data class VideoElem(
    var videoPath: String? = "",
    var videoUUID: String? = "",
    var videoSize: Int = 0,
    var duration: Int = 0,
    var snapshotPath: String? = "",
    var snapshotUUID: String? = "",
    var snapshotSize: Int = 0,
    var snapshotWidth: Int = 0,
    var snapshotHeight: Int = 0,
    var videoUrl: String? = "",
    var snapshotUrl: String? = ""
)
