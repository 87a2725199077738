/*
 * Thin wrappers over SharedPreferences getters and editors for strings, booleans and ints, used by
 * ConfigHelper with its own preferences instance.
 */
package com.dornelin.spacetime.utils

import android.content.SharedPreferences

object SharedPrefs {

    /**
     * 存取字符串
     */
    fun getString(sharedPreferences: SharedPreferences, keyName: String, defaultValue: String): String {
        // The !! relies on getString returning the non-null defaultValue when the key is absent.
        return sharedPreferences.getString(keyName, defaultValue)!!
    }

    fun putString(sharedPreferences: SharedPreferences, keyName: String?, keyValue: String?) {
        // Here apply is Kotlin's scope function, not Editor.apply. The edit is saved synchronously
        // by commit, and the result is printed.
        sharedPreferences.edit().putString(keyName, keyValue).apply {
            val commit = this.commit()
            System.out.print(commit)
        }
    }


    /**
     * 存取布尔型
     */
    fun getBoolean(sharedPreferences: SharedPreferences, keyName: String?, defaultValue: Boolean): Boolean {
        return sharedPreferences.getBoolean(keyName, defaultValue)
    }

    /**
     * 存取整型
     */
    fun getInt(sharedPreferences: SharedPreferences, keyName: String, defaultValue: Int): Int {
        return sharedPreferences.getInt(keyName, defaultValue)
    }

    fun putBoolean(sharedPreferences: SharedPreferences, keyName: String?, keyValue: Boolean) {
        // commit writes synchronously on the calling thread, and its success result is discarded.
        sharedPreferences.edit().putBoolean(keyName, keyValue).commit()
    }

    fun putInt(sharedPreferences: SharedPreferences, keyName: String, keyValue: Int) {
        sharedPreferences.edit().putInt(keyName, keyValue).commit()
    }


}
