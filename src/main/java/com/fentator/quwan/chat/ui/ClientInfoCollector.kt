/*
 * Reacts to a stream of Boolean flags by switching the IM SDK's offline push between background
 * and foreground modes. A false value registers or unregisters push, depending on the user's rest
 * flag, and hands the current unread total to background mode. A true value switches to foreground
 * mode and may then send a client report through the activity's view model. That report carries
 * location, device, push and network details, and is sent at most once per 15 minutes. The
 * throttle relies on lastUploadClientInfoTime, which lives on the activity and is shared across
 * emissions.
 */
package com.fentator.quwan.chat.ui

import com.google.android.gms.location.LocationServices
import com.tencent.imsdk.v2.V2TIMManager
import com.fentator.quwan.chat.config.AppConfig
import com.fentator.quwan.chat.socket.V2TIMHelper
import com.fentator.quwan.chat.utils.DeviceInfoUtils
import com.fentator.quwan.chat.utils.checkLocationPermission
import com.fentator.quwan.chat.utils.getLocation

import kotlinx.coroutines.flow.FlowCollector

class ClientInfoCollector(
    private val activity: MainActivity
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // The false branch returns early, so throttling and reporting only ever happen after
        // doForeground has run.
        if (!value) {
            if (AppConfig.userInfo.isRest) {
                V2TIMHelper.unRegisterPush()
            } else {
                V2TIMHelper.registerPush()
            }
            V2TIMManager.getOfflinePushManager().doBackground(
                V2TIMHelper.allMessageCount.value,
                FcmToBackgroundCallback()
            )
            return
        }
        V2TIMManager.getOfflinePushManager().doForeground(FcmToForegroundCallback())

        val currentTime = System.currentTimeMillis()
        // 上報頻率控制
        if (currentTime - activity.lastUploadClientInfoTime < 15 * 60 * 1000) {
            return
        }

        val hasLocationPermission = activity.checkLocationPermission()
        val location = if (hasLocationPermission) {
            val fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity)
            getLocation(activity, fusedLocationClient)
        } else {
            // Without permission the pair is 0.0 to 0.0, so userLocation is sent as "0.0:0.0" with
            // locationAuth "0".
            0.0 to 0.0
        }
        activity.mainViewModel.pushClientReport(
            userLocation = "${location.first}:${location.second}",
            deviceCode = DeviceInfoUtils.getDeviceCode(activity),
            fcmVersion = DeviceInfoUtils.getFcmVersion(activity),
            osVersion = DeviceInfoUtils.getOsVersion(),
            gmsVersion = DeviceInfoUtils.getGmsVersion(activity),
            manufacturer = DeviceInfoUtils.getManufacturer(),
            deviceModel = DeviceInfoUtils.getDeviceModel(),
            locationAuth = if (hasLocationPermission) "1" else "0",
            pushAuth = DeviceInfoUtils.getPushAuthStatus(activity),
            ipAddress = DeviceInfoUtils.getIpAddress(activity),
        )

        // The timestamp is stored only after pushClientReport returns, so if that call throws, the
        // next true emission tries again instead of waiting 15 minutes.
        activity.lastUploadClientInfoTime = currentTime
    }

}
