/*
 * Shows the player-name entry screen, checks the typed family and given names and, when both fit,
 * stores them and returns to the top menu. init posts the layout inflation and listener wiring to
 * the UI thread, and does so once per ApiMenuData.initFlg cycle. onClickListener then validates
 * and saves, and destroy detaches the views. ApiMenuData.antiRollOpenFlag serves as a repeat-press
 * guard: init clears it, a click sets it, and only the error dialog's OK clears it again, so after
 * a successful save further presses are ignored until init runs again.
 */
package com.renralia.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.api.ApiTrackRemarketing;
import com.renralia.define.define;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.MainView;
import com.renralia.g.sp.en.R;

public class ViewDlMenuSignUpName {
	/** 名前入力用テキストフィールドのId */
	private static final int editTextFirstNameID = R.id.editTextFirstName;
	private static final int editTextLastNameID = R.id.editTextLastName;
	private static final int buttonOkId = R.id.buttonChangePlayName;
	private static final int buttonOkDrawableId = R.drawable.button_ok;
	static EditText editTextLastName;		// 名前入力用テキストフィールド（Last）
	static EditText editTextFirstName;		// 名前入力用テキストフィールド（First）
	/**
	 * Assigned on the UI thread inside init's posted runnable, so it is null until that runs and
	 * null again after destroy.
	 */
	private static ImageButton buttonOk;

	/** OKボタンクリックリスナー */
	public static View.OnClickListener  onClickListener = new View.OnClickListener(){
		public void onClick(View v) {
			// 連打ガード
			if(!ApiMenuData.antiRollOpenFlag){
				ApiMenuData.antiRollOpenFlag = true;

				// 入力から半角スペースのみ削除
				String LastName = editTextLastName.getText().toString().replaceAll(" ", "");
				String FirstName = editTextFirstName.getText().toString().replaceAll(" ", "");

				ApiTraceLog.LogD("LastName:"+LastName);
				ApiTraceLog.LogD("FirstName:"+FirstName);

				// The sound plays before validation, so rejected names get it too. The lengths
				// below come from String.getBytes, which uses the platform default charset (UTF-8
				// on Android), so the limit is ten bytes, not ten characters: "Jonathan" (8)
				// passes, "Christopher" (11) fails, and a field that is empty or held only spaces
				// fails.
				ApiMediaMgr.startSoundEffect("se_01.ogg");

					// 姓・名ともに1〜10バイトであるかを確認
					if ( (1 <= LastName.getBytes().length
						  && LastName.getBytes().length <= 10)
						 && (1 <= FirstName.getBytes().length
							 && FirstName.getBytes().length <= 10))
					{
						// 名前を保存
						ApiGameData.last_name = LastName;
						ApiGameData.first_name = FirstName;
						// On success antiRollOpenFlag stays set, so the OK button stays inert
						// until init clears it.
						ApiPreferences.savePlayName();
						ApiTrackRemarketing.trackUserName();
						// メニューモードと次のゲームモードを設定
						MainView.setMenuMode(ApiMenuData.TOP);
						ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.MENU);
						// 入力ダイアログを破棄
						destroy();
					}else{
						// 連打ガードはダイアログのOK押下時に解除する
						AlertDialog.Builder  alertDialogBuilder =
							new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
						alertDialogBuilder.setMessage(define.NAME_CHARACTER_ERROR);
				    	alertDialogBuilder.setPositiveButton(
				    		define.COMMON_OK,
				    		new DialogInterface.OnClickListener() {
				    			public void onClick(DialogInterface dialog, int which) {
				    	        	ApiTraceLog.LogD("Error:Name is Maximum 10 character.");
				    	        	ApiMenuData.antiRollOpenFlag = false;
				    			}
				    	    });
				    	AppKoiGame akg = ApiPackageMgr.getAppKoiGame();
				    	// With cancel disabled the dialog can only be closed through its OK
				    	// button, which is the one place the guard is cleared; a dialog dismissed
				    	// by Back would leave the OK button unresponsive.
				    	alertDialogBuilder.setCancelable(false);
				    	akg.alertDialog = alertDialogBuilder.create();
				    	akg.alertDialog.show();
					}
			}
		}
	};


	/** OKボタンタッチリスナー */
	public static View.OnTouchListener onTouchListener = new View.OnTouchListener(){
		public boolean onTouch(View v, MotionEvent action) {
			// Shows the pressed-look bitmap on touch-down and restores the normal one on release.
			if(action.getAction() == MotionEvent.ACTION_DOWN){
				// ボタン押下時
				((ImageView) v).
				setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(buttonOkDrawableId)));
			}else if(action.getAction() == MotionEvent.ACTION_UP){
				// ボタン離した時
				((ImageView) v).
				setImageBitmap(ApiBitmapByte.getBitmap(buttonOkDrawableId));
			}
			// Returning false leaves the event unconsumed so the click listener still fires.
			return false;
		}
	};

	/**
	 * 初期処理
	 * @param aGra
	 */
	public static void init(ApiGraphics aGra){
		// Later calls are no-ops until initFlg is cleared, so the layout is inflated once per
		// showing.
		if(!ApiMenuData.initFlg) {
		ApiMenuData.initFlg = true;

		// 連打ガード
		ApiMenuData.antiRollOpenFlag = false;

		// UIスレッドで画面を作成する
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
			// Lookups and wiring run here, after init has returned, so the static view fields stay
			// null until this runnable executes.
			public void run() {
				// ダイアログ画面の読み込み
				AppKoiGame.setInflater(AppKoiGame.MENU_SIGN_UP_PLAY_NAME);
				editTextLastName =
					AppKoiGame.FrameLayoutMain[AppKoiGame.MENU_SIGN_UP_PLAY_NAME].findViewById(editTextLastNameID);
				editTextLastName.setFocusable(true);
				editTextLastName.setFocusableInTouchMode(true);
				editTextFirstName =
					AppKoiGame.FrameLayoutMain[AppKoiGame.MENU_SIGN_UP_PLAY_NAME].findViewById(editTextFirstNameID);
				editTextFirstName.setFocusable(true);
				editTextFirstName.setFocusableInTouchMode(true);

				buttonOk =
					AppKoiGame.FrameLayoutMain[AppKoiGame.MENU_SIGN_UP_PLAY_NAME].findViewById(buttonOkId);
				buttonOk.setImageBitmap(ApiBitmapByte.getBitmap(buttonOkDrawableId));
				buttonOk.setOnClickListener(onClickListener);
				buttonOk.setOnTouchListener(onTouchListener);


			}
		});
		System.gc();
		}
	}

	/**
	 * 描画処理（何もしない）
	 * @param aGra
	 */
	public static void draw(ApiGraphics aGra){
	}


	/**
	 * ダイアログを閉じる
	 */
	public static void destroy() {
		// The null checks let destroy run even if init's runnable never ran; each view loses its
		// listeners and goes through cleanupView before its reference is dropped.
		if(editTextFirstName != null){
			editTextFirstName.setOnTouchListener(null);
			editTextFirstName.setOnClickListener(null);
			AppKoiGame.cleanupView(editTextFirstName);
			editTextFirstName = null;
		}
		if(editTextLastName != null){
			editTextLastName.setOnTouchListener(null);
			editTextLastName.setOnClickListener(null);
			AppKoiGame.cleanupView(editTextLastName);
			editTextLastName = null;
		}
		if(buttonOk != null){
			buttonOk.setOnTouchListener(null);
			buttonOk.setOnClickListener(null);
			AppKoiGame.cleanupView(buttonOk);
			buttonOk = null;
		}
		AppKoiGame.removeInflater(AppKoiGame.MENU_SIGN_UP_PLAY_NAME);
		AppKoiGame.resetInitdata();
		System.gc();
	}
}
