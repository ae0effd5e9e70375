/*
 * Copies the saved text speed, text window opacity and vibration setting into two seek bars and a
 * toggle, and writes them back only when the return button is tapped. init posts the inflation to
 * the UI thread once per initFlg cycle and loads each control from ApiGameData. The click listener
 * reads the controls back, saves the preferences, tears the screen down and sets setting_flag so
 * the in-game menu shows again. Moving a bar changes nothing in ApiGameData until that tap.
 */
package com.renralia.view;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.R;

/**
 * In-game settings (slot 3, view_dl_snded_game_settings), shown while
 * ApiMenuData.menu_setting_flag: text speed (op_msg_speed 0..2), text window opacity
 * (op_text_bg_alpha 0..255) and vibration (op_vibration), saved with
 * ApiPreferences.saveSettingPrefer on the way back to the in-game menu.
 */
public class ViewDlGameSettings {

	private static final int SLOT = AppKoiGame.gameGameSettings;

	private static ImageButton buttonReturn;
	private static SeekBar speedBar;
	private static SeekBar alphaBar;
	private static CompoundButton vibration;

	public static View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (!ApiMenuData.menu_setting_flag) {
				return;
			}
			ApiMediaMgr.startSoundEffect("se_02.ogg");
			// getProgress stays within 0..max, so the max values set in init bound the stored
			// speed and alpha.
			ApiGameData.op_msg_speed = speedBar.getProgress();
			ApiGameData.op_text_bg_alpha = alphaBar.getProgress();
			ApiGameData.op_vibration = vibration.isChecked() ? ApiGameData.SETTING_VIVE_ON : ApiGameData.SETTING_VIVE_OFF;
			ApiPreferences.saveSettingPrefer();
			ApiMenuData.menu_setting_flag = false;
			destroy();
			ApiMenuData.setting_flag = true;
		}
	};

	public static void init(ApiGraphics gra) {
		if (!ApiMenuData.initFlg) {
			ApiMenuData.initFlg = true;
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {
					ApiTraceLog.LogD("ViewDlGameSettings Create Start");
					AppKoiGame.setInflater(SLOT);
					speedBar = AppKoiGame.FrameLayoutMain[SLOT].findViewById(R.id.GameSettingSpeedBar);
					// The bar runs from 0 to SETTING_MSGSPEED_FAST, one bar step per speed value.
					speedBar.setMax(ApiGameData.SETTING_MSGSPEED_FAST);
					speedBar.setProgress(ApiGameData.op_msg_speed);
					alphaBar = AppKoiGame.FrameLayoutMain[SLOT].findViewById(R.id.GameSettingAlphaBar);
					// 255 is the top of the alpha that ViewGame passes to fillRop when it draws
					// the text window.
					alphaBar.setMax(255);
					alphaBar.setProgress(ApiGameData.op_text_bg_alpha);
					vibration = AppKoiGame.FrameLayoutMain[SLOT].findViewById(R.id.GameSettingVibration);
					vibration.setChecked(ApiGameData.op_vibration == ApiGameData.SETTING_VIVE_ON);
					// The return button uses the same id as the in-game menu's return button,
					// looked up inside this slot's layout.
					buttonReturn = AppKoiGame.FrameLayoutMain[SLOT].findViewById(R.id.GameMenuimageButtonReturn);
					buttonReturn.setOnClickListener(buttonOnClickListener);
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
		if (buttonReturn != null) {
			AppKoiGame.cleanupView(buttonReturn);
			buttonReturn = null;
		}
		// Only the return button has a listener to clean up; the bar and toggle references are
		// simply dropped.
		speedBar = null;
		alphaBar = null;
		vibration = null;
		AppKoiGame.removeInflater(SLOT);
		AppKoiGame.resetInitdata();
	}
}
