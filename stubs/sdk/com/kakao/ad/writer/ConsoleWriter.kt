// Stand-in for the Kakao ad SDK (com.kakao.ad.writer.ConsoleWriter): writes the SDK's warnings and errors to standard error.
package com.kakao.ad.writer

class ConsoleWriter : LogWriter {
	override fun log(level: Int, message: String, e: Throwable?) {
		if (level >= 8) {
			System.err.println("[KakaoAdTracker] $message")
			e?.printStackTrace()
		}
	}
}
