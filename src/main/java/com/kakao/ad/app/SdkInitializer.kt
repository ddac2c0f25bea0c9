/*
 * Runs one-time SDK setup: it fills AppContext and then initializes and starts the Tracker.
 */
package com.kakao.ad.app

import android.content.Context
import com.kakao.ad.common.AppLifecycleObserver
import com.kakao.ad.tracker.Tracker
import java.util.concurrent.atomic.AtomicBoolean

internal object SdkInitializer {
	private val initialized = AtomicBoolean(false)

	fun initialize(context: Context) {
		// compareAndSet lets only the first caller through, even when calls race on several
		// threads.
		if (!initialized.compareAndSet(false, true)) return

		// Stores the application context rather than the caller's, so no Activity is held
		// statically.
		AppContext.context = context.applicationContext
		AppContext.appLifecycleObserver = AppLifecycleObserver.create(context)

		Tracker.getInstance().apply {
			init(context, "00000000-0000-0000-0000-000000000000")
			start()
		}
	}
}
