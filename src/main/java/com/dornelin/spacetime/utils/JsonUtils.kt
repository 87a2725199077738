/*
 * Gson helpers that read a string field from a Gson LinkedTreeMap, convert such a map into an
 * org.json JSONObject, and pretty-print a JSON object string, each catching its own exceptions.
 */
package com.dornelin.spacetime.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.gson.internal.LinkedTreeMap
import org.json.JSONObject

object JsonUtils {

    /**
     * Returns the object itself.
     */
    val instance: JsonUtils get() = this

    /**
     * Yields null unless the object is a LinkedTreeMap whose value at key is a String, so numbers,
     * nested maps and missing keys all give null.
     */
    fun getStringValue(`object`: Any?, key: String): String? {
        var value: String? = null
        try {
            if (`object` is LinkedTreeMap<*, *>) {
                val obj = `object`[key]
                if (obj != null && obj is String) {
                    value = obj
                }
            }
        } catch (ignored: Exception) {

        }

        return value
    }

    /**
     * Serialises the map back to JSON text with Gson and parses that into a JSONObject; any other
     * input type, or a parse failure, gives null.
     */
    fun toJsonObject(`object`: Any?): JSONObject? {
        var jsonObject: JSONObject? = null
        try {
            if (`object` is LinkedTreeMap<*, *>) {
                val json = Gson().toJson(`object`)
                jsonObject = JSONObject(json)
            }
        } catch (ignored: Exception) {
        }

        return jsonObject
    }

    fun formatJson(json: String): String? {
        var jsonFormat: String?
        try {
            val je = JsonParser().parse(json)
            val jsonString = je.asJsonObject
            val gson = GsonBuilder().setPrettyPrinting().create()
            jsonFormat = gson.toJson(jsonString)
        } catch (e: Exception) {
            // Any failure, including a top-level array that asJsonObject rejects, returns the
            // exception message in place of formatted JSON.
            jsonFormat = e.message
        }

        return jsonFormat
    }

}
