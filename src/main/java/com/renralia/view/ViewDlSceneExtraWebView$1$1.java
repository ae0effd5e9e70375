package com.renralia.view;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.sp.en.MainView;

import java.util.regex.Pattern;

class ViewDlSceneExtraWebView$1$1 extends WebViewClient
{
	final ViewDlSceneExtraWebView$1 parent;

	ViewDlSceneExtraWebView$1$1(final ViewDlSceneExtraWebView$1 parent)
	{
		this.parent = parent;
	}

	/* (非 Javadoc)
	 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String urlStr)
	{
		/**
		 * シーン回想を終了するためのリンク
		 */
		ApiTraceLog.LogV("alink = " + urlStr);
		// Substring test: this marker anywhere in the URL ends the scene view.
		if(urlStr.indexOf("view_id=69") != -1)
		{
			// 一覧に戻る
			ViewDlIndicator.setIndicator();
			// Genre 4 returns to menu mode 42, and any other genre to 33.
			if(ApiGameData.genre_id == 4)
			{
				MainView.setMenuMode(42);
			}
			else
			{
				MainView.setMenuMode(33);
			}
			ViewDlSceneExtraWebView.destroy();
		}
		/**
		 * 画像のダウンロードURLを処理
		 */
		else if(Pattern.matches("(http://.*\\.ggl\\..*\\.com/common/img/download/ggl/.*)", urlStr))
		{
			// Pattern.matches needs the whole URL to fit, so only http URLs of that shape get
			// here. The URL is handed to the handler.
			ApiPackageMgr.getAppKoiGame().mHandler.post(new ViewDlSceneExtraWebView$1$1$1(this, urlStr));
		}
		else
		{
			ApiTraceLog.LogV("alink URL = " + urlStr);
			// そのほかは、どこにでも飛ぶ
			ViewDlSceneExtraWebView.webView.loadUrl(urlStr);
		}
		// Always true, so the WebView never follows a link on its own. Other links are loaded
		// explicitly above.
		return true;
	}

	/* (非 Javadoc)
	 * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap)
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		ViewDlIndicator.setIndicator();
	}

	/* (非 Javadoc)
	 * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
	 */
	@Override
	public void onPageFinished(WebView view, String url)
	{
		ViewDlIndicator.removeIndicator();
	}

}
