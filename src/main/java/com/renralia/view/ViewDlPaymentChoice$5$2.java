package com.renralia.view;

import android.content.DialogInterface;

import com.renralia.api.ApiMenuData;

class ViewDlPaymentChoice$5$2 implements DialogInterface.OnClickListener
{
	final ViewDlPaymentChoice$5 parent;

	ViewDlPaymentChoice$5$2(final ViewDlPaymentChoice$5 parent)
	{
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		ApiMenuData.antiRollOpenFlag = false;
	}
}
