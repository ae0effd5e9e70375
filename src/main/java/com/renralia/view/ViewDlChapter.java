/*
 * Keeps the chapter screen's state in static fields: the WebView, plus the free guide layout and
 * its OK button, which ChapterWebViewClient also uses. init posts ChapterInitRunnable to the app
 * handler once, guarded by ApiMenuData.initFlg. destroy, called from the back button and from the
 * WebView's link handling, tears down the WebView, removes the chapter inflater, resets init data
 * and clears the free guide view. draw does nothing.
 */
package com.renralia.view;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.MainView;
import com.renralia.g.sp.en.R;

public class ViewDlChapter {
	static WebView webView = null;

	/** チャプターWebViewボタンにアセットしているonTouchListenerSE */
	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// On press the OK button shows the highlighted bitmap from ApiCreateWiget.getOnButton,
			// and on release the plain bitmap comes back; other views are left unchanged.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (v == buttonChapterOk) {
					((ImageView) v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(BUTTON_CHAPTER_OK_DRAWBLE_ID)));
				}
			}
			else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (v == buttonChapterOk) {
					((ImageView) v).setImageBitmap(ApiBitmapByte.getBitmap(BUTTON_CHAPTER_OK_DRAWBLE_ID));
				}
			}
			// Returning false leaves the event unconsumed, so the click listener still receives
			// the tap.
			return false;
		}
	};
	
	/** チャプターWebViewボタンにアセットしているonClickListenerクラス */
	public static View.OnClickListener buttonOnClickListener = new ChapterOkClickListener();
	
	/** フリーガイドView対応 */
	static LinearLayout freeGuideView = null;
	static int  FREE_GUIDE_VIEW_ID = R.id.freeGuideView;
	static ImageButton buttonChapterOk = null;
	static int  BUTTON_CHAPTER_OK_ID = R.id.button_ok;
	/** フリーガイドView対応:ボタン画像の指定 */
	private static int BUTTON_CHAPTER_OK_DRAWBLE_ID = R.drawable.button_ok;
	/** フリーガイドView対応:画面遷移フラグ */
	static boolean freeGuideVisibleFlag = false;

	/** DownloadImage用の正規表現 */
	private static final String URL_DOWNLOAD_IMAGES = "(http://.*\\.ggl\\..*\\.com/common/img/download/ggl/.*)";


	/** コンストラクタ */
	public ViewDlChapter() {

	}

	/** 初期化メソッド */
	public static void init(ApiGraphics gra) {
		// Only a call made while ApiMenuData.initFlg is false posts the setup runnable, so
		// repeated init calls do not build the views twice.
		if (!ApiMenuData.initFlg) {
			ApiMenuData.initFlg = true;

			// Posting to the app handler runs the view setup on that handler's thread.
			ApiPackageMgr.getAppKoiGame().mHandler.post(new ChapterInitRunnable());
		}
	}

	/** 描画 */
	public static void draw(ApiGraphics gra) {
	}

	public static void backButtonPressed() {
		ViewDlIndicator.setIndicator();
		MainView.setMenuMode(ApiMenuData.CHARA_PROFILE);
		destroy();
	}


	/** 破棄時の処理 */
	public static void destroy() {
		if (null != webView) {
			// Loading is stopped and both clients are detached before the page is blanked and the
			// WebView destroyed, so no client callbacks arrive during teardown; the field is then
			// nulled so a second destroy call skips this block.
			webView.stopLoading();
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.loadUrl("about:blank");
			webView.destroy();
			webView = null;
		}
		AppKoiGame.removeInflater(AppKoiGame.chapter);
		AppKoiGame.resetInitdata();

		/* フリーガイドView対応 */
		freeGuideVisibleFlag = false;
		destroyFreeGuideView();
	}

	/**
	 * Detaches both listeners from the OK button before cleaning it up, hides the guide layout,
	 * and nulls both fields, so a later call only resets the flag.
	 */
	public static void destroyFreeGuideView() {
		if (buttonChapterOk != null) {
			buttonChapterOk.setOnTouchListener(null);
			buttonChapterOk.setOnClickListener(null);
			AppKoiGame.cleanupView(buttonChapterOk);
			buttonChapterOk = null;
		}
		if (freeGuideView != null) {
			freeGuideView.setVisibility(View.INVISIBLE);
			AppKoiGame.cleanupView(freeGuideView);
			freeGuideView = null;
		}
		freeGuideVisibleFlag = false;
	}

	/** フリーガイドView対応 */
	public static void setfreeGuideVisible() {
		// Marks the free guide view as visible; destroy and destroyFreeGuideView reset it to
		// false.
		freeGuideVisibleFlag = true;
	}

}
