package com.briverex.itime.api.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import org.joda.time.t_2

object GsonUtil {

    /**
     * Writes a date as its ISO text, "yyyy-MM-dd", and reads it back.
     */
    private class LocalDateAdapter : TypeAdapter<t_2>() {
        override fun write(out: JsonWriter, value: t_2) {
            out.value(value.toString())
        }

        override fun read(reader: JsonReader): t_2 {
            val (y, m, d) = reader.nextString().split("-").map { it.toInt() }
            return t_2(y, m, d)
        }
    }

    private val instance: Gson by lazy {
        GsonBuilder()
            .registerTypeAdapter(t_2::class.java, LocalDateAdapter().nullSafe())
            .create()
    }

    @JvmStatic
    fun getGson(): Gson = instance
}
