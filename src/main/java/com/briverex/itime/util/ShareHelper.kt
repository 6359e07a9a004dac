/*
 * Gathers unrelated, stateless helpers in one singleton: system image and video pickers, crop
 * settings, opening the help page, app store or main screen, starting and stopping services across
 * API levels, a centered share board, device maker and locale checks, and elapsed-day prompt
 * checks. The only shared state is the private list of six share targets used by all four share
 * methods; the two day-count checks read the same preference key. Picker results return through
 * the caller's onActivityResult with request code 802 unless another code is passed, so callers
 * must match that code.
 */
package com.briverex.itime.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import com.blankj.utilcode.util.ToastUtils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.shareboard.ShareBoardConfig
import com.briverex.itime.R
import com.briverex.itime.activity.MainActivity
import com.briverex.itime.service.AppService
import com.yalantis.ucrop.UCrop
import java.io.File
import java.util.Locale
import org.joda.time.DateTime

/**
 * 分享、图片选择、服务启动及机型判断等通用工具
 */
object ShareHelper {

    /**
     * 默认的分享列表
     */
    private val shareMediaList = arrayOf(
        SHARE_MEDIA.WEIXIN,
        SHARE_MEDIA.WEIXIN_CIRCLE,
        SHARE_MEDIA.QQ,
        SHARE_MEDIA.QZONE,
        SHARE_MEDIA.EMAIL,
        SHARE_MEDIA.SMS
    )

    /**
     * Always false; when true, Huawei detection is skipped.
     */
    fun isHuaweiDetectionDisabled(): Boolean {
        return false
    }

    /**
     * 启动图片选择器
     */
    fun pickImage(activity: Activity) {
        launchImagePicker(activity)
    }

    /**
     * The result arrives in the activity's onActivityResult under requestCode. If no app can
     * handle the chooser, a short toast appears instead of an uncaught ActivityNotFoundException.
     */
    fun launchImagePicker(activity: Activity, requestCode: Int = 802) {
        try {
            activity.startActivityForResult(createImagePickerIntent(activity), requestCode)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, R.string.file_picker_not_found, Toast.LENGTH_SHORT).show()
        }

    }

    fun pickImageFromFragment(fragment: Fragment) {
        launchImagePickerFragment(fragment)
    }

    /**
     * Builds the same two-source chooser as createImagePickerIntent, but starts it from the
     * fragment so that the fragment's onActivityResult receives the result, under 802 by default.
     */
    fun launchImagePickerFragment(fragment: Fragment, requestCode: Int = 802) {
        try {
            val intents = Intent(Intent.ACTION_GET_CONTENT)
            intents.type = "image/*"
            intents.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/png", "image/jpg"))

            val imageIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            imageIntent.type = "image/*"
            imageIntent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/png", "image/jpg"))

            val intent = Intent.createChooser(intents, fragment.getString(R.string.select_image))
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(imageIntent))
            fragment.startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(fragment.context, R.string.file_picker_not_found, Toast.LENGTH_SHORT).show()
        }

    }

    fun createImagePickerIntent(context: Context): Intent {
        val intents = Intent(Intent.ACTION_GET_CONTENT)
        intents.type = "image/*"
        intents.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/png", "image/jpg"))

        val imageIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        imageIntent.type = "image/*"
        imageIntent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/png", "image/jpg"))

        val intent = Intent.createChooser(intents, context.getString(R.string.select_image))
        intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(imageIntent))
        return intent
    }

    /**
     * 创建视频选择 Intent（仅 mp4）
     */
    fun createVideoPickerIntent(): Intent {
        // Returns a bare intent with no chooser and no catch, so the caller must start it and
        // handle a missing gallery app.
        val videoPickIntent = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
        videoPickIntent.type = "video/*"
        videoPickIntent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("video/mp4"))
        return videoPickIntent
    }

    /**
     * 创建图片裁剪参数
     */
    fun createCropOptions(): UCrop.Options {
        // Cropped output is written as JPEG at quality 50 on the 0 to 100 scale, which keeps files
        // smaller at some loss of detail.
        val options = UCrop.Options()
        options.setToolbarColor(Color.WHITE)
        options.setStatusBarColor(Color.WHITE)
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG)
        options.setCompressionQuality(50)
        return options
    }

    /**
     * 开启用户帮助界面
     */
    fun openHelpPage(context: Context) {
        // No FLAG_ACTIVITY_NEW_TASK is added here, so the context should be an Activity.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.url_help))))
    }

    /**
     * 启动应用商店
     */
    fun openAppStore(context: Context) {
        val uri = String.format("market://details?id=%s", context.applicationContext.packageName)
        val mIntent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        // 验证是否存在应用商店
        if (context.packageManager.queryIntentActivities(mIntent, 0).size > 0) {
            // This intent adds FLAG_ACTIVITY_NEW_TASK to the one just checked, so the launch also
            // works from a non-Activity context.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } else {
            ToastUtils.showShort(context.getString(R.string.err_cant_open_app_store))
        }
    }

    /**
     * 打开主activity
     */
    fun openMainActivity(context: Context) {
        val intent = Intent(context, MainActivity::class.java)
        // NEW_TASK together with CLEAR_TASK discards any existing task, leaving MainActivity as
        // its only activity, and allows the launch from a service or receiver context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
    }

    /**
     * 启动service，如果服务不存在则加载
     */
    fun startAppService(context: Context, action: String = "") {
        val intent = Intent(context, AppService::class.java)
        intent.action = action
        // From API 26 a service started this way must call startForeground soon after it starts,
        // for example through startForegroundCompat, or the system raises an error.
        ContextCompat.startForegroundService(context, intent)
    }

    fun <T : Service> stopService(context: Context, clazz: Class<T>) {
        context.stopService(Intent(context, clazz))
    }

    fun createForegroundPendingIntent(
        context: Context,
        requestCode: Int,
        intent: Intent,
        flags: Int = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    ): PendingIntent {
        // IMMUTABLE is required for PendingIntents created on API 31 and later. UPDATE_CURRENT
        // replaces the extras of an existing PendingIntent that has the same request code and an
        // equal intent.
        return PendingIntent.getForegroundService(context, requestCode, intent, flags)
    }

    @SuppressLint("WrongConstant")
    fun registerReceiverCompat(context: Context, receiver: BroadcastReceiver, filter: IntentFilter) {
        // From API 34 a runtime receiver for non-system broadcasts must state an export flag, so
        // the newer branch passes one. Older versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            context.registerReceiver(receiver, filter)
        }
    }

    fun startForegroundCompat(
        service: Service,
        notificationId: Int,
        notification: Notification,
        foregroundServiceType: Int? = null
    ) {
        // From API 34 startForeground takes a service type. When none is given,
        // FOREGROUND_SERVICE_TYPE_SPECIAL_USE is used, and that type needs the matching manifest
        // declaration and permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            service.startForeground(
                notificationId,
                notification,
                foregroundServiceType ?: ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE,
            )
        } else {
            service.startForeground(notificationId, notification)
        }
    }

    /**
     * 分享应用图片
     */
    fun shareAppImage(activity: Activity, listener: UMShareListener? = null) {
        // The bundled share_pic drawable is decoded into a new bitmap on every call.
        val image = UMImage(activity, BitmapFactory.decodeResource(activity.resources, R.drawable.share_pic))
        val config = ShareBoardConfig()
        config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_CENTER)
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR)
        config.setCancelButtonVisibility(true)
        // The board lists the six default targets and opens centered, with circular icons and a
        // cancel button. The listener may be null.
        ShareAction(activity).setDisplayList(*shareMediaList)
            .withMedia(image)
            .withText("iTime")
            .withSubject("")
            .setCallback(listener)
            .open(config)
        // The event is reported as soon as the board opens, before the user picks a target or
        // completes a share.
        UmengEventUtils.reportShareApp(activity)
    }

    /**
     * 分享文本内容
     */
    fun shareText(activity: Activity, text: String, listener: UMShareListener? = null) {
        val config = ShareBoardConfig()
        config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_CENTER)
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR)
        config.setCancelButtonVisibility(true)
        ShareAction(activity).setDisplayList(*shareMediaList)
            .withText(text)
            .withSubject("iTime")
            .setCallback(listener)
            .open(config)
    }

    /**
     * 分享文本内容,带截图
     */
    fun shareContentWithImage(content: String, pic: Bitmap?, activity: Activity, listener: UMShareListener? = null) {
        val config = ShareBoardConfig()
        config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_CENTER)
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR)
        config.setCancelButtonVisibility(true)
        // The fallback image is built from the screenshot URL string resource even when a bitmap
        // is given, but it is only used when pic is null.
        val image = UMImage(activity, activity.getString(R.string.url_screenshot))
        val uPic = if (pic != null)
            UMImage(activity, pic)
        else
            image

        ShareAction(activity).setDisplayList(*shareMediaList)
            .withMedia(uPic)
            .withSubject(activity.getString(R.string.app_name))
            .withText(content)
            .setCallback(listener)
            .open(config)
    }

    /**
     * 分享文件
     */
    fun shareFile(activity: Activity, file: File, listener: UMShareListener? = null) {
        val config = ShareBoardConfig()
        config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_CENTER)
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR)
        config.setCancelButtonVisibility(true)
        ShareAction(activity)
            .setDisplayList(*shareMediaList)
            .withFile(file)
            .withText("iTime")
            .withSubject("Data")
            .setCallback(listener)
            .open(config)
    }


    /**
     * Check if the device is Samsung
     * @return boolean
     */
    fun isSamsung(): Boolean {
        // Exact match ignoring case, so the manufacturer string must equal samsung in full.
        return Build.MANUFACTURER.equals("samsung", ignoreCase = true)
    }

    /**
     * Check if the device is OPPO
     * @return boolean
     */
    fun isOppo(): Boolean {
        return Build.MANUFACTURER.equals("oppo", ignoreCase = true)
    }

    /**
     * @return whether the current locale language is Chinese
     */
    fun isChineseLocale(context: Context): Boolean {
        // Reads the primary locale through the deprecated Configuration.locale. Language codes
        // from Locale are lowercase, so zh and zh-TW style locales both match.
        return context.resources.configuration.locale.language.startsWith("zh", ignoreCase = false)
    }

    /**
     * @return whether the phone is Huawei or not
     */
    fun isHuawei(): Boolean {
        // True when either the manufacturer or the brand contains huawei in any letter case. The
        // override check is evaluated first and short-circuits both lookups.
        return !isHuaweiDetectionDisabled() && (
                Build.MANUFACTURER.lowercase(Locale.getDefault()).contains("huawei", true) ||
                        Build.BRAND.lowercase(Locale.getDefault()).contains("huawei", true)
                )
    }

    /**
     * @return whether the phone is xiaomi or not
     */
    fun isXiaomi(): Boolean {
        // Substring match ignoring case, so a manufacturer string such as Xiaomi Inc also matches.
        return Build.MANUFACTURER.contains("xiaomi", true)
    }

    fun isVivo(): Boolean {
        return Build.MANUFACTURER.contains("vivo", true)
    }

    /**
     * @return whether the stored time plus 20 days is already before now
     */
    fun shouldPromptAfter20Days(context: Context): Boolean {
        // The stored value is epoch milliseconds. If the key is absent it defaults to now, so the
        // due date lies 20 days ahead and the result is false.
        val pres = PreferenceManager.getDefaultSharedPreferences(context)
        val nowDate = DateTime.now()
        val savedMillis = pres.getLong("xih3Sha1Caeab", nowDate.millis)
        val savedDate = DateTime(savedMillis)
        val dueDate = savedDate.plusDays(20)
        // isBefore is strict. A value saved 21 days ago gives a due date one day in the past, so
        // the result is true; one saved 19 days ago gives false.
        return dueDate.isBefore(nowDate)
    }

    /**
     * Same test as shouldPromptAfter20Days, with a 30-day window and the same key, but only on
     * devices whose manufacturer contains vivo. Every other device gets false without reading
     * preferences.
     */
    fun shouldPromptVivoAfter30Days(context: Context): Boolean {
        if (ShareHelper.isVivo()) {
            val pres = PreferenceManager.getDefaultSharedPreferences(context)
            val nowDate = DateTime.now()
            val savedMillis = pres.getLong("xih3Sha1Caeab", nowDate.millis)
            val savedDate = DateTime(savedMillis)
            val dueDate = savedDate.plusDays(30)
            return dueDate.isBefore(nowDate)
        }
        return false

    }

    /**
     * make nothing
     */
    fun doNothing() {

    }

}
