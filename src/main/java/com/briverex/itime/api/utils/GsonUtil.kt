/*
 * Supplies the one Gson used to store moments and calendar events as JSON, with Joda LocalDate
 * written as plain date text.
 */
package com.briverex.itime.api.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import org.joda.time.LocalDate

object GsonUtil {

    /**
     * Writes a date as its ISO text, "yyyy-MM-dd", and reads it back.
     */
    private class LocalDateAdapter : TypeAdapter<LocalDate>() {
        override fun write(out: JsonWriter, value: LocalDate) {
            out.value(value.toString())
        }

        override fun read(reader: JsonReader): LocalDate {
            // "2030-01-02" splits into 2030, 1 and 2; text with fewer than three parts, or a part
            // that is not a number, throws.
            val (y, m, d) = reader.nextString().split("-").map { it.toInt() }
            return LocalDate(y, m, d)
        }
    }

    /**
     * Built on first use and then shared; lazy is synchronized by default, so racing threads get
     * the same instance.
     */
    private val instance: Gson by lazy {
        // nullSafe() writes and reads JSON null itself, so the adapter never sees null.
        GsonBuilder()
            .registerTypeAdapter(LocalDate::class.java, LocalDateAdapter().nullSafe())
            .create()
    }

    @JvmStatic
    fun getGson(): Gson = instance
}
