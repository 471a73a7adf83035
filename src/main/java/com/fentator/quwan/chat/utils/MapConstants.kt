package com.fentator.quwan.chat.utils

/**
 * Package names of the supported map apps.
 */
object MapConstants {
    const val GOOGLE_MAP_PKG = "com.google.android.apps.maps"
    const val AMAP_PKG = "com.autonavi.minimap"
    const val BAIDU_MAP_PKG = "com.baidu.BaiduMap"
    const val TENCENT_MAP_PKG = "com.tencent.map"

    /**
     * The list order is the preference order that checkInstalledMap follows. Each pair is a
     * package name and a display name.
     */
    val MAP_PRIORITY = listOf(
        GOOGLE_MAP_PKG to "Google Map",
        AMAP_PKG to "高德地图",
        BAIDU_MAP_PKG to "百度地图",
        TENCENT_MAP_PKG to "腾讯地图"
    )
}
