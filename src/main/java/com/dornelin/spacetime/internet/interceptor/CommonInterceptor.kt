package com.dornelin.spacetime.internet.interceptor

import android.os.Build
import com.dornelin.spacetime.application.App
import com.dornelin.spacetime.config.ApiEndpoints
import com.dornelin.spacetime.internet.BaseVo
import com.dornelin.spacetime.log.HttpLogWriter
import com.dornelin.spacetime.utils.JsonUtils
import com.dornelin.spacetime.utils.LogUtils
import h.g.b.f_2
import h.m.a.a.g_2
import java.io.IOException
import l.a0
import l.g0
import l.i0
import l.j0

class CommonInterceptor : a0 {

    @Throws(IOException::class)
    override fun intercept(chain: a0.a): i0 {
        val request = chain.request()
        val newRequest = buildRequest(request)
        val response = chain.a(newRequest)
        val body = response.g()!!
        val mediaType = body.r()
        val responseString = body.t()


        // Logging runs only when serverUrl equals this exact string, trailing slash included.
        if (ApiEndpoints.serverUrl == "https://test.api.example/") {
            val url = chain.request().h()
            println(url)

            val prettyJson = JsonUtils.instance.formatJson(responseString)
            println(prettyJson)

            //log save to file
            try {
                // An exception while formatting or saving the log is caught, so the response is
                // still returned.
                HttpLogWriter.saveHttpLog(chain.request(), JsonUtils.instance.formatJson(responseString))
            } catch (e: Exception) {
                o.a.a.a("save log file failed")
            }

        }

        // The returned response gets a body rebuilt from mediaType and responseString, the same
        // string that was logged.
        return response.w()
                .a(j0.a(mediaType, responseString))
                .a()
    }

    private fun buildRequest(request: g0): g0 {

        val newUrlBuilder = request.h().i()
                .d(request.h().n())
                .b(request.h().g())

        //新的请求
        var newBuilder = request.f()
        newBuilder = newBuilder.a(request.e(), request.a())
        // These headers are added to every request. LANGUAGE and DEVICE_ID are vars read on each
        // call, so later changes apply to later requests.
        newBuilder.a("Accept-Language", LANGUAGE)
                .a("System-Name", "Android")
                .a("System-Version", OS_VERSION)
                .a("Device-Id", DEVICE_ID)
                .a("Device-Model", Device_Model)
                .a("versionCode", VERSION_CODE)
                .a("versionName", VERSION_NAME)
                .a("channel", CHANEL)
        return newBuilder.a(newUrlBuilder.a()).a()
    }

    /**
     * Returns true only when the parsed code is 1. Unparseable input returns false.
     */
    private fun isTokenExpired(resultStr: String): Boolean {
        try {
            val baseVo = f_2().a(resultStr, BaseVo::class.java)
            if (baseVo.code == 1) {
                LogUtils.logDebug("Token", "Token EXPIRED")
                return true
            }
        } catch (e: Exception) {
            return false
        }

        return false
    }

    private fun clean() {
        LogUtils.logDebug(this, "clean")
    }

    @Throws(IOException::class)
    private fun newToken(): String {
        return ""
    }

    companion object {

        val VERSION_CODE = 36.toString()
        val VERSION_NAME = "V3.0.6"
        /**
         * Companion values are computed once, on first access, so App.appContext must already be
         * set. A null channel becomes "".
         */
        val CHANEL = g_2.b(App.appContext) ?: ""
        var LANGUAGE = "zh_CN"
        val OS_VERSION = Build.VERSION.RELEASE
        var DEVICE_ID = ""
        /**
         * Brand and model are joined with one space.
         */
        val Device_Model = Build.BRAND + " " + Build.MODEL
    }


}
