/*
 * Manages the in-game button layout in slot gamePlayMain. init, once per ApiMenuData.initFlg
 * cycle, posts the inflation to the UI handler, and the posted code builds nothing if play has
 * stopped or the layout already exists. The shared click listener ignores every tap while
 * ApiScriptGameData.is_play_flag is false. The menu button hands control to the in-game menu and
 * removes the layout through destroy().
 */
package com.renralia.view;

import android.view.View;
import android.widget.ImageButton;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.R;

/**
 * In-game layout over the scenario (slot 1, view_dl_snded_game): the menu, auto and skip buttons.
 */
public class ViewDlGame {

	private static final int SLOT = AppKoiGame.gamePlayMain;

	private static final int Button_View_Id[] = {
		R.id.GameimageButtonMenu,		// ゲーム内メニュー
		R.id.GameimageButtonAuto,		// オート
		R.id.GameimageButtonSkip		// スキップ
	};
	public static ImageButton Image_Button[] = new ImageButton[Button_View_Id.length];

	public static View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (!ApiScriptGameData.is_play_flag) {
				return;
			}
			// Clearing is_play_flag in this branch makes the guard above drop every later tap
			// until play resumes.
			if (v == Image_Button[0]) {
				// ボタン連打ガード
				if (ApiMenuData.antiRollOpenFlag) {
					return;
				}
				ApiMenuData.antiRollOpenFlag = true;
				ApiMediaMgr.startSoundEffect("se_01.ogg");
				ViewGame.stopAutoSkip();
				ViewGame.setGameStatus(ApiScriptGameData.GAME_DISPMENU_BIT);
				ApiScriptGameData.is_play_flag = false;
				ApiMenuData.setting_flag = true;
				destroy();
			} else if (v == Image_Button[1]) {
				// オート切り替え
				boolean auto = !ApiGameData.ThrowTextFlg;
				ViewGame.stopAutoSkip();
				ApiGameData.ThrowTextFlg = auto;
				// op_msg_speed is clamped to MsgTime's 0..2 range, so 5 selects MsgTime[2] and -1
				// selects MsgTime[0].
				ApiGameData.msg_next_time = ApiGameData.MsgTime[Math.max(0, Math.min(2, ApiGameData.op_msg_speed))];
			} else if (v == Image_Button[2]) {
				// スキップ (選択肢で止まる)
				boolean skip = ApiGameData.noStopFlag == ApiGameData.NO_STOP_FLAG_OFF;
				ViewGame.stopAutoSkip();
				// When skip was already on, only stopAutoSkip runs, so a second tap does not set
				// STOP again.
				if (skip) {
					ApiGameData.noStopFlag = ApiGameData.NO_STOP_FLAG_STOP;
				}
			}
		}
	};

	public static void init(ApiGraphics gra) {
		if (!ApiMenuData.initFlg) {
			ApiMenuData.initFlg = true;
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {
					// 描画側が再生をやめていたら作らない
					if (!ApiScriptGameData.is_play_flag || AppKoiGame.FrameLayoutMain[SLOT] != null) {
						// Init data is reset only when play has stopped; an existing layout is
						// left as it is.
						if (!ApiScriptGameData.is_play_flag) {
							AppKoiGame.resetInitdata();
						}
						return;
					}
					ApiTraceLog.LogD("ViewDlGame Create Start");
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
		// With no layout inflated there is nothing to release, so a second destroy call returns
		// here.
		if (AppKoiGame.FrameLayoutMain[SLOT] == null) {
			return;
		}
		for (int i = 0; i < Image_Button.length; i++) {
			if (Image_Button[i] != null) {
				AppKoiGame.cleanupView(Image_Button[i]);
				Image_Button[i] = null;
			}
		}
		AppKoiGame.removeInflater(SLOT);
		AppKoiGame.resetInitdata();
	}
}
