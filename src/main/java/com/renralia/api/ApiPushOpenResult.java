package com.renralia.api;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * Push notifications: keeps whether the app is running in the foreground (for the push receiver),
 * and reports to the server (url_push_open_result) when a notification opened the app while it
 * was not running. The report waits until the server URLs are set (they are built after onCreate)
 * and is sent on a worker thread.
 */
public class ApiPushOpenResult {

	private static final String PREFERENCE_NAME = "PUSH_OPEN_RESULT";
	private static final String KEY_RUNNING = "RUNNING_FLAG";
	private static final String KEY_SEND = "SEND_FLAG";

	/**
	 * Called when the app is opened from a notification. Returns true when the app was inactive;
	 * the open is then reported.
	 */
	public static boolean isInActiveSendFlag(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		boolean inActive = !pref.getBoolean(KEY_RUNNING, false);
		if (inActive) {
			pref.edit().putBoolean(KEY_SEND, true).commit();
			send(context);
		}
		return inActive;
	}

	public static void setRunningFlag(Context context, boolean running) {
		context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(KEY_RUNNING, running).commit();
		if (running) {
			send(context);
		}
	}

	private static void send(Context context) {
		final SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		if (!pref.getBoolean(KEY_SEND, false) || ApiDlConnectData.url_push_open_result == null) {
			return;
		}
		pref.edit().putBoolean(KEY_SEND, false).commit();
		final String account = ApiGameData.account;
		new Thread(new Runnable() {
			public void run() {
				try {
					JSONObject Jsondata = new JSONObject();
					Jsondata.put("dlap_uid", account);
					ApiConnectMgr.httpPostData(ApiDlConnectData.url_push_open_result,
							ApiGameData.ConnectCodeFlg, null, Jsondata);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
