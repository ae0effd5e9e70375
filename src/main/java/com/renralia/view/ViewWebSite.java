/*
 * Shows one web page inside the app and hands control back to the game when it closes. The URL is
 * stored in a static field by setUri before this activity starts, and onCreate reads it once.
 * Links to http or https pages load in the same WebView. Links in any other scheme are sent to the
 * system as a view intent, and this activity finishes. The back key restarts AppKoiGame and writes
 * the saved BGM flag back to ApiGameData first.
 */
package com.renralia.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.sp.en.AppKoiGame;

/**
 * アプリ内Webページ表示（AppKoiGame.launchWebViewBrowserから起動）
 * setUriで指定されたURLをWebViewで表示し、閉じる（戻る）とAppKoiGameを起動し直す。
 */
public class ViewWebSite extends Activity
{
	/** 表示するURL */
	private static String uri;

	private WebView webView;
	/** 起動時のBGMフラグ（AppKoiGameに戻る時に引き継ぐ） */
	private boolean musicFlag;

	/**
	 * Must be called before the activity is created, because onCreate reads uri only once; the
	 * value is static, so it stays until the next call.
	 */
	public static void setUri(String linkUri)
	{
		uri = linkUri;
	}

	public static String getUri()
	{
		return uri;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// False when the caller passed no extra.
		musicFlag = getIntent().getBooleanExtra("MUSIC_FLAG", false);

		webView = new WebView(this);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes every load come from the network rather than from stored copies.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				ApiTraceLog.LogD("ViewWebSite link = " + url);
				if(url.startsWith("http://") || url.startsWith("https://"))
				{
					// Web pages stay in this view.
					return false;
				}
				// Links in the app's own scheme (e.g. mail registration) go to the app.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// finish() right after means back does not return to this page.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
				return true;
			}
		});
		setContentView(webView);

		ApiTraceLog.LogD("ViewWebSite uri = " + uri);
		// With no URL set, the view stays blank and only the back key leaves.
		if(uri != null)
		{
			webView.loadUrl(uri);
		}
	}

	/**
	 * 戻るキーで閉じる
	 */
	@Override
	public void onBackPressed()
	{
		returnGame();
	}

	/**
	 * ゲームに戻る
	 */
	private void returnGame()
	{
		// Set before AppKoiGame starts so it sees the flag as it was when this page opened.
		ApiGameData.menuBGMFlag = musicFlag;
		Intent intent = new Intent(getApplicationContext(), AppKoiGame.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy()
	{
		if(webView != null)
		{
			webView.stopLoading();
			// The client is detached before destroy so the anonymous client, which can start
			// activities and finish this one, gets no more callbacks.
			webView.setWebViewClient(null);
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
}
