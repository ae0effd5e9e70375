/*
 * Plays the click sound and removes the free-guide overlay, but only when the posted view is
 * ViewDlChapter.buttonChapterOk; any other view is ignored.
 */
package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiTraceLog;

class ChapterOkClickRunnable implements Runnable {
	private final View v;
	
	ChapterOkClickRunnable(View view) {
		this.v = view;
	}
	
	@Override
	public void run() {
		if (v == ViewDlChapter.buttonChapterOk) {
			ApiMediaMgr.startSoundEffect("se_01.ogg");

			ApiTraceLog.LogD("buttonChapterOk");
			
			ViewDlChapter.destroyFreeGuideView();
		}
	}
}
