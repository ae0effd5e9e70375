/*
 * Shows a server page for an extra scene in a WebView and routes its links back into the game.
 * init posts WebViewSetupRunnable once, guarded by ApiMenuData.initFlg and double_flag. That
 * runnable inflates the layout, turns off caching and loads a URL built from the account and the
 * story type ID. SceneExtraWebViewClient takes over every link: the view_id=69 link returns to a
 * menu, image download links are saved to the gallery on a worker thread, and any other link loads
 * in the same WebView. destroy stops and frees the WebView, removes the layout, clears double_flag
 * and resets the init data.
 */
package com.renralia.view;

import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGetBitmapFromServer;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.MainView;
import com.renralia.g.sp.en.R;

import java.util.regex.Pattern;

public class ViewDlSceneExtraWebView
{
	static WebView webView = null;
	private static boolean double_flag = false;

	/**
	 * Pattern.matches needs the whole URL to match: an http address whose host contains .ggl. and
	 * ends in .com, with a path under /common/img/download/ggl/. An https link does not match and
	 * is loaded in the WebView instead.
	 */
	private static final String URL_DOWNLOAD_IMAGES = "(http://.*\\.ggl\\..*\\.com/common/img/download/ggl/.*)";

	public static void init(ApiGraphics gra)
	{
		// Setup is posted only when both flags are false; initFlg is set here, and double_flag is
		// cleared again only by destroy.
		if(!ApiMenuData.initFlg)
		{
			ApiMenuData.initFlg = true;
			if(!double_flag)
			{
				double_flag = true;
				ApiPackageMgr.getAppKoiGame().mHandler.post(new WebViewSetupRunnable());

			}

		}
	}

	public static void backButtonPressed()
	{
		ViewDlIndicator.setIndicator();
		// The back key (AppKoiGame.onKeyDown); only the extra-story introduction (42) opens this screen.
		MainView.setMenuMode(ApiMenuData.STORY_INTRODUCTION);
		destroy();
	}

	public static void draw(ApiGraphics gra)
	{
	}

	public static void destroy()
	{
		// WebViewの読み込みを停止
		if(webView != null)
		{
			webView.stopLoading();
			// Detaching both clients first keeps the about:blank load below away from
			// SceneExtraWebViewClient, so that load neither shows the indicator nor is
			// intercepted.
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.loadUrl("about:blank");
			webView.destroy();
			webView = null;
		}
		// Cleared so that a later init can post setup again once ApiMenuData.initFlg is also
		// false.
		double_flag = false;
		AppKoiGame.removeInflater(AppKoiGame.SCENE_EXTRA_WEBVIEW);
		AppKoiGame.resetInitdata();
	}

	static class WebViewSetupRunnable implements Runnable
	{

		public void run()
		{
			AppKoiGame.setInflater(AppKoiGame.SCENE_EXTRA_WEBVIEW);
			// WebViewを取得
			ViewDlSceneExtraWebView.webView = AppKoiGame.FrameLayoutMain[AppKoiGame.SCENE_EXTRA_WEBVIEW].findViewById(R.id.csene_extra_webview);
			ViewDlSceneExtraWebView.webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			ViewDlSceneExtraWebView.webView.getSettings().setJavaScriptEnabled(true);
			// キャッシュをクリア
			ViewDlSceneExtraWebView.webView.clearCache(true);
			// キャッシュを利用しない
			ViewDlSceneExtraWebView.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			ViewDlSceneExtraWebView.webView.getSettings().setPluginsEnabled(true);
			// WebViewClientを拡張したクラスを設定して，リンクにアクセスがあった時の処理
			ViewDlSceneExtraWebView.webView.setWebViewClient(new SceneExtraWebViewClient());
			ViewDlSceneExtraWebView.webView.getSettings().setJavaScriptEnabled(true);
			// url_scene_extra is a format string that takes the account and then the story type
			// ID, in that order.
			String url = String.format(ApiDlConnectData.url_scene_extra, ApiGameData.account, ApiGameData.gstory_type_id);
			ApiTraceLog.LogD("scene_extra url = " + url);
			ViewDlSceneExtraWebView.webView.loadUrl(url);
			ApiTraceLog.LogD("=========OK=======");
		}
	}

	static class SceneExtraWebViewClient extends WebViewClient
	{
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
			// Matched anywhere in the URL. genre_id 4 goes back to the story introduction; any
			// other value goes to the character profile.
			if(urlStr.indexOf("view_id=69") != -1)
			{
				// 一覧に戻る
				ViewDlIndicator.setIndicator();
				if(ApiGameData.genre_id == 4)
				{
					MainView.setMenuMode(ApiMenuData.STORY_INTRODUCTION);
				}
				else
				{
					MainView.setMenuMode(ApiMenuData.CHARA_PROFILE);
				}
				ViewDlSceneExtraWebView.destroy();
			}
			/**
			 * 画像のダウンロードURLを処理
			 */
			else if(Pattern.matches(URL_DOWNLOAD_IMAGES, urlStr))
			{
				ApiPackageMgr.getAppKoiGame().mHandler.post(new ImageSaveRunnable(urlStr));
			}
			else
			{
				ApiTraceLog.LogV("alink URL = " + urlStr);
				// そのほかは、どこにでも飛ぶ
				ViewDlSceneExtraWebView.webView.loadUrl(urlStr);
			}
			// Always true, so the WebView never follows a link by itself; in the first two
			// branches the current page stays as it is.
			return true;
		}

		/* (非 Javadoc)
		 * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap)
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			// The indicator brackets each page load: shown when the page starts, removed in
			// onPageFinished.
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

	/**
	 * シーン回想ページの画像ダウンロードリンク：画像を取得して端末のギャラリーに保存する
	 */
	static class ImageSaveRunnable implements Runnable
	{
		private final String url;

		ImageSaveRunnable(final String url)
		{
			this.url = url;
		}

		public void run()
		{
			// Shown here on the handler; the worker posts back to remove it whatever the outcome.
			ViewDlIndicator.setIndicator();
			// The download blocks (and may wait for the reconnect dialog), so it runs off the UI thread.
			new Thread(new Runnable()
			{
				public void run()
				{
					final AppKoiGame akg = ApiPackageMgr.getAppKoiGame();
					String saved = null;
					Bitmap bmp = ApiGetBitmapFromServer.getBitmapFromFullPath(url);
					if(bmp != null)
					{
						// The last path segment names the image and is used as both title and
						// description; for .../ggl/a.png it is a.png.
						String name = url.substring(url.lastIndexOf('/') + 1);
						saved = MediaStore.Images.Media.insertImage(akg.getContentResolver(), bmp, name, name);
					}
					ApiTraceLog.LogD("download image " + url + " -> " + saved);
					// A failed download skips insertImage and a failed insert returns null, so
					// either case leads to the failure toast.
					final boolean ok = saved != null;
					// The indicator and Toast are handled back on the main handler rather than on
					// the worker thread.
					akg.mHandler.post(new Runnable()
					{
						public void run()
						{
							ViewDlIndicator.removeIndicator();
							Toast.makeText(akg, ok ? "The image has been saved." : "The image could not be saved.", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}).start();
		}
	}
}
