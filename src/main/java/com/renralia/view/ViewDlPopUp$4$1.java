package com.renralia.view;

import android.content.DialogInterface;

import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.g.sp.en.AppKoiGame;

class ViewDlPopUp$4$1 implements DialogInterface.OnClickListener
{
	final ViewDlPopUp$4 parent;

	ViewDlPopUp$4$1(final ViewDlPopUp$4 parent)
	{
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		// Mode switch and teardown happen only when airPlaneModeFlag() is false. The flag below is
		// cleared either way.
		if(!AppKoiGame.airPlaneModeFlag()){
			ApiPackageMgr.getMainView().setNextGameMode(10);
			ViewDlPopUp.destroy();
			ViewDlTitle.destroy();
		}
		ApiMenuData.antiRollOpenFlag = false;
	}
}
