// Stands in for XXPermissions: checks with Android's checkSelfPermission (all-files access and overlays
// through their own settings), asks through the activity's requestPermissions (ActivityResultRegistry),
// and reports the state the permissions are in once the system answers.
package com.hjq.permissions

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class XXPermissions private constructor(private val context: Context) {
    private val permissions = mutableListOf<String>()

    fun permission(permission: String) = apply { permissions += permission }

    fun permission(permissions: List<String>) = apply { this.permissions += permissions }

    fun request(callback: OnPermissionCallback) {
        val activity = context.findActivity()
        if (activity == null || isGranted(context, permissions)) return report(activity, callback)
        val key = "XXPermissions#" + System.nanoTime()
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        launcher = activity.activityResultRegistry.register(
            key, ActivityResultContracts.RequestMultiplePermissions()
        ) {
            launcher.unregister()
            report(activity, callback)
        }
        // Overlays and all-files access are asked through requestPermissions here too, unlike
        // XXPermissions, which opens their settings pages.
        launcher.launch(permissions.toTypedArray())
    }

    private fun report(activity: ComponentActivity?, callback: OnPermissionCallback) {
        val (granted, denied) = permissions.partition { isGranted(context, it) }
        if (granted.isNotEmpty()) callback.onGranted(granted.toMutableList(), denied.isEmpty())
        if (denied.isNotEmpty()) callback.onDenied(denied.toMutableList(), denied.none {
            activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
        })
    }

    companion object {
        fun with(context: Context) = XXPermissions(context)

        fun isGranted(context: Context, vararg permissions: String) = isGranted(context, permissions.toList())

        fun isGranted(context: Context, permissions: List<String>) = permissions.all {
            when (it) {
                Permission.MANAGE_EXTERNAL_STORAGE -> Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager()
                Permission.SYSTEM_ALERT_WINDOW -> Settings.canDrawOverlays(context)
                else -> ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
            }
        }

        /**
         * The permissions are ignored here, and the app's details page always opens, unlike
         * XXPermissions, which opens the settings page that fits them.
         */
        fun startPermissionActivity(context: Context, permissions: List<String>) {
            val uri = Uri.fromParts("package", context.packageName, null)
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
            if (context.findActivity() == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        private tailrec fun Context.findActivity(): ComponentActivity? = when (this) {
            is ComponentActivity -> this
            is ContextWrapper -> baseContext.findActivity()
            else -> null
        }
    }
}
