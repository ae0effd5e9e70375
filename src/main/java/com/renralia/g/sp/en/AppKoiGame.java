/*
 * Hosts the game's single full-screen activity: onCreate wires global context, reads branding
 * strings into shared static data, registers for push, builds one root FrameLayout holding the
 * main view, and resets menu and script flags before asking the main view to enter setup mode.
 * Screens are stacked into that root by layout index through the static inflater helpers, which
 * share the FrameLayoutMain slot array and must run only after onCreate has allocated it. The
 * lifecycle callbacks toggle the static MainView.thread flag, sound and push-running state so the
 * game loop pauses and resumes with the activity. The remaining methods hand off to other
 * activities for billing, web pages and store links, usually by finishing this one.
 */
package com.renralia.g.sp.en;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.google.android.gcm.GCMRegistrar;
import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiAppliPolicyDialog;
import com.renralia.api.ApiBroadcastReceiver;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiFraudCheck;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiPushOpenResult;
import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiTraceLog;
import com.renralia.api.billing.BillingMain;
import com.renralia.define.define;
import com.renralia.view.SelectableButton;
import com.renralia.view.ViewDlChapter;
import com.renralia.view.ViewDlPopUp;
import com.renralia.view.ViewDlSceneExtraWebView;
import com.renralia.view.ViewDlVideoView;
import com.renralia.view.ViewWebSite;
import com.renralia.vlink.sdk.VLinkManager;

import java.util.List;

public class AppKoiGame extends Activity {

	/**
	 * Held as a field, but the dialogs built here go into local variables instead.
	 */
	public AlertDialog alertDialog;
	/**
	 * Registered in onCreate and unregistered in onDestroy; these two calls must stay paired.
	 */
	public ApiBroadcastReceiver homeButtonReceive;
	// handler
	public final Handler mHandler = new Handler();
	// layout
	public static final int view_dl_snded_title = 0;
	/**
	 * Each constant is an index into layoutRfiles / layoutRfiles_en and into FrameLayoutMain, so
	 * it must match the position of its layout in those arrays.
	 */
	public static final int gamePlayMain = 1;
	public static final int gameGameMenu = 2;
	public static final int gameGameSettings = 3;
	public static final int gameGameMailInfoOnce = 4;
	public static final int gameGameMailInfo = 5;
	public static final int MENU_OPTION = 6;
	public static final int debugScenarioSelect = 7;
	public static final int debugScenarioSkip = 8;
	public static final int dlprogressbar = 9;
	public static final int VIEW_VIDEO = 10;
	public static final int TITLE_SCREEN = 11;
	public static final int INTERNAL_WEB_VIEW = 12;
	public static final int STORY_CHOICE = 13;
	public static final int MENU_CHARA_CHOICE = 14;
	public static final int MENU_SIGN_UP_PLAY_NAME = 15;
	public static final int MENU_CHANGE_PLAY_NAME_FIRST = 16;
	public static final int MENU_CHANGE_PLAY_NAME_SECOND = 17;
	public static final int MENU_CHANGE_PLAY_NAME_THIRD = 18;
	public static final int MENU_CHARA_PROFILE = 19;
	public static final int chapter = 20;
	public static final int MENU_HELP = 21;
	public static final int FAQ = 22;
	public static final int EXTRA_STORY_CHOICE = 23;
	public static final int EXTRA_STORY_LIST = 24;
	public static final int EXTRA_STORY_INTRODUCTION = 25;
	public static final int SCENE_EXTRA_WEBVIEW = 26;
	public static final int STORY_INTRODUCTION = 27;
	public static final int VIEW_DL_SNDED_TITLE_FIRST = 28;
	public static final int VIEW_DL_SNDED_POPUP = 29;
	public static final int BUNDLE_LIST = 30;
	public static final int BUNDLE_INTRODUCTION = 31;
	public static final int TRANSLATION_REVIEW = 32;
	public static final int gameGameLog = 33;

	/**
	 * Layout table indexed by the constants above, with 34 entries (0 to 33); the slots for
	 * EXTRA_STORY_CHOICE (23) and EXTRA_STORY_INTRODUCTION (25) hold 0 rather than a layout
	 * resource.
	 */
	public static final int[] layoutRfiles = { R.layout.view_dl_snded_title_bannersplit, // TITLE
			R.layout.view_dl_snded_game, // GAME MENU
			R.layout.view_dl_snded_game_menu, // MENU
			R.layout.view_dl_snded_game_settings, // SETTING
			R.layout.view_dl_mail_info_once_en, // 非ログイン
			R.layout.view_dl_mail_info_en, // ログイン時し
			R.layout.view_dl_menu_setting, // OTHERS
			R.layout.view_dl_snded_debug_scenario_select, // DEBUG SCENARIO
															// SELECT
			R.layout.view_dl_snded_debug_scenario_skip, // DEBUG　CHAPTER SCENE
														// SELECT
			R.layout.view_dl_progressbar, // DL PROGRESS BAR
			R.layout.view_dl_viewvideo, // MOVIE PLAY
			R.layout.view_dl_snded_title_screen, // TITLE SCREEN with MENU
			R.layout.internal_webview, // INTERNAL_WEB_VIEW FOR CREDIT
			R.layout.view_dl_menu_story_choice, // STORY CHOICE
			R.layout.view_dl_snded_story_choice, // CHARACTER_CHOICE
			R.layout.view_dl_sign_up_name, // SIGN UP PLAY NAME
			R.layout.view_dl_change_name_first, // CHANGE PLAY NAME 1
			R.layout.view_dl_change_name_second, // CHANGE PLAY NAME 2
			R.layout.view_dl_change_name_third, // CHANGE PLAY NAME 3
			R.layout.view_dl_menu_chara_profile, // CHARA PROFILE
			R.layout.view_dl_chapter, // CHAPTER SELECT
			R.layout.view_dl_menu_help, // HELP
			R.layout.view_dl_menu_faq, // FAQ
			0,
			R.layout.view_dl_menu_extra_story_list, // EXTRA生徒会ストーリー
			0,
			R.layout.view_dl_scene_extra_webview, // EXTRA Webview
			R.layout.view_dl_story_introduction, // STORY INTRODUCTION
			R.layout.view_dl_snded_title_first, // VIEW Title First
			R.layout.view_dl_popup, // POP UP
			R.layout.view_dl_menu_bundle_list, // BUNDLE_LIST
			R.layout.view_dl_bundle_introduction, // BUNDLE_INTRODUCTION
			R.layout.view_dl_translation_review, // TRANSLATION_REVIEW
			R.layout.view_dl_snded_game_log // GAME LOG
	};

	/**
	 * Same entries in the same order as layoutRfiles; this is the table the constant switch(1) in
	 * setInflater and elsewhere actually selects.
	 */
	public static final int[] layoutRfiles_en = { R.layout.view_dl_snded_title_bannersplit, // TITLE
			R.layout.view_dl_snded_game, // GAME MENU
			R.layout.view_dl_snded_game_menu, // MENU
			R.layout.view_dl_snded_game_settings, // SETTING
			R.layout.view_dl_mail_info_once_en, // 非ログイン
			R.layout.view_dl_mail_info_en, // ログイン時し
			R.layout.view_dl_menu_setting, // OTHERS
			R.layout.view_dl_snded_debug_scenario_select, // DEBUG SCENARIO
															// SELECT
			R.layout.view_dl_snded_debug_scenario_skip, // DEBUG　CHAPTER SCENE
														// SELECT
			R.layout.view_dl_progressbar, // DL PROGRESS BAR
			R.layout.view_dl_viewvideo, // MOVIE PLAY
			R.layout.view_dl_snded_title_screen, // TITLE SCREEN with MENU
			R.layout.internal_webview, // INTERNAL_WEB_VIEW FOR CREDIT
			R.layout.view_dl_menu_story_choice, // STORY CHOICE
			R.layout.view_dl_snded_story_choice, // CHARACTER_CHOICE
			R.layout.view_dl_sign_up_name, // SIGN UP PLAY NAME
			R.layout.view_dl_change_name_first, // CHANGE PLAY NAME 1
			R.layout.view_dl_change_name_second, // CHANGE PLAY NAME 2
			R.layout.view_dl_change_name_third, // CHANGE PLAY NAME 3
			R.layout.view_dl_menu_chara_profile, // CHARA PROFILE
			R.layout.view_dl_chapter, // CHAPTER SELECT
			R.layout.view_dl_menu_help, // HELP
			R.layout.view_dl_menu_faq, // FAQ
			0,
			R.layout.view_dl_menu_extra_story_list, // EXTRA生徒会ストーリー
			0,
			R.layout.view_dl_scene_extra_webview, // EXTRA Webview
			R.layout.view_dl_story_introduction, // STORY INTRODUCTION
			R.layout.view_dl_snded_title_first, // VIEW Title First
			R.layout.view_dl_popup, // POP UP
			R.layout.view_dl_menu_bundle_list, // BUNDLE_LIST
			R.layout.view_dl_bundle_introduction, // BUNDLE_INTRODUCTION
			R.layout.view_dl_translation_review, // TRANSLATION_REVIEW
			R.layout.view_dl_snded_game_log // GAME LOG
	};

	public static final String view_id = "view_id=";

	public static LayoutInflater inflater;
	/**
	 * One slot per layout index: null while that screen is not shown, set by setInflater and
	 * cleared by removeInflater, removeAllInflater or inflaterReset.
	 */
	public static FrameLayout[] FrameLayoutMain;
	public static FrameLayout banner_topObj = null;
	public static FrameLayout banner_saveObj = null;
	public static FrameLayout banner_saveCancelObj = null;
	public static FrameLayout progressBarObj = null;
	public static Dialog customIndicator;
	/**
	 * Root container given to setContentView; the main view is its first child, and inflated
	 * screens are added above it.
	 */
	public static FrameLayout frameLayout;
	public static FrameLayout frameLayoutBanner;
	// ProgressDialog
	public static ProgressDialog progressDialog;
	// View
	private static MainView mainViewObj;

	public static final String dlap_uid = "dlap_uid=";

	/**
	 * Guards launchNativeBrowser against running twice; it is set true in onCreate and onResume
	 * and cleared once a store link has been opened.
	 */
	private static boolean isIntent;

	public static boolean billingFlg = false;
	public static boolean webviewFlag = false;
	/**
	 * Shared between the setUri/getUri pair and launchNativeBrowser, which calls toString on it,
	 * so setUri must run first.
	 */
	public static Uri uri;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs before any global context is registered, so it can only rely on the activity passed
		// in.
		ApiFraudCheck.checkFraud(AppKoiGame.this);
		
		ApiActivityMgr.setContext(getApplicationContext());
		ApiActivityMgr.setActivity(AppKoiGame.this);

		// Needs the activity at once, before any of the resource strings below are copied into
		// define.
		define.init(AppKoiGame.this);
		
		// 言語: 0 = 日本語レイアウト, 1 = 英語レイアウト
		switch(1)
		{
		case 0:
			// The switch on the constant 1 always takes case 1, so the array is sized from the
			// English table: 34 slots.
			FrameLayoutMain = new FrameLayout[layoutRfiles.length];
			break;
		case 1:
			FrameLayoutMain = new FrameLayout[layoutRfiles_en.length];
			break;
		default:
			FrameLayoutMain = new FrameLayout[layoutRfiles.length];
			break;
		}
		
		ApiTraceLog.LogD("onCreate");

		// フルスクリーンモードＯＮ
		Window win = getWindow();
		// The fullscreen flag, the window features and keep-screen-on are all set before
		// setLayoutView adds any content.
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// タイトルフラグを除去
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Both feature requests happen before setLayoutView calls setContentView, which Android
		// requires; requesting them afterwards throws.
		requestWindowFeature(Window.FEATURE_PROGRESS);

		// スクリーンをONのまま
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		ApiGameData.device = Build.MODEL;
		ApiTraceLog.LogV("DEVICE \t= [" + ApiGameData.device + "]");

		// Copies branding strings and colours from resources into static fields, so code elsewhere
		// can read them without a Context.
		ApiGameData.CONTENTS_NAME = getString(R.string.app_name);
		define.CONTENTS_SUB_DOMAIN = getString(R.string.contents_sub_domain);
		define.CONTENTS_SUB_DOMAIN_NO_DOT = getString(R.string.contents_sub_domain_nodot);
		define.CONTENTS_DOMAIN = getString(R.string.contents_domain);
		ApiGameData.CONTENTS_COLOR = getResources().getColor(R.color.contents_color);
		ApiGameData.HISTORY_HEROINE_COLOR = getResources().getColor(R.color.history_heroine_color);
		ApiGameData.SCENARIO_NAME_PROLOGUE = getString(R.string.scenario_name_prologue);
		ApiGameData.SCENARIO_ID_PROLOGUE = getString(R.string.scenario_id_prologue);

		// Clears a pending push notification and reads or requests the GCM registration id before
		// the view is built.
		setAndroidGCM(AppKoiGame.this);
		// Creates mainViewObj, which setNextGameMode below relies on.
		setLayoutView();
		// ProgressDialog
		progressDialog = null;

		ApiTraceLog.LogD("StartAppli From Home");
		// Loads the stored uid and the settings so that ApiGameData.account is set for the log
		// line and for later store and billing calls.
		ApiPreferences.loadAplUid();
		ApiPreferences.loadSettingPrefer();

		ApiTraceLog.LogD(dlap_uid + ApiGameData.account);

		// Resets the shared menu and script state to a fresh start, because these static fields
		// survive when the activity is recreated in the same process.
		ApiMenuData.interrupt_flag = false;
		ApiMenuData.setting_flag = false;
		ApiMenuData.history_flag = false;
		ApiMenuData.key_double_flag = false;
		ApiMenuData.btn_double_flag = false;
		ApiMenuData.initFlg = false;
		ApiMenuData.connectFlg = true;
		ApiMenuData.is_menu_flag = true;
		ApiScriptGameData.is_game_flag = false;
		ApiScriptGameData.is_play_flag = false;
		ApiScriptGameData.auto_skip_flag = false;
		ApiScriptGameData.opt_visivle_flag = false;
		ApiScriptGameData.text_scroll_flag = false;
		ApiGameData.SoundFlg = true;
		ApiGameData.showedUpdateInfo = false;
        ApiGameData.showedPopUpBanner = false;
        ViewDlPopUp.popUpEndFlag = false;
		MainView.thread = true;
		ApiMenuData.update_double_flag = false;
		
		// Allows a single native-browser launch until the next onResume or onCreate.
		isIntent = true;
		
		// Puts the game loop into setup mode; this only works after setLayoutView has created
		// mainViewObj.
		mainViewObj.setNextGameMode(ApiGameData.SETUP);

		ApiMenuData.maintenance_flag = false;

		// ホームボタンを押したかをチェックするブロードキャスト受信機の設置（必須ではない）
		homeButtonReceive = new ApiBroadcastReceiver();
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
		// CLOSE_SYSTEM_DIALOGS is broadcast when system dialogs are dismissed, for example when
		// Home is pressed, so the receiver can notice the app being left.
		registerReceiver(homeButtonReceive, iFilter);

		String mailAddress = "";
		Intent intent = getIntent();
		String action = intent.getAction();
		if (action != null && Intent.ACTION_VIEW.equals(action)) {
			String uri = intent.getData().toString();
			// replaceAll treats its first argument as a regular expression and removes every
			// match, not just the leading prefix.
			if (uri.startsWith(ApiPackageMgr.getAppKoiGame().getString(R.string.contents_package)))
				mailAddress = uri
						.replaceAll(
								ApiPackageMgr.getAppKoiGame().getString(R.string.contents_package) + "://",
								"");
			ApiTraceLog.LogD("uri = " + uri);
			ApiTraceLog.LogD("Mail Address = " + mailAddress);

			// : '@' を含まなければメルアドの登録を行わない
			if (mailAddress.indexOf("@") != -1) {
				// Only reached when the remaining text contains '@'; a URI with another prefix
				// leaves mailAddress empty, so nothing is saved or shown.
				ApiPreferences.saveMailAddress(mailAddress);
				showSavedMailAddPopUp("Registration complete", mailAddress);
			}
		}
	}

	/**
	 * The appKoiGame parameter is not used; every call goes through this.
	 */
	private void setAndroidGCM(AppKoiGame appKoiGame) {

		// 渡された通知を削除
		if (getIntent().getBooleanExtra("notification", false)) {
			// The notification is cancelled under the id R.string.app_name, so whatever posts it
			// must use that same id.
			NotificationManager notificationManager = (NotificationManager) getSystemService(
					Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(R.string.app_name);
			ApiPushOpenResult.isInActiveSendFlag(getApplicationContext());
			ApiTraceLog.LogD("notification cleared");
		}
		ApiTraceLog.LogD("GCMSTART");

		// 端末ごとの制限のチェック
		GCMRegistrar.checkDevice(this);
		// 設定有無のチェック
		GCMRegistrar.checkManifest(this);
		// PUSHトークンの保存
		final String regId = GCMRegistrar.getRegistrationId(this);
		// Stored before registration finishes, so the token is empty until the registration id has
		// been issued once.
		ApiGameData.push_token = regId;

		ApiTraceLog.LogD("regId:" + regId);
		// PUSHトークンの取得

		if (regId.equals("")) {
			// アプリ情報ＩＤ登録（0登録しないと何もおこらない）
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			// register only starts an asynchronous request; the id arrives later, not by the time
			// this line runs.
			ApiTraceLog.LogD("registered now");
		} else {

			ApiTraceLog.LogD("Already registered");

		}
		ApiTraceLog.LogD("GCMEND" + regId);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		ApiTraceLog.LogD("onWindowFocusChanged");
		// Regaining focus restarts the loop flag, forces an update unless a policy dialog is
		// already up, and resumes a movie that onPause stopped.
		if (hasFocus) {
			MainView.thread = true;
			if (ApiDlConnectData.url_appli_check_version != null) {
				if (!ApiAppliPolicyDialog.isDialog()) {
					MainView.forceUpdate();
				}
			}
			// ムービー再生中
			if (MainView.gameMode == ApiGameData.VIDEO) {
				// videoView is static and may be null when the video screen has not been built
				// yet.
				if (ViewDlVideoView.videoView != null) {
					ApiTraceLog.LogD("オープニングムービー再生再開");
					ViewDlVideoView.videoView.start();
				}
			}

			// プッシュ実行フラグを設定
			ApiPushOpenResult.setRunningFlag(getApplicationContext(), true);
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		ApiTraceLog.LogD("onRestart");
		// Marks that menu BGM should start again when onResume runs.
		ApiGameData.menuBGMFlag = true;
		
		// プッシュ実行フラグを設定
		ApiPushOpenResult.setRunningFlag(getApplicationContext(), true);
	}

	@Override
	public void onResume() {
		super.onResume();

		ApiGameData.SoundFlg = true;
		webviewFlag = true;
		isIntent = true;
		// Menu BGM restarts only when all three are true: the game is in MENU mode, the menu flag
		// is set and menuBGMFlag is set.
		if (MainView.gameMode == ApiGameData.MENU) {
			if (ApiMenuData.is_menu_flag) {
				if (ApiGameData.menuBGMFlag) {
					ApiMediaMgr.startMenuModeBGM("bgm01.mp3");
				}
			}
		}
		
		// Without a registered main view the activity relaunches itself on a clear task and
		// finishes.
		if(ApiPackageMgr.getMainView() == null){
			Intent intent = new Intent(
					getApplicationContext(), AppKoiGame.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
		
		// onPause sets thread to false; when that happened and the loop thread is missing or dead,
		// a new one is started, and in every path the flag ends up true.
		if (!MainView.thread) {
			if(ApiPackageMgr.getMainView().th == null || !ApiPackageMgr.getMainView().th.isAlive()){
				
				MainView.thread = true;
				ApiPackageMgr.getMainView().startThread();
			}else{
				
				MainView.thread= true;				
			}

		} else {

			MainView.thread = true;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ApiTraceLog.LogD("onDestroy");

		// Stops all audio, removes keep-screen-on, and undoes the receiver registration and GCM
		// setup made in onCreate.
		ApiMediaMgr.stopSoundBgm();
		ApiMediaMgr.stopSoundBgm();
		ApiMediaMgr.stopMenuModeBGM();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		unregisterReceiver(homeButtonReceive);
		GCMRegistrar.onDestroy(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		// : ムービーを一時停止
		ApiTraceLog.LogD("onPause");
		// Only pauses the movie; onWindowFocusChanged starts it again when focus returns.
		if (MainView.gameMode == ApiGameData.VIDEO) {
			if (ViewDlVideoView.videoView != null) {
				ApiTraceLog.LogD("ムービーを一時停止");
				ViewDlVideoView.videoView.pause();
			}
		}

		ApiMediaMgr.stopSoundBgm();
		ApiGameData.SoundFlg = false;
		ApiMenuData.update_double_flag = false;
		// Signals the main view's loop to stop; onResume either restarts the thread or just sets
		// the flag again.
		MainView.thread = false;
		ApiMediaMgr.stopMenuModeBGM();
		ApiMediaMgr.stopSoundBgm();

		// プッシュ実行フラグを設定
		if (!checkRunningAppProcess()){
			// Clears the push-running flag only when no process of this package is in the
			// foreground, so leaving for another activity of the same app keeps it set.
			ApiPushOpenResult.setRunningFlag(getApplicationContext(), false);
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		ApiTraceLog.LogD("onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		ApiTraceLog.LogD("onStop");

		ApiMediaMgr.stopMenuModeBGM();
		ApiMediaMgr.stopSoundBgm();

		// プッシュ実行フラグを設定
		if (!checkRunningAppProcess()){
			ApiPushOpenResult.setRunningFlag(getApplicationContext(), false);
		}
	}
	
	/**
	 * Returns true as soon as any running process whose name equals this package name has
	 * IMPORTANCE_FOREGROUND, and false otherwise.
	 */
	private boolean checkRunningAppProcess(){
		boolean ret = false;

		ActivityManager manager	= (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processInfoList	= manager.getRunningAppProcesses();

		for (ActivityManager.RunningAppProcessInfo info :	processInfoList){
			if (info.processName.equals(getPackageName()) && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
				ret	= true;
				break;
			}
		}

		return ret;
	}

	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		ApiTraceLog.LogD("onLowMemory");
	}

	/**
	 * レイアウトビューの設定
	 */
	private void setLayoutView() {
		// Registers this activity before building MainView, because the constructor receives it
		// through ApiPackageMgr.getAppKoiGame().
		ApiPackageMgr.setAppKoiGame(this);
		mainViewObj = new MainView(ApiPackageMgr.getAppKoiGame());
		ApiPackageMgr.setMainView(mainViewObj);
		inflater = (LayoutInflater) getApplicationContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		frameLayout = new FrameLayout(ApiPackageMgr.getAppKoiGame());
		// 追加済み画面の表示

		frameLayout.addView(mainViewObj);
		// The root holds only the main view at this point; screens are added later through
		// setInflater.
		setContentView(frameLayout);

		ApiTraceLog.LogD("----out----");
	}

	/**
	 * Inflates layout index i and adds it to the root above earlier children, so the newest screen
	 * is drawn on top. FrameLayoutMain and frameLayout must already exist from onCreate.
	 */
	public static void setInflater(int i) {
		// The constant 1 always selects the English table; the other branches never run.
		switch(1)
		{
		case 0:
			FrameLayoutMain[i] = (FrameLayout) LayoutInflater
					.from(ApiActivityMgr.getActivity())
					.inflate(
							ApiActivityMgr.getActivity().getResources()
									.getLayout(layoutRfiles[i]), null);
			break;
		case 1:
			FrameLayoutMain[i] = (FrameLayout) LayoutInflater
					.from(ApiActivityMgr.getActivity())
					.inflate(
							ApiActivityMgr.getActivity().getResources()
									.getLayout(layoutRfiles_en[i]), null);
			break;

		default:
			FrameLayoutMain[i] = (FrameLayout) LayoutInflater
					.from(ApiActivityMgr.getActivity())
					.inflate(
							ApiActivityMgr.getActivity().getResources()
									.getLayout(layoutRfiles[i]), null);
			break;
		}
		
		// Calling this again for an index that is still shown adds a second copy and overwrites
		// the slot, losing the reference to the first one.
		frameLayout.addView(FrameLayoutMain[i]);
		FrameLayoutMain[i].setVisibility(View.VISIBLE);

		ApiTraceLog.LogV("セットインフレーター＠" + i);
	}

	/**
	 * A null slot is skipped, so removing an index twice is harmless.
	 */
	public static void removeInflater(int i) {
		if (FrameLayoutMain[i] != null) {
			FrameLayoutMain[i].setVisibility(View.GONE);

			frameLayout.removeView(FrameLayoutMain[i]);
			FrameLayoutMain[i] = null;
			// Called on every removal to ask for the inflated screen's memory to be freed.
			System.gc();
			ApiTraceLog.LogV("リムーブインフレータ＠" + MainView.getMenuMode());
			ApiTraceLog.LogV("リムーブインフレータ＠" + i);
		}
	}

	/**
	 * Clears every screen from index 4 up and keeps slots 0 to 3 (title, game, menu, settings);
	 * unlike removeInflater it also clears images and listeners through cleanupView.
	 */
	public static void removeAllInflater() {
		
		int langSize;
		
		switch(1)
		{
		case 0:
			langSize = layoutRfiles.length;
			break;
		case 1:
			langSize = layoutRfiles_en.length;
			break;
		default:
			langSize = layoutRfiles.length;
			break;
		}
		
		
		// Starts at 4 so that the four base screens survive; for example the settings screen at
		// index 3 stays attached.
		for (int i = 4; i < langSize; i++) {
			if (FrameLayoutMain[i] != null) {
				FrameLayoutMain[i].setVisibility(View.GONE);

				cleanupView(FrameLayoutMain[i]);
				frameLayout.removeView(FrameLayoutMain[i]);
				FrameLayoutMain[i] = null;
				ApiTraceLog.LogV("リムーブインフレータ＠" + MainView.getMenuMode());
			}
		}

		System.gc();
	}
	/**
	 * Sets the flags that make the menu start its initial setup again.
	 */
	public static void resetInitdata(){	
		ApiMenuData.initFlg = false;
		ApiMenuData.is_menu_flag = true;
		ApiMenuData.antiRollOpenFlag = false;
	}

	/**
	 * Removes every shown screen except the one whose index equals the current menu mode, so menu
	 * mode values must match the layout indices.
	 */
	public static void inflaterReset() {
		int langSize;
		
		switch(1)
		{
		case 0:
			langSize = layoutRfiles.length;
			break;
		case 1:
			langSize = layoutRfiles_en.length;
			break;
		default:
			langSize = layoutRfiles.length;
			break;
		}	
		
		for (int i = 0; i < langSize; i++) {
			// For example, with menu mode 20 (chapter), slot 20 stays and any other non-null slot
			// is detached.
			if (i != MainView.getMenuMode()) {
				ApiTraceLog.LogV("i=" + i);
				if (FrameLayoutMain[i] != null) {
					FrameLayoutMain[i].setVisibility(View.GONE);
					frameLayout.removeView(FrameLayoutMain[i]);
					FrameLayoutMain[i] = null;
					ApiTraceLog.LogV("いんふれーた実行＠" + i);
				}
			}
		}
	}

	/**
	 * viewの内容物をクリアする
	 */
	public static final void cleanupView(View view) {
		// Recursion reaches null children harmlessly through this check.
		if (view == null) {
			return;
		}
		// 背景部も同時解放
		if (view instanceof ImageButton) {
			// ImageButton is checked before ImageView because it is a subclass; in the reverse
			// order its listeners would never be cleared.
			ApiTraceLog.LogD("解放1");
			ImageButton ib = (ImageButton) view;
			ib.setImageDrawable(null);
			ib.setOnClickListener(null);
			ib.setOnTouchListener(null);
			ib.setImageBitmap(null);

		} else if (view instanceof ImageView) {
			ApiTraceLog.LogD("解放2");
			ImageView iv = (ImageView) view;
			iv.setImageDrawable(null);
			iv.setImageBitmap(null);

		} else if (view instanceof SeekBar) {
			ApiTraceLog.LogD("解放3");
			SeekBar sb = (SeekBar) view;
			sb.setProgressDrawable(null);

		} else if (view instanceof VideoView) {
			ApiTraceLog.LogD("解放4");
			VideoView vv = (VideoView) view;
			vv.clearFocus();
			vv.setVideoURI(null);
			vv.setOnCompletionListener(null);
			vv.setOnTouchListener(null);
			vv.setOnClickListener(null);
		} else if (view instanceof WebView) {
			WebView wv = (WebView) view;
			wv.setWebViewClient(null);
		
		} else if (view instanceof SelectableButton) {
			ApiTraceLog.LogD("解放5");
			SelectableButton sb = (SelectableButton) view;
			sb.setImageDrawable(null);
			sb.setExplanationText(null);
			sb.setNormalBmp(null);
			sb.setImageBitmap(null);
			sb.setOnClickListener(null);
			sb.setOnTouchListener(null);
			sb.setSelectedBmp(ApiCreateWiget.getExternalButton(null));

		}
		// Clears the background of every view, whatever its type, before descending into its
		// children.
		view.setBackgroundDrawable(null);
		if (view instanceof ViewGroup) {
			ApiTraceLog.LogD("解放4");
			ViewGroup vg = (ViewGroup) view;
			int size = vg.getChildCount();

			// The child count is read once, before recursing; cleanupView does not add or remove
			// children, so the count stays valid.
			for (int i = 0; i < size; i++) {
				cleanupView(vg.getChildAt(i));
			}
		}
		return;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		ApiTraceLog.LogD("onKeyDown");
		// Returning true consumes the key; false reports it as unhandled. Every key, Back
		// included, is handled here without calling super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			// テーブル部分がエクストラチャップターストーリーチャプターの場合
			if (MainView.getMenuMode() == ApiMenuData.CHAPTER
					&& (MainView.gameMode == ApiGameData.MENU)) {
				// The chapter screen handles Back itself, and false is returned after it does so.
				ViewDlChapter.backButtonPressed();
				return false;
			}
			// シーン回想（menuMode 41）は作品紹介へ戻る
			if (MainView.getMenuMode() == ApiMenuData.SCENE_EXTRA && MainView.gameMode == ApiGameData.MENU) {
				// The scene extra web view handles Back in the same way.
				ViewDlSceneExtraWebView.backButtonPressed();
				return false;
			}

			// On any other screen Back is swallowed.
			return true;
		case KeyEvent.KEYCODE_VOLUME_UP:
			return false;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			return false;
		case KeyEvent.KEYCODE_POWER:
			ApiTraceLog.LogV("event26");
			return true;
		default:
			return false;
		}
	}

	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
		ApiTraceLog.LogD("onUserLeaveHint");
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		super.onTrackballEvent(event);
		ApiTraceLog.LogD("TrackBall");
		// Trackball events are always reported as consumed.
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		ApiTraceLog.LogD("onCreateDialog");
		super.onCreateDialog(id);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// Only id 0 gets a message and a button; any other id yields an empty non-cancelable
		// dialog.
		if (id == 0) {
			alertDialogBuilder
					.setMessage("An error occured due to no connection.");
			alertDialogBuilder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							AppKoiGame.this.finish();
						}
					});
		}

		// With cancel off, the dialog for id 0 can only close through OK, which finishes the
		// activity.
		alertDialogBuilder.setCancelable(false); // ダイアログの外をタッチしてキャンセルさせない
		Dialog dialog = alertDialogBuilder.create();
		// Gives the dialog this activity's window token so that it attaches to this window.
		dialog.getWindow().getAttributes().token = getWindow().getAttributes().token;
		return dialog;
	}

	/**
	 * Sets the BGM and push-running flags, opens ViewWebSite in a fresh task and finishes this
	 * activity, so the game is rebuilt on return.
	 */
	public void launchWebViewBrowser() {
		ApiGameData.menuBGMFlag = true;
		
		// プッシュ実行フラグを設定
		ApiPushOpenResult.setRunningFlag(getApplicationContext(), true);
		
		Intent intent = new Intent(getApplicationContext(),
				ViewWebSite.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("MUSIC_FLAG", ApiGameData.menuBGMFlag);
		ApiTraceLog.LogD("ViewWebSite.getUri() is :" + ViewWebSite.getUri());
		startActivity(intent);
		System.gc();
		// finish comes after startActivity, so the web page is started before this activity
		// closes.
		finish();
	}
	
	public void launchNativeBrowser(){
		// isIntent makes this run once until onResume or onCreate resets it, which stops a
		// repeated tap from opening the link twice.
		if(isIntent){
			ApiGameData.menuBGMFlag = false;
			
			// プッシュ実行フラグを設定
			ApiPushOpenResult.setRunningFlag(getApplicationContext(), false);
					
			// Requires setUri to have been called; it passes the stored URI, fixed id strings and
			// the account to the store-link helper.
			VLinkManager.openStoreLink(ApiPackageMgr.getAppKoiGame(), getUri().toString(), "25",
					"62", ApiGameData.account);
			
			webviewFlag = false;
			isIntent = false;
			Intent intent = new Intent(getApplicationContext(),
					AppKoiGame.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
	
			// Relaunches this activity on a clear task and finishes the current one, so the game
			// restarts behind the opened store link.
			startActivity(intent);
			System.gc();
			finish();
		}
	}
	
	/**
	 * Reports true whenever there is no active network or the active one is not connected, not
	 * just in airplane mode; for example, Wi-Fi off with no mobile data gives true.
	 */
	public static boolean airPlaneModeFlag() {
	    boolean isAirPlaneMode = false;
	    
		ConnectivityManager cm = (ConnectivityManager)
			    ApiActivityMgr.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			if (null == activeNetwork || !activeNetwork.isConnected()) {
				isAirPlaneMode = true;
			} 
	    
	    return isAirPlaneMode;
	}
	
	/**
	 * Inflates with no parent, so layout parameters from the root element are not applied.
	 */
	public View getViewFromLayout(int rid) {
		return this.getLayoutInflater().inflate(rid, null);
	}

	public View getWidgetFromLayout(View v, int rid) {
		return v.findViewById(rid);
	}

	/**
	 * Saves where to return after the purchase, then starts billing and finishes this activity.
	 */
	public void appBilling() {
		ApiPreferences.saveReturnAfterBuyData(ApiGameData.gstory_type_id,
				ApiGameData.genre_id, ApiGameData.sort_number);
		Intent intent = new Intent(getApplicationContext(), BillingMain.class);
		intent.putExtra("DLAP_UID", ApiGameData.account);
		// 購入用のIDを取得
		String id = String.format("%d-%d", ApiGameData.gstory_type_id,
				ApiGameData.mainStoryOrAnother);
		// The key joins story type and main-or-other as "type-kind"; for example 3 and 1 give
		// "3-1". opt returns null for a missing key, so PRODUCT_NUMBER may be null.
		String product_number = (String) ApiGameData.paymentIdJsonObject.opt(id);
		intent.putExtra("PRODUCT_NUMBER", product_number);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	// Webview用
	public static void setUri(String Linkuri) {
		// Uri.parse does not validate, so malformed text is stored as given.
		uri = Uri.parse(Linkuri);
	}

	public static Uri getUri() {
		return uri;
	}
	
	public void showSavedMailAddPopUp(String title, String msg) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(msg);
		alertDialogBuilder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
					}
				});

		// The OK handler does nothing; OK, Back or a tap outside simply close the popup.
		alertDialogBuilder.setCancelable(true);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	/**
	 * ゲーム起動
	 * 
	 * ・すでに起動中の場合は、そのゲームを最前面に表示する
	 */
	public void onTop() {
		Intent intent = new Intent(getApplication(),
				AppKoiGame.class);

		// CLEAR_TOP without NEW_TASK brings an existing instance to the front and finishes any
		// activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

	}
}
