/*
 * Routes blocks to the main thread or a background pool. When the caller is already on the target
 * thread, the block runs inline and synchronously; otherwise it is queued and the call returns
 * before the block runs.
 */
package com.kakao.ad.app

import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

object ThreadDispatcher {
	private val mainThread: Thread = Looper.getMainLooper().thread
	private val mainHandler = Handler(Looper.getMainLooper())
	private val backgroundExecutor: Executor = AsyncTask.THREAD_POOL_EXECUTOR

	val isMainThread: Boolean get() = Thread.currentThread() == mainThread
	val isNotMainThread: Boolean get() = Thread.currentThread() != mainThread

	fun runOffMainThread(block: () -> Unit) {
		if (isNotMainThread) {
			block()
		} else {
			// Shared AsyncTask pool, so these blocks can wait behind other work queued there.
			backgroundExecutor.execute(block)
		}
	}

	fun runOnMainThread(block: () -> Unit) {
		if (isMainThread) {
			block()
		} else {
			mainHandler.post(block)
		}
	}

	/**
	 * Always queues, even when called off the main thread.
	 */
	fun executeInBackground(block: () -> Unit) {
		backgroundExecutor.execute(block)
	}
}
