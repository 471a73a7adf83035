/*
 * Reads device and environment values as strings when called, from system settings, package
 * metadata, build constants, notification state and the active network. It keeps no state between
 * calls. Most lookups turn a failure or a missing value into an empty string instead of throwing.
 * Push permission is reported as "1" or "0".
 */
package com.fentator.quwan.chat.utils

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import java.net.NetworkInterface
import java.util.Collections
import java.util.Locale

object DeviceInfoUtils {

    /**
     * 获取设备唯一标识 (androidId)
     */
    fun getDeviceCode(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""


    fun getFcmVersion(context: Context): String {
        return try {
            // GET_META_DATA is what fills metaData. When the manifest has no meta-data, metaData
            // is null, and the resulting exception is caught and returns "".
            val appInfo = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            appInfo.metaData.getString("com.google.firebase.messaging.version") ?: ""
        } catch (e: Exception) {
            ""
        }
    }


    fun getOsVersion(): String = android.os.Build.VERSION.RELEASE

    /**
     * 获取Google Play Services(GMS)版本
     */
    fun getGmsVersion(context: Context): String {
        return try {
            val pm = context.packageManager
            // When the package is not installed, the lookup throws and the catch returns "".
            val pkg = pm.getPackageInfo("com.google.android.gms", 0)
            // A null versionName and an empty one both come back as "".
            pkg.versionName.takeIf { !it.isNullOrEmpty() } ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 获取设备品牌
     */
    fun getManufacturer(): String = Build.MANUFACTURER

    fun getDeviceModel(): String = android.os.Build.MODEL

    /**
     * 获取推送授权状态：1=已授权，0=未授权
     */
    fun getPushAuthStatus(context: Context): String {
        val enabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
        return if (enabled) "1" else "0"
    }

    /**
     * 获取 IP 地址：
     * - 移动网络：使用 Java NetworkInterface（过滤 rmnet0/1）
     * - Wi-Fi：使用 WifiManager 获取 IPv4
     */
    fun getIpAddress(context: Context): String {
        val connectivityManager = ContextCompat.getSystemService(context, ConnectivityManager::class.java)
        // With no ConnectivityManager or no active network, the type is null, neither branch
        // matches, and the result is "".
        val activeNetwork = connectivityManager?.activeNetworkInfo

        return when {
            activeNetwork?.type == ConnectivityManager.TYPE_WIFI -> {
                val wm = ContextCompat.getSystemService(context, WifiManager::class.java)
                val ip = wm?.connectionInfo?.ipAddress ?: 0
                // Wi-Fi 的 IP 是 int，我们需要转成点分十进制，并修正小端序
                String.format(
                    Locale.US,
                    "%d.%d.%d.%d",
                    (ip and 0xff),
                    (ip shr 8 and 0xff),
                    (ip shr 16 and 0xff),
                    (ip shr 24 and 0xff)
                )
            }

            activeNetwork?.type == ConnectivityManager.TYPE_MOBILE -> {
                try {
                    val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
                    // Only interfaces named rmnet0 or rmnet1 are searched. The first non-loopback
                    // address whose text contains a dot is taken, which keeps IPv4 and skips IPv6
                    // forms written with colons. If no address matches, the result is "".
                    interfaces.filter { it.name == "rmnet0" || it.name == "rmnet1" }
                        .flatMap { Collections.list(it.inetAddresses) }
                        .firstOrNull { !it.isLoopbackAddress && it.hostAddress?.contains('.') == true }
                        ?.hostAddress.orEmpty()
                } catch (e: Exception) {
                    ""
                }
            }

            else -> ""
        }
    }

}
