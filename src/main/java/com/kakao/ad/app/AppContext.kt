/*
 * Holds the application Context and lifecycle observer as process-wide state and answers package,
 * permission and receiver queries from them. Both lateinit fields must be assigned
 * (SdkInitializer.initialize does this) before any member here is read, or Kotlin throws
 * UninitializedPropertyAccessException. Package lookups that can throw return null instead of
 * propagating.
 */
package com.kakao.ad.app

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Bundle
import com.kakao.ad.common.AppLifecycleObserver
import com.kakao.ad.common.Subscription

@SuppressLint("StaticFieldLeak")
internal object AppContext {
	lateinit var context: Context
	lateinit var appLifecycleObserver: AppLifecycleObserver

	val packageName: String get() = context.packageName

	/**
	 * Reads metaData from the cached applicationInfo first and queries PackageManager with
	 * GET_META_DATA only when that is null; any exception yields null.
	 */
	val metaData: Bundle? get() = try {
		val applicationInfo = context.applicationInfo
		val metaData = applicationInfo.metaData

		if (metaData != null) {
			metaData
		} else {
			context.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
		}
	} catch (e: Exception) {
		null
	}

	val versionName: String? get() = try {
		context.packageManager.getPackageInfo(packageName, 0).versionName
	} catch (e: Exception) {
		null
	}

	fun hasPermission(permission: String): Boolean {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
	}

	fun getReceiverInfo(receiverName: String, flags: Int): ActivityInfo? {
		return try {
			context.packageManager.getReceiverInfo(ComponentName(packageName, receiverName), flags)
		} catch (e: Exception) {
			null
		}
	}

	/**
	 * Hands the callback straight to the observer created at initialization.
	 */
	fun observe(onNext: (Subscription, Boolean) -> Unit): Subscription {
		return appLifecycleObserver.observe(onNext)
	}
}
