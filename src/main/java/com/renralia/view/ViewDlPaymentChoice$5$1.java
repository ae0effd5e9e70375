package com.renralia.view;

import android.content.DialogInterface;

import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.g.sp.en.AppKoiGame;

class ViewDlPaymentChoice$5$1 implements DialogInterface.OnClickListener
{
	final ViewDlPaymentChoice$5 parent;

	ViewDlPaymentChoice$5$1(final ViewDlPaymentChoice$5 parent)
	{
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		// With airplane mode on, Yes only resets the flag and this screen stays.
		if(!AppKoiGame.airPlaneModeFlag()){
			ApiPackageMgr.getMainView().setNextGameMode(10);	//web(10)
			ViewDlPaymentChoice.destroy();
		}
		ApiMenuData.antiRollOpenFlag = false;
	}
}
