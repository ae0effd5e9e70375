package com.renralia.view;

import android.content.DialogInterface;

import com.renralia.api.ApiMenuData;

class ViewDlPaymentChoice$4$2 implements DialogInterface.OnClickListener
{
	final ViewDlPaymentChoice$4 parent;

	ViewDlPaymentChoice$4$2(final ViewDlPaymentChoice$4 parent)
	{
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		// 購入しない：次のチケット選択を受け付ける
		ViewDlPaymentChoice.isProcessFlag = false;
		ApiMenuData.antiRollOpenFlag = false;
	}
}
