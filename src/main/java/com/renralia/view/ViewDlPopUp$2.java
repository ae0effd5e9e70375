package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;

class ViewDlPopUp$2 implements View.OnClickListener
{
	public void onClick(View v)
	{
		// A second tap is dropped until destroy or a dialog button clears the flag.
		if(!ApiMenuData.antiRollOpenFlag)
		{
			ApiMenuData.antiRollOpenFlag = true;
			ApiPackageMgr.getAppKoiGame().mHandler.post(new ViewDlPopUp$2$1(this, v));
		}
	}
}
