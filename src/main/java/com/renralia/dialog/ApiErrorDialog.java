package com.renralia.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.define.define;

/**
 * Error dialogs. Both calls may come from any thread: they post the dialog to the UI thread and
 * return at once.
 */
public class ApiErrorDialog {

	/** the message code of the "connection failed, retry?" prompt */
	private static final int MSG_CONNECT_RETRY = 2014;

	/** One-button dialog for an error code: 1xxx data, 2xxx connection given up, 4000 local data missing. */
	public static void CreateDialog(final int code) {
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			public void run() {
				new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame())
						.setMessage(message(code) + " (" + code + ")")
						.setPositiveButton(define.COMMON_OK, null)
						.setCancelable(false)
						.show();
			}
		});
	}

	/**
	 * Retry prompt for a failed request (errorCode). The caller has cleared
	 * ApiGameData.reconnectFlg and waits for it: Yes retries (connectErrorFlg false), No gives up
	 * (connectErrorFlg true).
	 */
	public static void CreateErrorDialog(final int msgCode, final int errorCode) {
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			public void run() {
				new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame())
						.setMessage(message(msgCode) + " (" + errorCode + ")")
						.setPositiveButton(define.COMMON_YES, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								ApiGameData.connectErrorFlg = false;
								ApiGameData.reconnectFlg = true;
							}
						})
						.setNegativeButton(define.COMMON_NO, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								ApiGameData.connectErrorFlg = true;
								ApiGameData.reconnectFlg = true;
							}
						})
						.setCancelable(false)
						.show();
			}
		});
	}

	private static String message(int code) {
		if (code == MSG_CONNECT_RETRY) {
			return define.CONNECT_RETRY;
		}
		if (code == 4000) {
			return "Some game data is missing. Please restart the app to download it again.";
		}
		if (code == 1023) {
			return "The sound could not be played.";
		}
		if (code >= 2000 && code < 3000) {
			return "Could not connect to the server. Please check your connection and try again later.";
		}
		return "The data from the server could not be read. Please try again later.";
	}
}
