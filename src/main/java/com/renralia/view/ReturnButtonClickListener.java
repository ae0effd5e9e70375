/*
 * Handles a tap on the back button only while no other action holds antiRollOpenFlag: it takes
 * that flag, shows the indicator and posts ReturnButtonRunnable to the game handler.
 */
package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;

/**
 * 「戻る」ボタンのクリックリスナです
 */
class ReturnButtonClickListener implements View.OnClickListener {

    public void onClick(final View v) {
        if(!ApiMenuData.antiRollOpenFlag) {
            ApiMenuData.antiRollOpenFlag = true;
            //インジゲーター呼び出し
            ViewDlIndicator.setIndicator();
            ApiPackageMgr.getAppKoiGame().mHandler.post(new ReturnButtonRunnable(v));         
        }
    }

}
