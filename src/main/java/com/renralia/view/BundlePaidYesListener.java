package com.renralia.view;

import android.content.DialogInterface;

import com.renralia.api.ApiMenuData;

class BundlePaidYesListener implements DialogInterface.OnClickListener {

    /**
     * As with the buy confirmation, it continues into buyButtonPressed and then lets another
     * dialog open.
     */
    public void onClick(final DialogInterface dialog, final int which) {
        ApiMenuData.antiRollOpenFlag = false;
        // buyButtonPressed clears isProcessFlag once the purchase flow has run.
        ViewDlBundleIntroduction.buyButtonPressed();
    }

}
