/*
 * Runs from the game handler after a back tap. Only when the tapped view is the bundle screen's
 * return button does it play a sound, switch the menu to the bundle list and tear the screen down.
 */
package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.g.sp.en.MainView;

class ReturnButtonRunnable implements Runnable {

    private final View view;

    ReturnButtonRunnable(View v) {
        view = v;
    }

    public void run() {
        if (view == ViewDlBundleIntroduction.returnButton) {
            ApiMediaMgr.startSoundEffect("se_02.ogg");
            MainView.setMenuMode(ApiMenuData.BUNDLE_LIST);
            ViewDlBundleIntroduction.destroy();
        }
    }

}
