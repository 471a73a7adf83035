/*
 * Each request helper in this file follows one flow: check the permissions with
 * XXPermissions.isGranted, and if any is missing, show a rationale dialog before asking the system
 * for them. The outcome reaches the caller through the `onSuccess` callback, and a user refusal at
 * any step reports false. When the system reports a denial with `doNotAskAgain`, a second dialog
 * offers to open the settings page for the denied permissions. The `has*` functions only check the
 * current grant state and never show a dialog or ask for anything. `requestSMSPermission` and
 * `requestContactPermission` pass a caller-supplied callback directly to XXPermissions instead.
 */
package com.fentator.quwan.chat.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.compose.runtime.Composable
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.StringUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.ConfirmDialogItem
import com.tencent.qcloud.tuikit.tuicallkit.view.compose.showConfirm
import com.fentator.quwan.chat.utils.ext.StringResUtils
import com.fentator.quwan.im.chat.R

/**
 * The default arguments are resolved from string resources on every call, so callers only pass the
 * texts they want to change; `agrees` may be null, in which case the user's choice is not reported
 * anywhere.
 */
fun showPermissionDialog(
    title: String = StringUtils.getString(R.string.common_open_permissions_tip),
    tip: String = StringResUtils.getString(R.string.you_need_to_agree_to_permissions_continue),
    positive: String = StringResUtils.getString(R.string.authorization),
    cancelText: String = StringResUtils.getString(R.string.cancel),
    agrees: ((Boolean) -> Unit)?
) {
    // The dialog reports true for the positive button and false for cancel, and that value goes
    // unchanged to `agrees`; nothing here blocks, so code after a call to this function runs
    // before the user has chosen.
    showConfirm(ConfirmDialogItem(title, tip, positive, cancelText) { agress ->
        agrees?.invoke(agress)
    })
}

/**
 * `onSuccess` receives true only if every permission in the chosen set ends up granted; a declined
 * rationale dialog, a system denial or a partial grant all report false.
 */
fun Context.requestPhoto(
    tip: String?,
    onSuccess: ((Boolean) -> Unit)?
) {
    // The set depends on the OS level: API 33 (TIRAMISU) and above request the three media
    // permissions, and lower levels request read and write external storage, so the same call on
    // API 32 checks two permissions and on API 34 checks three.
    val permissions =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            listOf(
                Permission.READ_MEDIA_IMAGES,
                Permission.READ_MEDIA_VIDEO,
                Permission.READ_MEDIA_AUDIO
            )
        } else {
            listOf(Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE)
        }

    // isGranted is true only when every permission in the list is granted, so a single missing
    // media permission is enough to show the dialog.
    if (!XXPermissions.isGranted(this, permissions)) {
        // A null tip becomes an empty string, so the dialog still opens, only without body text.
        showPermissionDialog(tip = tip ?: "", positive = StringUtils.getString(R.string.agree)) {
            if (it) {
                XXPermissions.with(this)
                    .permission(permissions)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(
                            permissions: MutableList<String>,
                            allGranted: Boolean
                        ) {
                            // `allGranted` is false when only part of the list was granted, and
                            // that false is passed on as it is.
                            onSuccess?.invoke(allGranted)
                        }

                        override fun onDenied(
                            permissions: MutableList<String>,
                            doNotAskAgain: Boolean
                        ) {
                            // The caller hears false before any settings dialog opens, so a grant
                            // made later in the settings page is not reported through this
                            // callback.
                            onSuccess?.invoke(false)
                            // `doNotAskAgain` means the system will not show its own prompt again,
                            // so the only remaining route is the app's settings page.
                            if (doNotAskAgain) {
                                showPermissionDialog(tip = StringUtils.getString(R.string.permission_storage_refused)) { agress ->
                                    if (agress) {
                                        // The `permissions` passed here is the denied list given
                                        // to onDenied, which shadows the outer list, so the
                                        // settings page is opened for the permissions that were
                                        // refused.
                                        XXPermissions.startPermissionActivity(
                                            this@requestPhoto,
                                            permissions
                                        )
                                    }
                                }
                            }
                        }
                    })
            } else {
                // The user dismissed the rationale dialog, so the system is never asked and the
                // result is false.
                onSuccess?.invoke(false)
            }
        }
    } else {
        // Already granted: the callback runs at once and no dialog is shown.
        onSuccess?.invoke(true)
    }
}

/**
 * This function follows the same flow as requestPhoto but for the single all-files access
 * permission, and it takes the context as a parameter instead of as a receiver.
 */
@Composable
fun requestManageExternalStorage(
    context: Context,
    tip: String?,
    onSuccess: ((Boolean) -> Unit)?
) {
    // If this one permission is already granted, the function skips every dialog and reports true.
    if (!XXPermissions.isGranted(context, Permission.MANAGE_EXTERNAL_STORAGE)) {
        showPermissionDialog(tip = tip ?: "", positive = StringUtils.getString(R.string.agree)) {
            if (it) {
                XXPermissions.with(context)
                    .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(
                            permissions: MutableList<String>,
                            allGranted: Boolean
                        ) {
                            onSuccess?.invoke(allGranted)
                        }

                        override fun onDenied(
                            permissions: MutableList<String>,
                            doNotAskAgain: Boolean
                        ) {
                            onSuccess?.invoke(false)
                            if (doNotAskAgain) {
                                showPermissionDialog(tip = StringUtils.getString(R.string.permission_storage_refused)) { agress ->
                                    if (agress) {
                                        XXPermissions.startPermissionActivity(
                                            context,
                                            permissions
                                        )
                                    }
                                }
                            }
                        }
                    })
            } else {
                onSuccess?.invoke(false)
            }
        }
    } else {
        onSuccess?.invoke(true)
    }
}

fun Context.requestCamera(
    tip: String?,
    onSuccess: ((Boolean) -> Unit)?
) {
    // The flow is the same as requestPhoto with CAMERA as the only permission, so `allGranted` in
    // onGranted can only be true.
    if (!XXPermissions.isGranted(this, Permission.CAMERA)) {
        showPermissionDialog(tip = tip ?: "", positive = StringUtils.getString(R.string.agree)) {
            if (it) {
                XXPermissions.with(this)
                    .permission(Permission.CAMERA)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(
                            permissions: MutableList<String>,
                            allGranted: Boolean
                        ) {
                            onSuccess?.invoke(allGranted)
                        }

                        override fun onDenied(
                            permissions: MutableList<String>,
                            doNotAskAgain: Boolean
                        ) {
                            onSuccess?.invoke(false)
                            if (doNotAskAgain) {
                                // The settings-prompt text is the camera refusal message; the
                                // lambda's `it` here is the settings-dialog answer, which shadows
                                // the outer `it`.
                                showPermissionDialog(tip = StringUtils.getString(R.string.permission_camera_refused)) {
                                    if (it) {
                                        XXPermissions.startPermissionActivity(
                                            this@requestCamera,
                                            permissions
                                        )
                                    }
                                }
                            }
                        }
                    })
            } else {
                onSuccess?.invoke(false)
            }
        }
    } else {
        onSuccess?.invoke(true)
    }
}

/**
 * The flow is the same as requestCamera with CALL_PHONE, and it shows its own refusal text when
 * the user has chosen not to be asked again.
 */
@Composable
fun requestCallPhone(
    context: Context,
    tip: String?,
    onSuccess: ((Boolean) -> Unit)?
) {
    if (!XXPermissions.isGranted(context, Permission.CALL_PHONE)) {
        showPermissionDialog(tip = tip ?: "", positive = StringUtils.getString(R.string.agree)) {
            if (it) {
                XXPermissions.with(context)
                    .permission(Permission.CALL_PHONE)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(
                            permissions: MutableList<String>,
                            allGranted: Boolean
                        ) {
                            onSuccess?.invoke(allGranted)
                        }

                        override fun onDenied(
                            permissions: MutableList<String>,
                            doNotAskAgain: Boolean
                        ) {
                            onSuccess?.invoke(false)
                            if (doNotAskAgain) {
                                showPermissionDialog(tip = StringUtils.getString(R.string.permission_call_phone_refused)) {
                                    if (it) {
                                        XXPermissions.startPermissionActivity(
                                            context,
                                            permissions
                                        )
                                    }
                                }
                            }
                        }
                    })
            } else {
                onSuccess?.invoke(false)
            }
        }
    } else {
        onSuccess?.invoke(true)
    }
}

/**
 * One request covers the camera and storage together, so the caller gets a single combined result.
 */
@Composable
fun requestStorageAndCamera(
    context: Context,
    tip: String?,
    onSuccess: ((Boolean) -> Unit)?
) {
    // All three must be granted: with CAMERA granted and one storage permission denied, isGranted
    // is false and the dialog appears.
    val permissions =
        listOf(Permission.CAMERA, Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE)
    if (!XXPermissions.isGranted(context, permissions)) {
        showPermissionDialog(tip = tip ?: "", positive = StringUtils.getString(R.string.agree)) {
            if (it) {
                XXPermissions.with(context)
                    .permission(permissions)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(
                            permissions: MutableList<String>,
                            allGranted: Boolean
                        ) {
                            onSuccess?.invoke(allGranted)
                        }

                        override fun onDenied(
                            permissions: MutableList<String>,
                            doNotAskAgain: Boolean
                        ) {
                            onSuccess?.invoke(false)
                            if (doNotAskAgain) {
                                showPermissionDialog(tip = StringUtils.getString(R.string.permission_camera_refused)) {
                                    if (it) {
                                        XXPermissions.startPermissionActivity(
                                            context,
                                            permissions
                                        )
                                    }
                                }
                            }
                        }
                    })
            } else {
                onSuccess?.invoke(false)
            }
        }
    } else {
        onSuccess?.invoke(true)
    }
}

/**
 * Unlike the other request helpers, `tip` has a default bluetooth message and `onSuccess` defaults
 * to null, so `requestBluetooth(context)` is a valid call that reports nothing.
 */
@Composable
fun requestBluetooth(
    context: Context,
    tip: String = context.getString(R.string.permission_bluetoothe_tip),
    onSuccess: ((Boolean) -> Unit)? = null
) {
    // Fine location is in the same list as the three bluetooth permissions, so isGranted fails,
    // and the dialog is shown, whenever location is missing, even if every bluetooth permission is
    // granted.
    val permissions = listOf(
        Permission.ACCESS_FINE_LOCATION,
        Permission.BLUETOOTH_SCAN,
        Permission.BLUETOOTH_CONNECT,
        Permission.BLUETOOTH_ADVERTISE
    )

    // Every listed permission must already be granted to skip straight to `onSuccess(true)`.
    if (!XXPermissions.isGranted(context, permissions)) {
        showPermissionDialog(
            tip = tip,
            positive = StringUtils.getString(R.string.agree)
        ) { agree ->
            if (agree) {
                XXPermissions.with(context)
                    .permission(permissions)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                            onSuccess?.invoke(allGranted)
                        }

                        override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                            onSuccess?.invoke(false)
                            if (doNotAskAgain) {
                                // The settings-prompt text here is the storage refusal string, the
                                // same one used by requestPhoto.
                                showPermissionDialog(
                                    tip = StringUtils.getString(R.string.permission_storage_refused)
                                ) { agree ->
                                    if (agree) {
                                        XXPermissions.startPermissionActivity(
                                            context,
                                            permissions
                                        )
                                    }
                                }
                            }
                        }
                    })
            } else {
                onSuccess?.invoke(false)
            }
        }
    } else {
        onSuccess?.invoke(true)
    }
}

/**
 * 是否已授予电话相关权限
 */
fun hasCallPhonePermission(activity: FragmentActivity): Boolean {
    // All five permissions must be granted for this to return true; a user who granted only
    // CALL_PHONE gets false.
    val permissions = ArrayList<String>()
    permissions.add(Manifest.permission.READ_PHONE_STATE)
    permissions.add(Manifest.permission.READ_CALL_LOG)
    permissions.add(Manifest.permission.CALL_PHONE)
    permissions.add(Manifest.permission.READ_CONTACTS)
    permissions.add(Manifest.permission.ANSWER_PHONE_CALLS)

    // Only the grant state is read here; no dialog and no system prompt are shown.
    return XXPermissions.isGranted(activity, permissions)
}

/**
 * This takes a plain Context, so it can be called outside an activity, unlike the other `has*`
 * checks.
 */
fun hasCameraPermission(context: Context): Boolean {
    val permissions = ArrayList<String>()
    permissions.add(Manifest.permission.CAMERA)

    return XXPermissions.isGranted(context, permissions)
}

fun hasSMSPermission(activity: FragmentActivity): Boolean {
    val permissions = ArrayList<String>()
    permissions.add(Manifest.permission.READ_SMS)
    permissions.add(Manifest.permission.RECEIVE_SMS)

    return XXPermissions.isGranted(activity, permissions)
}

/**
 * The result covers reading contacts only; write access is not checked.
 */
fun hasContactPermission(activity: FragmentActivity): Boolean {
    return XXPermissions.isGranted(activity, Manifest.permission.READ_CONTACTS)
}

/**
 * This requires fine location specifically, while the Context extension below also accepts coarse;
 * with only coarse granted, this returns false and that one returns true.
 */
fun hasLocationPermission(activity: FragmentActivity): Boolean {
    return XXPermissions.isGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION)
}

/**
 * 申请 SMS 相关权限
 */
fun requestSMSPermission(
    activity: FragmentActivity,
    requestCallback: OnPermissionCallback
) {
    // Both SMS permissions go into one request, and the caller's callback receives the library's
    // results directly without any rationale dialog.
    XXPermissions.with(activity)
        .permission(Permission.READ_SMS)
        .permission(Permission.RECEIVE_SMS)
        .request(requestCallback)
}

/**
 * 檢查定位權限是否已授予
 */
fun Context.hasLocationPermission(): Boolean {
    // ContextCompat is used directly here instead of XXPermissions, and each permission is checked
    // on its own.
    val fineLocationGranted = ContextCompat.checkSelfPermission(
        this,
        Manifest.permission.ACCESS_FINE_LOCATION
    ) == PackageManager.PERMISSION_GRANTED
    val coarseLocationGranted = ContextCompat.checkSelfPermission(
        this,
        Manifest.permission.ACCESS_COARSE_LOCATION
    ) == PackageManager.PERMISSION_GRANTED

    // Either grant is enough, so approximate-only location counts as having location permission.
    return fineLocationGranted || coarseLocationGranted
}

/**
 * 通用定位权限申请方法（使用 XXPermissions）
 * @param tip 权限弹窗提示文案
 * @param onSuccess 权限申请回调 (是否全部授予)
 */
fun Context.requestLocationPermission(
    tip: String = StringResUtils.getString(R.string.location_permission_tips, StringResUtils.getString(R.string.app_name)),
    onSuccess: ((Boolean) -> Unit)? = null
) {
    // Both entries must be granted for the request to be skipped, so a user with coarse location
    // only is still asked, even though Context.hasLocationPermission returns true for them.
    val permissions = arrayListOf(
        Permission.ACCESS_COARSE_LOCATION,
        Permission.ACCESS_FINE_LOCATION
    )

    // isGranted needs both coarse and fine location, which is stricter than the `||` check in
    // Context.hasLocationPermission.
    if (!XXPermissions.isGranted(this, permissions)) {
        showPermissionDialog(
            tip = tip,
            positive = StringUtils.getString(R.string.agree)
        ) { isAgree ->
            if (isAgree) {
                XXPermissions.with(this)
                    .permission(permissions)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                            onSuccess?.invoke(allGranted)
                        }

                        override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                            onSuccess?.invoke(false)
                            if (doNotAskAgain) {
                                showPermissionDialog(
                                    tip = StringUtils.getString(R.string.permission_storage_refused)
                                ) { agreeSettings ->
                                    if (agreeSettings) {
                                        // The qualified `this@requestLocationPermission` refers to
                                        // the receiving Context, because a bare `this` inside the
                                        // callback object would refer to the OnPermissionCallback.
                                        XXPermissions.startPermissionActivity(this@requestLocationPermission, permissions)
                                    }
                                }
                            }
                        }
                    })
            } else {
                onSuccess?.invoke(false)
            }
        }
    } else {
        onSuccess?.invoke(true)
    }
}

/**
 * 申请读取联系人权限
 */
fun requestContactPermission(
    activity: FragmentActivity,
    requestCallback: OnPermissionCallback
) {
    XXPermissions.with(activity)
        .permission(Permission.READ_CONTACTS)
        .request(requestCallback)
}

/**
 * The call chain below builds a request for the overlay permission but ends without `request`, so
 * it registers no callback.
 */
fun requestAlertWindowPermission(
    activity: FragmentActivity
) {
    // This is the builder configuration step only.
    XXPermissions.with(activity)
        .permission(Permission.SYSTEM_ALERT_WINDOW)
}

/**
 * 通用录音权限申请方法（使用 XXPermissions）
 * @param tip 权限弹窗提示文案
 * @param onSuccess 权限申请回调 (是否全部授予)
 */
fun Context?.requestRecordAudio(
    tip: String = "為了使用語音訊息、音視頻通話功能，請先同意麥克風權限",
    onSuccess: ((Boolean) -> Unit)?
) {
    // A null receiver returns immediately and `onSuccess` is never invoked, so callers waiting on
    // the callback get no answer.
    this ?: return
    val permissions = listOf(Permission.RECORD_AUDIO)

    // After the null check, `this` is smart-cast to a non-null Context for the rest of the
    // function.
    if (!XXPermissions.isGranted(this, permissions)) {
        // This is the only helper that overrides the title, button and cancel texts, and it uses
        // fixed literals instead of string resources.
        showPermissionDialog(
            title = "開啟麥克風權限",
            tip = tip,
            positive = "去開啟",
            cancelText = "放棄使用",
        ) { isAgree ->
            if (isAgree) {
                XXPermissions.with(this)
                    .permission(permissions)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                            onSuccess?.invoke(allGranted)
                        }

                        override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                            onSuccess?.invoke(false)
                            if (doNotAskAgain) {
                                showPermissionDialog(
                                    tip = StringUtils.getString(R.string.permission_storage_refused)
                                ) { agreeSettings ->
                                    if (agreeSettings) {
                                        // The receiver, already smart-cast to non-null, is the
                                        // context that opens the settings page for the denied
                                        // microphone permission.
                                        XXPermissions.startPermissionActivity(this@requestRecordAudio, permissions)
                                    }
                                }
                            }
                        }
                    })
            } else {
                onSuccess?.invoke(false)
            }
        }
    } else {
        // Microphone already granted: the callback reports true without any UI.
        onSuccess?.invoke(true)
    }
}
