/*
 * Sends every log call to a fixed list of writers, Logcat first and then console. Each public
 * method differs only in the integer level flag it passes; any filtering by level is left to the
 * writers.
 */
package com.kakao.ad.log

import com.kakao.ad.writer.ConsoleWriter
import com.kakao.ad.writer.LogWriter
import com.kakao.ad.writer.LogcatWriter

internal object Logger {
	/**
	 * Built once when the object is first used and never changed afterwards.
	 */
	private var loggers: List<LogWriter> = listOf(
		LogcatWriter(),
		ConsoleWriter()
	)

	fun logError(message: String, e: Throwable? = null) {
		log(16, message, e)
	}

	fun logVerbose(message: String, e: Throwable? = null) {
		log(2, message, e)
	}

	fun logWarn(message: String, e: Throwable? = null) {
		log(8, message, e)
	}

	fun logFatal(message: String, e: Throwable? = null) {
		log(32, message, e)
	}

	fun logInfo(message: String, e: Throwable? = null) {
		log(4, message, e)
	}

	// Passes the level flag and message on to every writer
	private fun log(level: Int, message: String, e: Throwable?) {
		for (logger in loggers) {
			logger.log(level, message, e)
		}
	}
}
