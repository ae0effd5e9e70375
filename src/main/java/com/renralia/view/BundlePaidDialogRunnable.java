/*
 * Builds and shows a non-cancelable dialog that lists each set item name from
 * ApiGameData.bundleName between the contents text and the guide text. Its single Yes button goes
 * to BundlePaidYesListener, which releases the tap lock and starts the purchase flow.
 */
package com.renralia.view;

import android.app.AlertDialog;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;

class BundlePaidDialogRunnable implements Runnable {

    public void run() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                ApiPackageMgr.getAppKoiGame());
        StringBuffer sb = new StringBuffer();
        sb.append(define.TEXT_SET_ITEM_CONTENTS);
        ApiTraceLog.LogD("size" + ApiGameData.bundleName.size());
        for (int i = 0; i < ApiGameData.bundleName.size(); i++) {
            sb.append(" - ");
            // Keys are rebuilt with the same two-digit format getBundleData used to fill the map,
            // so index 2 reads set_item02 and the items appear in index order.
            sb.append(ApiGameData.bundleName.get(String.format(
                    "set_item%02d", i)));
            sb.append("\n");
        }
        sb.append("\n");
        sb.append(define.TEXT_SET_ITEM_GUIDE);
        alertDialogBuilder.setMessage(sb.toString());
        alertDialogBuilder.setPositiveButton(define.COMMON_YES,
                new BundlePaidYesListener());
        alertDialogBuilder.setCancelable(false);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

}
