package com.google.android.gcm;

// Stand-in for Google's old GCM client library (gcm.jar, com.google.android.gcm.GCMRegistrar):
// push registration. No network: register() makes up a registration id and keeps it in the app's
// preferences, where getRegistrationId() finds it on the next start.

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String PREFS = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/** the device can use push (always so here) */
	public static void checkDevice(Context context) {
	}

	/** the manifest declares what push needs (nothing to check here) */
	public static void checkManifest(Context context) {
	}

	/** the stored registration id, or "" when not registered yet */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	/** registers for the given senders: stores a made-up registration id */
	public static void register(Context context, String... senderIds) {
		String regId = "standin-" + UUID.randomUUID().toString();
		prefs(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	/** releases what the registrar holds for the context (nothing here) */
	public static void onDestroy(Context context) {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
