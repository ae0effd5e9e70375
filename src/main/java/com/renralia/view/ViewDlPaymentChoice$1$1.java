package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiDlGetAheadTicketData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.sp.en.MainView;

class ViewDlPaymentChoice$1$1 implements Runnable
{
	final ViewDlPaymentChoice$1 parent;
	private final View clickedView;

	ViewDlPaymentChoice$1$1(final ViewDlPaymentChoice$1 parent, final View clickedView)
	{
		this.parent = parent;
		this.clickedView = clickedView;
	}

	public void run()
	{
		// Buttons are matched by identity against Image_Button, and a view matching no entry does
		// nothing.
		if (clickedView == ViewDlPaymentChoice.Image_Button[0])
		{
			ApiMediaMgr.startSoundEffect("se_04.ogg"); // ボタンクリック音
			// Ticket button i buys producId[i], so both arrays must keep the same order. The
			// product ID is stored before the dialog is requested.
			ViewDlPaymentChoice.setTicketIntroNumber(ApiDlGetAheadTicketData.producId[0]);
			ViewDlPaymentChoice.buyTicketDialog();
			
		}
		else if (clickedView == ViewDlPaymentChoice.Image_Button[1])
		{
			ApiMediaMgr.startSoundEffect("se_04.ogg"); // ボタンクリック音
			ViewDlPaymentChoice.setTicketIntroNumber(ApiDlGetAheadTicketData.producId[1]);
			ViewDlPaymentChoice.buyTicketDialog();
			
		}
		else if (clickedView == ViewDlPaymentChoice.Image_Button[2])
		{
			ApiMediaMgr.startSoundEffect("se_04.ogg"); // ボタンクリック音
			ViewDlPaymentChoice.setTicketIntroNumber(ApiDlGetAheadTicketData.producId[2]);
			ViewDlPaymentChoice.buyTicketDialog();
			
		}
		else if (clickedView == ViewDlPaymentChoice.Image_Button[3])
		{
			ApiMediaMgr.startSoundEffect("se_04.ogg"); // ボタンクリック音
			ViewDlPaymentChoice.setTicketIntroNumber(ApiDlGetAheadTicketData.producId[3]);
			ViewDlPaymentChoice.buyTicketDialog();
			
		}
		else if (clickedView == ViewDlPaymentChoice.Image_Button[4])
		{
			ApiMediaMgr.startSoundEffect("se_04.ogg"); // ボタンクリック音
			ViewDlPaymentChoice.setTicketIntroNumber(ApiDlGetAheadTicketData.producId[4]);
			ViewDlPaymentChoice.buyTicketDialog();
			
		}
		else if (clickedView == ViewDlPaymentChoice.Image_Button[5] || clickedView == ViewDlPaymentChoice.Image_Button[6])
		{
			// Both exit buttons return to menu mode 0 and tear this screen down.
			ApiMediaMgr.startSoundEffect("se_02.ogg"); // ボタンクリック音
			ViewDlIndicator.setIndicator();
			MainView.setMenuMode(0);
			ApiTraceLog.LogD("=========2=======");
			ViewDlPaymentChoice.destroy();
		}
	}
}
