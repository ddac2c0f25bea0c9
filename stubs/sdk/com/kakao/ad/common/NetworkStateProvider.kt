// Stand-in for the Kakao ad SDK (com.kakao.ad.common.NetworkStateProvider): holds the observers of the Wi-Fi state; the stand-in sends no events.
package com.kakao.ad.common

class NetworkStateProvider {
	private val observers = LinkedHashMap<Subscription, (Subscription, Boolean) -> Unit>()

	fun observe(onNext: (Subscription, Boolean) -> Unit): Subscription {
		val subscription = Subscription()
		synchronized(observers) { observers[subscription] = onNext }
		return subscription
	}
}
