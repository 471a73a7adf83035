/*
 * Checks that requestSMSPermission asks for READ_SMS and RECEIVE_SMS together, then splits a mixed
 * system answer between the callback's onGranted and onDenied. The shadow activity records the
 * request, and a hand-built result then grants the first permission and denies the second.
 */
package com.fentator.quwan.chat.utils

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import androidx.fragment.app.FragmentActivity
import com.hjq.permissions.OnPermissionCallback
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PermissionUtilsTest {
    @Test
    fun smsRequestReportsWhatTheSystemGrantedAndDenied() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val granted = mutableListOf<String>()
        val denied = mutableListOf<String>()
        var allGranted: Boolean? = null

        requestSMSPermission(activity, object : OnPermissionCallback {
            override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                granted += permissions
                allGranted = all
            }

            override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                denied += permissions
            }
        })
        // The request the permission library made of the activity, as Robolectric recorded it.
        val request = shadowOf(activity).lastRequestedPermission
        // Both SMS permissions are asked for in a single request, in this order.
        assertEquals(listOf(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS), request.requestedPermissions.toList())
        // Grants READ_SMS in the shadow too, so a later permission check agrees with the result
        // delivered below.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_SMS)
        // Answers with the recorded code and permissions, granting the first and denying the
        // second.
        activity.onRequestPermissionsResult(
            request.requestCode,
            request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED)
        )

        assertEquals(listOf(Manifest.permission.READ_SMS), granted)
        // all is false because only one of the two permissions was granted.
        assertEquals(false, allGranted)
        assertEquals(listOf(Manifest.permission.RECEIVE_SMS), denied)
    }
}
