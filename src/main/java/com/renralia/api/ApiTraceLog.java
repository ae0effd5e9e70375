package com.renralia.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Logging. Debug and verbose lines are written only by a debuggable build; errors always.
 */
public class ApiTraceLog {

	private static final String TAG = "renralia";

	public static void LogD(String msg) {
		if (isDebuggable()) {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void LogV(String msg) {
		if (isDebuggable()) {
			Log.v(TAG, String.valueOf(msg));
		}
	}

	public static void LogE(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	/** True when the app is built debuggable (ApplicationInfo.FLAG_DEBUGGABLE). */
	public static boolean isDebuggable() {
		Context context = ApiActivityMgr.getContext();
		if (context == null) {
			return false;
		}
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
