/*
 * Reports connectivity and telephony state from system services, each read guarded by a permission
 * check. A missing permission or a throwing service call gives null rather than an error.
 */
package com.kakao.ad.app

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import com.kakao.ad.common.NetworkStateProvider
import com.kakao.ad.common.Subscription

internal object NetworkUtil {
	/**
	 * Lazy, so the network-state permission is checked once per process and never re-read, unlike
	 * hasPhoneStatePermission, which checks on every access.
	 */
	val isStateAccessible: Boolean by lazy {
		AppContext.hasPermission(Manifest.permission.ACCESS_NETWORK_STATE)
	}

	val wifiStateObserver: NetworkStateProvider by lazy {
		NetworkStateProvider()
	}

	val hasPhoneStatePermission: Boolean get() = AppContext.hasPermission(Manifest.permission.READ_PHONE_STATE)
	val activeNetworkInfo: NetworkInfo? get() {
		if (isStateAccessible) {
			try {
				return (AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
			} catch (e: Exception) {
			}
		}
		return null
	}
	/**
	 * Null both when there is no active network and when it exists but is not connected.
	 */
	val activeNetworkType: Int? get() = activeNetworkInfo?.takeIf { it.isConnected }?.type
	/**
	 * A null network or a disconnected one compares unequal to TYPE_WIFI, so both give false.
	 */
	val isWifiConnected: Boolean get() = activeNetworkInfo?.takeIf { it.isConnected }?.type == ConnectivityManager.TYPE_WIFI

	val networkOperator: String? get() {
		if (hasPhoneStatePermission) {
			try {
				return (AppContext.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).networkOperator
			} catch (e: Exception) {
			}
		}
		return null
	}

	/**
	 * Every subscriber shares the single lazily created NetworkStateProvider.
	 */
	fun observe(onNext: (Subscription, Boolean) -> Unit): Subscription {
		return wifiStateObserver.observe(onNext)
	}
}
