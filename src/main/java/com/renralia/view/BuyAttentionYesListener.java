package com.renralia.view;

import android.content.DialogInterface;

import com.renralia.api.ApiMenuData;

class BuyAttentionYesListener implements DialogInterface.OnClickListener {

    /**
     * The tap guard is cleared before the purchase flow and the dialog guard after it, so a new
     * dialog can open only once this action has run.
     */
    public void onClick(final DialogInterface dialog, final int which) {
        ApiMenuData.antiRollOpenFlag = false;
        // buyButtonPressed clears isProcessFlag once the purchase flow has run.
        ViewDlBundleIntroduction.buyButtonPressed();
    }

}
