/*
 * Runs the three-screen name change, keeping all of its state in static fields. init posts
 * show(SLOT_ENTER) to the UI handler once per ApiMenuData.initFlg cycle. After that, every step
 * comes from onClickListener, which moves between slots through show() and leaves through
 * destroy(). show() swaps one inflated slot layout for the next and rebinds the buttons, while
 * newLastName and newFirstName carry the typed names from the enter screen to confirm and done. In
 * this file antiRollOpenFlag is cleared only when show() finishes, when the error dialog's OK is
 * pressed, or when init starts a new cycle.
 */
package com.renralia.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.renralia.define.define;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.MainView;
import com.renralia.g.sp.en.R;

/**
 * 設定：名前の変更（menuMode 32）
 * slot 16 入力 → slot 17 確認 → slot 18 完了。入力の規則は ViewDlMenuSignUpName と同じ。
 */
public class ViewDlChangePlayName
{
	/** 入力・確認・完了の各画面のスロット */
	private static final int SLOT_ENTER = AppKoiGame.MENU_CHANGE_PLAY_NAME_FIRST;
	private static final int SLOT_CONFIRM = AppKoiGame.MENU_CHANGE_PLAY_NAME_SECOND;
	private static final int SLOT_DONE = AppKoiGame.MENU_CHANGE_PLAY_NAME_THIRD;

	private static final int buttonOkDrawableId = R.drawable.button_ok;
	private static final int buttonBackDrawableId = R.drawable.button_back;

	/** 表示中のスロット */
	private static int slot = SLOT_ENTER;
	/** 入力された名前（確認中） */
	private static String newLastName;
	private static String newFirstName;

	private static EditText editTextLastName;
	private static EditText editTextFirstName;
	private static ImageButton buttonOk;
	private static ImageButton buttonBack;

	public static View.OnTouchListener onTouchListener = new View.OnTouchListener()
	{
		public boolean onTouch(View v, MotionEvent action)
		{
			// One listener serves both buttons: the back button gets the back image and any other
			// view gets the OK image, drawn through getOnButton while it is held down.
			int drawableId = (v == buttonBack) ? buttonBackDrawableId : buttonOkDrawableId;
			if(action.getAction() == MotionEvent.ACTION_DOWN)
			{
				((ImageView) v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(drawableId)));
			}
			else if(action.getAction() == MotionEvent.ACTION_UP)
			{
				((ImageView) v).setImageBitmap(ApiBitmapByte.getBitmap(drawableId));
			}
			// Returning false leaves the touch unconsumed, so the click still reaches
			// onClickListener.
			return false;
		}
	};

	public static View.OnClickListener onClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// 連打ガード
			if(ApiMenuData.antiRollOpenFlag)
			{
				return;
			}
			// The flag is set before the slot checks, and show() clears it once the next screen is
			// bound, so taps on the old screen in between are dropped.
			ApiMenuData.antiRollOpenFlag = true;

			if(slot == SLOT_ENTER)
			{
				if(v == buttonBack)
				{
					// 設定画面へ戻る
					ApiMediaMgr.startSoundEffect("se_02.ogg");
					MainView.setMenuMode(ApiMenuData.OPTION);
					destroy();
				}
				else
				{
					enterName();
				}
			}
			else if(slot == SLOT_CONFIRM)
			{
				if(v == buttonBack)
				{
					// 入力画面へ戻る
					ApiMediaMgr.startSoundEffect("se_02.ogg");
					show(SLOT_ENTER);
				}
				else
				{
					// 名前を保存
					ApiMediaMgr.startSoundEffect("se_01.ogg");
					// The names are written to ApiGameData and saved only here, on confirm;
					// backing out of the confirm screen leaves the stored name unchanged.
					ApiGameData.last_name = newLastName;
					ApiGameData.first_name = newFirstName;
					ApiPreferences.savePlayName();
					show(SLOT_DONE);
				}
			}
			else
			{
				// 完了：設定画面へ戻る
				ApiMediaMgr.startSoundEffect("se_01.ogg");
				MainView.setMenuMode(ApiMenuData.OPTION);
				destroy();
			}
		}
	};

	/**
	 * 入力された名前の確認（ViewDlMenuSignUpName と同じ規則：半角スペースを除き、姓・名ともに1〜10バイト）
	 */
	private static void enterName()
	{
		// Only ASCII spaces are stripped, wherever they appear, so "Mary Ann" becomes "MaryAnn".
		String LastName = editTextLastName.getText().toString().replaceAll(" ", "");
		String FirstName = editTextFirstName.getText().toString().replaceAll(" ", "");
		ApiTraceLog.LogD("LastName:" + LastName);
		ApiTraceLog.LogD("FirstName:" + FirstName);
		ApiMediaMgr.startSoundEffect("se_01.ogg");

		// The limits count bytes in the default charset, not characters: with Android's UTF-8
		// default, "Alexandra" (9 bytes) passes, while four Japanese characters (12 bytes) fail.
		if((1 <= LastName.getBytes().length && LastName.getBytes().length <= 10)
			&& (1 <= FirstName.getBytes().length && FirstName.getBytes().length <= 10))
		{
			newLastName = LastName;
			newFirstName = FirstName;
			show(SLOT_CONFIRM);
		}
		else
		{
			// 連打ガードはダイアログのOK押下時に解除する
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
			alertDialogBuilder.setMessage(define.NAME_CHARACTER_ERROR);
			alertDialogBuilder.setPositiveButton(define.COMMON_OK, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					ApiMenuData.antiRollOpenFlag = false;
				}
			});
			alertDialogBuilder.setCancelable(false);
			AppKoiGame akg = ApiPackageMgr.getAppKoiGame();
			akg.alertDialog = alertDialogBuilder.create();
			akg.alertDialog.show();
		}
	}

	/**
	 * 指定スロットの画面を表示する（UIスレッドで呼ぶ）
	 */
	private static void show(int next)
	{
		// The current slot's views are released before its layout is removed, and slot is updated
		// before setInflater, so the findViewById calls below search the new layout.
		releaseViews();
		AppKoiGame.removeInflater(slot);
		slot = next;
		AppKoiGame.setInflater(slot);

		if(slot == SLOT_ENTER)
		{
			editTextLastName = AppKoiGame.FrameLayoutMain[slot].findViewById(R.id.editTextLastName);
			editTextFirstName = AppKoiGame.FrameLayoutMain[slot].findViewById(R.id.editTextFirstName);
			// 入力中の名前、なければ今の名前
			editTextLastName.setText(newLastName != null ? newLastName : ApiGameData.last_name);
			editTextFirstName.setText(newFirstName != null ? newFirstName : ApiGameData.first_name);
			editTextLastName.setFocusable(true);
			editTextLastName.setFocusableInTouchMode(true);
			editTextFirstName.setFocusable(true);
			editTextFirstName.setFocusableInTouchMode(true);
		}
		else
		{
			// 確認：入力した名前、完了：保存した名前
			TextView nameText = AppKoiGame.FrameLayoutMain[slot].findViewById(R.id.changeNameText);
			// Confirm and done both show the pending names, first name first; after saving, these
			// equal ApiGameData's names.
			nameText.setText(newFirstName + " " + newLastName);
		}

		buttonOk = AppKoiGame.FrameLayoutMain[slot].findViewById(R.id.buttonChangePlayName);
		buttonOk.setImageBitmap(ApiBitmapByte.getBitmap(buttonOkDrawableId));
		buttonOk.setOnClickListener(onClickListener);
		buttonOk.setOnTouchListener(onTouchListener);
		// The done slot has no back button, so buttonBack stays null there after releaseViews, and
		// every click there takes the last branch of onClickListener.
		if(slot != SLOT_DONE)
		{
			buttonBack = AppKoiGame.FrameLayoutMain[slot].findViewById(R.id.button_back);
			buttonBack.setImageBitmap(ApiBitmapByte.getBitmap(buttonBackDrawableId));
			buttonBack.setOnClickListener(onClickListener);
			buttonBack.setOnTouchListener(onTouchListener);
		}
		ApiMenuData.antiRollOpenFlag = false;
	}

	public static void init(ApiGraphics aGra)
	{
		// The initFlg guard makes repeated init calls do nothing until the flag is cleared again;
		// the resets here drop any names left over from an earlier visit.
		if(!ApiMenuData.initFlg)
		{
			ApiMenuData.initFlg = true;
			ApiMenuData.antiRollOpenFlag = false;
			slot = SLOT_ENTER;
			newLastName = null;
			newFirstName = null;
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable()
			{
				public void run()
				{
					show(SLOT_ENTER);
				}
			});
			System.gc();
		}
	}

	public static void draw(ApiGraphics aGra)
	{
	}

	private static void releaseViews()
	{
		if(editTextLastName != null)
		{
			AppKoiGame.cleanupView(editTextLastName);
			editTextLastName = null;
		}
		if(editTextFirstName != null)
		{
			AppKoiGame.cleanupView(editTextFirstName);
			editTextFirstName = null;
		}
		if(buttonOk != null)
		{
			AppKoiGame.cleanupView(buttonOk);
			buttonOk = null;
		}
		if(buttonBack != null)
		{
			AppKoiGame.cleanupView(buttonBack);
			buttonBack = null;
		}
	}

	public static void destroy()
	{
		releaseViews();
		// All three slot layouts are removed, whichever one is showing, and the slot and pending
		// names are reset so the next visit starts at the enter screen with the saved name.
		AppKoiGame.removeInflater(SLOT_ENTER);
		AppKoiGame.removeInflater(SLOT_CONFIRM);
		AppKoiGame.removeInflater(SLOT_DONE);
		slot = SLOT_ENTER;
		newLastName = null;
		newFirstName = null;
		AppKoiGame.resetInitdata();
		System.gc();
	}
}
