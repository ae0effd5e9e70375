/*
 * Runs the terms-of-use consent flow as a chain of full-screen dialogs held in one static field.
 * callPolicyDialog posts the build to the game's handler, picks a layout by code (500 question,
 * 501 license web page, 502 thanks, 503 refusal notice) and wires that layout's buttons. Each
 * button dismisses the current dialog through destroy and requests the next code, so 500 leads to
 * 501, 502 or 503, 501 leads to 502 or 503, and 503 leads back to 500. Only the OK button on 502
 * leaves the chain, registering the agreement and moving the title screen on.
 */
package com.renralia.api;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.R;
import com.renralia.view.ViewDlTitleScreen;

public class ApiAppliPolicyDialog {
	/**
	 * Shared by every method here, so only one policy dialog exists at a time; destroy and the
	 * click listeners act on whatever this currently holds.
	 */
	public static Dialog dialog;
	
	/* 存在チェック（ダイアログ） */
	public static boolean isDialog()
	{
		// True only while a dialog has been created and is on screen; a dismissed dialog left in
		// the field counts as absent.
		if(dialog != null && dialog.isShowing()) {
			return true;
		} else {
			return false;
		}
	}

	/* ダイアログ表示 */
	public static void callPolicyDialog(final AppKoiGame appKoiGame, final int policyDialog)
	{
		// Building and showing the dialog is posted to the game's handler rather than done on the
		// calling thread, so this method returns before the dialog exists.
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			@Override
			public void run() {
				// A request that arrives while a dialog is showing is dropped, not queued; the
				// listeners dismiss first, so the next code's run finds no dialog showing.
				if(!isDialog()) {
					dialog = new Dialog(appKoiGame);
					// Android requires window features to be requested before setContentView adds
					// content, which is why this comes before the switch.
					dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
					dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

					/* 各ダイアログの処理 */
					switch (policyDialog) {

						case 500:
							/* 利用規約、同意しますか？表示 */
							dialog.setContentView(R.layout.view_dl_popup_policy_check);
							policyCheckDialogClickListener(appKoiGame);
							break;
							
						case 501:
							/* 利用規約同意ライセンス表示 */
							dialog.setContentView(R.layout.view_dl_popup_policy_license);
							policyLicenseDialogClickListener(appKoiGame);
							
							new WebView(appKoiGame);
							WebView web = dialog.findViewById(R.id.webView_policy);
							// The license URL template gets sp_en substituted into its format
							// placeholder.
							web.loadUrl(String.format(ApiDlConnectData.url_policy_view_license, "sp_en"));

							break;
						case 502:
							/* 同意頂きありがとう 表示 */
							dialog.setContentView(R.layout.view_dl_popup_policy_agreement);
							policyAgreementDialogClickListener();
							setTextSizeDialog(appKoiGame, dialog, R.id.textView_agreement);
							break;
							
						case 503:
							dialog.setContentView(R.layout.view_dl_popup_policy_disagreement);
							policyDisagreementDialogClickListener(appKoiGame);
							setTextSizeDialog(appKoiGame, dialog, R.id.textView_disagreement);
							break;
							
						// Any other code leaves the dialog without content, but it is still sized
						// and shown below.
						default:
								break;
					}
				 
					// Colour 0 is fully transparent, so only the layout's own views are visible.
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
					dialog.setCanceledOnTouchOutside(false);
					/* タッチ・画面サイズを画面いっぱいに拡張する処理 */
					WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
					DisplayMetrics metrics = appKoiGame.getResources().getDisplayMetrics() ;
					// Width and height are set to the display's pixel size so the dialog and its
					// touch area cover the whole screen.
					lp.width = metrics.widthPixels;
					lp.height = metrics.heightPixels;
					dialog.getWindow().setAttributes(lp);

					dialog.show();
				}
			}
		});
	}
	
	/**
	 * ダイアログテキストサイズ変更
	 * @param appKoiGame アプリ本体
	 * @param dialog 対象ダイアログ
	 * @param textviewId 対象TextViewのID
	 */
	private static void setTextSizeDialog(AppKoiGame appKoiGame, Dialog dialog, int textviewId) {
		TextView dialogText = dialog.findViewById(textviewId);
		// A base size of 12 is passed through ApiTextScaleSize.setScaleSize and the result is
		// applied in scaled pixels, so the device font-size setting also affects it.
		float textSize = ApiTextScaleSize.setScaleSize(appKoiGame.getApplicationContext(), 12.0F);
		dialogText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
	}
	
	
	/* ダイアログ破棄 */
	private static void destroy()
	{
		// Called only from the button listeners, which exist only after a dialog was created, so
		// the field is non-null here.
		dialog.dismiss();
	}

	/* イベントリスナー：利用規約、同意しますか？ */
	private static void policyCheckDialogClickListener(AppKoiGame appKoiGame)
	{
		/* 利用規約 */
		dialog.findViewById(R.id.imgButton_policyButton)
				.setOnClickListener(new View.OnClickListener() {
					// Opens the license view (501); like every listener here, it fetches the game
					// through ApiPackageMgr instead of using the method parameter.
					public void onClick(View view) {
						destroy();

						callPolicyDialog(
								ApiPackageMgr.getAppKoiGame(),
								501
						);
					}
				});

		/* 同意する */
		dialog.findViewById(R.id.imgButton_agreeButton)
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						destroy();

						callPolicyDialog(
								ApiPackageMgr.getAppKoiGame(),
								502
						);
					}
				});
 
		/* 同意しない */
		dialog.findViewById(R.id.imgButton_disagreeButton)
				.setOnClickListener(new View.OnClickListener() { 
					public void onClick(View view) {
						destroy(); 

						callPolicyDialog(
								ApiPackageMgr.getAppKoiGame(),
								503
						);
					}
				});
	}

	/* イベントリスナー：利用規約ライセンス */
	private static void policyLicenseDialogClickListener(AppKoiGame appKoiGame)
	{
		/* 同意する */
		dialog.findViewById(R.id.imgButton_agreeButton)
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						destroy();

						callPolicyDialog(
								ApiPackageMgr.getAppKoiGame(),
								502
						);
					}
				});

		/* 同意しない */
		dialog.findViewById(R.id.imgButton_disagreeButton)
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						destroy();

						callPolicyDialog(
								ApiPackageMgr.getAppKoiGame(),
								503
						);
					}
				});
	}

	/* イベントリスナー：同意頂きありがとう */
	private static void policyAgreementDialogClickListener()
	{
		/* okボタン */
		dialog.findViewById(R.id.imgButton_ok)
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						destroy();
						// The agreement is registered before the title screen advances, and the
						// chain ends here because no further code is requested.
						ApiDlGetAgreement.policyAgreementReg();
						ViewDlTitleScreen.nextView();
					}
				});
	}

	/* イベントリスナー：同意しないとアプリ起動出来ません */
	private static void policyDisagreementDialogClickListener(AppKoiGame appKoiGame)
	{
		/* okボタン */
		dialog.findViewById(R.id.imgButton_ok)
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						destroy();

						// Refusing returns to the question dialog, so the user loops through the
						// flow until agreeing.
						callPolicyDialog(
								ApiPackageMgr.getAppKoiGame(),
								500
						);
					}
				});
	}
	
	

}
