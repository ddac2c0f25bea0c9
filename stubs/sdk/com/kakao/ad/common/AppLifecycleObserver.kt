// Stand-in for the Kakao ad SDK (com.kakao.ad.common.AppLifecycleObserver): tells observers when the app comes to the foreground (true) or leaves it (false).
package com.kakao.ad.common

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

class AppLifecycleObserver private constructor() : Application.ActivityLifecycleCallbacks {
	private val observers = LinkedHashMap<Subscription, (Subscription, Boolean) -> Unit>()
	private var startedActivities = 0

	fun observe(onNext: (Subscription, Boolean) -> Unit): Subscription {
		val subscription = Subscription()
		synchronized(observers) { observers[subscription] = onNext }
		return subscription
	}

	private fun notifyObservers(isForeground: Boolean) {
		val current = synchronized(observers) { observers.toList() }
		for ((subscription, onNext) in current) {
			onNext(subscription, isForeground)
		}
	}

	override fun onActivityStarted(activity: Activity) {
		if (startedActivities++ == 0) notifyObservers(true)
	}

	override fun onActivityStopped(activity: Activity) {
		if (startedActivities > 0 && --startedActivities == 0) notifyObservers(false)
	}

	override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
	override fun onActivityResumed(activity: Activity) {}
	override fun onActivityPaused(activity: Activity) {}
	override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
	override fun onActivityDestroyed(activity: Activity) {}

	companion object {
		@JvmStatic
		fun create(context: Context): AppLifecycleObserver {
			val observer = AppLifecycleObserver()
			(context.applicationContext as? Application)?.registerActivityLifecycleCallbacks(observer)
			return observer
		}
	}
}
