/*
 * Builds the chapter screen on the thread that runs it: inflates the chapter slot, sets up its
 * WebView with JavaScript, no cache and ChapterWebViewClient, then loads the chapter URL filled in
 * from the account, story type, start record, purchase state and current time. When
 * ViewDlChapter.freeGuideVisibleFlag is set, it also shows the free-guide overlay and wires that
 * overlay's OK button to ViewDlChapter's shared listeners.
 */
package com.renralia.view;

import android.text.format.Time;
import android.webkit.WebSettings;

import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiPreferences;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.R;

class ChapterInitRunnable implements Runnable {
	
	@Override
	public void run() {
		AppKoiGame.setInflater(AppKoiGame.chapter);

		ViewDlChapter.webView = AppKoiGame.FrameLayoutMain[AppKoiGame.chapter].findViewById(R.id.chapterWebView);
		ViewDlChapter.webView.setScrollBarStyle(android.view.View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings settings = ViewDlChapter.webView.getSettings();
		settings.setJavaScriptEnabled(true);
		
		// Make sure the app always fetches the most up to date HTML content
		ViewDlChapter.webView.clearCache(true);
		// ModeをCache_LOAD_NO_CACHEに明示的に変更
		ViewDlChapter.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// プラグインを有効にする
		ViewDlChapter.webView.getSettings().setPluginsEnabled(true);
		// anti_roll対応
		ViewDlChapter.webView.setWebViewClient(new ChapterWebViewClient());
		// Javascriptを有効にする
		ViewDlChapter.webView.getSettings().setJavaScriptEnabled(true);

		// The purchase flags go into the URL as 0 or 1: a saved purchase of kind 1 for this story
		// type sets the main flag, and kind 2 sets the sub flag.
		int isStorySubBought = 0;
		int isStoryMainBought = 0;

		if (ApiPreferences.loadStoryBuyData(ApiGameData.gstory_type_id, 1)) {
			isStoryMainBought = 1;
		}

		if (ApiPreferences.loadStoryBuyData(ApiGameData.gstory_type_id, 2)) {
			isStorySubBought = 1;
		}

		// The clock is read in the Asia/Tokyo zone and formatted as hhmmss with zero padding, so
		// 9:05:07 gives "090507".
		Time nowTime = new Time("Asia/Tokyo");
		nowTime.setToNow();
		String timeStr = String.format("%02d%02d%02d", nowTime.hour, nowTime.minute, nowTime.second);

		String urlStr = String.format(ApiDlConnectData.url_chapter_temp, ApiGameData.account, ApiGameData.gstory_type_id, ApiGameData.startrec, isStoryMainBought, isStorySubBought, timeStr);

		ViewDlChapter.webView.loadUrl(urlStr);

		if (ViewDlChapter.freeGuideVisibleFlag) {
			ViewDlChapter.freeGuideView = AppKoiGame.FrameLayoutMain[AppKoiGame.chapter].findViewById(ViewDlChapter.FREE_GUIDE_VIEW_ID);
			ViewDlChapter.freeGuideView.setVisibility(android.view.View.VISIBLE);
			ViewDlChapter.buttonChapterOk = AppKoiGame.FrameLayoutMain[AppKoiGame.chapter].findViewById(ViewDlChapter.BUTTON_CHAPTER_OK_ID);
			ViewDlChapter.buttonChapterOk.setOnTouchListener(ViewDlChapter.buttonOnTouchListener);
			ViewDlChapter.buttonChapterOk.setOnClickListener(ViewDlChapter.buttonOnClickListener);
		}
	}
}
