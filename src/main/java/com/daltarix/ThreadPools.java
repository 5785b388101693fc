/*
 * Lazily creates one cached thread pool and shares it process-wide; the synchronized getter
 * ensures callers racing on first use get the same executor. The pool makes threads on demand and
 * reuses idle ones.
 */
package com.daltarix;

import android.os.Build;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPools {
	private static ExecutorService executor = null;

	/**
	 * Read once, when the class is first loaded.
	 */
	public static final int sdkVersion = Build.VERSION.SDK_INT;

	public static synchronized ExecutorService getExecutor() {
		if (executor == null) {
			executor = Executors.newCachedThreadPool();
		}
		return executor;
	}
}
