package com.renralia.view;

import android.app.AlertDialog;

import com.renralia.api.ApiPackageMgr;
import com.renralia.define.define;

class ViewDlPaymentChoice$4 implements Runnable
{

	public void run()
	{
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
        alertDialogBuilder.setMessage("Would you like to purchase?");
        // アラートダイアログの肯定ボタンがクリックされた時に呼び出されるコールバックリスナーを登録します
        alertDialogBuilder.setPositiveButton(define.COMMON_YES, new ViewDlPaymentChoice$4$1(this));
        alertDialogBuilder.setNegativeButton(define.COMMON_NO, new ViewDlPaymentChoice$4$2(this));
        // Back key and outside taps cannot dismiss it, so leaving the dialog needs a Yes or No.
        alertDialogBuilder.setCancelable(false);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
	}
}
