// Stand-in for the Kakao ad SDK (com.kakao.ad.writer.LogWriter): one destination of the SDK's log.
package com.kakao.ad.writer

interface LogWriter {
	/** level: 2 verbose, 4 info, 8 warn, 16 error, 32 fatal. */
	fun log(level: Int, message: String, e: Throwable?)
}
