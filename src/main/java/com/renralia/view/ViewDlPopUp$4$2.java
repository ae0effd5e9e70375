package com.renralia.view;

import android.content.DialogInterface;

import com.renralia.api.ApiMenuData;

class ViewDlPopUp$4$2 implements DialogInterface.OnClickListener
{
	final ViewDlPopUp$4 parent;

	ViewDlPopUp$4$2(final ViewDlPopUp$4 parent)
	{
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		// No: the popup stays open.
		ApiMenuData.antiRollOpenFlag = false;
	}
}
