/*
 * Builds the in-game menu's four buttons on the UI thread and sends each tap to the next screen by
 * flipping shared flags. init posts the layout inflation through the app handler once per
 * ApiMenuData.initFlg cycle. Each button branch calls destroy, which releases the buttons, removes
 * the slot's layout and resets the init data so the next screen's init can run. The click listener
 * ignores taps unless setting_flag is set. Each branch clears that flag before destroy and then
 * sets the flag of the screen it hands to (is_play_flag, menu_setting_flag or history_flag), so
 * one screen owns the display at a time.
 */
package com.renralia.view;

import android.view.View;
import android.widget.ImageButton;

import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.R;

/**
 * In-game menu (slot 2, view_dl_snded_game_menu), shown while ApiMenuData.setting_flag: back to
 * the scenario, settings, backlog, back to the title.
 */
public class ViewDlGameMenu {

	private static final int SLOT = AppKoiGame.gameGameMenu;

	/**
	 * The listener matches the clicked view by index, so this order fixes the roles: 0 resumes, 1
	 * opens settings, 2 the backlog, 3 the title.
	 */
	private static final int Button_View_Id[] = {
		R.id.GameMenuimageButtonReturn,		// ゲームに戻る
		R.id.GameMenuimageButtonSetting,	// 設定
		R.id.GameMenuimageButtonLog,		// 履歴
		R.id.GameMenuimageButtonTitle		// タイトルへ
	};
	public static ImageButton Image_Button[] = new ImageButton[Button_View_Id.length];

	public static View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (!ApiMenuData.setting_flag) {
				return;
			}
			if (v == Image_Button[0]) {
				ApiMediaMgr.startSoundEffect("se_02.ogg");
				ApiMenuData.setting_flag = false;
				destroy();
				ApiScriptGameData.is_play_flag = true;
			} else if (v == Image_Button[1]) {
				ApiMediaMgr.startSoundEffect("se_01.ogg");
				ApiMenuData.setting_flag = false;
				destroy();
				ApiMenuData.menu_setting_flag = true;
			} else if (v == Image_Button[2]) {
				ApiMediaMgr.startSoundEffect("se_01.ogg");
				ApiMenuData.setting_flag = false;
				destroy();
				ViewGame.setGameStatus(ApiScriptGameData.GAME_DISPHISTORY_BIT);
				// Opens the backlog at its newest page; max turns a negative pager count such as
				// -1 into 0.
				ApiMenuData.hist_vector_idx = Math.max(0, ApiMenuData.hist_pager_count);
				ViewDlOptHistory.drawLogTextFlag = false;
				ApiMenuData.history_flag = true;
			} else if (v == Image_Button[3]) {
				ApiMediaMgr.startSoundEffect("se_02.ogg");
				// 途中から再開できるよう位置と選択を保存
				ApiPreferences.saveScenarioStatus(false);
				ApiMenuData.setting_flag = false;
				destroy();
				ViewGame.backToTitle();
			}
		}
	};

	public static void init(ApiGraphics gra) {
		// initFlg stays set until it is reset, so calling init every frame inflates the layout
		// only once.
		if (!ApiMenuData.initFlg) {
			ApiMenuData.initFlg = true;
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {
					ApiTraceLog.LogD("ViewDlGameMenu Create Start");
					AppKoiGame.setInflater(SLOT);
					for (int i = 0; i < Button_View_Id.length; i++) {
						Image_Button[i] = AppKoiGame.FrameLayoutMain[SLOT].findViewById(Button_View_Id[i]);
						Image_Button[i].setOnClickListener(buttonOnClickListener);
					}
				}
			});
		}
	}

	public static void draw(ApiGraphics gra) {
	}

	/**
	 * UI thread.
	 */
	public static void destroy() {
		for (int i = 0; i < Image_Button.length; i++) {
			if (Image_Button[i] != null) {
				AppKoiGame.cleanupView(Image_Button[i]);
				// Nulling each entry makes a later destroy skip views that are already cleaned up.
				Image_Button[i] = null;
			}
		}
		AppKoiGame.removeInflater(SLOT);
		AppKoiGame.resetInitdata();
	}
}
