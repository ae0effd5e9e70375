/*
 * Runs a click on the extra story list, posted by ViewDlMenuExtraStoryList's click listener. The
 * back button returns to the story choice menu. A story button maps to a character id, stores it
 * as the story type and opens the introduction. In both cases the list is destroyed and
 * antiRollOpenFlag is cleared.
 */
package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.sp.en.MainView;

class StoryListClickTask implements Runnable{
	private final View view;

	StoryListClickTask(View v){
		view = v;
	}
	@Override
	public void run() {
		if(view != ViewDlMenuExtraStoryList.IMAGE_BUTTON[0]){
			for(int i = 1;i < ViewDlMenuExtraStoryList.IMAGE_BUTTON.length;i++){
				if(ViewDlMenuExtraStoryList.BUTTON_VIEW_ID[i] == view.getId()) {
					ApiMediaMgr.startSoundEffect("se_01.ogg");
					// The slot index plus eight per page gives the list position; for example
					// button_story3 (i = 3) on page 1 reads key "10".
					String charId = ApiGameData.characterId.get("" + (i-1 + (ViewDlMenuExtraStoryList.pagerNumber * 8)));
					ApiGameData.gstory_type_id = Integer.parseInt(charId);
					ApiTraceLog.LogD("gstory_type_id"+ApiGameData.gstory_type_id);
					ViewDlMenuExtraStoryList.setCharaIntroNumber(i-1 + (ViewDlMenuExtraStoryList.pagerNumber * 8));
					MainView.setMenuMode(ApiMenuData.STORY_INTRODUCTION);
					ViewDlIndicator.setIndicator();
					ViewDlMenuExtraStoryList.destroy();
					break;
				}
			}
		}else{
			ApiMediaMgr.startSoundEffect("se_02.ogg");
			MainView.setMenuMode(ApiMenuData.STORY_CHOICE);
			ViewDlIndicator.setIndicator();
			ViewDlMenuExtraStoryList.destroy();
		}
		ApiMenuData.antiRollOpenFlag = false;
	}
}
