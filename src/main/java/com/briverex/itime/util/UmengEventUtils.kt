/*
 * Sends user-action analytics events to Umeng. Each public report method copies fields from the
 * app's own objects (moments, labels, widgets, users, payment plans, focus sessions) into a fresh
 * HashMap of string keys and values, then passes it with an event ID to MobclickAgent.onEvent; a
 * few send only the ID. Nullable inputs are mostly turned into empty strings so that the map holds
 * no null values. The object keeps no mutable state, so the methods can be called in any order;
 * the two share-moment reports go through putMomentFields, which both adds the moment keys and
 * sends the event.
 */
package com.briverex.itime.util

import android.content.Context
import android.os.Build
import com.blankj.utilcode.util.Utils
import com.umeng.analytics.AnalyticsConfig
import com.umeng.analytics.MobclickAgent
import com.briverex.itime.api.result.Media
import com.briverex.itime.api.result.PremiumPlan
import com.briverex.itime.api.result.User
import com.briverex.itime.api.result.enums.MediaType
import com.briverex.itime.bean.Alarm
import com.briverex.itime.bean.Label
import com.briverex.itime.bean.Moment
import com.briverex.itime.bean.Widget
import com.briverex.itime.ui.focus.ClockWork
import com.briverex.itime.ui.focus.PomoSettings
import com.briverex.itime.util.ext.formatSolarDate
import com.briverex.itime.util.ext.formatTargetTime
import com.briverex.itime.util.ext.notificationParams
import com.briverex.itime.util.ext.widgetMoment
import com.briverex.itime.widget.base.BaseWidgetHolder
import java.util.HashMap
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.LocalDate
import org.json.JSONException
import org.json.JSONObject

object UmengEventUtils {

    /**
     * These strings are the event IDs that the analytics backend groups reports by, so changing
     * one value files later reports under a new ID; several reports pass an inline literal ID
     * instead of one of these constants.
     */
    private const val ADD_MOMENT_EVENT: String = "ADD_MOMENT"

    private const val ADD_LABEL_EVENT: String = "ADD_LABEL"

    private const val USE_WIDGET_EVENT: String = "USE_WIDGET"

    private const val EDIT_WIDGET_EVENT: String = "EDIT_WIDGET"

    private const val EDIT_MOMENT_EVENT: String = "EDIT_MOMENT"

    private const val DELETE_LABEL_EVENT: String = "DELETE_LABEL"

    private const val DELETE_EVENT_KEY: String = "DELETE_EVENT"

    private const val USE_LABEL_EVENT: String = "USE_LABEL"

    private const val CHANGE_SORT_TYPE_EVENT: String = "CHANGE_SORT_TYPE"

    private const val CHANGE_COUNTDOWN_FORMAT_TYPE_EVENT: String = "CHANGE_COUNTDOWN_FORMAT_TYPE"

    private const val DATE_CALCULATOR_PICK_EVENT: String = "DATE_CALCULATOR_PICK"

    private const val DETAIL_SETTINGS_EVENT: String = "DETAIL_SETTINGS"

    private const val NO_AD_EVENT: String = "NO_AD"

    private const val STICK_TOP_EVENT: String = "STICK_TOP"

    private const val USE_MEDIA_EVENT = "USE_MEDIA"

    private const val USE_MAIN_TIME_PROGRESS_EVENT = "USE_MAIN_TIME_PROGRESS"

    // Adds the moment's fields to the map and reports it as a share event.
    private fun putMomentFields(context: Context, map: HashMap<String, String>, moment: Moment) {
        // The keys here carry a "moment" prefix so they sit beside the caller's "type", "url" and
        // "webPageType" entries without overwriting them; callers must add their own keys first
        // because this method sends the map at once.
        map["momentName"] = moment.name
        map["momentNote"] = moment.note
        map["momentDateType"] = moment.dateType.toString()
        map["momentType"] = moment.type.name
        map["momentTargetTime"] = moment.formatTargetTime()
        MobclickAgent.onEvent(context, SHARE_EVENT, map)
    }

    private const val EDIT_LABEL_EVENT: String = "EDIT_LABEL"

    private const val START_PAYMENT_EVENT: String = "START_PAYMENT"

    private const val DELETE_ACCOUNT_EVENT: String = "DELETE_ACCOUNT"

    private const val PAID_EVENT: String = "PAID"

    private const val MOMENT_EXCHANGE_EVENT: String = "MOMENT_EXCHANGE"

    private const val FOLD_NOTIFICATION_EVENT: String = "FOLD_NOTIFICATION"

    private const val EDIT_POMO_SETTINGS_EVENT: String = "EDIT_POMO_SETTINGS"

    private const val CLONE_EVENT_KEY: String = "CLONE_EVENT"

    private const val GO_APP_STORE_EVENT: String = "GO_APP_STORE"

    private const val WX_NOT_INSTALLED_EVENT: String = "WX_NOT_INSTALLED"

    private const val SHARE_EVENT: String = "SHARE"

    private const val ADD_MEDIA_EVENT: String = "ADD_MEDIA"

    private const val DATE_CALCULATOR_SHOW_EVENT: String = "DATE_CALCULATOR_SHOW"

    private const val ID_SUPPLIER_NOT_SUPPORT_EVENT: String = "ID_SUPPLIER_NOT_SUPPORT"

    private const val USE_FOCUS_EVENT = "USE_FOCUS"

    private const val SET_ALERT_EVENT = "SET_ALERT"

    private val ADD_ACTION = "ADD"

    private val REMOVE_ACTION = "REMOVE"

    /**
     * Reads the distribution channel from the Umeng config and compares it exactly with one
     * literal; any other value, including a missing channel, gives false.
     */
    fun isDouyinChannel(context: Context): Boolean {
        val channel = AnalyticsConfig.getChannel(context)
        return channel == "DOU_YIN"
    }

    fun prepareTypeMap(context: Context, type: Int) {
        val map = HashMap<String, String>()
        map["type"] = type.toString()
    }

    /**
     * A missing user is sent as an empty userId rather than being left out, so each ADD_MEDIA
     * event has the same key set; reportUseMedia and the payment reports do the same.
     */
    fun reportAddMedia(context: Context, mediaType: MediaType, user: User?) {
        val map = HashMap<String, String>()
        map["type"] = mediaType.name
        map["userId"] = user?.id?.toString() ?: ""
        MobclickAgent.onEvent(context, ADD_MEDIA_EVENT, map)
    }

    /**
     * Sends the moment's name, note, expiry action, date type, type and formatted target date;
     * reportDeleteEvent sends the same set plus userId, while reportEditMoment leaves out the
     * target date.
     */
    fun reportAddMoment(context: Context, moment: Moment) {
        val map = HashMap<String, String>()
        map["name"] = moment.name
        map["note"] = moment.note
        map["expiryAction"] = moment.expiryAction.toString()
        map["dateType"] = moment.dateType.toString()
        map["type"] = moment.type.name
        map["targetDate"] = moment.formatTargetTime()
        MobclickAgent.onEvent(context, ADD_MOMENT_EVENT, map)
    }

    fun reportAddLabel(context: Context, name: String) {
        val map = HashMap<String, String>()
        map["name"] = name
        MobclickAgent.onEvent(context, ADD_LABEL_EVENT, map)
    }

    /**
     * Uses an inline event ID and omits the note and expiry action that the add and delete reports
     * include.
     */
    fun reportArchiveMoment(context: Context, moment: Moment) {
        val map = HashMap<String, String>()
        map["name"] = moment.name
        map["dateType"] = moment.dateType.toString()
        map["type"] = moment.type.name
        map["targetDate"] = moment.formatTargetTime()
        MobclickAgent.onEvent(context, "ARCHIVE_MOMENT", map)
    }

    fun reportChangeCountdownFormat(context: Context, moment: Moment) {
        val map = HashMap<String, String>()
        map["name"] = moment.name
        map["formatType"] = moment.countdownFormat.toString()
        MobclickAgent.onEvent(context, CHANGE_COUNTDOWN_FORMAT_TYPE_EVENT, map)
    }

    /**
     * Takes no context and gets the application from Utils.getApp(), so code that holds no context
     * can call it; reportMainTimeProgress works the same way.
     */
    fun reportClickOutLinkAd() {
        MobclickAgent.onEvent(Utils.getApp(), "CLICK_OUT_LINK_AD")
    }

    fun reportCloneEvent(context: Context, moment: Moment) {
        val map = HashMap<String, String>()
        map["name"] = moment.name
        MobclickAgent.onEvent(context, CLONE_EVENT_KEY, map)
    }

    /**
     * A null user gives empty userId and userCreateAt values; the creation date uses the Joda
     * pattern yyyy-MM-dd, so any time on a given day maps to the same date string.
     */
    fun reportClickPayment(context: Context, plan: PremiumPlan, user: User?) {
        val map = HashMap<String, String>()
        map["price"] = plan.price
        map["fee"] = plan.fee.toString()
        map["planId"] = plan.id.toString()
        map["duration"] = plan.duration
        map["userId"] = user?.id?.toString() ?: ""
        map["userCreateAt"] = user?.createAt?.toString("yyyy-MM-dd") ?: ""
        map["originalPrice"] = plan.originalPrice.toString()
        MobclickAgent.onEvent(context, "CLICK_PAYMENT", map)
    }

    /**
     * The date type int is sent as its decimal text, and the date is formatted by the
     * formatSolarDate extension.
     */
    fun reportDateCalculatorPick(context: Context, dateType: Int, solarDate: LocalDate) {
        val map = HashMap<String, String>()
        map["dateType"] = dateType.toString()
        map["solarDate"] = solarDate.formatSolarDate()
        MobclickAgent.onEvent(context, DATE_CALCULATOR_PICK_EVENT, map)
    }

    /**
     * A null phone becomes an empty string, and the other fields are converted with toString as
     * they are.
     */
    fun reportDeleteAccount(context: Context, user: User) {
        val map = HashMap<String, String>()
        map["nick"] = user.nick.toString()
        map["createAt"] = user.createAt.toString()
        map["id"] = user.id.toString()
        map["phone"] = user.phone?.toString() ?: ""
        MobclickAgent.onEvent(context, DELETE_ACCOUNT_EVENT, map)
    }

    fun reportDeleteLabel(context: Context, label: Label) {
        val map = HashMap<String, String>()
        map["name"] = label.name
        MobclickAgent.onEvent(context, DELETE_LABEL_EVENT, map)
    }

    fun reportDeleteEvent(context: Context, moment: Moment, user: User?) {
        val map = HashMap<String, String>()
        map["name"] = moment.name
        map["note"] = moment.note
        map["expiryAction"] = moment.expiryAction.toString()
        map["dateType"] = moment.dateType.toString()
        map["type"] = moment.type.name
        map["targetDate"] = moment.formatTargetTime()
        map["userId"] = user?.id?.toString() ?: ""
        MobclickAgent.onEvent(context, DELETE_EVENT_KEY, map)
    }

    /**
     * The single entry's key comes from the caller, so each distinct setting name shows up as its
     * own parameter under the one DETAIL_SETTINGS event.
     */
    fun reportDetailSettings(context: Context, key: String, value: String) {
        val map = HashMap<String, String>()
        map[key] = value
        MobclickAgent.onEvent(context, DETAIL_SETTINGS_EVENT, map)
    }

    fun reportEditLabel(context: Context, oldName: String, newName: String) {
        val map = HashMap<String, String>()
        map["newName"] = newName
        map["oldName"] = oldName
        MobclickAgent.onEvent(context, EDIT_LABEL_EVENT, map)
    }

    fun reportEditMoment(context: Context, moment: Moment) {
        val map = HashMap<String, String>()
        map["name"] = moment.name
        map["note"] = moment.note
        map["expiryAction"] = moment.expiryAction.toString()
        map["dateType"] = moment.dateType.toString()
        map["type"] = moment.type.name
        MobclickAgent.onEvent(context, EDIT_MOMENT_EVENT, map)
    }

    fun reportEditWidget(context: Context, widget: Widget, baseWidgetHolder: BaseWidgetHolder) {
        val map = HashMap<String, String>()
        map["type"] = widget.type.name
        map["layoutStyle"] = widget.layoutStyle.toString()
        val name = widget.widgetMoment().name
        map["momentName"] = name
        map["widgetTitle"] = baseWidgetHolder.config.title
        map["bgRadius"] = widget.bgCornerRadius.toString()
        map["blurRadius"] = widget.blurRadius.toString()
        // Masking the long to its low 32 bits keeps the colour at eight hex digits: a value of -1
        // becomes 0xFFFFFFFF and prints as #FFFFFFFF, whereas formatting the negative long
        // directly would print sixteen F digits.
        map["textColor"] = String.format("#%08X", widget.textColor.toLong() and 0xFFFFFFFFL)
        map["bgAdditionalHeight"] = widget.bgAdditionalHeight.toString()
        MobclickAgent.onEvent(context, EDIT_WIDGET_EVENT, map)
    }

    fun reportEditPomoSettings(context: Context, pomoSettings: PomoSettings) {
        val map = HashMap<String, String>()
        map["isAutoNext"] = pomoSettings.isAutoNext.toString()
        map["longBeakTime"] = pomoSettings.longBeakTime.toString()
        map["shortBreakTime"] = pomoSettings.shortBreakTime.toString()
        map["pomoTime"] = pomoSettings.pomoTime.toString()
        map["longBreakSpan"] = pomoSettings.longBreakSpan.toString()
        MobclickAgent.onEvent(context, EDIT_POMO_SETTINGS_EVENT, map)
    }

    /**
     * The whole parameter map comes from the Moment notificationParams extension and is passed on
     * unchanged.
     */
    fun reportEnabledNotification(context: Context, moment: Moment) {
        MobclickAgent.onEvent(context, "ENABLED_NOTIFICATION", moment.notificationParams())
    }

    fun reportFoldNotification(context: Context, fold: Boolean) {
        val map = HashMap<String, String>()
        map["fold"] = fold.toString()
        MobclickAgent.onEvent(context, FOLD_NOTIFICATION_EVENT, map)
    }

    fun reportGoAppStore(context: Context, type: String) {
        val map = HashMap<String, String>()
        map["type"] = type
        MobclickAgent.onEvent(context, GO_APP_STORE_EVENT, map)
    }

    fun reportIdSupplierNotSupport(context: Context) {
        MobclickAgent.onEvent(context, ID_SUPPLIER_NOT_SUPPORT_EVENT)
    }

    /**
     * The default empty message still yields a message key, so a failure logged without a reason
     * carries an empty value rather than no key.
     */
    fun reportLoadAdFailed(context: Context, message: String = "") {
        val map = HashMap<String, String>()
        map["message"] = message
        MobclickAgent.onEvent(context, "LOAD_AD_FAILED", map)
    }

    fun reportMomentExchange(context: Context, type: String) {
        val map = HashMap<String, String>()
        map["type"] = type
        MobclickAgent.onEvent(context, MOMENT_EXCHANGE_EVENT, map)
    }

    fun reportMainTimeProgress(stats: Boolean) {
        val map = HashMap<String, String>()
        map["stats"] = stats.toString()
        MobclickAgent.onEvent(Utils.getApp(), USE_MAIN_TIME_PROGRESS_EVENT, map)
    }

    /**
     * When no message is given, the value defaults to the event ID itself, NO_AD.
     */
    fun reportNoAd(context: Context, message: String = NO_AD_EVENT) {
        val map = HashMap<String, String>()
        map["message"] = message
        MobclickAgent.onEvent(context, NO_AD_EVENT, map)
    }

    fun reportPaid(context: Context, user: User) {
        val map = HashMap<String, String>()
        // Upper-casing with the default locale merges brands that differ only in case into one
        // reported value.
        map["brand"] = Build.BRAND.uppercase(Locale.getDefault())
        map["device"] = Build.DEVICE
        map["model"] = Build.MODEL
        map["display"] = Build.DISPLAY
        map["product"] = Build.PRODUCT
        map["sdk"] = Build.VERSION.SDK_INT.toString()
        map["release"] = Build.VERSION.RELEASE
        map["userId"] = user.id.toString()
        map["userCreateAt"] = user.createAt.toString("yyyy-MM-dd")
        // Days.daysBetween counts only whole elapsed days: an account created 10 days and 5 hours
        // before now reports 10, and one created earlier today reports 0.
        map["days"] = Days.daysBetween(user.createAt, DateTime.now()).days.toString()
        MobclickAgent.onEvent(context, PAID_EVENT, map)
    }

    fun reportSavePicture(context: Context, url: String) {
        val map = HashMap<String, String>()
        map["url"] = url
        MobclickAgent.onEvent(context, "SAVE_PICTURE", map)
    }

    fun reportSearch(context: Context, keyword: String) {
        val map = HashMap<String, String>()
        map["keyword"] = keyword
        MobclickAgent.onEvent(context, "SEARCH", map)
    }

    /**
     * A null alarm is sent as a fixed text in place of the content, so every SET_ALERT event
     * carries a content value.
     */
    fun reportSetAlert(context: Context, alarm: Alarm?) {
        val map = HashMap<String, String>()
        map["content"] = alarm?.content ?: "不提醒"
        MobclickAgent.onEvent(context, SET_ALERT_EVENT, map)
    }

    /**
     * The app share and both moment shares use the same SHARE event ID and are told apart by the
     * "type" value: APP, MOMENT_IMAGE or MOMENT_WEB.
     */
    fun reportShareApp(context: Context) {
        val map = HashMap<String, String>()
        map["type"] = "APP"
        MobclickAgent.onEvent(context, SHARE_EVENT, map)
    }

    fun reportShareMomentImage(context: Context, moment: Moment) {
        val map = HashMap<String, String>()
        // The type must be set before putMomentFields runs, because that call sends the map as
        // soon as it has added its own keys.
        map["type"] = "MOMENT_IMAGE"
        putMomentFields(context, map, moment)
    }

    fun reportShareMomentWeb(
        context: Context,
        url: String,
        webPageType: String,
        moment: Moment
    ) {
        val map = HashMap<String, String>()
        // The URL and web page type are added before the moment fields, so all of them go out in
        // the single event sent by putMomentFields.
        map["type"] = "MOMENT_WEB"
        map["webPageType"] = webPageType
        map["url"] = url
        putMomentFields(context, map, moment)
    }

    /**
     * The START_PAYMENT map is sent before the JSON parameters are built, and a JSONException
     * while building them is caught and printed, so it cannot stop the event.
     */
    fun reportStartPayment(context: Context, plan: PremiumPlan, user: User?) {
        val map = HashMap<String, String>()
        map["price"] = plan.price
        map["fee"] = plan.fee.toString()
        map["planId"] = plan.id.toString()
        map["duration"] = plan.duration ?: ""
        map["userId"] = user?.id?.toString() ?: ""
        map["userCreateAt"] = user?.createAt?.toString("yyyy-MM-dd") ?: ""
        map["originalPrice"] = plan.originalPrice.toString()
        MobclickAgent.onEvent(context, START_PAYMENT_EVENT, map)

        val eventParams = JSONObject()
        try {
            eventParams.putOpt("content_type", plan.durationType ?: "")
            eventParams.putOpt("content_name", plan.content ?: "")
            eventParams.putOpt("content_id", plan.id.toString())
            eventParams.putOpt("value", plan.fee.toString())
            eventParams.putOpt("is_success", true)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun reportStickTop(context: Context) {
        MobclickAgent.onEvent(context, STICK_TOP_EVENT)
    }

    /**
     * Carries the same seven fields as the click and start payment reports under its own inline
     * event ID, so those three steps can be matched by planId and userId.
     */
    fun reportUnifiedPaymentOrder(context: Context, plan: PremiumPlan, user: User?) {
        val map = HashMap<String, String>()
        map["price"] = plan.price
        map["fee"] = plan.fee.toString()
        map["planId"] = plan.id.toString()
        map["duration"] = plan.duration
        map["userId"] = user?.id?.toString() ?: ""
        map["userCreateAt"] = user?.createAt?.toString("yyyy-MM-dd") ?: ""
        map["originalPrice"] = plan.originalPrice.toString()
        MobclickAgent.onEvent(context, "UNIFIED_PAYMENT_ORDER", map)
    }

    /**
     * The boolean status is sent as the text "true" or "false", beside the moment's name, note and
     * formatted target time.
     */
    fun reportUseCalendar(context: Context, moment: Moment, status: Boolean) {
        val map = HashMap<String, String>()
        map["name"] = moment.name
        map["note"] = moment.note
        map["status"] = status.toString()
        map["targetTime"] = moment.formatTargetTime()
        MobclickAgent.onEvent(context, "USE_CALENDAR", map)
    }

    fun reportUseFocus(context: Context, clockWork: ClockWork) {
        val map = HashMap<String, String>()
        map["workType"] = clockWork.workType.toString()
        map["startAt"] = clockWork.startAt.toString()
        map["status"] = clockWork.status.toString()
        map["finishAt"] = clockWork.finishTime.toString()
        // If totalDuration is null, the safe call yields null and toString turns it into the text
        // "null" rather than an empty string; otherwise the value is the duration in milliseconds.
        map["totalDuration"] = clockWork.totalDuration?.millis.toString()
        MobclickAgent.onEvent(context, USE_FOCUS_EVENT, map)
    }

    fun reportUseIcs(context: Context, action: String) {
        val map = HashMap<String, String>()
        map["action"] = action
        MobclickAgent.onEvent(context, "USE_ICS", map)
    }

    fun reportUseLabel(context: Context, label: Label) {
        val map = HashMap<String, String>()
        map["name"] = label.name
        MobclickAgent.onEvent(context, USE_LABEL_EVENT, map)
    }

    fun reportUseMedia(context: Context, media: Media, user: User?) {
        val map = HashMap<String, String>()
        map["url"] = media.url
        map["title"] = media.title ?: ""
        map["type"] = media.type.name
        map["userId"] = user?.id?.toString() ?: ""
        MobclickAgent.onEvent(context, USE_MEDIA_EVENT, map)
    }

    /**
     * Puts TYPE and ACTION in first and then copies every caller entry, so a caller key named TYPE
     * or ACTION replaces those values; with a null map only the two fixed keys are sent, and the
     * action defaults to lowercase "add".
     */
    fun reportUseWidget(
        context: Context,
        type: String,
        action: String = "add",
        map: HashMap<String, String>? = null
    ) {
        val hashMap: MutableMap<String, String> = HashMap()
        hashMap["TYPE"] = type
        hashMap["ACTION"] = action
        if (map != null) {
            for (key in map.keys) {
                // The values of a HashMap<String, String> are non-null, and each key comes from
                // the same map, so the assertion holds on every pass.
                hashMap[key] = map[key]!!
            }
        }
        MobclickAgent.onEvent(context, USE_WIDGET_EVENT, hashMap)
    }

    fun reportWxNotInstalled(context: Context) {
        MobclickAgent.onEvent(context, WX_NOT_INSTALLED_EVENT)
    }

    /**
     * Exposes the private uppercase action values ADD and REMOVE to callers, which cannot read the
     * constants directly.
     */
    fun getAddAction(): String {
        return ADD_ACTION
    }

    fun getRemoveAction(): String {
        return REMOVE_ACTION
    }
}
