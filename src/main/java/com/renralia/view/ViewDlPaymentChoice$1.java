package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiPackageMgr;

class ViewDlPaymentChoice$1 implements View.OnClickListener
{

	public void onClick(View v)
	{
		// The click is handled on the handler thread, where $1$1 matches the view against
		// Image_Button.
		ApiPackageMgr.getAppKoiGame().mHandler.post(new ViewDlPaymentChoice$1$1(this, v));
	}
}
