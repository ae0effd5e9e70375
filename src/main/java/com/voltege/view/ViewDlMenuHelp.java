/*
 * Builds and tears down a help screen made of native views. init sets ApiMenuData.initFlg at once
 * and posts all view work to the app's handler, so repeated calls build the screen only once, and
 * the fields stay null until the posted task runs. That task inflates the layout, loads the help
 * URL and wires both buttons to one shared listener. A tap plays a sound, switches the menu mode
 * and then calls destroy, which frees the web view and buttons and removes the layout so the next
 * screen can build itself.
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
 * Help screen, menu mode 36, layout slot 21 (view_dl_menu_help). It shows the help page
 * (url_help) in a web view; the FAQ button goes to menu mode 37, the back button to the title
 * menu (menu mode 0).
 */
public class ViewDlMenuHelp {

	/**
	 * Written only inside the posted task in init and cleared in destroy; null whenever the screen
	 * is not built.
	 */
	static WebView webView = null;
	static ImageButton buttonFaq = null;
	static ImageButton buttonBack = null;

	public static void init(ApiGraphics gra) {
		if (!ApiMenuData.initFlg) {
			ApiMenuData.initFlg = true;
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {
					ApiTraceLog.LogD("ViewDlMenuHelp Create Start");
					// Must run before the findViewById calls below, which look views up in
					// FrameLayoutMain[21].
					AppKoiGame.setInflater(21);

					webView = (WebView) AppKoiGame.FrameLayoutMain[21].findViewById(R.id.helpWebView);
					webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
					webView.setWebViewClient(new WebViewClient() {
						@Override
						public void onPageFinished(WebView view, String url) {
							// The indicator is removed both here, when the page finishes, and at
							// the end of setup, so it goes even if the page never loads.
							ViewDlIndicator.removeIndicator();
						}
					});
					webView.loadUrl(ApiDlConnectData.url_help);

					buttonFaq = (ImageButton) AppKoiGame.FrameLayoutMain[21].findViewById(R.id.button_help_faq);
					buttonFaq.setOnClickListener(buttonOnClickListener);
					buttonBack = (ImageButton) AppKoiGame.FrameLayoutMain[21].findViewById(R.id.button_help_back);
					buttonBack.setOnClickListener(buttonOnClickListener);

					ViewDlIndicator.removeIndicator();
				}
			});
		}
	}

	/**
	 * Empty because the screen is drawn by the inflated views, not by this graphics object.
	 */
	public static void draw(ApiGraphics gra) {
	}

	public static View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			// The first tap sets the flag, so later taps are dropped until destroy resets the init
			// data.
			if (ApiMenuData.antiRollOpenFlag) {
				return;
			}
			ApiMenuData.antiRollOpenFlag = true;
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {
					// Any view other than the FAQ button takes the back branch.
					if (v == buttonFaq) {
						ApiMediaMgr.startSoundEffect("se_01.ogg");
						MainView.setMenuMode(37);
					} else {
						ApiMediaMgr.startSoundEffect("se_02.ogg");
						MainView.setMenuMode(0);
					}
					// Runs after the new menu mode is set, inside the same posted task.
					destroy();
				}
			});
		}
	};

	/** Clears initFlg and antiRollOpenFlag, so the next screen builds itself. */
	public static void destroy() {
		if (webView != null) {
			webView.stopLoading();
			webView.setWebViewClient(null);
			webView.destroy();
			webView = null;
		}
		if (buttonFaq != null) {
			AppKoiGame.cleanupView(buttonFaq);
			buttonFaq = null;
		}
		if (buttonBack != null) {
			AppKoiGame.cleanupView(buttonBack);
			buttonBack = null;
		}
		AppKoiGame.removeInflater(21);
		AppKoiGame.resetInitdata();
	}
}
