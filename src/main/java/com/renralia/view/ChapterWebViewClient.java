/*
 * Routes link taps inside the chapter WebView by the view_id parameter in the URL. Ids 4 and 68 go
 * back to the character profile menu, and 67 goes to the icon choice menu. Id 65 reads the
 * scenario settings and then opens either a game load or the mail address screen. Download image
 * URLs go to the app handler, and any other URL reloads in the same WebView. The static
 * ApiMenuData.antiRollOpenFlag blocks a second tap while one is being handled, and the page-load
 * callbacks show and hide the download indicator.
 */
package com.renralia.view;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.sp.en.MainView;

import java.util.regex.Pattern;

class ChapterWebViewClient extends WebViewClient {
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// While the flag is set, every further call just returns true, so a double tap cannot
		// start two screen changes.
		if (!ApiMenuData.antiRollOpenFlag) { // ダブルタッチ対応
			ApiMenuData.antiRollOpenFlag = true;
			ApiTraceLog.LogV("url = " + url);

			if (url.indexOf("view_id=4") != -1) {
				ViewDlIndicator.setIndicator();
				MainView.setMenuMode(ApiMenuData.CHARA_PROFILE);
				ViewDlChapter.destroy();
				return true;
			}
			else if (url.indexOf("view_id=65") != -1) {
				// Takes everything after "view_id=65" and the one separator after it; for
				// ...view_id=65&scenario_id=7&free_limit_flag=1 this gives
				// scenario_id=7&free_limit_flag=1.
				String urlSubString = url.substring(((url.lastIndexOf("view_id=65")) + "view_id=65".length() + 1), url.length());
				ApiTraceLog.LogV("urlSubString = " + urlSubString);
				String[] delimiterAndAry = urlSubString.split("&");
				for (int i = 0; i < delimiterAndAry.length; i++) {
					ApiTraceLog.LogV("delimiterAndAry[" + i + "] = " + delimiterAndAry[i]);
					// Each piece is read as key=value; only the two known keys are copied into
					// ApiGameData, and other keys are ignored.
					String[] delimiterEqualAry = delimiterAndAry[i].split("=");
					// scenario_id取得
					if (delimiterEqualAry[0].equals("scenario_id")) {
						ApiGameData.app_name = delimiterEqualAry[1];
					}
					if (delimiterEqualAry[0].equals("free_limit_flag")) {
						// free_limit_flag取得
						ApiGameData.free_limit_flag = delimiterEqualAry[1];
					}

				}
				ApiTraceLog.LogV("ApiGameData.app_name = " + ApiGameData.app_name);
				ApiTraceLog.LogV("ApiGameData.free_limit_flag = " + ApiGameData.free_limit_flag);

					// With no stored mail address, or with the skip flag set, menu mode 15 is
					// shown and the skip flag is cleared; otherwise set_flag is reset to 0 and the
					// game switches to LOADING.
					if (ApiPreferences.loadMailAddress() == null || ApiPreferences.loadMailAddress().length() <= 0
							|| ApiPreferences.loadMailAddressSkipFlag()) {
						MainView.setMenuMode(15);
						ApiPreferences.saveMailAddressSkipFlag(false);
						ViewDlChapter.destroy();
					}else {
						ApiGameData.set_flag = 0;
						ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.LOADING);
						ViewDlChapter.destroy();					
					}
			}
			else if (url.indexOf("view_id=67") != -1) {
				MainView.setMenuMode(ApiMenuData.CHARA_CHOICE_ICON);
				ViewDlIndicator.setIndicator();
				ViewDlChapter.destroy();
			}
			else if (url.indexOf("view_id=68") != -1) {
				MainView.setMenuMode(ApiMenuData.CHARA_PROFILE);
				ViewDlIndicator.setIndicator();
				ViewDlChapter.destroy();
			}
			else if (Pattern.matches("(http://.*\\.ggl\\..*\\.com/common/img/download/ggl/.*)", url)) {

				// The download is posted to the app handler instead of being loaded by the
				// WebView.
				ApiPackageMgr.getAppKoiGame().mHandler.post(new ImageDownloadRunnable(url));

				return true;
			}

			else {
				ViewDlChapter.webView.loadUrl(url);

			}
			ApiMenuData.antiRollOpenFlag = false;
		}

		// Returning true means the WebView never navigates by itself; every load goes through the
		// branches above.
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		ViewDlIndicator.setIndicator();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		ViewDlIndicator.removeIndicator();

	}
}
