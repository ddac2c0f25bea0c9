/*
 * Wraps the default SharedPreferences with typed reads and writes. Reads return the given default
 * when the key is absent. Writes use apply, so the new value is visible in memory at once while
 * the disk write happens asynchronously.
 */
package com.kakao.ad.app

import android.content.SharedPreferences
import android.preference.PreferenceManager

internal object PreferenceStore {
	/**
	 * Evaluated on first access to this object, so AppContext.context must already be set.
	 */
	private val preferences = PreferenceManager.getDefaultSharedPreferences(AppContext.context)

	fun getBoolean(key: String, defaultValue: Boolean): Boolean {
		return preferences.getBoolean(key, defaultValue)
	}

	fun getLong(key: String, defaultValue: Long): Long {
		return preferences.getLong(key, defaultValue)
	}

	fun getString(key: String, defaultValue: String?): String? {
		return preferences.getString(key, defaultValue)
	}

	fun putBoolean(key: String, value: Boolean) {
		val editor: SharedPreferences.Editor = preferences.edit()
		editor.putBoolean(key, value)
		editor.apply()
	}

	fun putLong(key: String, value: Long) {
		val editor: SharedPreferences.Editor = preferences.edit()
		editor.putLong(key, value)
		editor.apply()
	}

	/**
	 * On Android, putting a null string removes the key.
	 */
	fun putString(key: String, value: String?) {
		val editor: SharedPreferences.Editor = preferences.edit()
		editor.putString(key, value)
		editor.apply()
	}
}
