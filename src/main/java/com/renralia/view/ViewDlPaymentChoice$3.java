package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiPackageMgr;

class ViewDlPaymentChoice$3 implements View.OnClickListener
{

	public void onClick(View v)
	{
		// ルール説明ボタン：WebViewでの表示は$3$1で行う
		ApiPackageMgr.getAppKoiGame().mHandler.post(new ViewDlPaymentChoice$3$1(this));
	}
}
