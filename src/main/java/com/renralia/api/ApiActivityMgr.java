package com.renralia.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * Holds the application context and the running activity (AppKoiGame) for code that has no
 * reference of its own.
 */
public class ApiActivityMgr {

	private static Context context;
	private static Activity activity;

	public static void setContext(Context aContext) {
		context = aContext;
	}

	public static Context getContext() {
		return context;
	}

	public static void setActivity(Activity aActivity) {
		activity = aActivity;
	}

	public static Activity getActivity() {
		return activity;
	}

	/** versionCode of the installed app, sent to the server as apl_ver. */
	@SuppressWarnings("deprecation")
	public static int getVersionCode() throws NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}
}
