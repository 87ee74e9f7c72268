/*
 * Wraps android.util.Log behind one process-wide threshold. Each method forwards to Log only when
 * its own priority constant is at least LEVEL. Raising LEVEL silences the lower priorities for
 * every caller at once.
 */
package com.evnolor.Gold.util;

import android.util.Log;

/**
 *  日志工具类
 */
public class LogUtils {
	/**
	 * Starts at 0, below VERBOSE (2), so all priorities log by default.
	 */
	private static int LEVEL = 0;

	/** Priority constant; use v(). */
	public static final int VERBOSE = 2;

	/** Priority constant; use d(). */
	public static final int DEBUG = 3;

	/** Priority constant; use i(). */
	public static final int INFO = 4;

	/** Priority constant; use w(). */
	public static final int WARN = 5;

	/** Priority constant; use e(). */
	public static final int ERROR = 6;

	/** Priority constant for assertions. */
	public static final int ASSERT = 7;

	public static void v(String tag, String msg) {
		// With LEVEL set to 5, for example, 2 >= 5 fails and nothing is logged here, while w (5)
		// and e (6) still pass.
		if (VERBOSE >= LEVEL) {
			Log.v(tag, msg);
		}
	}

	public static void v(String tag, String msg, Throwable tr) {
		if (VERBOSE >= LEVEL) {
			Log.v(tag, msg, tr);
		}
	}

	public static void d(String tag, String msg) {
		if (DEBUG >= LEVEL) {
			Log.d(tag, msg);
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (DEBUG >= LEVEL) {
			Log.d(tag, msg, tr);
		}
	}

	public static void i(String tag, String msg) {
		if (INFO >= LEVEL) {
			Log.i(tag, msg);
		}
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (INFO >= LEVEL) {
			Log.i(tag, msg, tr);
		}
	}

	public static void e(String tag, String msg) {
		if (ERROR >= LEVEL) {
			Log.e(tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (ERROR >= LEVEL) {
			Log.e(tag, msg, tr);
		}
	}

	public static void w(String tag, String msg) {
		if (WARN >= LEVEL) {
			Log.w(tag, msg);
		}
	}

	/**
	 * Logs only the throwable's stack trace under the tag, with no message.
	 */
	public static void w(String tag, Throwable tr) {
		if (WARN >= LEVEL) {
			Log.w(tag, tr);
		}
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (WARN >= LEVEL) {
			Log.w(tag, msg, tr);
		}
	}

	public static int getLevel() {
		return LEVEL;
	}

	/**
	 * Accepts any int without checks. A value above 6, such as 7 (ASSERT), silences every method,
	 * since none logs at ASSERT.
	 */
	public static void setLevel(int level) {
		LEVEL = level;
	}

}
