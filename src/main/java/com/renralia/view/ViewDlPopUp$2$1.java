package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.g.sp.en.AppKoiGame;

class ViewDlPopUp$2$1 implements Runnable
{
	final ViewDlPopUp$2 parent;
	private final View clickedView;

	ViewDlPopUp$2$1(final ViewDlPopUp$2 parent, final View clickedView)
	{
		this.parent = parent;
		this.clickedView = clickedView;
	}

	public void run()
	{
		if (clickedView == ViewDlPopUp.Image_Button[0])
		{
			ApiMediaMgr.startSoundEffect("se_02.ogg");
			ViewDlPopUp.destroy();
		}
		// This is a separate if. After destroy() nulls the entries, this test cannot match.
		if(clickedView == ViewDlPopUp.Image_Button[1])
		{
			ApiMediaMgr.startSoundEffect("se_01.ogg");
			// The URI is set before the dialog asks.
			AppKoiGame.setUri(ApiGameData.lead_img_url_map.get(4));
			ViewDlPopUp.webDialog(clickedView);
		}
	}
}
