/*
 * Handles No on the purchase confirmation by clearing the tap lock and the process flag, so the
 * buy button responds again.
 */
package com.renralia.view;

import android.content.DialogInterface;

import com.renralia.api.ApiMenuData;

class BuyAttentionNoListener implements DialogInterface.OnClickListener {
    public void onClick(final DialogInterface dialog, final int which) {
        ApiMenuData.antiRollOpenFlag = false;
        ViewDlBundleIntroduction.isProcessFlag = false;
    }
}
