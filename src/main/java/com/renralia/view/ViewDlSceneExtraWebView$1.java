package com.renralia.view;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.R;

class ViewDlSceneExtraWebView$1 implements Runnable
{

	public void run()
	{
		// Slot 26 must be inflated before the WebView can be found in it.
		AppKoiGame.setInflater(26);
		// WebViewを取得
		ViewDlSceneExtraWebView.webView = (WebView) AppKoiGame.FrameLayoutMain[26].findViewById(R.id.csene_extra_webview);
		ViewDlSceneExtraWebView.webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		ViewDlSceneExtraWebView.webView.getSettings().setJavaScriptEnabled(true);
		// キャッシュをクリア
		ViewDlSceneExtraWebView.webView.clearCache(true);
		// キャッシュを利用しない
		ViewDlSceneExtraWebView.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		ViewDlSceneExtraWebView.webView.getSettings().setPluginsEnabled(true);
		// WebViewClientを拡張したクラスを設定して，リンクにアクセスがあった時の処理
		ViewDlSceneExtraWebView.webView.setWebViewClient(new ViewDlSceneExtraWebView$1$1(this));
		ViewDlSceneExtraWebView.webView.getSettings().setJavaScriptEnabled(true);
		// Fills url_scene_extra in order: account first, then gstory_type_id.
		String url = String.format(ApiDlConnectData.url_scene_extra, ApiGameData.account, ApiGameData.gstory_type_id);
		ApiTraceLog.LogD("scene_extra url = " + url);
		ViewDlSceneExtraWebView.webView.loadUrl(url);
		ApiTraceLog.LogD("=========OK=======");
	}
}
