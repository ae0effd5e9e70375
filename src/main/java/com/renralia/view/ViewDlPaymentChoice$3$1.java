package com.renralia.view;

import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiPackageMgr;

class ViewDlPaymentChoice$3$1 implements Runnable
{
	final ViewDlPaymentChoice$3 parent;

	ViewDlPaymentChoice$3$1(final ViewDlPaymentChoice$3 parent)
	{
		this.parent = parent;
	}

	public void run()
	{
		ApiMediaMgr.startSoundEffect("se_04.ogg"); // ボタンクリック音
		// The URI is set before the mode switch, so it is in place when mode 11 starts.
		ViewWebSite.setUri(ApiDlConnectData.url_rule_preca);
		ApiPackageMgr.getMainView().setNextGameMode(11);
		ViewDlPaymentChoice.destroy();
	}
}
