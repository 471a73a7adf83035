package com.fentator.quwan.chat.utils

//播放狀態
enum class PlayState {
    /**
     * Ordinals follow declaration order, so reordering changes every entry's ordinal.
     */
    IDLE,        // 初始狀態，或停止後
    DOWNLOADING, // 正在下載 / 暖機中
    READY,       // 已下載準備完成，等待播放
    PLAYING,     // 播放中
    PAUSED,      // 暫停
    STOPPED,     // 停止 (釋放資源前)
    COMPLETED,   // 播放完成
    ERROR        // 播放錯誤
}
