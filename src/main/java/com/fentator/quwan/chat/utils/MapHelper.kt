/*
 * Starts driving navigation to given coordinates in an external map app through ACTION_VIEW
 * intents that use each app's URI scheme. The per-app start methods open the app's Play Store page
 * when the launch fails. navigateToLocation instead picks the first installed app from
 * MapConstants.MAP_PRIORITY through checkInstalledMap. It launches only Google Maps or Amap, and
 * it returns silently when the first installed app is any other.
 */
package com.fentator.quwan.chat.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.net.toUri
import com.fentator.quwan.chat.utils.ext.Toast

object MapHelper {


    /**
     * 检查应用是否已安装
     */
    fun isAppInstalled(context: Context, packageName: String): Boolean {
        return try {
            // Only whether the lookup throws matters. The returned info is ignored.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * 启动 Google Map 导航
     */
    fun startGoogleMap(context: Context, endLat: Double, endLng: Double) {
        val uri = "google.navigation:q=$endLat,$endLng&mode=d"
        try {
            val intent = Intent(Intent.ACTION_VIEW, uri.toUri())
            // Limiting the intent to this package makes a missing app raise
            // ActivityNotFoundException, which leads to the store page.
            intent.setPackage(MapConstants.GOOGLE_MAP_PKG)
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Google Map未安装，跳转到Play Store
            val playStoreIntent =
                Intent(Intent.ACTION_VIEW, "market://details?id=${MapConstants.GOOGLE_MAP_PKG}".toUri())
            context.startActivity(playStoreIntent)
        }
    }

    /**
     * 启动高德地图导航
     */
    fun startAmap(context: Context, endLat: Double, endLng: Double) {
        val uri = "androidamap://route?sourceApplication=yourAppName&dlat=$endLat&dlon=$endLng&dname=终点&t=0"
        try {
            val intent = Intent(Intent.ACTION_VIEW, uri.toUri())
            intent.setPackage(MapConstants.AMAP_PKG)
            context.startActivity(intent)
        } catch (e: Exception) {
            // 高德地图未安装，跳转到Play Store
            val playStoreIntent =
                Intent(Intent.ACTION_VIEW, "market://details?id=${MapConstants.AMAP_PKG}".toUri())
            context.startActivity(playStoreIntent)
        }
    }

    /**
     * 启动百度地图导航
     */
    fun startBaiduMap(
        context: Context,
        startLat: Double,
        startLng: Double,
        endLat: Double,
        endLng: Double
    ) {
        val uri =
            "baidumap://map/direction?origin=latlng:$startLat,$startLng|name:起点&destination=latlng:$endLat,$endLng|name:终点&mode=driving&src=yourAppName"
        try {
            // No package is set, so any app registered for this scheme may handle the intent. The
            // store page opens only when no handler exists.
            val intent = Intent(Intent.ACTION_VIEW, uri.toUri())
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // 百度地图未安装，跳转到Play Store
            val playStoreIntent =
                Intent(Intent.ACTION_VIEW, "market://details?id=${MapConstants.BAIDU_MAP_PKG}".toUri())
            context.startActivity(playStoreIntent)
        }
    }

    fun checkInstalledMap(context: Context): Pair<String, String>? {
        val pm = context.packageManager
        // The first installed entry is returned, so Google Maps wins whenever it is present, even
        // if others are installed too. The result is null only when none of the four are found.
        for ((pkg, appName) in MapConstants.MAP_PRIORITY) {
            try {
                pm.getPackageInfo(pkg, 0)
                return pkg to appName
            } catch (_: PackageManager.NameNotFoundException) {
                // 未安装
            }
        }
        return null
    }

    /**
     * 导航到指定位置（自动选择已安装的地图）
     * @param context 上下文
     * @param lat 目标纬度
     * @param lng 目标经度
     */
    fun navigateToLocation(context: Context, lat: Double, lng: Double) {
        val installedMap = checkInstalledMap(context)
        // When nothing is installed, a message is shown and no intent is started.
        if (installedMap == null) {
            Toast(context, "未安裝任何地圖應用程式")
            return
        }

        // Only the package name is used. The display name is discarded.
        val (pkgName, _) = installedMap
        when (pkgName) {
            MapConstants.GOOGLE_MAP_PKG -> {
                // Google Maps 导航协议
                val uri = "google.navigation:q=$lat,$lng&mode=d"
                val intent = Intent(Intent.ACTION_VIEW, uri.toUri())
                intent.setPackage(pkgName)
                context.startActivity(intent)
            }

            MapConstants.AMAP_PKG -> {
                // 高德地图导航协议
                val uri = "androidamap://route?sourceApplication=${context.packageName}&dlat=$lat&dlon=$lng"
                // No package is set here, and the launch is not wrapped in a try, so a failure
                // reaches the caller.
                Intent(Intent.ACTION_VIEW, uri.toUri()).apply {
                    addCategory(Intent.CATEGORY_DEFAULT)
                    context.startActivity(this)
                }
            }

            else -> {
                // Baidu Map or Tencent Map as the first installed app ends here, with no
                // navigation and no message.
                return
            }
        }
    }

}
