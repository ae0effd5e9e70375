package com.renralia.view;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.renralia.api.ApiDlGetStatus;
import com.renralia.api.ApiDlGetUserEx;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.api.ApiTransfer;
import com.renralia.define.define;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.MainView;

/**
 * Login / first-run steps of game mode 13 (LOGIN). MainView calls the step of the current menu
 * mode every frame from the render thread:
 * 0 getFirstStart, 1 confirmPushInfoDialog, 2 confirmBrowserOKDialog, 3 isIDPASSRegisted,
 * 4 isDownloaded, 5 dataDLDialog, 6 IDPASSRegistWeb, 7 isDlAccept, 8 isCache, 9 LoginWeb,
 * 10 restartDialog, 11 dataDL.
 * isProcess is true while a step is at work (a dialog waiting for its button, the download
 * list running); every step returns at once while it is set, so each step runs once. A step hands
 * on by setting the next menu mode and then clearing isProcess. An answer on the UI thread can
 * hand on between the render thread's read of the modes and its step, so a step that such an
 * answer ends also returns when the mode is no longer its own. The title screen's destroy leaves
 * ApiMenuData.initFlg set, so a step that leaves for the menus resets it
 * (ViewDlGetDownloadList does so itself).
 */
public class ViewDlLogin {

	/** First start done (saved by ApiPreferences.saveLoginFlag). */
	public static boolean isfirstFlg = false;
	/** The player allowed pages to open in the browser. */
	public static boolean isBrowserStartFlg = false;
	/** The game data has been downloaded once. */
	public static boolean isDataDLFlg = false;
	/** A step is at work; cleared by the step itself or by ViewDlGetDownloadList when it ends. */
	public static volatile boolean isProcess = false;

	/** An account that a link hands over and the player agreed to take (LoginWeb). */
	private static volatile String takeOverUid = null;
	/** The player said yes to the data download dialog. */
	private static volatile boolean dlAccept = false;

	/** Hands on to the next step. */
	private static void next(int menuMode) {
		ApiTraceLog.LogD("ViewDlLogin next menuMode " + menuMode);
		MainView.setMenuMode(menuMode);
		isProcess = false;
	}

	/** Leaves the login steps for the menus: the title menu, or the name sign-up when no name is saved. */
	private static void toMenu() {
		ApiPreferences.loadPlayName();
		if (ApiGameData.last_name != null && ApiGameData.last_name.length() > 0) {
			MainView.setMenuMode(ApiMenuData.TOP);
		} else {
			MainView.setMenuMode(ApiMenuData.SIGN_UP_PLAY_NAME);
		}
		AppKoiGame.resetInitdata();
		ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.MENU);
		isProcess = false;
	}

	/**
	 * Shows a dialog on the UI thread. Yes (or the only button when noMode is -1) runs onYes and
	 * hands on to yesMode, No runs onNo and hands on to noMode. The dialog is not cancelable, so a
	 * button always hands on.
	 */
	private static void dialog(final String msg, final int yesMode, final int noMode, final Runnable onYes, final Runnable onNo) {
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
				builder.setMessage(msg);
				builder.setPositiveButton(noMode < 0 ? define.COMMON_OK : define.COMMON_YES,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface d, int which) {
								if (onYes != null) {
									onYes.run();
								}
								next(yesMode);
							}
						});
				if (noMode >= 0) {
					builder.setNegativeButton(define.COMMON_NO, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface d, int which) {
							if (onNo != null) {
								onNo.run();
							}
							next(noMode);
						}
					});
				}
				builder.setCancelable(false);
				builder.create().show();
			}
		});
	}

	/** 0: the first start of the install shows the two notices; later starts go to the account check. */
	public static void getFirstStart() {
		if (isProcess || MainView.gameMode != ApiGameData.LOGIN) {
			return;
		}
		isProcess = true;
		if (!isfirstFlg) {
			isfirstFlg = true;
			ApiPreferences.saveLoginFlag();
			next(ApiMenuData.PUSH_INFOMATION_DIALOG);
		} else {
			next(ApiMenuData.ID_PASS_REGSTED);
		}
	}

	/** 1: notice about push notifications. */
	public static void confirmPushInfoDialog() {
		if (isProcess || MainView.getMenuMode() != ApiMenuData.PUSH_INFOMATION_DIALOG) {
			return;
		}
		isProcess = true;
		dialog("This app sends you notifications about new stories.", ApiMenuData.BROWSER_OK_DIALOG, -1, null, null);
	}

	/** 2: asks whether pages may open in the browser. */
	public static void confirmBrowserOKDialog() {
		if (isProcess || MainView.getMenuMode() != ApiMenuData.BROWSER_OK_DIALOG) {
			return;
		}
		isProcess = true;
		dialog("Some pages open in your browser. Allow this?", ApiMenuData.ID_PASS_REGSTED, ApiMenuData.ID_PASS_REGSTED,
				browserStart(true), browserStart(false));
	}

	/** Saves whether pages may open in the browser. */
	private static Runnable browserStart(final boolean allowed) {
		return new Runnable() {
			public void run() {
				isBrowserStartFlg = allowed;
				ApiPreferences.saveLoginFlag();
			}
		};
	}

	/** 3: an account is stored → the data check; none → registration. */
	public static void isIDPASSRegisted() {
		if (isProcess) {
			return;
		}
		isProcess = true;
		ApiPreferences.loadAplUid();
		if (ApiGameData.account != null && ApiGameData.account.length() > 0) {
			next(ApiMenuData.INTERRUPT);
		} else {
			next(ApiMenuData.ID_PASS_REGIST_WEB);
		}
	}

	/**
	 * 6: registers the device with the server (ApiDlGetUserEx, which stores the account it gets),
	 * then goes on to the data check. Runs on the render thread, not the UI thread.
	 */
	public static void IDPASSRegistWeb() {
		if (isProcess) {
			return;
		}
		isProcess = true;
		ApiDlGetUserEx.registrationUserEx();
		next(ApiMenuData.INTERRUPT);
	}

	/** 4: data downloaded before → the cache check; otherwise ask for the download. */
	public static void isDownloaded() {
		if (isProcess) {
			return;
		}
		isProcess = true;
		if (isDataDLFlg) {
			next(ApiMenuData.IS_CACHE);
		} else {
			next(ApiMenuData.DATA_DL_DIALOG);
		}
	}

	/** 5: asks to download the game data. Yes → 7, No → 10. */
	public static void dataDLDialog() {
		if (isProcess || MainView.getMenuMode() != ApiMenuData.DATA_DL_DIALOG) {
			return;
		}
		isProcess = true;
		dlAccept = false;
		dialog("Download the game data now? (A Wi-Fi connection is recommended.)",
				ApiMenuData.BROWSER_OK, ApiMenuData.RESTARTING, new Runnable() {
					public void run() {
						dlAccept = true;
					}
				}, null);
	}

	/** 7: the download was accepted → 11; otherwise back to the question. */
	public static void isDlAccept() {
		if (isProcess) {
			return;
		}
		isProcess = true;
		if (dlAccept) {
			dlAccept = false;
			next(ApiMenuData.DATA_DL);
		} else {
			next(ApiMenuData.DATA_DL_DIALOG);
		}
	}

	/**
	 * 8: the downloaded files are up to date (the saved update date is not older than the one
	 * the server gave) → the menus; otherwise download what is new.
	 */
	public static void isCache() {
		if (isProcess) {
			return;
		}
		isProcess = true;
		if (ApiPreferences.loadUpdateDate() < ApiGameData.updateDate) {
			next(ApiMenuData.DATA_DL);
		} else {
			toMenu();
		}
	}

	/**
	 * 9: back from the login web page (deep link view_id=5, or 6 handing an account over):
	 * send_web_data holds its query. A dlap_uid in it becomes the account once the player agrees
	 * (this step runs again with takeOverUid set); then the account check.
	 */
	public static void LoginWeb() {
		if (isProcess || MainView.getMenuMode() != ApiMenuData.LOGIN_WEB) {
			return;
		}
		isProcess = true;
		if (takeOverUid != null) {
			ApiGameData.account = takeOverUid;
			takeOverUid = null;
			ApiPreferences.saveAplUid();
			// the account's transfer ids, and its account file
			ApiDlGetStatus.getUserId(ApiGameData.account);
			ApiTransfer.saveTxtUserId();
			next(ApiMenuData.ID_PASS_REGSTED);
			return;
		}
		String data = ApiGameData.send_web_data;
		ApiTraceLog.LogD("LoginWeb send_web_data = " + data);
		if (data != null) {
			for (String pair : data.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && pair.substring(0, eq).equals("dlap_uid") && eq + 1 < pair.length()) {
					final String uid = pair.substring(eq + 1);
					dialog("Take over the play data of account " + uid + "? The play data on this device will be replaced.",
							ApiMenuData.LOGIN_WEB, ApiMenuData.ID_PASS_REGSTED, new Runnable() {
								public void run() {
									takeOverUid = uid;
								}
							}, null);
					return;
				}
			}
		}
		next(ApiMenuData.ID_PASS_REGSTED);
	}

	/** 10: the data is needed to play; OK returns to the title screen. */
	public static void restartDialog() {
		if (isProcess || MainView.getMenuMode() != ApiMenuData.RESTARTING) {
			return;
		}
		isProcess = true;
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
				builder.setMessage("The game data is needed to play. Please download it from the title screen.");
				builder.setPositiveButton(define.COMMON_OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						MainView.setMenuMode(ApiMenuData.TOP);
						AppKoiGame.resetInitdata();
						ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.TITLE_SCREEN);
						isProcess = false;
					}
				});
				builder.setCancelable(false);
				builder.create().show();
			}
		});
	}

	/**
	 * 11: starts the download list (slot 9) on the UI thread. It ends in the menus and clears
	 * isProcess there.
	 */
	public static void dataDL() {
		if (isProcess || MainView.getMenuMode() != ApiMenuData.DATA_DL) {
			return;
		}
		isProcess = true;
		isDataDLFlg = true;
		ApiPreferences.saveLoginFlag();
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			public void run() {
				ApiPackageMgr.getMainView().downloadListObj = new ViewDlGetDownloadList();
				ApiPackageMgr.getMainView().downloadListObj.execute("", "", "", String.valueOf(ApiMenuData.DATA_DL));
			}
		});
	}
}
