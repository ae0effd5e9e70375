package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiPackageMgr;

/**
 * OK button of the free-guide overlay on the chapter screen. The work runs in ChapterOkClickRunnable
 * on the UI handler.
 */
class ChapterOkClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		ApiPackageMgr.getAppKoiGame().mHandler.post(new ChapterOkClickRunnable(v));
	}
}
