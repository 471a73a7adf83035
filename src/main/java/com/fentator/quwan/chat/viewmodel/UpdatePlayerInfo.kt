/*
 * Saves a player record through PlayerDao off the main thread, suspending until done.
 */
package com.fentator.quwan.chat.viewmodel

import com.drake.net.utils.withIO
import com.fentator.quwan.chat.dao.PlayerDao
import com.fentator.quwan.chat.data.PlayerInfoDB

suspend fun updatePlayerInfo(playerInfoDB: PlayerInfoDB) {
    withIO {
        PlayerDao.update(playerInfoDB)
    }
}
