package com.renralia.view;

import android.graphics.Color;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiTraceLog;

/**
 * Start logo, drawn on the surface in game mode 1 (LOGO). It shows the app name on black for
 * LOGO_TIME ms, then hands on to the opening video (game mode 17).
 */
public class ViewDlLogo {

	private static final long LOGO_TIME = 1500;

	private long startTime = 0;

	public ViewDlLogo() {
	}

	public void draw(ApiGraphics gra) {
		long now = System.currentTimeMillis();
		if (startTime == 0) {
			startTime = now;
			ApiTraceLog.LogD("ViewDlLogo start");
		}

		gra.setColor(Color.BLACK);
		gra.clear();
		if (ApiGameData.CONTENTS_NAME != null) {
			gra.setColor(Color.WHITE);
			gra.drawString(ApiGameData.CONTENTS_NAME,
					(ApiGameData.DISP_SIZE_X - gra.fontstringWidth(ApiGameData.CONTENTS_NAME)) / 2,
					ApiGameData.DISP_SIZE_Y / 2);
		}

		if (now - startTime >= LOGO_TIME) {
			// Ready for the next time the logo is shown (a later cold start of the same process).
			startTime = 0;
			ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.VIDEO);
		}
	}
}
