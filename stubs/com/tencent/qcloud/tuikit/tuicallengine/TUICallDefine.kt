// Stands in for TUICallEngine's definitions: a call's media type and the states a call goes through.
package com.tencent.qcloud.tuikit.tuicallengine

class TUICallDefine {
    enum class MediaType { Unknown, Audio, Video }

    enum class Status { None, Waiting, Accept }
}
