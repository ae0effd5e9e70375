/*
 * Runs the ticket purchase choice screen. Taps on its image buttons and on the rule button are
 * posted to AppKoiGame's main handler and handled there. A ticket tap stores that ticket's product
 * ID from ApiDlGetAheadTicketData.producId and opens a Yes/No purchase dialog. Yes switches the
 * next game mode to BILLING, with the ID still readable through getTicketIntroNumber; No just
 * allows another choice. The two exit buttons return to the TOP menu, and the rule listener points
 * ViewWebSite at the rule URL and switches to WEBVIEW mode. isProcessFlag keeps a second purchase
 * dialog from opening until a button of the pending one clears it.
 */
package com.renralia.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiDlGetAheadTicketData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.MainView;
import com.renralia.g.sp.en.R;

public class ViewDlPaymentChoice
{
	public	static ImageButton	buttonTicket1;
	public	static ImageButton	buttonTicket2;
	public	static ImageButton	buttonTicket3;
	public	static ImageButton	buttonTicket4;
	public	static ImageButton	buttonTicket5;
	public	static ImageButton	buttonTicket6;
	public  static Button buttonTicket7;
	public	static ImageButton	buttonTicket8;
	public	static boolean return_dispFlag = false;
	/**
	 * Set when a ticket tap asks for the purchase dialog and cleared only by that dialog's Yes or
	 * No listener, so while one dialog is pending, later buyTicketDialog calls post nothing.
	 */
	static boolean isProcessFlag = false;
	private static String ticket_intro_number; //購入するチケットの商品ID
	
	/**
	 * A single entry shared by both exit buttons; the touch listener always reads index 0 for
	 * them.
	 */
	private static 	final int[] 	Button_Drawable_Id =
	{
			R.drawable.button_back,
	};
	
	/**
	 * Elements are the values the buttonTicket fields hold when this initializer runs, and later
	 * writes to those fields do not reach the array. Indices 0 to 4 are ticket buttons and 5 and 6
	 * are the exit buttons. buttonTicket7 is left out because it is a plain Button with its own
	 * listener.
	 */
	static	ImageButton[] Image_Button =
		{
			buttonTicket1,
			buttonTicket2,
			buttonTicket3,
			buttonTicket4,
			buttonTicket5,
			buttonTicket6,
			buttonTicket8,
		};
	/**
	 * One bitmap per ticket button: 7 - 2 = 5 slots, matching Image_Button indices 0 to 4.
	 */
	private static Bitmap[]	Ticket_Bitmap = new Bitmap[Image_Button.length-2];
	
	public static void init(ApiGraphics gra)
	{
	}
	
	public static void draw(ApiGraphics gra)
	{
	}
	
	public static void destroy()
	{
	}

	/**
	 * The dialog is built and shown on the main handler's thread; a call while isProcessFlag is
	 * set is dropped.
	 */
	public static void buyTicketDialog(){
		if(!isProcessFlag){
			isProcessFlag = true;
			ApiPackageMgr.getAppKoiGame().mHandler.post(new BuyTicketDialogRunnable());
		}
		
	}
	/**
	 * Unlike buyTicketDialog, no flag guards this, so each call posts another dialog.
	 */
	public static void webDialog(){
		ApiPackageMgr.getAppKoiGame().mHandler.post(new WebDialogRunnable());
	}

	public static String getTicketIntroNumber() {
		return ticket_intro_number;
	}

	public static void setTicketIntroNumber(String producId) {
		ticket_intro_number = producId;
	}
	
	
	/**
	 * Finds the touched view's index in Image_Button, then shows its pressed image on ACTION_DOWN
	 * and its normal image on ACTION_UP.
	 */
	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener()
	{
	    public boolean onTouch(View v, MotionEvent event)
	    {
	        if (event.getAction() == MotionEvent.ACTION_DOWN)
	        {
	        	ApiTraceLog.LogD("Button Down");
	        	for(int i = 0; i < Image_Button.length; i++)
	        	{
	        		if(v == Image_Button[i])
	        		{
	        			// An index below 5 is a ticket, whose image comes from Ticket_Bitmap;
	        			// indices 5 and 6 take the back drawable.
	        			if(i < Image_Button.length - 2)
	        			{
	        				Image_Button[i].setImageBitmap(ApiCreateWiget.getOnButton(Ticket_Bitmap[i]));
	        			}
	        			else
	        			{
	        				// Logged only: index 5 gives (5 + 1) - 7 = -1 and index 6 gives 0.
	        				int i_test = (i+1)-Image_Button.length;
	        				ApiTraceLog.LogD("i + 1 - Image_Button.length = " + i_test);
	        				// Both exit buttons (5 and 6) return to the menu and show the back drawable.
	        				Image_Button[i].setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(Button_Drawable_Id[0])));
	        			}
	        		}
	        	}
	            // Returning false leaves the event unconsumed, so the view still delivers the
	            // click to its click listener.
	            return false;
	        }
	        else if (event.getAction() == MotionEvent.ACTION_UP)
	        {
	        	ApiTraceLog.LogD("Button UP");
	        	for(int i = 0; i < Image_Button.length; i++)
	        	{
	        		if(v == Image_Button[i])
	        		{
	        			if(i < Image_Button.length - 2)
	        			{
	        				Image_Button[i].setImageBitmap(Ticket_Bitmap[i]);
	        			}
	        			else
	        			{
	        				Image_Button[i].setImageBitmap(ApiBitmapByte.getBitmap(Button_Drawable_Id[0]));
	        			}
	        		}
	        	}
	        }
	        return false;
	    }
	};
	
	/**
	 * Shared by every Image_Button; the clicked view travels to TicketButtonRunnable, which
	 * decides the action.
	 */
	public static View.OnClickListener buttonOnClickListener = new TicketButtonClickListener();

	public static View.OnClickListener Ticket7OnClickListener = new RuleButtonClickListener();

	static class TicketButtonClickListener implements View.OnClickListener
	{

		public void onClick(View v)
		{
			// The click is handled on the handler thread, where TicketButtonRunnable matches the view against
			// Image_Button.
			ApiPackageMgr.getAppKoiGame().mHandler.post(new TicketButtonRunnable(v));
		}
	}

	/**
	 * Compares the clicked view by reference with each Image_Button slot in order; a view found in
	 * no slot does nothing.
	 */
	static class TicketButtonRunnable implements Runnable
	{
		private final View clickedView;

		TicketButtonRunnable(final View clickedView)
		{
			this.clickedView = clickedView;
		}

		public void run()
		{
			// Each of indices 0 to 4 takes the product ID at the same index of
			// ApiDlGetAheadTicketData.producId, so that array needs at least five entries. The ID
			// is stored first so it is in place when the dialog's Yes switches to BILLING.
			if (clickedView == ViewDlPaymentChoice.Image_Button[0])
			{
				ApiMediaMgr.startSoundEffect("se_04.ogg"); // ボタンクリック音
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
				// Exit uses a different sound from the ticket buttons and shows the loading
				// indicator before the TOP menu is set.
				ApiMediaMgr.startSoundEffect("se_02.ogg"); // ボタンクリック音
				ViewDlIndicator.setIndicator();
				MainView.setMenuMode(ApiMenuData.TOP);
				ApiTraceLog.LogD("=========2=======");
				ViewDlPaymentChoice.destroy();
			}
		}
	}

	static class RuleButtonClickListener implements View.OnClickListener
	{

		public void onClick(View v)
		{
			// ルール説明ボタン：WebViewでの表示はRuleButtonRunnableで行う
			ApiPackageMgr.getAppKoiGame().mHandler.post(new RuleButtonRunnable());
		}
	}

	/**
	 * The URI goes to ViewWebSite first, so the page is set by the time the next game mode becomes
	 * WEBVIEW.
	 */
	static class RuleButtonRunnable implements Runnable
	{
		public void run()
		{
			ApiMediaMgr.startSoundEffect("se_04.ogg"); // ボタンクリック音
			ViewWebSite.setUri(ApiDlConnectData.url_rule_preca);
			ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.WEBVIEW);
			ViewDlPaymentChoice.destroy();
		}
	}

	/**
	 * Yes and No both clear isProcessFlag and ApiMenuData.antiRollOpenFlag.
	 */
	static class BuyTicketDialogRunnable implements Runnable
	{

		public void run()
		{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
			alertDialogBuilder.setMessage("Would you like to purchase?");
			// アラートダイアログの肯定ボタンがクリックされた時に呼び出されるコールバックリスナーを登録します
			alertDialogBuilder.setPositiveButton(define.COMMON_YES, new BuyTicketYesListener());
			alertDialogBuilder.setNegativeButton(define.COMMON_NO, new BuyTicketNoListener());
			// The back key and outside taps cannot dismiss it, so isProcessFlag is always cleared
			// by one of its two buttons.
			alertDialogBuilder.setCancelable(false);
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
	}

	static class BuyTicketYesListener implements DialogInterface.OnClickListener
	{
		public void onClick(DialogInterface dialog, int which)
		{
			// 購入する：課金(9)へ。購入するチケットの商品IDはsetTicketIntroNumberで設定済み
			ViewDlPaymentChoice.isProcessFlag = false;
			ApiMenuData.antiRollOpenFlag = false;
			ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.BILLING);
			ViewDlPaymentChoice.destroy();
		}
	}

	static class BuyTicketNoListener implements DialogInterface.OnClickListener
	{
		public void onClick(DialogInterface dialog, int which)
		{
			// 購入しない：次のチケット選択を受け付ける
			ViewDlPaymentChoice.isProcessFlag = false;
			ApiMenuData.antiRollOpenFlag = false;
		}
	}

	/**
	 * Same non-cancelable pattern as the purchase dialog, but it leads to CATALOG mode and clears
	 * only antiRollOpenFlag.
	 */
	static class WebDialogRunnable implements Runnable
	{

		public void run()
		{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
			alertDialogBuilder.setMessage("Go to the website?");
			// アラートダイアログの肯定ボタンがクリックされた時に呼び出されるコールバックリスナーを登録します
			alertDialogBuilder.setPositiveButton(define.COMMON_YES, new WebDialogYesListener());
			alertDialogBuilder.setNegativeButton(define.COMMON_NO, new WebDialogNoListener());
			alertDialogBuilder.setCancelable(false);
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
	}

	static class WebDialogYesListener implements DialogInterface.OnClickListener
	{
		public void onClick(DialogInterface dialog, int which)
		{
			// With airplane mode on, Yes only resets the flag and this screen stays.
			if(!AppKoiGame.airPlaneModeFlag()){
				ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.CATALOG);	//web(10)
				ViewDlPaymentChoice.destroy();
			}
			// Cleared whether or not the mode changed.
			ApiMenuData.antiRollOpenFlag = false;
		}
	}

	static class WebDialogNoListener implements DialogInterface.OnClickListener
	{
		public void onClick(DialogInterface dialog, int which)
		{
			ApiMenuData.antiRollOpenFlag = false;
		}
	}
}
