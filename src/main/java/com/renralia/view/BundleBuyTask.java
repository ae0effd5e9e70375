/*
 * Runs on the UI handler after a tap on the bundle buy button: it sets antiRollOpenFlag to block
 * further taps, plays a sound, and for the buy button sets mainStoryOrAnother to 1 before
 * requesting the purchase confirmation dialog.
 */
package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.g.sp.en.R;

class BundleBuyTask implements Runnable {

    private final View view;

    BundleBuyTask(View v) {
        view = v;
    }

    public void run() {
        ApiMenuData.antiRollOpenFlag = true;
        ApiMediaMgr.startSoundEffect("se_01.ogg");
        int id = view.getId();
        switch (id) {
        case R.id.button_buy_bundle:
            ApiGameData.mainStoryOrAnother = 1;
            ViewDlBundleIntroduction.buyAttentionDialog();
            break;
        default:
            break;
        }
    }

}
