/*
 * Offers mail registration before a scenario starts. Register opens the registration page in game
 * mode WEBVIEW; skip clears set_flag and goes to game mode LOADING. init inflates the slot on the
 * UI thread once per initFlg cycle, wires both buttons and then removes the loading indicator. The
 * touch listener swaps pressed images. The click listener plays one sound, blocks repeat taps with
 * antiRollOpenFlag and calls destroy after either choice.
 */
package com.renralia.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.R;

/**
 * シナリオ開始前のメールアドレス登録案内（menuMode 15, slot 4）
 * 登録：メールアドレス登録ページ（ViewWebSite）へ。スキップ：選択済みのシナリオを開始する。
 */
public class ViewDlMailInfoOnceEn
{
	private static final int SLOT = AppKoiGame.gameGameMailInfoOnce;

	private static final int[] IMAGE_BUTTON_VIEW_ID = {
		R.id.buttonMailRegist,
		R.id.buttonMailSkip,
	};
	/**
	 * Kept in step with IMAGE_BUTTON_VIEW_ID: entry i is button i's normal image, restored on
	 * ACTION_UP.
	 */
	private static final int[] IMAGE_BUTTON_VIEW_DRAWABLE_ID = {
		R.drawable.button_mail_regist,
		R.drawable.button_mail_skip,
	};
	private static final ImageButton[] IMAGE_BUTTON = new ImageButton[IMAGE_BUTTON_VIEW_ID.length];

	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener()
	{
		public boolean onTouch(View v, MotionEvent event)
		{
			for(int i = 0; i < IMAGE_BUTTON.length; i++)
			{
				if(v == IMAGE_BUTTON[i])
				{
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
						((ImageButton)v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(IMAGE_BUTTON_VIEW_DRAWABLE_ID[i])));
					}
					else if(event.getAction() == MotionEvent.ACTION_UP)
					{
						((ImageButton)v).setImageBitmap(ApiBitmapByte.getBitmap(IMAGE_BUTTON_VIEW_DRAWABLE_ID[i]));
					}
				}
			}
			// false lets the click listener still fire after the image swap.
			return false;
		}
	};

	public static View.OnClickListener buttonOnClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// 連打ガード
			if(ApiMenuData.antiRollOpenFlag)
			{
				return;
			}
			// Set before the branch, so taps that arrive before destroy runs are dropped.
			ApiMenuData.antiRollOpenFlag = true;
			ApiMediaMgr.startSoundEffect("se_01.ogg");
			// Any view other than the register button is treated as skip.
			if(v.getId() == R.id.buttonMailRegist)
			{
				ApiTraceLog.LogD("ViewDlMailInfoOnceEn regist");
				// メールアドレス登録ページをアプリ内Webで表示
				ApiCreateWiget.returnMailChechFlagUri(ApiMenuData.REGIST_NAMEMAIL);
				ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.WEBVIEW);
			}
			else
			{
				ApiTraceLog.LogD("ViewDlMailInfoOnceEn skip");
				// 選択済みのシナリオ（ApiGameData.app_name）を開始
				ApiGameData.set_flag = 0;
				ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.LOADING);
			}
			destroy();
		}
	};

	public static void init(ApiGraphics gra)
	{
		if(!ApiMenuData.initFlg)
		{
			ApiMenuData.initFlg = true;
			ApiMenuData.antiRollOpenFlag = false;
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable()
			{
				public void run()
				{
					AppKoiGame.setInflater(SLOT);
					for(int i = 0; i < IMAGE_BUTTON.length; i++)
					{
						IMAGE_BUTTON[i] = AppKoiGame.FrameLayoutMain[SLOT].findViewById(IMAGE_BUTTON_VIEW_ID[i]);
						IMAGE_BUTTON[i].setImageBitmap(ApiBitmapByte.getBitmap(IMAGE_BUTTON_VIEW_DRAWABLE_ID[i]));
						IMAGE_BUTTON[i].setOnTouchListener(buttonOnTouchListener);
						IMAGE_BUTTON[i].setOnClickListener(buttonOnClickListener);
					}
					// Runs in the same UI-thread task, after both buttons have their images and
					// listeners.
					ViewDlIndicator.removeIndicator();
				}
			});
		}
	}

	public static void destroy()
	{
		for(int i = 0; i < IMAGE_BUTTON.length; i++)
		{
			if(IMAGE_BUTTON[i] != null)
			{
				AppKoiGame.cleanupView(IMAGE_BUTTON[i]);
				// After nulling, a late touch on a released view matches no entry in the touch
				// loop.
				IMAGE_BUTTON[i] = null;
			}
		}
		AppKoiGame.removeInflater(SLOT);
		AppKoiGame.resetInitdata();
		System.gc();
	}
}
