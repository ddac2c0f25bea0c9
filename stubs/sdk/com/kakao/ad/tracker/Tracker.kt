// Stand-in for the Kakao ad SDK (com.kakao.ad.tracker.Tracker): keeps the tracker id; no events are sent.
package com.kakao.ad.tracker

import android.content.Context
import com.kakao.ad.log.Logger

class Tracker private constructor() {
	private var trackId: String? = null

	fun init(context: Context, trackId: String) {
		this.trackId = trackId
	}

	fun start() {
		Logger.logInfo("Tracker started: $trackId")
	}

	companion object {
		private val instance = Tracker()

		@JvmStatic
		fun getInstance(): Tracker = instance
	}
}
