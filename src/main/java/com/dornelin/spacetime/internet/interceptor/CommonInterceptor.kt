/*
 * Wraps each OkHttp call by copying the request with device, app-version, language and channel
 * headers, sending it, and reading the whole response body into a string. When the configured
 * server URL equals the test endpoint, the URL and formatted JSON are printed and saved through
 * HttpLogWriter. Reading the body consumes it, so the response is returned with a new body built
 * from the saved string and media type.
 */
package com.dornelin.spacetime.internet.interceptor

import android.os.Build
import com.dornelin.spacetime.application.App
import com.dornelin.spacetime.config.ApiEndpoints
import com.dornelin.spacetime.internet.BaseVo
import com.dornelin.spacetime.log.HttpLogWriter
import com.dornelin.spacetime.utils.JsonUtils
import com.dornelin.spacetime.utils.LogUtils
import com.google.gson.Gson
import com.meituan.android.walle.WalleChannelReader
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class CommonInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val newRequest = buildRequest(request)
        val response = chain.proceed(newRequest)
        val body = response.body()!!
        val mediaType = body.contentType()
        // string() drains the one-shot body, so the original response body cannot be read again;
        // the rebuilt response below depends on this saved copy.
        val responseString = body.string()


        if (ApiEndpoints.serverUrl == "https://test.api.example/") {
            val url = chain.request().url()
            println(url)

            val prettyJson = JsonUtils.instance.formatJson(responseString)
            println(prettyJson)

            //log save to file
            try {
                // Any failure while writing the log file is swallowed, so the caller still gets
                // its response.
                HttpLogWriter.saveHttpLog(chain.request(), JsonUtils.instance.formatJson(responseString))
            } catch (e: Exception) {
                timber.log.Timber.d("save log file failed")
            }

        }

        return response.newBuilder()
                .body(ResponseBody.create(mediaType, responseString))
                .build()
    }

    private fun buildRequest(request: Request): Request {

        val newUrlBuilder = request.url().newBuilder()
                .scheme(request.url().scheme())
                .host(request.url().host())

        //新的请求
        var newBuilder = request.newBuilder()
        newBuilder = newBuilder.method(request.method(), request.body())
        // addHeader appends instead of replacing, so a header the caller already set is sent twice
        // under the same name.
        newBuilder.addHeader("Accept-Language", LANGUAGE)
                .addHeader("System-Name", "Android")
                .addHeader("System-Version", OS_VERSION)
                .addHeader("Device-Id", DEVICE_ID)
                .addHeader("Device-Model", Device_Model)
                .addHeader("versionCode", VERSION_CODE)
                .addHeader("versionName", VERSION_NAME)
                .addHeader("channel", CHANEL)
        return newBuilder.url(newUrlBuilder.build()).build()
    }

    /**
     * Returns true only when the body parses as BaseVo with code 1; a body that fails to parse
     * yields false.
     */
    private fun isTokenExpired(resultStr: String): Boolean {
        try {
            val baseVo = Gson().fromJson(resultStr, BaseVo::class.java)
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
         * Read once, when the companion is first initialized; a null channel becomes an empty
         * string, so the header value is never null.
         */
        val CHANEL = WalleChannelReader.getChannel(App.appContext) ?: ""
        /**
         * LANGUAGE and DEVICE_ID are var and are read on every request, so a change applies from
         * the next call.
         */
        var LANGUAGE = "zh_CN"
        val OS_VERSION = Build.VERSION.RELEASE
        var DEVICE_ID = ""
        val Device_Model = Build.BRAND + " " + Build.MODEL
    }


}
