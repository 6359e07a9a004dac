/*
 * Reads birthday-style event rows from the device contacts and turns them into a set of named
 * dates, and wraps the contacts permission request. readContactEvents queries the contacts data
 * table for event rows. Each row's start date is parsed with the shared lazy formatter. If that
 * fails, it falls back to a lunar-text parse for strings containing the year marker. Callers are
 * expected to obtain permission through requestContactsPermission before reading.
 */
package com.briverex.itime.util

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.provider.ContactsContract
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.umeng.umcrash.UMCrash
import com.briverex.itime.util.ext.toLocalDate
import com.briverex.itime.util.ext.toLunar
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import org.joda.time.format.DateTimeFormatterBuilder
import java.util.HashSet

object ContactEvents {
    /**
     * The year from LocalDate.now() is read once, on first access, and kept for the rest of the
     * process; year-less values like "--05-12" rely on it.
     */
    val formatter: DateTimeFormatter by lazy {
        val today = LocalDate.now()
        // Each optional parser is tried in order, so "19900512" and "1990-05-12" both yield
        // 1990-05-12, while "--05-12" gets May 12 of the cached default year.
        DateTimeFormatterBuilder()
            .appendOptional(DateTimeFormat.forPattern("yyyyMMdd").parser)
            .appendOptional(DateTimeFormat.forPattern("yyyy-MM-dd").parser)
            .appendOptional(DateTimeFormat.forPattern("--MM-dd").parser)
            .toFormatter()
            .withDefaultYear(today.getYear())
    }
    val yearMarker = "年"
    const val LUNAR_TYPE = 4  // 农历类型标识

    /**
     * Equality covers all four constructor fields, so the HashSet built by readContactEvents drops
     * only rows that match on name, date, type and checked flag together.
     */
    data class SimpleContact(
        // 联系人姓名
        var name: String,

        // 公历日期
        var solarDate: LocalDate,

        // 日期类型（0=公历 1=农历）
        var dateType: Int = 0,

        // 是否已选中
        var isChecked: Boolean = true
    ) {
        fun getFormattedDate(): String {
            return when (dateType) {
                // A dateType of 1 is rendered through the lunar conversion; any other value prints
                // the ISO form, for example 1990-05-12.
                1 -> solarDate.toLunar().toString()
                else -> solarDate.toString()
            }
        }
    }

    /**
     * 读取联系人重要事件
     */
    private fun queryContactEvents(context: Context): Cursor? {
        // 数据库查询字段
        val uri = ContactsContract.Data.CONTENT_URI
        // DISPLAY_NAME is a contacts column, but it can be read in a Data query because the
        // provider joins it onto each data row.
        val projection = arrayOf(
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.CommonDataKinds.Event.START_DATE,
            ContactsContract.CommonDataKinds.Event.TYPE,
        )
        // 条件
        val selection = ContactsContract.Data.MIMETYPE + "= ?  "
        // 条件值
        val selectionArgs = arrayOf(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)
        val contentResolver: ContentResolver = context.contentResolver
        // 查询
        return contentResolver.query(uri, projection, selection, selectionArgs, null)
    }

    private fun finishActivity(activity: Activity){
        ActivityUtils.finishActivity(activity)
    }

    /**
     * 读取联系人重要事件(生日，纪念日，等等)
     * @return 返回联系人事件列表
     */
    fun readContactEvents(context: Context): HashSet<SimpleContact> {
        val highlightList = HashSet<SimpleContact>()
        // A null cursor yields an empty set instead of an error.
        val highlightCursor =  queryContactEvents(context)?:return highlightList
        // Column indexes are looked up once, before the loop, and reused for every row.
        val startDate = highlightCursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE)
        val startDisplayName =
            highlightCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)
        val highlightType =
            highlightCursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.TYPE)
        while (highlightCursor.moveToNext()) {
            val name = highlightCursor.getString(startDisplayName)
            val dateStr = highlightCursor.getString(startDate)
            val type = highlightCursor.getInt(highlightType)
            LogUtils.i("$dateStr  $type")
            // Rows missing either a name or a date string are skipped without logging.
            if (name.isNullOrEmpty() || dateStr.isNullOrEmpty()) {
                continue
            }
            // The first attempt uses the formatter. When the row's TYPE equals LUNAR_TYPE, the
            // contact is flagged lunar, but the parsed date is kept as is.
            try {
                highlightList.add(SimpleContact(name, formatter.parseLocalDate(dateStr)).also { contact ->
                    if (type == LUNAR_TYPE) {
                        contact.dateType = 1
                    }
                })
            } catch (e: Exception) {
                // Only strings that contain the year marker get the lunar-text fallback. That date
                // is converted to a solar LocalDate and flagged with dateType 1. Every other parse
                // failure is sent as a custom crash log under the LUNAR_DATE_FORMAT tag.
                if (dateStr.indexOf(yearMarker) != -1) {
                    try {
                        val solar = TimeUtils.parseLunarDate(dateStr).solar
                        val solarDate = solar.toLocalDate()
                        highlightList.add(SimpleContact(name, solarDate).apply {
                            dateType = 1
                        })
                    } catch (e: Exception) {
                        UMCrash.generateCustomLog("date:$dateStr type:$type", "LUNAR_DATE_FORMAT")
                    }
                } else {
                    UMCrash.generateCustomLog("date:$dateStr type:$type", "LUNAR_DATE_FORMAT")
                }
            }
        }
        // The cursor is closed only after the loop has read every row.
        highlightCursor.close()
        return highlightList
    }

    /**
     * 请求读取联系人权限
     */
    fun requestContactsPermission(onGranted: () -> Unit) {
        // The caller's callback runs only on grant; a denial is just logged and nothing is
        // reported back.
        PermissionUtils.permission("CONTACTS").callback(object : PermissionUtils.FullCallback {
            override fun onGranted(permissionsGranted: List<String?>) {
                onGranted()
            }

            override fun onDenied(
                permissionsDeniedForever: List<String?>,
                permissionsDenied: List<String?>
            ) {
                LogUtils.d(permissionsDeniedForever, permissionsDenied)
            }
        }).theme {
            finishActivity(activity = it)
        }.request()
    }
}
