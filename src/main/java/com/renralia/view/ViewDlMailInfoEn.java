/*
 * Shows the saved mail address with two image buttons, register and back, and swaps in a pressed
 * image while a finger is down. init clears antiRollOpenFlag and posts the inflation once per
 * initFlg cycle. The first tap sets that flag, so later taps are ignored until the next init.
 * Register prepares the mail registration page and switches to game mode WEBVIEW. Back returns to
 * menu mode OPTION. Both then call destroy to release the buttons and the slot's layout.
 */
package com.renralia.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.MainView;
import com.renralia.g.sp.en.R;

/**
 * 設定：メールアドレス登録・変更（menuMode 16, slot 5）
 * 登録済みのアドレスを表示し、登録（変更）はメールアドレス登録ページ（ViewWebSite）で行う。戻るで設定画面へ。
 */
public class ViewDlMailInfoEn
{
	private static final int SLOT = AppKoiGame.gameGameMailInfo;

	private static final int[] IMAGE_BUTTON_VIEW_ID = {
		R.id.buttonMailRegist,
		R.id.button_back,
	};
	/**
	 * Kept in step with IMAGE_BUTTON_VIEW_ID: entry i is the normal image of button i, used by
	 * init and by the touch listener.
	 */
	private static final int[] IMAGE_BUTTON_VIEW_DRAWABLE_ID = {
		R.drawable.button_mail_regist,
		R.drawable.button_back,
	};
	private static final ImageButton[] IMAGE_BUTTON = new ImageButton[IMAGE_BUTTON_VIEW_ID.length];
	private static TextView textMailAddress;

	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener()
	{
		public boolean onTouch(View v, MotionEvent event)
		{
			for(int i = 0; i < IMAGE_BUTTON.length; i++)
			{
				if(v == IMAGE_BUTTON[i])
				{
					// ACTION_DOWN shows the highlighted image and ACTION_UP restores the normal
					// one; other actions, such as a cancel, leave the image as it is.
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
			// Returning false leaves the event unconsumed, so the button still receives its click.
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
			// Set before any work, so a second tap arriving before destroy finishes returns at
			// once.
			ApiMenuData.antiRollOpenFlag = true;
			// Any view other than the register button is treated as back.
			if(v.getId() == R.id.buttonMailRegist)
			{
				ApiTraceLog.LogD("ViewDlMailInfoEn regist");
				ApiMediaMgr.startSoundEffect("se_01.ogg");
				// メールアドレス登録ページをアプリ内Webで表示
				ApiCreateWiget.returnMailChechFlagUri(ApiMenuData.REGIST_MAIL);
				ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.WEBVIEW);
			}
			else
			{
				ApiTraceLog.LogD("ViewDlMailInfoEn back");
				ApiMediaMgr.startSoundEffect("se_02.ogg");
				// 設定画面へ戻る
				MainView.setMenuMode(ApiMenuData.OPTION);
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
					textMailAddress = AppKoiGame.FrameLayoutMain[SLOT].findViewById(R.id.textMailAddress);
					String mail = ApiPreferences.loadMailAddress();
					// A null or empty saved address shows a placeholder instead.
					if(mail != null && mail.length() > 0)
					{
						textMailAddress.setText(mail);
					}
					else
					{
						textMailAddress.setText("Not registered");
					}
					for(int i = 0; i < IMAGE_BUTTON.length; i++)
					{
						IMAGE_BUTTON[i] = AppKoiGame.FrameLayoutMain[SLOT].findViewById(IMAGE_BUTTON_VIEW_ID[i]);
						IMAGE_BUTTON[i].setImageBitmap(ApiBitmapByte.getBitmap(IMAGE_BUTTON_VIEW_DRAWABLE_ID[i]));
						IMAGE_BUTTON[i].setOnTouchListener(buttonOnTouchListener);
						IMAGE_BUTTON[i].setOnClickListener(buttonOnClickListener);
					}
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
				// Nulling the entries means a late touch event matches no button in the touch
				// loop.
				AppKoiGame.cleanupView(IMAGE_BUTTON[i]);
				IMAGE_BUTTON[i] = null;
			}
		}
		textMailAddress = null;
		AppKoiGame.removeInflater(SLOT);
		AppKoiGame.resetInitdata();
		System.gc();
	}
}
