package com.dornelin.networklibrary

import h.g.b.f_2
import h.g.b.g_2
import h.g.b.q
import h.g.b.y.h_2
import kotlin.jvm.JvmStatic
import org.json.JSONObject

object JsUtil {

    @JvmStatic
    fun toPrettyFormat(json: String): String? {
        return try {
            val je = q().a(json).b()
            val builder = g_2()
            builder.b()
            val prettyJson = builder.a().a(je)
            prettyJson
        } catch (e: Exception) {
            // On any parse failure the exception message is returned in place of formatted text,
            // so both outcomes come back as a String.
            e.message
        }
    }

    fun getJsonObject(originJson: Any?): JSONObject? {
        return try {
            originJson?.let {
                // Only h_2 instances are converted. Any other non-null input, a plain String
                // included, yields null.
                if (it is h_2<*, *>) {
                    val content = f_2().a(originJson)
                    return JSONObject(content)
                }
            }
            null
        } catch (e: Exception) {
            null
        }
    }

    fun optString(originJson: Any?, key: String): String? {
        return try {
            originJson?.let {
                if (it is h_2<*, *>) {
                    // Only a String value under key is returned. A missing key or a non-String
                    // value gives null.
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
