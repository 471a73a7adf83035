/*
 * Wraps the ObjectBox box of PlayerInfoDB rows, treating playerId as the logical key even though
 * rows are stored by numeric id. init must run first, since every other call reads the lateinit
 * box. update turns put into an upsert by reusing the stored id. Both list queries leave out the
 * row whose playerId equals AppConfig.userId.
 */
package com.fentator.quwan.chat.dao

import com.blankj.utilcode.util.LogUtils
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.data.PlayerInfoDB
import com.fentator.quwan.chat.data.PlayerInfoDB_
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.exception.DbException

object PlayerDao {

    private lateinit var mBox: Box<PlayerInfoDB>

    fun init(boxStore: BoxStore) {
        mBox = boxStore.boxFor(PlayerInfoDB::class.java)
    }

    fun getPlayerByPlayerId(playerId: String?): PlayerInfoDB? {
        if(playerId == null) return null
        val query = mBox.query(PlayerInfoDB_.playerId.equal(playerId)).build()
        val player = query.findFirst()
        query.close()
        return player
    }

    fun update(player: PlayerInfoDB?): Boolean {
        if(player == null) return false

        val exitPlayer = getPlayerByPlayerId(player.playerId)
        // Copying the stored id makes put overwrite that row; an unset id of 0 would insert a new
        // row, leaving two rows with the same playerId.
        if(exitPlayer != null) player.id = exitPlayer.id

        try {
            mBox.put(player)
            return true
        }catch (e: DbException) {
            LogUtils.e("objectBox -> 插入失败：${e.message}")
        }
        return false
    }

    fun getPlayerListNotSelf(): MutableList<PlayerInfoDB> {
        // The query is closed after one use, as in every lookup here, so it does not hold native
        // resources.
        val query = mBox.query(PlayerInfoDB_.playerId.notEqual(AppConfig.userId)).build()
        val players = query.find()
        query.close()
        return players
    }

    fun getPlayerListOfSex(sex: String): MutableList<PlayerInfoDB> {
        // Both conditions must hold: the row is not the current user's and sex matches exactly.
        val query = mBox.query(PlayerInfoDB_.playerId.notEqual(AppConfig.userId)
            .and(PlayerInfoDB_.sex.equal(sex))).build()
        val players = query.find()
        query.close()
        return players
    }

}
