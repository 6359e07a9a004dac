/*
 * Backs a Long property with one SharedPreferences entry, so reading or assigning the property
 * reads or writes the stored value.
 */
package com.briverex.itime

import androidx.preference.PreferenceManager
import com.blankj.utilcode.util.Utils
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A Long kept under [key] in the app's default SharedPreferences, [default] until first set.
 */
class PreferenceDelegate(private val key: String, private val default: Long) :
    ReadWriteProperty<Any?, Long> {

    /**
     * Looked up on each access rather than held, so the delegate can be created before Utils.init
     * has run.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(Utils.getApp())

    override fun getValue(thisRef: Any?, property: KProperty<*>): Long = prefs.getLong(key, default)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Long) {
        // apply() updates memory at once and writes to disk later, so a read right after sees the
        // new value.
        prefs.edit().putLong(key, value).apply()
    }
}
