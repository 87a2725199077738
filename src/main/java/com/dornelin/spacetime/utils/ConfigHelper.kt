/*
 * Reads and writes int, string and boolean settings in one private SharedPreferences file and
 * delegates each call to SharedPrefs. The file is opened from App's context on first use of the
 * object, so that context must exist by then.
 */
package com.dornelin.spacetime.utils

import android.content.Context
import android.content.SharedPreferences
import com.dornelin.spacetime.application.App

object ConfigHelper {

    private val prefs: SharedPreferences = App.getAppContext()
        .getSharedPreferences("", Context.MODE_PRIVATE)

    /** Java callers reach the store under these names. */
    @JvmField val store = this
    @JvmField val intPrefStore = this
    @JvmField val IntPrefStore = this

    /**
     * If a key is stored as another type, the platform getter throws ClassCastException.
     */
    fun get(keyName: String, defaultValue: Int): Int = getInt(keyName, defaultValue)

    /**
     * The value passed as defaultValue is the one written.
     */
    fun putInt(keyName: String, defaultValue: Int) {
        SharedPrefs.putInt(prefs, keyName, defaultValue)
    }

    fun getInt(keyName: String, defaultValue: Int = 0): Int {
        return SharedPrefs.getInt(prefs, keyName, defaultValue)
    }

    fun putString(keyName: String?, defaultValue: String?) {
        SharedPrefs.putString(prefs, keyName, defaultValue)
    }

    fun getString(keyName: String, defaultValue: String): String {
        return SharedPrefs.getString(prefs, keyName, defaultValue)
    }

    fun putBoolean(keyName: String?, defaultValue: Boolean) {
        SharedPrefs.putBoolean(prefs, keyName, defaultValue)
    }

    fun getBoolean(keyName: String?, defaultValue: Boolean): Boolean {
        return SharedPrefs.getBoolean(prefs, keyName, defaultValue)
    }

}
