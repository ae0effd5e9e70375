/*
 * Handles a click on one of the four settings buttons, run later on the app handler by
 * ViewDlMenuSettings' click listener. It chooses the action by comparing the clicked view's id
 * with the layout ids. Each branch plays a sound effect, switches the menu mode or the next game
 * mode, and ends by tearing down the settings screen with ViewDlMenuSettings.destroy.
 */
package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiConnectMgr;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.sp.en.MainView;
import com.renralia.g.sp.en.R;

class SettingsClickTask implements Runnable 
{
	/**
	 * The clicked button; only its id is read, except for the transfer button, which is also
	 * disabled.
	 */
	private final View v;

	SettingsClickTask(View view){
		v = view;
	}
	@Override
		public void run() {
			if(v.getId() == R.id.takeOverPlayData) 
			{
				 // Disabling the button first stops a second tap from starting another transfer
				 // while the switch to the web view is still pending.
				 v.setEnabled(false);
				ApiMediaMgr.startSoundEffect("se_01.ogg");
				// The account is passed through ApiConnectMgr.encode before being substituted into
				// the transfer URL.
				ViewWebSite.setUri(String.format(ViewDlMenuSettings.userTransferUrl,ApiConnectMgr.encode(ApiGameData.account)));
				ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.WEBVIEW);
					ViewDlMenuSettings.destroy();				
			}
			else if(v.getId() == R.id.changePlayName)
			{
				ApiTraceLog.LogD("changePlayName");
				ApiMediaMgr.startSoundEffect("se_01.ogg");
				MainView.setMenuMode(ApiMenuData.CHANGE_PLAY_NAME);
				ViewDlMenuSettings.destroy();
			}
			else if(v.getId() == R.id.mailSetting)
			{
				ApiTraceLog.LogD("registMail");
				ApiMediaMgr.startSoundEffect("se_01.ogg");
				MainView.setMenuMode(16);
				ViewDlMenuSettings.destroy();	
			}
			else if(v.getId() == R.id.buttonToMenuTop)
			{
				ApiTraceLog.LogD("buttonToMenuTop");
				ViewDlIndicator.setIndicator();
				ApiMediaMgr.startSoundEffect("se_02.ogg");
				MainView.setMenuMode(ApiMenuData.TOP);
				ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.MENU);
				ViewDlMenuSettings.destroy();
			}
		}
}
