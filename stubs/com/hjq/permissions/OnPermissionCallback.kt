// Stands in for XXPermissions' callback: what was granted (and whether all was), and what was denied
// (and whether the system will no longer ask).
package com.hjq.permissions

fun interface OnPermissionCallback {
    fun onGranted(permissions: MutableList<String>, allGranted: Boolean)

    fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {}
}
