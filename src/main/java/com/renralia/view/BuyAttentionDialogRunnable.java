/*
 * Shows the non-cancelable purchase confirmation dialog on the game activity. Yes goes to
 * BuyAttentionYesListener, which runs the purchase, and No goes to BuyAttentionNoListener, which
 * releases the tap lock and the process flag.
 */
package com.renralia.view;

import android.app.AlertDialog;

import com.renralia.api.ApiPackageMgr;
import com.renralia.define.define;

class BuyAttentionDialogRunnable implements Runnable {
    public void run() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                ApiPackageMgr.getAppKoiGame());
        alertDialogBuilder.setMessage(define.BUYS_BUNDLE_TITLE);
        alertDialogBuilder.setPositiveButton(define.COMMON_YES,
                new BuyAttentionYesListener());
        alertDialogBuilder.setNegativeButton(define.COMMON_NO,
                new BuyAttentionNoListener());
        alertDialogBuilder.setCancelable(false);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
