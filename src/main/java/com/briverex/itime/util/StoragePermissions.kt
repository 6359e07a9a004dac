/*
 * Requests image-storage access with a version-dependent permission and shows an explanation
 * dialog first. Below Android 13 it asks for the STORAGE group; from Android 13 on it asks for
 * READ_MEDIA_IMAGES. Both paths route the explain hook through showRationale. The dialog's buttons
 * call ShouldRequest.start to continue or abandon the request. After that, the callback invokes
 * grantedAction or deniedAction.
 */
package com.briverex.itime.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.UtilsTransActivity
import com.briverex.itime.R

/**
 * 存储权限管理共用类
 * 用于处理Android不同版本下外部存储、读取图片等权限的请求
 */
object StoragePermissions {

    /**
     * 请求存储权限（读取外部存储、读取媒体图片）
     *
     * */
    fun requestStoragePermission(
        grantedAction: () -> Unit,
        deniedAction: () -> Unit = {},
        showDeniedToast: Boolean = true
    ) {
        // TIRAMISU is API 33, the level at which the broad storage group gives way to per-media
        // permissions.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) {
            PermissionUtils.permission("STORAGE")
                .explain { activity, denied, shouldRequest ->
                    showStorageRationale(activity, denied, shouldRequest)
                }
                .callback(object : PermissionUtils.SimpleCallback {
                    override fun onDenied() {
                        deniedAction()
                    }

                    @SuppressLint("MissingPermission")
                    override fun onGranted() {
                        grantedAction()
                    }
                })
                .request()
        } else {
            PermissionUtils.permission(
                Manifest.permission.READ_MEDIA_IMAGES
            )
                .explain { activity, denied, shouldRequest ->
                    showMediaRationale(activity, denied, shouldRequest)

                }
                .callback(object :
                    PermissionUtils.SimpleCallback {
                    override fun onDenied() {
                        // showDeniedToast is read only in this branch; the pre-13 branch ignores
                        // it and just calls deniedAction.
                        if (showDeniedToast)
                            ToastUtils.showShort(R.string.open_storage_permission)
                        deniedAction()
                    }

                    @SuppressLint("MissingPermission")
                    override fun onGranted() {
                        grantedAction()
                    }
                })
                .request()
        }
    }

    /**
     * 显示存储权限说明
     */
    private fun showStorageRationale(
        activity: UtilsTransActivity,
        denied: MutableList<String>,
        shouldRequest: PermissionUtils.OnExplainListener.ShouldRequest
    ) {
        // Both rationale helpers pass the same title and message, so the user sees identical text
        // on either Android version.
        showRationale(
            "存储权限申请",
            "我们需要访问您的存储空间以修改或保存您的图片（例如用户头像、生日和事项图片）",
            activity,
            denied,
            shouldRequest
        )
    }

    /**
     * 显示Android 13媒体权限说明
     */
    private fun showMediaRationale(
        activity: UtilsTransActivity,
        denied: MutableList<String>,
        shouldRequest: PermissionUtils.OnExplainListener.ShouldRequest
    ) {
        showRationale(
            "存储权限申请",
            "我们需要访问您的存储空间以修改或保存您的图片（例如用户头像、生日和事项图片）",
            activity,
            denied,
            shouldRequest
        )
    }

    /**
     * 处理权限说明对话框的确认按钮点击
     */
    private fun onRationaleConfirm(
        shouldRequest: PermissionUtils.OnExplainListener.ShouldRequest,
        dialog: DialogInterface,
        which: Int
    ) {
        // Passing true lets the pending system permission request go ahead.
        shouldRequest.start(true)
    }

    /**
     * 处理权限说明对话框的取消按钮点击
     */
    private fun onRationaleCancel(
        shouldRequest: PermissionUtils.OnExplainListener.ShouldRequest,
        dialog: DialogInterface,
        which: Int
    ) {
        // Passing false stops the pending request instead of showing the system prompt.
        shouldRequest.start(false)
    }

    /**
     * 显示权限说明
     */
    fun showRationale(
        title: String,
        message: String,
        context: Context,
        denied: List<String>,
        shouldRequest: PermissionUtils.OnExplainListener.ShouldRequest
    ) {
        // When ShareHelper.isHuawei() is true, no dialog is shown and the request proceeds at
        // once. Otherwise, dismissing the dialog by back or an outside tap counts the same as
        // Cancel.
        if (!ShareHelper.isHuawei())
            AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("知道了") { dialog, which ->
                    onRationaleConfirm(
                        shouldRequest,
                        dialog,
                        which
                    )
                }
                .setNegativeButton("取消") { dialog, which ->
                    onRationaleCancel(
                        shouldRequest,
                        dialog,
                        which
                    )
                }
                .setOnCancelListener { shouldRequest.start(false) }.show()
        else
            shouldRequest.start(true)
    }
}
