/*
 * Reports whether any network the ConnectivityManager lists is in the CONNECTED state, either for
 * a given context or for the application context taken from App.
 */
package com.dornelin.spacetime.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.dornelin.spacetime.application.App

object NetworkUtils {

    @JvmStatic
    fun isNetworkConnected(context: Context?): Boolean {
        var isConnected = false
        val manager = context
                ?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The loop stops at the first CONNECTED entry; a null or empty list leaves the result
        // false.
        val networkInfoList = manager.allNetworkInfo
        if (networkInfoList != null) {
            for (networkInfo in networkInfoList) {
                if (networkInfo.state == NetworkInfo.State.CONNECTED) {
                    isConnected = true
                    break
                }
            }
        }
        return isConnected
    }

    fun isConnected(): Boolean {
        return isNetworkConnected(App.getContext())
    }

}
