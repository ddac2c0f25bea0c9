// Stand-in for the Kakao ad SDK (com.kakao.ad.common.Subscription): a cancellable observer registration.
package com.kakao.ad.common

class Subscription(private val onCancel: (Subscription) -> Unit = {}) {
	var isCancelled: Boolean = false
		private set

	fun cancel() {
		if (!isCancelled) {
			isCancelled = true
			onCancel(this)
		}
	}
}
