package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;

class SelectableButtonClickListener implements View.OnClickListener {

    public void onClick(final View v) {
        // Taps are dropped while antiRollOpenFlag is set. The flag is set by the posted runnable,
        // not here.
        if(!ApiMenuData.antiRollOpenFlag){
            ApiPackageMgr.getAppKoiGame().mHandler.post(new SelectableButtonRunnable(this, v));         
        }
    }

}
