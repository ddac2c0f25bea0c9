// Stand-in for the Kakao ad SDK (com.kakao.ad.tracker.Tracker): keeps the tracker id and started state; no events are sent.
package com.kakao.ad.tracker

import android.content.Context
import com.kakao.ad.log.Logger

class Tracker private constructor() {
	var trackId: String? = null
		private set
	var isStarted: Boolean = false
		private set

	fun init(context: Context, trackId: String) {
		this.trackId = trackId
	}

	fun start() {
		isStarted = true
		Logger.logInfo("Tracker started: $trackId")
	}

	companion object {
		private val instance = Tracker()

		@JvmStatic
		fun getInstance(): Tracker = instance
	}
}
