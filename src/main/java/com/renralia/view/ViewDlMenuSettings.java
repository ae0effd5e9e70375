/*
 * Shows the settings screen with four image buttons: account transfer, name change, mail setting
 * and a return to the top menu. init inflates the MENU_OPTION layout on the app handler and wires
 * every button. Touches swap in a pressed image and back again. Clicks set antiRollOpenFlag and
 * post SettingsClickTask, which performs the action and then calls destroy.
 */
package com.renralia.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.R;

//設定の初期画面
public class ViewDlMenuSettings
{
	// アカウント引き継ぎ
	private static ImageButton buttonTakeOverPlayData;
	
	// 名前を変更
	private static ImageButton buttonChangePlayName;

	// メールアドレス登録へ
	private static ImageButton buttonMailSetting;
	
	// メニュー画面戻る
	private static ImageButton buttonToMenuTop;
	
	/**
	 * The %s is filled in SettingsClickTask with ApiConnectMgr.encode(ApiGameData.account).
	 */
	final static String userTransferUrl = define.URL_DOMAIN + "/cgi-bin/appli/transfer_playhistory.cgi?dlap_uid=%s";
	// ボタン 
	private static final ImageButton[] IMAGE_BUTTON ={
		buttonTakeOverPlayData,
		buttonChangePlayName,
		buttonMailSetting,
		buttonToMenuTop
	};
	
	/**
	 * Parallel to IMAGE_BUTTON and IMAGE_BUTTON_VIEW_DRAWABLE_ID, so index i refers to the same
	 * button in all three arrays and their order and length must stay aligned.
	 */
	private static final int[] IMAGE_BUTTON_VIEW_ID = {
		R.id.takeOverPlayData,
		R.id.changePlayName,
		R.id.mailSetting,
		R.id.buttonToMenuTop,
	 };
	private static final int[] IMAGE_BUTTON_VIEW_DRAWABLE_ID = {
		R.drawable.button_setting_date,
		R.drawable.button_setting_name,
		R.drawable.button_setting_mail,
		R.drawable.button_top,
	 };
	// ボタンイベント
	
	public static View.OnTouchListener buttonOnTouchListener =
		new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				for(int i = 0;i < IMAGE_BUTTON.length;i++)
				{
					// The matching index selects the drawable, so the pressed image is the
					// button's own picture passed through getOnButton; ACTION_UP reloads the plain
					// drawable.
					if( v == IMAGE_BUTTON[i] )
					{
						((ImageButton)v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(IMAGE_BUTTON_VIEW_DRAWABLE_ID[i])));  
					}
				}
				return false;
			}
			else if(event.getAction() == MotionEvent.ACTION_UP)
			{
				for(int i = 0;i < IMAGE_BUTTON.length;i++)
				{
					if( v == IMAGE_BUTTON[i] )
					{
						((ImageButton)v).setImageBitmap(ApiBitmapByte.getBitmap(IMAGE_BUTTON_VIEW_DRAWABLE_ID[i]));
					}
				}
			}
			// Returning false leaves the event unconsumed, so the click listener still runs.
			return false;
		}	
	};
	public static View.OnClickListener buttonOnClickListener =	new View.OnClickListener()
	{
		public void onClick(View v)
		{
			try
			{
			ApiMenuData.antiRollOpenFlag = true;
			ApiPackageMgr.getAppKoiGame().mHandler.post(
				new SettingsClickTask(v));
			}catch(Exception e)
			{
				ApiTraceLog.LogE(e.getLocalizedMessage());
			}
	}
	};
	public static void init(ApiGraphics _gra)
	{
		// The initFlg guard keeps a repeated init from inflating the layout again; the buttons
		// exist only after the posted task has run.
		if(!ApiMenuData.initFlg)
		{
			ApiMenuData.initFlg  = true;
			ApiPackageMgr.getAppKoiGame().mHandler.post(
				new Runnable()
				{
					@Override
					public void run() 
					{
						ApiTraceLog.LogD("ViewDlMenuSettings Create Start");
						
						AppKoiGame.setInflater(AppKoiGame.MENU_OPTION);
						
						for(int i=0; i<IMAGE_BUTTON.length;i++)
						{
							IMAGE_BUTTON[i] =
							AppKoiGame.FrameLayoutMain[AppKoiGame.MENU_OPTION].findViewById(IMAGE_BUTTON_VIEW_ID[i]);
							
							IMAGE_BUTTON[i].setOnTouchListener(buttonOnTouchListener);
							IMAGE_BUTTON[i].setOnClickListener(buttonOnClickListener);
						}
					
					 System.gc();
				}});
		}
	}
	
	public static void draw(ApiGraphics _gra){
	}

	/**
	 * ボタンの削除を設定します
	 * 
	 */
	public static void destroy(){
		
			// ボタン削除
			for(int i = 0;i < IMAGE_BUTTON.length;i++){
				// Runs without checking initFlg, and skips entries that are still null because
				// init's posted task has not run yet.
				if(IMAGE_BUTTON[i] != null){
					AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[AppKoiGame.MENU_OPTION].findViewById(IMAGE_BUTTON_VIEW_ID[i]));
					IMAGE_BUTTON[i] = null;
				}
		}
			AppKoiGame.removeInflater(AppKoiGame.MENU_OPTION);
			AppKoiGame.resetInitdata();
			System.gc();
	}
}
