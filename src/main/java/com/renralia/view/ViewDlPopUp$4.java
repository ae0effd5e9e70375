package com.renralia.view;

import android.app.AlertDialog;

import com.renralia.api.ApiPackageMgr;
import com.renralia.define.define;

class ViewDlPopUp$4 implements Runnable
{
	public void run()
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
		alertDialogBuilder.setMessage("Go to our website?");
		alertDialogBuilder.setPositiveButton(define.COMMON_YES, new ViewDlPopUp$4$1(this));
		alertDialogBuilder.setNegativeButton(define.COMMON_NO, new ViewDlPopUp$4$2(this));
		// Not cancelable, so one of the two buttons always clears antiRollOpenFlag.
		alertDialogBuilder.setCancelable(false);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
}
