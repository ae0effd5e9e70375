package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiTraceLog;

// ヒストリーメニューのボタン押下時の処理
class ViewDlOptHistory$2$1 implements Runnable {
	
	final View.OnClickListener owner;
	private final View view;

	ViewDlOptHistory$2$1(View.OnClickListener owner2, View paramView) {
		owner = owner2;
		view = paramView;
	}

	/**
	 * This runs on the UI thread. Whichever view was clicked, the end clears drawLogTextFlag and
	 * the antiRollOpenFlag that the click listener set.
	 */
	public void run() {
		if(view == ViewDlOptHistory.Image_Button[0]){
			ApiMediaMgr.startSoundEffect("se_02.ogg");
			ApiScriptGameData.is_play_flag=true;
			ApiMenuData.menu_setting_flag=false;
			ApiMenuData.setting_flag=false;
			ApiMenuData.history_flag = false;
			
			ViewDlOptHistory.destroy();
		}
		ViewDlOptHistory.drawLogTextFlag = false;
		ApiTraceLog.LogD("initLogTextFlag = 0");
		ApiMenuData.antiRollOpenFlag = false;
	}
}
