package com.renralia.view;

import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.Toast;

import com.renralia.api.ApiGetBitmapFromServer;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiTraceLog;

/**
 * Download-image link of the chapter page: fetches the image at url, saves it to the device's
 * pictures and tells the user. The download runs off the UI thread, since
 * ApiGetBitmapFromServer blocks while it retries. ChapterWebViewClient returns without clearing
 * antiRollOpenFlag for this link, so it is cleared here when the work ends.
 */
class ImageDownloadRunnable implements Runnable {

	private final String url;

	ImageDownloadRunnable(String url) {
		this.url = url;
	}

	@Override
	public void run() {
		ViewDlIndicator.setIndicator();
		new Thread(new Runnable() {
			public void run() {
				String saved = null;
				try {
					Bitmap bmp = ApiGetBitmapFromServer.getBitmapFromFullPath(url);
					if (bmp != null) {
						String title = url.substring(url.lastIndexOf('/') + 1);
						saved = MediaStore.Images.Media.insertImage(
								ApiPackageMgr.getAppKoiGame().getContentResolver(), bmp, title, title);
					}
				} catch (Exception e) {
					ApiTraceLog.LogE("ImageDownload: " + e.toString());
				}
				final boolean ok = saved != null;
				ApiTraceLog.LogD("ImageDownload " + url + " -> " + saved);
				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
					public void run() {
						ViewDlIndicator.removeIndicator();
						Toast.makeText(ApiPackageMgr.getAppKoiGame(),
								ok ? "The image was saved." : "The image could not be saved.",
								Toast.LENGTH_SHORT).show();
						ApiMenuData.antiRollOpenFlag = false;
					}
				});
			}
		}).start();
	}
}
