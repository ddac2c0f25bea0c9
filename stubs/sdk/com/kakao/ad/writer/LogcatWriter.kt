// Stand-in for the Kakao ad SDK (com.kakao.ad.writer.LogcatWriter): writes the SDK's log to logcat.
package com.kakao.ad.writer

import android.util.Log

class LogcatWriter : LogWriter {
	override fun log(level: Int, message: String, e: Throwable?) {
		val priority = when (level) {
			2 -> Log.VERBOSE
			4 -> Log.INFO
			8 -> Log.WARN
			32 -> Log.ASSERT
			else -> Log.ERROR
		}
		Log.println(priority, "KakaoAdTracker", if (e == null) message else message + "\n" + Log.getStackTraceString(e))
	}
}
