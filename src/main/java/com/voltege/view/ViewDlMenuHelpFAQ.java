/*
 * Builds and tears down the FAQ screen the same way as the help screen, with a single back button.
 * init sets ApiMenuData.initFlg and posts the view work to the app handler, so only the first call
 * after a reset inflates the layout and loads the question page. The back listener ignores taps
 * while antiRollOpenFlag is set, then plays a sound, sets the menu mode and calls destroy on the
 * handler.
 */
package com.voltege.view;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.MainView;
import com.renralia.g.sp.en.R;
import com.renralia.view.ViewDlIndicator;

/**
 * FAQ screen, menu mode 37, layout slot 22 (view_dl_menu_faq). It shows the question page
 * (url_question_top) in a web view; the back button returns to the help screen (menu mode 36).
 */
public class ViewDlMenuHelpFAQ {

	/**
	 * Null until the posted task in init runs, and null again after destroy.
	 */
	static WebView webView = null;
	static ImageButton buttonBack = null;

	public static void init(ApiGraphics gra) {
		if (!ApiMenuData.initFlg) {
			ApiMenuData.initFlg = true;
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {
					ApiTraceLog.LogD("ViewDlMenuHelpFAQ Create Start");
					// Must come before the lookups in FrameLayoutMain[22].
					AppKoiGame.setInflater(22);

					webView = (WebView) AppKoiGame.FrameLayoutMain[22].findViewById(R.id.faqWebView);
					webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
					webView.setWebViewClient(new WebViewClient() {
						@Override
						public void onPageFinished(WebView view, String url) {
							// Also removed at the end of setup, so the indicator goes even if the
							// page never finishes loading.
							ViewDlIndicator.removeIndicator();
						}
					});
					webView.loadUrl(ApiDlConnectData.url_question_top);

					buttonBack = (ImageButton) AppKoiGame.FrameLayoutMain[22].findViewById(R.id.button_faq_back);
					buttonBack.setOnClickListener(buttonOnClickListener);

					ViewDlIndicator.removeIndicator();
				}
			});
		}
	}

	public static void draw(ApiGraphics gra) {
	}

	public static View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			// Drops repeated taps until destroy resets the init data.
			if (ApiMenuData.antiRollOpenFlag) {
				return;
			}
			ApiMenuData.antiRollOpenFlag = true;
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {
					ApiMediaMgr.startSoundEffect("se_02.ogg");
					MainView.setMenuMode(36);
					// Runs after setMenuMode(36), so the help screen's init finds initFlg cleared
					// and rebuilds.
					destroy();
				}
			});
		}
	};

	/** Clears initFlg and antiRollOpenFlag, so the next screen builds itself. */
	public static void destroy() {
		if (webView != null) {
			webView.stopLoading();
			// Detaching the client first stops onPageFinished from reaching the indicator after
			// teardown.
			webView.setWebViewClient(null);
			webView.destroy();
			webView = null;
		}
		if (buttonBack != null) {
			AppKoiGame.cleanupView(buttonBack);
			buttonBack = null;
		}
		AppKoiGame.removeInflater(22);
		AppKoiGame.resetInitdata();
	}
}
