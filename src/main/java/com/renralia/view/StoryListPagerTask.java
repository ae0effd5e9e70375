/*
 * Moves the extra story list one page left or right. It removes both arrows, changes pagerNumber
 * and rebuilds the buttons, which redraws only the arrows valid for the new page, then clears
 * antiRollOpenFlag.
 */
package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiMenuData;

class StoryListPagerTask implements Runnable{
	private final View v;
	
	StoryListPagerTask(View view){
		v = view;
	}
	@Override
	public void run() {
		if( v == ViewDlMenuExtraStoryList.pager_right )
		{
			ViewDlMenuExtraStoryList.clearButton();
			ViewDlMenuExtraStoryList.pagerNumber++;
			ViewDlMenuExtraStoryList.setExtraStoryButton();
		}
		else if(v ==ViewDlMenuExtraStoryList.pager_left){
			ViewDlMenuExtraStoryList.clearButton();
		ViewDlMenuExtraStoryList.pagerNumber--;
			ViewDlMenuExtraStoryList.setExtraStoryButton();
		}
		ApiMenuData.antiRollOpenFlag = false;
	}
}
