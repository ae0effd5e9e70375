package com.renralia.api;

import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.MainView;

/**
 * Holds the running AppKoiGame and its MainView; getMainView() is null until setLayoutView sets it.
 */
public class ApiPackageMgr {

	private static AppKoiGame appKoiGame;
	private static MainView mainView;

	public static void setAppKoiGame(AppKoiGame aAppKoiGame) {
		appKoiGame = aAppKoiGame;
	}

	public static AppKoiGame getAppKoiGame() {
		return appKoiGame;
	}

	public static void setMainView(MainView aMainView) {
		mainView = aMainView;
	}

	public static MainView getMainView() {
		return mainView;
	}
}
