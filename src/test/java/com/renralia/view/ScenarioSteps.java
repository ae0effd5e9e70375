package com.renralia.view;

import static com.renralia.g.sp.en.Flows.check;

import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiScriptGameData;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.Flows;
import com.renralia.g.sp.en.MainView;
import com.renralia.stub.Host;

/** Steps of the scenario tests: a new player into the prologue, taps on the game surface. */
class ScenarioSteps {

	static final long WAIT = 90000;

	/** a new player from the start into the prologue (title menu → story → tutorial prologue) */
	static Host intoPrologue() throws Exception {
		Host host = Flows.firstRun();
		MenuSteps.readTutorialPrologue(host);
		check(host, playing(host, 1, 0, 0));
		return host;
	}

	static boolean playing(Host host, int page, int block, int line) {
		return host.until(() -> MainView.gameMode == 5 && AppKoiGame.FrameLayoutMain[1] != null
				&& pos().equals(page + "/" + block + "/" + line), WAIT);
	}

	static String pos() {
		return ApiScriptGameData.sptGameTextNo + "/" + ApiScriptGameData.sptScnarioTextNo + "/" + ApiScriptGameData.sptTextLine;
	}

	/** a finger on the game surface at (x, y) in drawing coordinates */
	static void tap(Host host, int x, int y) {
		MainView mv = ApiPackageMgr.getMainView();
		host.tap(mv.gra.dispbscx + x, mv.gra.dispbscy + y);
	}

	/** taps the text until the position moves on (the first tap may only show the rest of the line) */
	static void next(Host host) {
		String from = pos();
		for (int i = 0; i < 20 && pos().equals(from) && MainView.gameMode == 5; i++) {
			tap(host, 270, 600);
			host.until(() -> !pos().equals(from) || MainView.gameMode != 5, 1000);
		}
		check(host, !pos().equals(from) || MainView.gameMode != 5);
	}

	/** taps on until a choice shows */
	static void toChoice(Host host) {
		for (int i = 0; i < 30 && !ViewGame.isGameStatus(ApiScriptGameData.GAME_SELECT_BIT); i++) {
			next(host);
		}
		check(host, ViewGame.isGameStatus(ApiScriptGameData.GAME_SELECT_BIT));
		// the rows are placed when the choice is first drawn
		check(host, host.until(() -> ApiScriptGameData.select_bmp_y > 0, WAIT));
	}

	/** taps row i (0..2) of the choice on screen */
	static void tapRow(Host host, int i) {
		int x = ApiScriptGameData.select_xpos + ApiScriptGameData.select_bmp_x / 2;
		int y = ApiScriptGameData.select_ypos + (ApiScriptGameData.select_bmp_y + ApiScriptGameData.select_yspace) * i
				+ ApiScriptGameData.select_bmp_y / 2;
		tap(host, x, y);
	}

	/** taps the text until the scenario has left the player */
	static void toEnd(Host host) {
		for (int i = 0; i < 40 && MainView.gameMode == 5; i++) {
			next(host);
		}
		check(host, MainView.gameMode != 5);
	}
}
