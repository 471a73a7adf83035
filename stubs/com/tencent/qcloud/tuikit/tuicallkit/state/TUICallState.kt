// Stands in for TUICallKit's call state: the current call's media type, room, own user and remote users.
package com.tencent.qcloud.tuikit.tuicallkit.state

import com.tencent.qcloud.tuikit.tuicallengine.TUICallDefine

class TUICallState {
    val mediaType = LiveData(TUICallDefine.MediaType.Unknown)
    val roomId = LiveData<RoomId?>(null)
    val selfUser = LiveData(User())
    val remoteUserList = LiveData(linkedSetOf<User>())

    companion object {
        @JvmField val instance = TUICallState()

        @JvmStatic fun getInstance() = instance
    }
}

class User(val id: String = "") {
    val callStatus = LiveData(TUICallDefine.Status.None)
}

class RoomId(val intRoomId: Int)

class LiveData<T>(private var value: T) {
    fun get() = value

    fun set(value: T) {
        this.value = value
    }
}
