package com.renralia.view;

import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.Toast;

import com.renralia.api.ApiGetBitmapFromServer;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.sp.en.AppKoiGame;

/**
 * シーン回想ページの画像ダウンロードリンク：画像を取得して端末のギャラリーに保存する
 */
class ViewDlSceneExtraWebView$1$1$1 implements Runnable
{
	final ViewDlSceneExtraWebView$1$1 parent;
	private final String url;

	ViewDlSceneExtraWebView$1$1$1(final ViewDlSceneExtraWebView$1$1 parent, final String url)
	{
		this.parent = parent;
		this.url = url;
	}

	public void run()
	{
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
					String name = url.substring(url.lastIndexOf('/') + 1);
					saved = MediaStore.Images.Media.insertImage(akg.getContentResolver(), bmp, name, name);
				}
				ApiTraceLog.LogD("download image " + url + " -> " + saved);
				final boolean ok = saved != null;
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
