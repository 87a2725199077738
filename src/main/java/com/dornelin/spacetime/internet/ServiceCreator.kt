/*
 * Builds one OkHttp client and one Retrofit instance when the object is first used, and creates
 * API service proxies from them. Requests pass through CommonInterceptor, then the logging
 * interceptor, use a disk cache, and come back through Gson as RxJava 2 types.
 */
package com.dornelin.spacetime.internet

import com.dornelin.spacetime.application.App
import com.dornelin.spacetime.config.ApiEndpoints
import com.dornelin.spacetime.internet.interceptor.CommonInterceptor
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

object ServiceCreator {
    /**
     * Logs full bodies only when isDebugVersion holds; otherwise the interceptor keeps its default
     * level, which logs nothing.
     */
    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        if (isDebugVersion()) setLevel(HttpLoggingInterceptor.Level.BODY)
    }

    /**
     * Limit is 1024 * 1024 * 10 = 10,485,760 bytes under the app cache directory, so App's context
     * must exist before first use.
     */
    private val cache =  Cache(
            File(App.getContext().cacheDir, "HttpCache"), 1024 * 1024 * 10L)

    private val requestInterceptor = CommonInterceptor()

    private val client = OkHttpClient.Builder().apply {
        cache(cache)
        addInterceptor(requestInterceptor)
        addInterceptor(loggingInterceptor)
        connectTimeout(30, TimeUnit.SECONDS)
        writeTimeout(30, TimeUnit.SECONDS)
        readTimeout(30, TimeUnit.SECONDS)
    }.build()

    private val retrofit = Retrofit.Builder().apply {
        baseUrl(ApiEndpoints.serverUrl)
        addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
        addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
        client(client)
    }.build()

    fun <T> create(serviceClass: Class<T>): T = retrofit.create(serviceClass)
    inline fun <reified T> create(): T = create(T::class.java)
}
