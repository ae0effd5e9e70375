package com.renralia.view;

import android.app.AlertDialog;

import com.renralia.api.ApiPackageMgr;
import com.renralia.define.define;

class ViewDlPaymentChoice$5 implements Runnable
{

	public void run()
	{
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
        alertDialogBuilder.setMessage("Go to the website?");
        // アラートダイアログの肯定ボタンがクリックされた時に呼び出されるコールバックリスナーを登録します
        alertDialogBuilder.setPositiveButton(define.COMMON_YES, new ViewDlPaymentChoice$5$1(this));
        alertDialogBuilder.setNegativeButton(define.COMMON_NO, new ViewDlPaymentChoice$5$2(this));
        // Not cancelable, so the dialog closes only through Yes or No.
        alertDialogBuilder.setCancelable(false);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
	}
}
