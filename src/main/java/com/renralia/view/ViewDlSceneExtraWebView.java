package com.renralia.view;

import android.webkit.WebView;

import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.MainView;

public class ViewDlSceneExtraWebView
{
	static WebView webView = null;
	private static boolean double_flag = false;

	private static final String URL_DOWNLOAD_IMAGES = "(http://.*\\.ggl\\..*\\.com/common/img/download/ggl/.*)";

	public static void init(ApiGraphics gra)
	{
		if(!ApiMenuData.initFlg)
		{
			ApiMenuData.initFlg = true;
			// The setup is posted at most once until destroy() resets double_flag.
			if(!double_flag)
			{
				double_flag = true;
				ApiPackageMgr.getAppKoiGame().mHandler.post(new ViewDlSceneExtraWebView$1());

			}

		}
	}

	public static void backButtonPressed()
	{
		ViewDlIndicator.setIndicator();
		// The back key (AppKoiGame.onKeyDown); only the extra-story introduction (42) opens this screen.
		MainView.setMenuMode(42);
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
			// Clients are detached before destroy, so no further page callbacks arrive.
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.loadUrl("about:blank");
			webView.destroy();
			webView = null;
		}
		double_flag = false;
		AppKoiGame.removeInflater(26);
		AppKoiGame.resetInitdata();
	}

}
