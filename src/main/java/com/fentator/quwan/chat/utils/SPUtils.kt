/*
 * Wraps Android SharedPreferences with one cached instance per file name. getInstance maps a blank
 * name to "spUtils" and looks it up in a concurrent map. On a miss, it creates the instance under
 * a class lock and rechecks inside the lock, so two threads cannot both insert one. The
 * preferences object opens lazily on first use from the application returned by Utils.getApp.
 * Every typed put and get goes through it, and isCommit chooses a synchronous commit or an
 * asynchronous apply.
 */
package com.fentator.quwan.chat.utils

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

class SPUtils private constructor(spName: String, mode: Int) {
    companion object {
        @JvmStatic
        fun getInstance(): SPUtils {
            return getInstance("", Context.MODE_PRIVATE)
        }

        @JvmStatic
        fun getInstance(mode: Int): SPUtils {
            return getInstance("", mode)
        }

        @JvmStatic
        fun getInstance(spName: String): SPUtils {
            return getInstance(spName, Context.MODE_PRIVATE)
        }

        @JvmStatic
        fun getInstance(spName: String, mode: Int): SPUtils {

            // The mode is used only when this name is first created; a later call with the same
            // name and another mode returns the cached instance unchanged.
            val spUtilsName = if (spName.isBlank()) "spUtils" else spName

            var spUtils = SP_UTILS_MAP[spUtilsName]
            if (null == spUtils) {
                synchronized(SPUtils::class.java) {
                    spUtils = SP_UTILS_MAP[spUtilsName]
                    if (null == spUtils) {
                        spUtils = SPUtils(spUtilsName, mode)
                        SP_UTILS_MAP[spUtilsName] = spUtils!!
                    }
                }
            }
            return spUtils!!
        }

        private val SP_UTILS_MAP = ConcurrentHashMap<String, SPUtils>()
    }

    /**
     * If the application cannot be obtained or opening throws, sp stays null and every method
     * becomes a no-op or returns its default.
     */
    private val sp: SharedPreferences? by lazy {
        try {
            // Repeats the blank-name mapping, though getInstance already passes a non-blank name.
            Utils.getApp()?.getSharedPreferences(if (spName.isBlank()) "spUtils" else spName, mode)
        } catch (e: Exception) {
            null
        }
    }

    fun put(key: String, value: String, isCommit: Boolean = false) {
        sp?.edit()?.let {
            // commit writes before returning and apply queues the write; the same choice holds for
            // every put, remove and clear below.
            it.putString(key, value); if (isCommit) it.commit() else it.apply()
        }
    }

    fun getString(key: String, defaultValue: String = ""): String {
        return sp?.getString(key, defaultValue) ?: defaultValue
    }

    fun put(key: String, value: Int, isCommit: Boolean = false) {
        sp?.edit()?.let {
            it.putInt(key, value); if (isCommit) it.commit() else it.apply()
        }
    }

    /**
     * A default of -1 cannot be told apart from a stored -1; contains distinguishes the two.
     */
    fun getInt(key: String, defaultValue: Int = -1): Int {
        return sp?.getInt(key, defaultValue) ?: defaultValue
    }

    fun put(key: String, value: Long, isCommit: Boolean = false) {
        sp?.edit()?.let {
            it.putLong(key, value); if (isCommit) it.commit() else it.apply()
        }
    }

    fun getLong(key: String, defaultValue: Long = -1L): Long {
        return sp?.getLong(key, defaultValue) ?: defaultValue
    }

    fun put(key: String, value: Float, isCommit: Boolean = false) {
        sp?.edit()?.let {
            it.putFloat(key, value); if (isCommit) it.commit() else it.apply()
        }
    }

    fun getFloat(key: String, defaultValue: Float = -1f): Float {
        return sp?.getFloat(key, defaultValue) ?: defaultValue
    }

    fun put(key: String, value: Boolean, isCommit: Boolean = false) {
        sp?.edit()?.let {
            it.putBoolean(key, value); if (isCommit) it.commit() else it.apply()
        }
    }

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return sp?.getBoolean(key, defaultValue) ?: defaultValue
    }

    fun put(key: String, value: Set<String>, isCommit: Boolean = false) {
        sp?.edit()?.let {
            it.putStringSet(key, value); if (isCommit) it.commit() else it.apply()
        }
    }

    fun getStringSet(key: String, defaultValue: Set<String> = emptySet()): Set<String> {
        return sp?.getStringSet(key, defaultValue) ?: defaultValue
    }

    fun getAll(): Map<String, *> {
        // An unavailable store reads as empty.
        return sp?.all ?: emptyMap<String, Any>()
    }

    fun contains(key: String): Boolean {
        // Comparing with true turns a missing preferences object into false instead of null.
        return sp?.contains(key) == true
    }

    fun remove(key: String, isCommit: Boolean = false) {
        sp?.edit()?.let {
            it.remove(key); if (isCommit) it.commit() else it.apply()
        }
    }

    fun clear(isCommit: Boolean = false) {
        sp?.edit()?.let {
            // Removes every key in this named file only, leaving other cached instances untouched.
            it.clear(); if (isCommit) it.commit() else it.apply()
        }
    }
}
