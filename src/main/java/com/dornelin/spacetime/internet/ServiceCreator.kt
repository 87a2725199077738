package com.dornelin.spacetime.internet

import com.dornelin.spacetime.application.App
import com.dornelin.spacetime.config.ApiEndpoints
import com.dornelin.spacetime.internet.interceptor.CommonInterceptor
import java.io.File
import java.util.concurrent.TimeUnit
import l.d0
import l.h_2
import l.n0.a
import retrofit2.u

object ServiceCreator {
    private val loggingInterceptor = a().apply {
        // BODY is set only when isDebugVersion() is true.
        if (isDebugVersion()) a(a.a_2.BODY)
    }

    /**
     * Stored under HttpCache in the cache dir, limit 1024 * 1024 * 10 = 10,485,760.
     */
    private val cache =  h_2(
            File(App.getContext().cacheDir, "HttpCache"), 1024 * 1024 * 10L)

    private val requestInterceptor = CommonInterceptor()

    private val client = d0.b().apply {
        a(cache)
        a(requestInterceptor)
        a(loggingInterceptor)
        a(30, TimeUnit.SECONDS)
        c(30, TimeUnit.SECONDS)
        b(30, TimeUnit.SECONDS)
    }.a()

    private val retrofit = u.b().apply {
        // The base URL is read once, when this object initialises.
        a(ApiEndpoints.serverUrl)
        a(retrofit2.x.a.h_2.a())
        a(retrofit2.y.a.a.a())
        a(client)
    }.a()

    fun <T> create(serviceClass: Class<T>): T = retrofit.a(serviceClass)
    /**
     * Reified overload, so Kotlin callers can write create<ApiService>().
     */
    inline fun <reified T> create(): T = create(T::class.java)
}
