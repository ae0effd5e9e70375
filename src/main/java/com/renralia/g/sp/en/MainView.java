/*
 * Runs a full-screen game surface with a render loop on its own thread, and dispatches each frame
 * on the static gameMode; in MENU and LOGIN modes it dispatches again on the static menuMode. When
 * the surface is created, the shared view objects are built once and the loop thread is started.
 * Each pass locks the ApiGraphics surface, draws or advances the current mode, and unlocks it,
 * until the static thread flag is false or an exception finishes the activity. Touch input runs on
 * the UI thread and reaches the loop only through shared static flags, the choice index and the
 * key array, which the GAME frame consumes in getKey. The static helpers post dialogs to the
 * activity handler and switch modes for the forced update, the review prompt and the move to the
 * next free scenario.
 */
package com.renralia.g.sp.en;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiCheckPlayLimit;
import com.renralia.api.ApiDispLayoutMgr;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiDlForceUpdate;
import com.renralia.api.ApiDlGetListScenario;
import com.renralia.api.ApiDlMaintenance;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiNewBadge;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiTraceLog;
import com.renralia.debug.DebugChangeActualTest;
import com.renralia.define.define;
import com.renralia.script.ScriptConvertGameData;
import com.renralia.view.ViewDlBundleIntroduction;
import com.renralia.view.ViewDlChangePlayName;
import com.renralia.view.ViewDlChapter;
import com.renralia.view.ViewDlCharaProfile;
import com.renralia.view.ViewDlConnectionError;
import com.renralia.view.ViewDlGame;
import com.renralia.view.ViewDlGameMenu;
import com.renralia.view.ViewDlGameSettings;
import com.renralia.view.ViewDlGetDownloadList;
import com.renralia.view.ViewDlIndicator;
import com.renralia.view.ViewDlInternalWebView;
import com.renralia.view.ViewDlLogin;
import com.renralia.view.ViewDlLogo;
import com.renralia.view.ViewDlMailInfo;
import com.renralia.view.ViewDlMailInfoEn;
import com.renralia.view.ViewDlMailInfoOnce;
import com.renralia.view.ViewDlMailInfoOnceEn;
import com.renralia.view.ViewDlMenuBundleList;
import com.renralia.view.ViewDlMenuExtraStoryList;
import com.renralia.view.ViewDlMenuSettings;
import com.renralia.view.ViewDlMenuSignUpName;
import com.renralia.view.ViewDlMenuStoryChoice;
import com.renralia.view.ViewDlOptHistory;
import com.renralia.view.ViewDlPopUp;
import com.renralia.view.ViewDlSceneExtraWebView;
import com.renralia.view.ViewDlStoryChoiceIcon;
import com.renralia.view.ViewDlStoryIntroduction;
import com.renralia.view.ViewDlTitle;
import com.renralia.view.ViewDlTitleScreen;
import com.renralia.view.ViewDlVideoView;
import com.renralia.view.ViewGame;
import com.renralia.view.ViewGameProgress;
import com.renralia.view.ViewProgressBar;
import com.renralia.view.ViewWebSite;
import com.voltege.view.ViewDlMenuHelp;
import com.voltege.view.ViewDlMenuHelpFAQ;

/**
 * メインクラス
 *
 */
public class MainView extends SurfaceView implements SurfaceHolder.Callback,
		View.OnClickListener, Runnable {
	// ***************************************************************
	// * field[public member variables]
	// ***************************************************************
	public static boolean dialogFlg = false;
	/**
	 * Activity passed to the constructor; the loop uses it for billing, for browser launches and
	 * for finish() when a frame throws.
	 */
	public AppKoiGame akg;
	public Matrix matrix;
	public ViewDlTitle menuViewObj;
	public ViewDlStoryChoiceIcon charaChoiceobj;
	public ViewDlLogo logoViewObj;
	public ViewGame gameViewObj;
	public ViewDlGetDownloadList downloadListObj;
	public ViewGameProgress gameProgressObj;
	public ViewDlCharaProfile charaProfileObj;
	public ViewDlOptHistory historyObj;
	public ApiGameData gameDataObj;
	public ScriptConvertGameData convertGameDataObj;
	public ViewProgressBar ProgressBarObj;
	public ViewDlInternalWebView internalWebViewObj;
	/**
	 * Render loop thread; setThread leaves it alone while it is alive, so a second surface
	 * creation does not start a second loop.
	 */
	public Thread th;

	/**
	 * Drawing wrapper over this view's holder. Each loop pass brackets its drawing with lock and
	 * unlock, and its dispbscx/dispbscy offsets turn screen touches into app coordinates.
	 */
	public ApiGraphics gra;
	/**
	 * Pending-press flags shared between the UI thread and the render loop: 1 means a press waits,
	 * 0 means none. Touch handling and the auto-advance logic write index KEY_SELECT, and getKey
	 * reads it and clears it.
	 */
	public int[] key = new int[MAX_KEY];
	public static boolean Loading_flag = false;
	public int height;
	public int width;
	public static boolean destroy = false;
	public static boolean double_flag = false;

	// ***************************************************************
	// * field[public static member variables]
	// ***************************************************************
	public static int gameMode = 0;
	/**
	 * Sub-screen selector read by the MENU and LOGIN frames; it is static so that view classes can
	 * change screens through setMenuMode without holding this instance.
	 */
	public static int menuMode = 0;
	/**
	 * Loop condition for run; if it is false when the thread starts, run returns at once. The
	 * catch block clears it so that a failed frame ends the loop.
	 */
	public static boolean thread = false;
	public static boolean resumeFlag = false;
	// ***************************************************************
	// * field[private static member variables]
	// ***************************************************************
	// タッチ
	private static final int TAP_MAX_COUNT = 0;
	/**
	 * Review-prompt counter, reloaded from preferences in JumpReviewPage and raised by either
	 * dialog button. With TAP_MAX_COUNT at 0, a stored count of 0 fails the 0 < 0 test and goes
	 * straight to isFreeScenarioRead.
	 */
	static int tapCount = TAP_MAX_COUNT;
	public ApiDispLayoutMgr dispLayoutMgrObj;

	// ***************************************************************
	// * field[private static final member variables]
	// ***************************************************************
	private static final int SLEEP = 16;
	/**
	 * Index in key for the single select/advance press; it is the only index this class uses.
	 */
	private static final int KEY_SELECT = 0;
	/**
	 * Length of the key array; static, so key can use it even though it is declared earlier.
	 */
	private static final int MAX_KEY = 10;

	// ***************************************************************
	// * Constructor
	// ***************************************************************
	/**
	 * コンストラクタ
	 *
	 * @param appKoiGame
	 */
	public MainView(AppKoiGame appKoiGame) {
		// The view is built on the activity returned by ApiActivityMgr, not on the appKoiGame
		// argument; the argument is only stored in akg.
		super(ApiActivityMgr.getActivity());

		this.akg = appKoiGame;
		// Registering this view as the callback is what makes surfaceCreated start the loop once a
		// surface exists.
		getHolder().addCallback(this);
		getHolder().setFixedSize(getWidth(), getHeight());

		// gra is created before any surface exists, and the loop only locks it after
		// surfaceCreated has started the thread.
		gra = new ApiGraphics(getHolder());

	}

	// ***************************************************************
	// * Pulic Method
	// ***************************************************************
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		ApiTraceLog.LogD("surfaceChanged");

		this.width = width;
		this.height = height;

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		ApiTraceLog.LogD("surfaceCreated");

		// The size is read again here because surfaceChanged may not have run yet when the surface
		// is first created.
		width = getWidth();
		height = getHeight();
		// The holder goes to the layout manager before startThread, so the layout state is set
		// before the first frame is drawn.
		ApiDispLayoutMgr.surfaceCreated(holder);

		startThread();

		// Both double-tap guards are set on every surface creation; the MENU home and setting
		// touch branches check !btn_double_flag, so they do nothing until other code clears it.
		ApiMenuData.key_double_flag = true;
		ApiMenuData.btn_double_flag = true;

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	public static void setMenuMode(int mode) {
		menuMode = mode;
	}

	public static int getMenuMode() {
		return menuMode;
	}

	/**
	 * Layout resource id for the download title screen, taken from the app's generated R class.
	 */
	public static int getRDlTop() {
		return R.layout.view_dl_snded_title;
	}

	/**
	 * スレッドsetThread()でスレッド生成するとき（プログラムを生成するとき）一番はじめに呼ばれる
	 * 
	 */
	public void run() {

		// The whole loop is inside one try, so an exception in any frame skips the rest of that
		// pass, including unlock, and goes to the shutdown in the catch block.
		try {

			while (thread) {

				// One lock per pass, paired with the unlock after the switch; every case draws
				// between the two.
				gra.lock();

				switch (gameMode) {

				// SETUP sets the connection URL through the debug helper and does not change the
				// mode, so the pass repeats until other code moves gameMode on.
				case ApiGameData.SETUP:
					DebugChangeActualTest.setConnectUrl();

					ApiTraceLog.LogD("UserId new created!!! "
							+ ApiGameData.account);
					ApiTraceLog.LogD("UserId already exist!!! "
							+ ApiGameData.account);
					break;
				case ApiGameData.LOGO:
					// The logo is drawn every pass; the change of mode away from LOGO is made
					// outside this loop.
					logoViewObj.draw(gra);
					break;
				// Mode value 2 does no drawing and forwards to LOADING for the next pass.
				case 2:
					setNextGameMode(ApiGameData.LOADING);
					break;
				// Each MENU pass clears to black and calls stopSoundBgm and then startMenuModeBGM,
				// so these calls run on every frame and not only on entry.
				case ApiGameData.MENU:
					gra.setColor(Color.BLACK);
					gra.clear();

					ApiMediaMgr.stopSoundBgm();

					ApiMediaMgr.startMenuModeBGM("bgm01.mp3");

					// Pattern used by each screen below: while ApiMenuData.is_menu_flag is set,
					// the screen's init runs, then its draw runs every pass. The tests are
					// separate ifs, not else-if, so if an init switches menuMode to a screen
					// tested later in the chain, that screen also runs in the same pass.
					if (getMenuMode() == ApiMenuData.SIGN_UP_PLAY_NAME) {
						if (ApiMenuData.is_menu_flag) {
							ViewDlMenuSignUpName.init(gra);
						}
						ViewDlMenuSignUpName.draw(gra);
					}

					if (getMenuMode() == ApiMenuData.TOP) {
						if (ApiMenuData.is_menu_flag) {
							ViewDlTitle.init(gra);
						}
						ViewDlTitle.draw(gra);
					}

					// This popup and update-info block does not depend on menuMode. It runs only
					// when updateInformationFlag is 1, tutorialFlg is 0 and the title screen has
					// finished its init.
					if (ApiGameData.updateInformationFlag == 1
							&& ApiGameData.tutorialFlg == 0
							&& ViewDlTitle.endInitFlag) {
						// The popup is chosen when the title asks for it and either no banner has
						// been shown yet or the previous popup has ended; any other state falls to
						// the update-info web view.
						if (ViewDlTitle.isDispPopUpFlag()
								&& (!ApiGameData.showedPopUpBanner || ViewDlPopUp.popUpEndFlag)) {

							if (ViewDlPopUp.popUpViewFlag == false) {

								// The flag is set before init, so later passes re-enter this
								// branch only once ViewDlPopUp.popUpEndFlag reports that the popup
								// ended.
								ApiGameData.showedPopUpBanner = true;
								ViewDlPopUp.init(gra);
								ViewDlPopUp.draw(gra);
							}

						} else {

							if (!ApiGameData.showedUpdateInfo
									&& ViewDlPopUp.popUpViewFlag == false) {

								// Clearing initFlg also stops the CHARA_CHOICE_ICON draw below,
								// which needs initFlg to be set.
								ApiMenuData.initFlg = false;
								// The news URL is filled in only when none is set, so a URL set
								// elsewhere is kept. getInternalWebViewURL must not return null
								// here, or equals would throw and end the loop through the catch
								// block.
								if (ViewDlInternalWebView.getInternalWebViewURL()
										.equals("")) {
									String url = ApiNewBadge
											.getNewBadgeNewsUrl();
									ViewDlInternalWebView
											.setInternalWebViewURL(url);
								}

								if (ApiMenuData.is_menu_flag) {

									// Any existing web view is destroyed before init, so only one
									// instance exists at a time.
									if (ViewDlInternalWebView.internalWebView != null) {
										ViewDlInternalWebView.destroy();
									}
									ApiGameData.showedUpdateInfo = true;
									ViewDlInternalWebView.init(gra);
								}
								// Trace: if is_menu_flag is true, showedUpdateInfo becomes true,
								// so the next pass skips this branch. If it is false, draw repeats
								// every pass without init while showedUpdateInfo stays false.
								ViewDlInternalWebView.draw(gra);
							}
						}
					}

					if (getMenuMode() == ApiMenuData.MENU_HELP) {
						if (ApiMenuData.is_menu_flag) {
							ViewDlMenuHelp.init(gra);
						}
						ViewDlMenuHelp.draw(gra);
					}

					if (getMenuMode() == ApiMenuData.FAQ) {
						if (ApiMenuData.is_menu_flag) {
							ViewDlMenuHelpFAQ.init(gra);
						}
						ViewDlMenuHelpFAQ.draw(gra);
					}

					if (getMenuMode() == ApiMenuData.STORY_CHOICE) {

						if (ApiMenuData.is_menu_flag) {
							ViewDlMenuStoryChoice.init(gra);
						}
						ViewDlMenuStoryChoice.draw(gra);
					}

					if (getMenuMode() == ApiMenuData.EXTRA_STORY_LIST) {

						if (ApiMenuData.is_menu_flag) {
							ViewDlMenuExtraStoryList.init(gra);
						}
						ViewDlMenuExtraStoryList.draw(gra);
					}

					if (getMenuMode() == ApiMenuData.STORY_INTRODUCTION) {
						if (ApiMenuData.is_menu_flag) {
							ViewDlStoryIntroduction.init(gra);
						}
						ViewDlStoryIntroduction.draw(gra);
					}
					// Bundle作品一覧画面
					if (getMenuMode() == ApiMenuData.BUNDLE_LIST) {
						if (ApiMenuData.is_menu_flag) {
							ViewDlMenuBundleList.init(gra);
						}
						ViewDlMenuBundleList.draw(gra);
					}
					// Bundle詳細画面
					if (getMenuMode() == ApiMenuData.BUNDLE_INTRODUCTION) {
						if (ApiMenuData.is_menu_flag) {
							ViewDlBundleIntroduction.init(gra);
						}
						ViewDlBundleIntroduction.draw(gra);
					}
					// For SCENE_EXTRA only init runs in this loop; the loop draws nothing for that
					// screen.
					if (getMenuMode() == ApiMenuData.SCENE_EXTRA) {
						if (ApiMenuData.is_menu_flag) {
							ViewDlSceneExtraWebView.init(gra);
						}
					}
					if (getMenuMode() == ApiMenuData.CHARA_PROFILE) {
						if (ApiMenuData.is_menu_flag) {
							ViewDlCharaProfile.init(gra);
						}
						ViewDlCharaProfile.draw(gra);
					}
					if (getMenuMode() == 5) {
						if (ApiMenuData.is_menu_flag) {
						}
					}
					// The icon screen is drawn only when no progress dialog is open and initFlg is
					// set, so the update-info branch above, which clears initFlg, hides it.
					if (getMenuMode() == ApiMenuData.CHARA_CHOICE_ICON) {

						if (ApiMenuData.is_menu_flag) {
							ViewDlStoryChoiceIcon.init(gra);
						}
						if ((AppKoiGame.progressDialog == null)
								&& ApiMenuData.initFlg) {
							ViewDlStoryChoiceIcon.draw(gra);
						}

					} else if (getMenuMode() == ApiMenuData.CHAPTER) {
						if (ApiMenuData.is_menu_flag) {
							ViewDlChapter.init(gra);
						}
					}
					if (getMenuMode() == 7) {
						if (ApiMenuData.is_menu_flag) {
						}
					}
					if (getMenuMode() == 8) {
						if (ApiMenuData.is_menu_flag) {
						}
					}
					if (getMenuMode() == 9) {
						if (ApiMenuData.is_menu_flag) {
						}
					}
					if (getMenuMode() == 10) {
						if (ApiMenuData.is_menu_flag) {
						}
					}
					if (getMenuMode() == 11) {
						if (ApiMenuData.is_menu_flag) {
						}
					}
					if (getMenuMode() == 12) {
						if (ApiMenuData.is_menu_flag) {
						}
					}
					if (getMenuMode() == 13) {
						if (ApiMenuData.is_menu_flag) {
						}
					}
					if (getMenuMode() == 15) {

						if (ApiMenuData.is_menu_flag) {
							// The switch selector is the constant 1, so case 1 always runs and
							// ViewDlMailInfoOnceEn.init is the call made.
							switch (1) {
							case 0:
								ViewDlMailInfoOnce.init(gra);
								break;
							case 1:
								ViewDlMailInfoOnceEn.init(gra);
								break;
							default:
								ViewDlMailInfoOnce.init(gra);
								break;
							}
						}
					}
					if (getMenuMode() == 16) {
						if (ApiMenuData.is_menu_flag) {
							// As above, the constant selector 1 means ViewDlMailInfoEn.init is the
							// call made.
							switch (1) {
							case 0:
								ViewDlMailInfo.init(gra);
								break;
							case 1:
								ViewDlMailInfoEn.init(gra);
								break;
							default:
								ViewDlMailInfo.init(gra);
								break;
							}
						}
					}
					if (getMenuMode() == 17) {
						if (ApiMenuData.is_menu_flag) {
						}
					}
					if (getMenuMode() == 18) {
						if (ApiMenuData.is_menu_flag) {
						}
					}
					if (getMenuMode() == ApiMenuData.PLAY_LIMIT) {
						if (ApiMenuData.is_menu_flag) {
						}
					}
					if (getMenuMode() == ApiMenuData.OPTION) {
						if (ApiMenuData.is_menu_flag) {
							ViewDlMenuSettings.init(gra);
						}
						ViewDlMenuSettings.draw(gra);

					}
					if (getMenuMode() == ApiMenuData.CHANGE_PLAY_NAME) {
						if (ApiMenuData.is_menu_flag) {
							ViewDlChangePlayName.init(gra);
						}
						ViewDlChangePlayName.draw(gra);
					}
					if (getMenuMode() == ApiMenuData.PERSONAL_CORRLATION) {
						if (ApiMenuData.is_menu_flag) {
						}
					}
					break;

				// Each GAME pass first stops the menu BGM, then handles auto-advance, then getKey,
				// then drawing, then pacing.
				case ApiGameData.GAME:
					ApiMediaMgr.stopMenuModeBGM();

					// While a choice, the menu or the history is up, text auto-advance is skipped.
					// Inside, only an open choice combined with noStopFlag 2 acts.
					if (ViewGame.isAboutGameStatus(ApiScriptGameData.GAME_SELECT_BIT
							| ApiScriptGameData.GAME_DISPMENU_BIT
							| ApiScriptGameData.GAME_DISPHISTORY_BIT)) {
						if (ViewGame.isGameStatus(ApiScriptGameData.GAME_SELECT_BIT)
								&& (ApiGameData.noStopFlag == 2)) {
							// The pending press is dropped so getKey in this pass cannot act on
							// the choice as well; the automatic pick below takes its place.
							key[KEY_SELECT] = 0;

							if (ApiScriptGameData.noSelect) {
								ApiScriptGameData.noSelect = false;
								// In the no-stop mode the first option, index 0, is chosen without
								// any touch, and decideSelectStr applies it at once.
								ApiScriptGameData.selectedIndex = 0;

								ApiTraceLog
										.LogV("【SELECT Skip】 selectedIndex = "
												+ ApiScriptGameData.selectedIndex);

								gameViewObj.decideSelectStr();
							}
						}
					}

					else {
						// Any nonzero noStopFlag forces skip mode, and skip then queues a press on
						// every pass.
						if (ApiGameData.noStopFlag != 0) {
							ApiScriptGameData.auto_skip_flag = true;
						}

						if (ApiScriptGameData.auto_skip_flag) {
							ApiTraceLog.LogD("skip2");
							key[KEY_SELECT] = 1;

						} else if (ApiGameData.ThrowTextFlg) {
							// Timed advance applies only to message speeds 0, 1 and 2 while
							// playing; these are also the only indexes used into MsgTime below.
							if ((ApiGameData.op_msg_speed == 0
									|| ApiGameData.op_msg_speed == 1 || ApiGameData.op_msg_speed == 2)
									&& ApiScriptGameData.is_play_flag) {

								// Countdown trace: if the MsgTime entry were 3, the counter goes
								// 3, 2, 1, 0 over three passes, and the fourth pass presses and
								// reloads 3, so a press fires every entry+1 passes.
								if (ApiGameData.msg_next_time > 0) {
									ApiGameData.msg_next_time--;
									ApiTraceLog.LogD("ApiGameData.msg_next_time"
											+ ApiGameData.msg_next_time);

								}

								else if (ApiGameData.msg_next_time <= 0) {
									key[KEY_SELECT] = 1;
									ApiGameData.msg_next_time = ApiGameData.MsgTime[ApiGameData.op_msg_speed];
								}
							}
						}
					}

					// getKey runs after the auto-advance logic, so a press queued earlier in this
					// pass is handled in the same pass.
					getKey();

					// While playing, the scene is redrawn over a black clear; otherwise a band is
					// painted and at most one overlay is drawn, chosen in the order settings, menu
					// settings, history.
					if (ApiScriptGameData.is_play_flag) {
						if (ApiMenuData.game_main_menu) {
							if (ApiMenuData.is_menu_flag) {
								ViewDlGame.init(gra);
							}

							gra.setColor(Color.BLACK);
							gra.clear();
							gameViewObj.draw(gra);
							ViewDlGame.draw(gra);
						}

					} else {
						gra.setColor(Color.BLACK);
						gra.fillRop(
								0,
								(int) (gra.dSizeY * -200.0f),
								ApiDispLayoutMgr.BASE_DRAW_AREA_X,
								960,
								220);
						/* 設定画面表示 */
						if (ApiMenuData.setting_flag) {
							if (ApiMenuData.is_menu_flag) {
								ViewDlGameMenu.init(gra);
							}

							// The same fillRop band is painted again just before each overlay, so
							// each overlay starts over a freshly filled area.
							gra.fillRop(
									0,
									(int) (gra.dSizeY * -200.0f),
									ApiDispLayoutMgr.BASE_DRAW_AREA_X,
									960,
									220);
							ViewDlGameMenu.draw(gra);

						} else if (ApiMenuData.menu_setting_flag) {
							if (ApiMenuData.is_menu_flag) {
								ViewDlGameSettings.init(gra);
							}

							gra.fillRop(
									0,
									(int) (gra.dSizeY * -200.0f),
									ApiDispLayoutMgr.BASE_DRAW_AREA_X,
									960,
									220);
							ViewDlGameSettings.draw(gra);

						} else if (ApiMenuData.history_flag) {
							if (ApiMenuData.is_menu_flag) {
								ViewDlOptHistory.init(gra);
							}
							gra.fillRop(
									0,
									(int) (gra.dSizeY * -200.0f),
									ApiDispLayoutMgr.BASE_DRAW_AREA_X,
									960,
									220);
							ViewDlOptHistory.drawHistory(gra);

						}

					}

					// Frame pacing, used in GAME mode only: the loop reads the clock until more
					// than SLEEP (16) ms have passed since in_time. For example, with in_time 1000
					// it exits at the first reading of 1017 or later; in_time starts at 0, so the
					// first GAME pass exits at once.
					while (true) {
						out_time = System.currentTimeMillis();
						if (out_time - in_time > SLEEP) {
							break;
						}
					}

					in_time = System.currentTimeMillis();
					break;

				case ApiGameData.LOADING:
					// Work is posted to the activity's handler, so a new ViewGameProgress replaces
					// gameProgressObj and is executed on the handler's thread with the story type,
					// the game name, the app name and "0".
					ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
						public void run() {
							ApiPackageMgr
									.getMainView().gameProgressObj = new ViewGameProgress();

							ApiPackageMgr
									.getMainView().gameProgressObj
									.execute(new String[] {
											String
													.valueOf(ApiGameData.gstory_type_id),
											ApiGameData.game_name,
											ApiGameData.app_name,
											String.valueOf(0) });
						}
					});

					// The mode moves to GAME_LOADING in the same pass, so LOADING posts its task
					// only once, even though the posted task may run later.
					ApiPackageMgr
							.getMainView()
							.setNextGameMode(ApiGameData.GAME_LOADING);
					break;

				case ApiGameData.GAME_LOADING:
					// GAME_LOADING only clears to black each pass until other code sets a new
					// mode.
					gra.setColor(Color.BLACK);
					gra.clear();
					break;

				case ApiGameData.BILLING:

					// The flag is set before appBilling, so the repeating BILLING pass starts
					// billing only once.
					if (AppKoiGame.billingFlg == false) {
						AppKoiGame.billingFlg = true;
						akg.appBilling();
					}

					break;

				// CATALOG launches the browser and leaves the mode unchanged here.
				case ApiGameData.CATALOG:
					akg.launchNativeBrowser();
					break;

				case ApiGameData.WEBVIEW:
					// WEBVIEW launches the web view and moves to GAME_LOADING, so the launch
					// happens once per entry.
					akg.launchWebViewBrowser();
					ApiPackageMgr
							.getMainView()
							.setNextGameMode(ApiGameData.GAME_LOADING);
					break;

				case ApiGameData.CONTINUE:

					// The progress bar is drawn at 30 before the checks and at 90 after them,
					// whichever branch runs.
					ViewProgressBar.drawProg(gra, 30, true);

					// Trace for a fresh start: if limit_type_id is 0 the next pass is LOADING,
					// which posts the progress task and moves to GAME_LOADING. A nonzero limit
					// instead resets the data and returns to the story choice menu.
					if (!ApiGameData.scenario_mid_flag) {
						ApiCheckPlayLimit.getDlisPlayLimitCheck(
								ApiGameData.app_name, 10);
						if (ApiGameData.limit_type_id != 0) {
							ApiTraceLog.LogV("MainViewでプレイ制限かけたよ");
							setMenuMode(ApiMenuData.STORY_CHOICE);
							AppKoiGame.resetInitdata();
							setNextGameMode(ApiGameData.MENU);
						} else {
							ApiTraceLog.LogV("MainViewでかかってないよ");
							setNextGameMode(ApiGameData.LOADING);
						}
					} else {
						ApiTraceLog.LogV("シナリオ途中だよ");
						// To resume mid-scenario, the script is prepared and the history loaded
						// before GAME is set, so the first GAME pass has both; the loading
						// indicator is then removed.
						ScriptConvertGameData.preparePlayGameScenario();
						ViewDlOptHistory.loadHistory();
						ApiPackageMgr
								.getMainView()
								.setNextGameMode(ApiGameData.GAME);
						ViewDlIndicator.removeIndicator();

					}

					ViewProgressBar.drawProg(gra, 90, true);

					break;

				case ApiGameData.LOGIN:
					// Each login step runs on every pass while menuMode stays on it; the
					// ViewDlLogin step is expected to change menuMode or gameMode to go on. An
					// unknown value logs an error on every pass.
					switch (getMenuMode()) {

					case 0:

						ViewDlLogin.getFirstStart();
						break;

					case ApiMenuData.PUSH_INFOMATION_DIALOG:

						ViewDlLogin.confirmPushInfoDialog();
						break;

					case ApiMenuData.BROWSER_OK_DIALOG:

						ViewDlLogin.confirmBrowserOKDialog();
						break;

					case ApiMenuData.ID_PASS_REGSTED:

						ViewDlLogin.isIDPASSRegisted();
						break;

					case ApiMenuData.ID_PASS_REGIST_WEB:

						ViewDlLogin.IDPASSRegistWeb();
						break;

					case 4:

						ViewDlLogin.isDownloaded();
						break;

					case ApiMenuData.DATA_DL_DIALOG:

						ViewDlLogin.dataDLDialog();
						break;

					case ApiMenuData.DATA_DL:

						ViewDlLogin.dataDL();
						break;

					case 7:

						ViewDlLogin.isDlAccept();
						break;

					case ApiMenuData.IS_CACHE:

						ViewDlLogin.isCache();
						break;

					case ApiMenuData.LOGIN_WEB:

						ViewDlLogin.LoginWeb();
						break;

					case 10:

						ViewDlLogin.restartDialog();
						break;

					default:
						ApiTraceLog.LogD("LOGIN ERROR");
						break;
					}

					break;

				case ApiGameData.WEBNAIVEVIEW:

					akg.launchNativeBrowser();

					break;

				case ApiGameData.ERROR:

					ViewDlConnectionError.draw(gra);

					break;

				case ApiGameData.VIDEO:
					// Unlike the menu screens, the video and title screens run init on every pass
					// before drawing.
					ViewDlVideoView.init(gra);
					ViewDlVideoView.draw(gra);
					break;

				case ApiGameData.TITLE_SCREEN:
					ViewDlTitleScreen.init(gra);
					ViewDlTitleScreen.draw(gra);
					break;

				default:

					break;
				}

				// unlock is reached only when the pass finished without an exception.
				gra.unlock();
			}

		} catch (Exception e) {
			// Shutdown path: the loop flag is cleared, the stack trace is logged, the graphics and
			// its thread are killed and the activity is finished.
			thread = false;
			StackTraceElement[] elem = e.getStackTrace();
			for (StackTraceElement ee : elem) {
				ApiTraceLog.LogE("StackTrace = " + ee.toString());
			}
			ApiTraceLog.LogE("MainView Run Err = " + e.toString());

			gra.kill();
			gra.killThread();

			akg.finish();

			ApiTraceLog.LogD("MainView End");
		}
	}

	// タッチ座標
	private int px, py;
	// 時間
	private long in_time;
	/**
	 * in_time and out_time are read only by the GAME pacing loop; in_time keeps the time of the
	 * last paced frame.
	 */
	private long out_time;

	// フリック判定フラグ
	private boolean onFlickSelectFlag = false;

	/**
	 * Down events inside the display area are routed by mode: in MENU, touches in the icon row are
	 * returned as unhandled; in GAME, they set the history index and queue a press. Up events in
	 * GAME handle history clicks and choice-row or scroll-arrow hits.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {

		// Defaults to true, so every event not turned away in MENU is consumed.
		boolean result = true;

		// voltagegraphicsの座標情報を取得
		px = (int) (e.getX() - gra.dispbscx);
		// Example: a touch at (540, 300) with dispbscx 60 and dispbscy 0 gives px 480 and py 300.
		py = (int) (e.getY() - gra.dispbscy);

		ApiTraceLog.LogV("TouchAction = " + e.getAction());
		ApiTraceLog.LogV("DisplayPoint x = " + e.getX() + " , y = " + e.getY());
		ApiTraceLog.LogV("AppliPoint px = " + px + " , py = " + py);

		if (e.getAction() == MotionEvent.ACTION_DOWN) {

			// フリック選択フラグ
			onFlickSelectFlag = false;
			// The bounds are inclusive; touches in the area outside the display do nothing but are
			// still consumed.
			if (px >= 0 && px <= ApiGameData.DISP_SIZE_X && py >= 0
					&& py <= ApiGameData.DISP_SIZE_Y) {
				switch (gameMode) {

				case ApiGameData.MENU:

					// メニュー領域へのタッチは未処理として返す
					if (ApiScriptGameData.icon_menu_start_y < py
							&& py < ApiScriptGameData.icon_menu_end_y) {

						// Returning false for a down event means Android delivers no more events
						// of that gesture to this view.
						if (ApiScriptGameData.icon_back_start_x < px
								&& px < ApiScriptGameData.icon_back_end_x) {

							if (ApiMenuData.is_menu_flag) {
								ApiTraceLog.LogD("Back = OK");
							}
							return false;

						} else if (ApiScriptGameData.icon_home_start_x < px
								&& px < ApiScriptGameData.icon_home_end_x) {

							if (!ApiMenuData.btn_double_flag) {
								if (!ApiMenuData.interrupt_flag) {

									if (ApiMenuData.is_menu_flag) {
										ApiTraceLog.LogD("Home = OK");
									}
								}
							}
							return false;

						} else if (ApiScriptGameData.icon_setting_start_x < px
								&& px < ApiScriptGameData.icon_setting_end_x) {

							if (!ApiMenuData.btn_double_flag) {
								if (!ApiMenuData.setting_flag) {

									if (ApiMenuData.is_menu_flag) {
										ApiTraceLog.LogD("Setting = OK");
									}
								}
							}
							return false;
						}
						return false;
					}
					break;

				// ***********************************************************
				// * シナリオゲーム画面
				// ***********************************************************
				case ApiGameData.GAME:
					// A hit on the history icon only sets hist_vector_idx from the pager count; it
					// does not open the history.
					if (ApiScriptGameData.icon_modechg_y < py
							&& py < (ApiScriptGameData.icon_modechg_y + ApiScriptGameData.icon_bmp_modechg_y)) {

						ApiTraceLog.LogD("History = 1");

						if (ApiScriptGameData.icon_history_start_x < px
								&& px < ApiScriptGameData.icon_history_end_x) {

							ApiTraceLog.LogD("History = 2");

							ApiMenuData.hist_vector_idx = ApiMenuData.hist_pager_count;

							ApiTraceLog.LogV("hist_vector_idx = "
									+ ApiMenuData.hist_vector_idx);

							ApiTraceLog.LogD("History = 3");
						}
					}

					// Any down event while playing cancels skip and timed advance and queues a
					// press. noStopFlag is kept while a choice is open, so the automatic pick
					// stays armed.
					if (ApiScriptGameData.is_play_flag) {
						// オート解除
						ApiScriptGameData.auto_skip_flag = false;
						ApiGameData.ThrowTextFlg = false;

						if (!ViewGame.isGameStatus(ApiScriptGameData.GAME_SELECT_BIT)) {
							ApiGameData.noStopFlag = 0;
						}

						key[KEY_SELECT] = 1;
						result = true;
					}
					break;
				default:
					break;
				}
			}
		} else if (e.getAction() == MotionEvent.ACTION_UP) {
			switch (gameMode) {
			case ApiGameData.GAME:
				// The history takes the up event first; the break skips the choice test and the
				// animation reset below.
				if (ApiMenuData.history_flag) {
					ApiTraceLog.LogD("gra Px = " + px + " Py = " + py);
					ViewDlOptHistory.contolHistoryClick(gra, px, py);
					result = true;
					break;
				}

				// 選択肢
				if (ViewGame.isGameStatus(ApiScriptGameData.GAME_SELECT_BIT)) {

					// ***********************************************************
					// * 再生中
					// ***********************************************************
					if (ApiScriptGameData.is_play_flag) {

						// onFlickSelectFlag is reset on every down event; choices are tested only
						// while one is still pending.
						if (ApiScriptGameData.noSelect
								&& !onFlickSelectFlag) {
							// 選択肢(3つまで)
							int next_ypos = (ApiScriptGameData.select_bmp_y + ApiScriptGameData.select_yspace);

							// At most three rows are shown; selectViewIdx scrolls through longer
							// lists.
							int max_select = ApiScriptGameData.selectCount;
							if (max_select > 3) {
								max_select = 3;
							}

							// Rows are hit-tested only until a choice is recorded, so a second tap
							// cannot change select_ok.
							if (ApiScriptGameData.select_ok == -1) {
								for (int i = 0; i < max_select; i++) {
									// Row i accepts x inset 36*dSizeX from each side and y inset
									// 3*dSizeY. For example, with select_xpos 100, select_bmp_x
									// 400 and dSizeX 1, x from 136 to 464 hits.
									if (((ApiScriptGameData.select_xpos + (int) (36.0f * gra.dSizeX)) <= px)
											&& (px <= ((ApiScriptGameData.select_xpos
													+ ApiScriptGameData.select_bmp_x - (int) (36.0f * gra.dSizeX))))
											&& (((ApiScriptGameData.select_ypos
													+ (next_ypos) * i + (int) (3.0f * gra.dSizeY)) <= py) && (py <= ((ApiScriptGameData.select_ypos
													+ ApiScriptGameData.select_bmp_y
													+ (next_ypos) * i - (int) (3.0f * gra.dSizeY)))))) {

										// 選択された値セット
										ApiScriptGameData.select_ok = (ApiScriptGameData.selectViewIdx + i);
										// The visible row maps back to a choice index with
										// wrap-around: selectViewIdx 1, row 2 and selectCount 4
										// give 3. A selectCount of 0 never reaches the modulo,
										// because max_select is then 0 and the loop body does not
										// run.
										ApiScriptGameData.select_ok = (ApiScriptGameData.select_ok % ApiScriptGameData.selectCount);
										ApiScriptGameData.selectedIndex = ApiScriptGameData.select_ok;

										key[KEY_SELECT] = 1;

										ApiMediaMgr.startSoundEffect("se_03.ogg");

										ApiTraceLog
												.LogV("【SELECT NO】 select_ok = "
														+ ApiScriptGameData.select_ok);
									}
								}
							}

							// top or down
							if (((ApiScriptGameData.updown_allow_xpos - (int) (3.0f * gra.dSizeX)) <= px)
									&& (px <= ((ApiScriptGameData.updown_allow_xpos + ApiScriptGameData.updown_allow_bmp_x + (int) (3.0f * gra.dSizeX)))))// 横の値
							{
								// The up arrow stops at 0 and the down arrow at selectCount-3;
								// with 5 choices, selectViewIdx ranges over 0 to 2, showing rows 0
								// to 2 up to rows 2 to 4.
								if (((ApiScriptGameData.up_allow_ypos - (int) (3.0f * gra.dSizeY)) <= py)
										&& (py <= ((ApiScriptGameData.up_allow_ypos
												+ ApiScriptGameData.updown_allow_bmp_y + (int) (3.0f * gra.dSizeY))))) {
									if (ApiScriptGameData.selectViewIdx > 0) {
										ApiScriptGameData.selectViewIdx--;
									}
								}
								if (((ApiScriptGameData.down_allow_ypos - (int) (3.0f * gra.dSizeY)) <= py)
										&& (py <= ((ApiScriptGameData.down_allow_ypos
												+ ApiScriptGameData.updown_allow_bmp_y + (int) (3.0f * gra.dSizeY))))) {
									if (ApiScriptGameData.selectViewIdx < (ApiScriptGameData.selectCount - 3)) {
										ApiScriptGameData.selectViewIdx++;
									}
								}
							}

						}
					}
				}

				// 履歴スクロールアニメーション表示変数
				ApiMenuData.hist_animesion_px = 0;

				result = true;
				break;

			default:
				break;
			}
		}
		return result;
	}

	/**
	 * キー
	 *
	 */
	private void getKey() {

		// ***********************************************************
		// 選択肢
		// ***********************************************************
		if (key[KEY_SELECT] == 1) {

			// During a choice a press only applies a recorded row; a press with select_ok at -1 is
			// dropped. Otherwise it advances dialogue unless the history is shown.
			if (ViewGame.isGameStatus(ApiScriptGameData.GAME_SELECT_BIT)) {

				// キーバタバタ入力対策用
				key[KEY_SELECT] = 0;

				// noSelect marks the choice as still pending, so a recorded row is applied once
				// and decideSelectStr is not repeated.
				if (ApiScriptGameData.noSelect
							&& (ApiScriptGameData.select_ok != -1)) {
					ApiScriptGameData.noSelect = false;
					ApiScriptGameData.selectedIndex = ApiScriptGameData.select_ok;

					ApiTraceLog.LogV("【SELECT Skip】 selectedIndex = "
							+ ApiScriptGameData.selectedIndex);

					gameViewObj.decideSelectStr();
				}

				// ***********************************************************
				// * 会話
				// ***********************************************************
			} else {

				// キーバタバタ入力対策用
				key[KEY_SELECT] = 0;
				if (!ApiMenuData.history_flag) {
					gameViewObj.controlGameKeyEvent();
				}
			}
		}
	}

	/**
	 * ゲームのモードをセットする
	 *
	 * @param gameMode
	 */
	public void setNextGameMode(int gameMode) {
		// The parameter shadows the static field, hence the qualifier; the change takes effect on
		// the loop's next pass, when the switch reads gameMode again.
		MainView.gameMode = gameMode;
	}

	/**
	 * ゲームのモードを取得する
	 *
	 * @return
	 */
	public int getNextGameMode() {
		// Returns the current mode, the same value the loop is dispatching on.
		return gameMode;
	}

	public void onClick(View v) {

	}

	/**
	 * スレッドの設定
	 *
	 */
	public void startThread() {
		// Objects are created only when null, so a re-created surface reuses the existing views
		// and game data. A new Thread is started only when none is running.
		if (gameDataObj == null) {
			gameDataObj = new ApiGameData();
		}
		if (logoViewObj == null) {
			logoViewObj = new ViewDlLogo();
		}
		if (gameViewObj == null) {
			// ViewGame is built with gra, which the constructor has already created.
			gameViewObj = new ViewGame(gra);
		}
		if (gameProgressObj == null) {
			gameProgressObj = new ViewGameProgress();
		}
		if (ProgressBarObj == null) {
			ProgressBarObj = new ViewProgressBar();
		}
		if (menuViewObj == null) {
			menuViewObj = new ViewDlTitle();
		}
		setThread();
	}

	/**
	 * スレッドを生成する
	 *
	 */
	private void setThread() {
		if (th != null && th.isAlive()) {
			return;
		}
		// The thread runs the view registered in ApiPackageMgr, which is this instance only if
		// this view is the one registered there.
		th = new Thread(ApiPackageMgr.getMainView());
		// スレッドを開始
		th.start();
	}

	public static void forceUpdate() {

		// Posted to the activity handler, so the checks and any dialog run on the handler's thread
		// instead of the render thread.
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Maintenance takes priority outside debuggable builds: the maintenance page is
				// set and WEBVIEW mode opens it on the next pass.
				if (ApiDlMaintenance.isMaintenance() && !ApiTraceLog.isDebuggable()) {
					ApiMenuData.maintenance_flag = true;
					ViewWebSite.setUri(ApiDlConnectData.url_view_maintenance);
					ApiPackageMgr.getMainView()
							.setNextGameMode(ApiGameData.WEBVIEW);
				} else {

					// getForceUpdateVersion is called before force_update_flag is read, so the
					// flag comes from this call.
					ApiDlForceUpdate.getForceUpdateVersion();

					// 強制アップデートチェック
					if (!ApiMenuData.update_double_flag
							&& ApiMenuData.force_update_flag == 1) {

						// The guard is set before the dialog is built, so repeated calls do not
						// stack dialogs; dismissing the dialog leaves it set, so this path shows
						// no further dialog.
						ApiMenuData.update_double_flag = true;

						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								ApiPackageMgr.getAppKoiGame());
						alertDialogBuilder
								.setMessage(define.FORCEUPDATE_MSG);
						alertDialogBuilder.setNeutralButton(
								define.COMMON_YES, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										// The update URL is stored and the mode switched to
										// CATALOG, so the render loop opens the browser.
										AppKoiGame.setUri(define.JUMP_FORCE_UPDATE_URL);
										ApiPackageMgr
												.getMainView()
												.setNextGameMode(ApiGameData.CATALOG);
										System.gc();
										ApiMenuData.update_double_flag = true;
									}
								});
						alertDialogBuilder.setCancelable(true);
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
					}
				}
			}
		});

	}

	public static void JumpReviewPage() {

		// The count stored in preferences decides whether the review dialog appears or the flow
		// goes straight on to the next scenario.
		tapCount = ApiPreferences.loadEndTapCount();

		ApiTraceLog.LogD("TAP_COUNT" + tapCount);

		if (tapCount < TAP_MAX_COUNT) {

			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				@Override
				public void run() {

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							ApiPackageMgr.getAppKoiGame());

					alertDialogBuilder
							.setMessage(define.REVIEW_TITLE_MSG);

					alertDialogBuilder
							.setPositiveButton(define.REVIEW_OK_MSG, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									// Both buttons raise and save the count, so the prompt's own
									// limit check sees each answer.
									tapCount++;
									ApiPreferences
											.saveEndTapCount(tapCount);
									AppKoiGame.setUri(define.JUMP_FORCE_UPDATE_URL);
									ApiPackageMgr
											.getMainView()
											.setNextGameMode(ApiGameData.CATALOG);
									System.gc();
								}
							});

					alertDialogBuilder
							.setNegativeButton(define.REVIEW_NG_MSG, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									tapCount++;
									ApiPreferences
											.saveEndTapCount(tapCount);
									// 無料シナリオ読み込み
									isFreeScenarioRead();
								}
							});

					// The dialog cannot be cancelled, so one of the two buttons always runs and
					// the count always advances.
					alertDialogBuilder.setCancelable(false);
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
			});

		}

		else {
			isFreeScenarioRead();
		}
	}

	public static void isFreeScenarioRead() {
		// A zero id for either the next story type or the next scenario type means there is no
		// next scenario: the view returns to the TOP menu and clears the game state.
		if (ApiGameData.next_gstory_type_id == 0
				|| ApiGameData.next_scenario_type == 0) {
			// スタート画面へ遷移
			setMenuMode(ApiMenuData.TOP);
			ApiPackageMgr.getMainView()
					.setNextGameMode(ApiGameData.MENU);

			AppKoiGame.resetInitdata();
			ViewGame.relGame();
			ViewDlIndicator.setIndicator();
		} else {
			// The next_* values become the current story; startrec is reset to "0" before the
			// chapter screen opens.
			ApiGameData.startrec = "0";
			ApiGameData.genre_id = ApiGameData.next_genre_id;
			ApiGameData.gstory_type_id = ApiGameData.next_gstory_type_id;
			ApiGameData.scenario_type = ApiGameData.next_scenario_type;
			ApiDlGetListScenario
					.getCharacterDisplayFlag(String.valueOf(ApiGameData.genre_id));
			ViewGame.relGame();
			AppKoiGame.resetInitdata();

			// A false result from loadStoryBuyData is treated as not bought, so the free guide and
			// freeMainStoryFlag are turned on for the chapter screen.
			boolean success = ApiPreferences
					.loadStoryBuyData(ApiGameData.gstory_type_id,
							ApiGameData.scenario_type);
			if (!success) {
				ViewDlChapter.setfreeGuideVisible();
				ApiMenuData.freeMainStoryFlag = true;
			}
			// 超強制的に章選択画面へ飛ばす
			setMenuMode(ApiMenuData.CHAPTER);

			ApiPackageMgr
					.getMainView()
					.setNextGameMode(ApiGameData.MENU);
		}
	}
}
