/*
 * Turns Gson's loosely typed JSON values into usable forms: indented text, an org.json JSONObject,
 * or one string field. Every method catches its own exceptions. The two lookups then return null,
 * while pretty-printing returns the exception message.
 */
package com.dornelin.networklibrary

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.gson.internal.LinkedTreeMap
import kotlin.jvm.JvmStatic
import org.json.JSONObject

object JsUtil {

    /**
     * The input must parse to a JSON object. An array, a primitive or malformed text throws
     * inside, and the exception's message comes back in place of JSON, so the result is not always
     * valid JSON.
     */
    @JvmStatic
    fun toPrettyFormat(json: String): String? {
        return try {
            val je = JsonParser().parse(json).asJsonObject
            val builder = GsonBuilder()
            builder.setPrettyPrinting()
            val prettyJson = builder.create().toJson(je)
            prettyJson
        } catch (e: Exception) {
            e.message
        }
    }

    fun getJsonObject(originJson: Any?): JSONObject? {
        return try {
            originJson?.let {
                // Only LinkedTreeMap instances are converted. Any other non-null input, a plain String
                // included, yields null.
                if (it is LinkedTreeMap<*, *>) {
                    val content = Gson().toJson(originJson)
                    return JSONObject(content)
                }
            }
            null
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns the value only when it is a String stored under key in a LinkedTreeMap; a number, a
     * nested object or a missing key gives null.
     */
    fun optString(originJson: Any?, key: String): String? {
        return try {
            originJson?.let {
                if (it is LinkedTreeMap<*, *>) {
                    val content = (originJson as Map<*, *>)[key]
                    if (content is String) {
                        return content
                    }
                }
            }
            null
        } catch (e: Exception) {
            null
        }
    }
}
