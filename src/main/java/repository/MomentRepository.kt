/*
 * Stores moments as one JSON string each in a private preferences file, keyed by the moment id as
 * text, and reads them back with the shared GsonUtil Gson. Every read parses the stored JSON
 * again, so callers get fresh objects that reflect the latest saveMoment. The queries over all
 * moments parse every entry on each call.
 */
package repository

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils
import com.briverex.itime.api.utils.GsonUtil
import com.briverex.itime.bean.Moment

/**
 * Moments kept as JSON in the "moments" preferences, one entry per id (the key is the id).
 */
object MomentRepository {

    private val prefs: SharedPreferences
        get() = Utils.getApp().getSharedPreferences("moments", Context.MODE_PRIVATE)

    /** Saving a moment with an id already stored replaces it. */
    fun saveMoment(moment: Moment) {
        // apply() updates memory at once and writes to disk later, so a getMomentById right after
        // sees the new moment.
        prefs.edit().putString(moment.id.toString(), GsonUtil.getGson().toJson(moment)).apply()
    }

    /** All moments, ordered by id. */
    fun getAllMoments(): List<Moment> = prefs.all.values
        .map { GsonUtil.getGson().fromJson(it as String, Moment::class.java) }
        .sortedBy { it.id }

    /**
     * Reads and parses one key only; null for an id never saved.
     */
    fun getMomentById(id: Long): Moment? = prefs.getString(id.toString(), null)
        ?.let { GsonUtil.getGson().fromJson(it, Moment::class.java) }

    /** True if any moment's notification is marked as shown. */
    fun hasShownMoments(): Boolean = getAllMoments().any { it.showNotification }

    /**
     * Counts stored entries without parsing them.
     */
    fun getCount(): Long = prefs.all.size.toLong()

    /** The number of moments pinned as launcher shortcuts. */
    fun getShortcutCount(): Long = getAllMoments().count { it.shortcut }.toLong()
}
