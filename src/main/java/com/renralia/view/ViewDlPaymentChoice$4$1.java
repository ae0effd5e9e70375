package com.renralia.view;

import android.content.DialogInterface;

import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;

class ViewDlPaymentChoice$4$1 implements DialogInterface.OnClickListener
{
	final ViewDlPaymentChoice$4 parent;

	ViewDlPaymentChoice$4$1(final ViewDlPaymentChoice$4 parent)
	{
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		// 購入する：課金(9)へ。購入するチケットの商品IDはsetTicketIntroNumberで設定済み
		ViewDlPaymentChoice.isProcessFlag = false;
		ApiMenuData.antiRollOpenFlag = false;
		ApiPackageMgr.getMainView().setNextGameMode(9);
		ViewDlPaymentChoice.destroy();
	}
}
