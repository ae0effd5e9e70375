/*
 * Plays a scenario from the shared ApiScriptGameData position: page sptGameTextNo, block
 * sptScnarioTextNo and line sptTextLine, plus a static bit set gameStatus. draw runs every frame.
 * It restarts play when ScriptConvertGameData.prepareCount changes, restores the position after
 * the menu or backlog, reveals the current line a few characters per frame and lays out choices,
 * publishing their screen rectangles for MainView's hit tests. controlGameKeyEvent and
 * decideSelectStr move the position: the next line, then the next block, then the next page chosen
 * by the recorded choice or the page's goto. Past the last page, endScenario hands off on the UI
 * thread, and most steps save the position through ApiPreferences.saveScenarioStatus.
 */
package com.renralia.view;

import android.graphics.Color;

import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDispLayoutMgr;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.MainView;
import com.renralia.script.ScriptConvertGameData;
import com.renralia.script.ScriptGameText;
import com.renralia.script.ScriptScenarioText;

import java.util.ArrayList;
import java.util.List;

/**
 * The scenario player (gameMode 5): draws the current block of ApiScriptGameData on the surface,
 * advances it on taps and auto/skip presses (MainView.getKey), shows choices and follows them,
 * plays the script's sounds, feeds the backlog and saves the position, and hands the end of the
 * scenario to ViewGameProgress ("5").
 */
public class ViewGame {

	// 状態ビット (ApiScriptGameData.GAME_*_BIT)
	private static int gameStatus = 0;

	// 選択肢の配置 (基本座標)
	private static final int SELECT_MAX_VIEW = 3;
	/**
	 * Option height in base units; with SELECT_SPACE the stride between option tops is 56+14 = 70,
	 * and every value is scaled by gra.dSizeX/dSizeY when drawn.
	 */
	private static final int SELECT_H = 56;
	private static final int SELECT_SPACE = 14;
	private static final int SELECT_TOP = 120;
	private static final int ALLOW_SIZE = 44;
	// テキストウィンドウ (基本座標)
	private static final int WINDOW_MARGIN = 16;

	/**
	 * Compared with ScriptConvertGameData.prepareCount in draw; a different value means a newly
	 * prepared scenario.
	 */
	private int lastPrepare = -1;
	// 表示済みの文字数
	private int revealChars = 0;
	// 最後に表示した台詞 (選択肢の間も表示する)
	private String lastName = "";
	private String lastText = "";

	public ViewGame(ApiGraphics gra) {
	}

	/**
	 * True only when every bit in bit is set; isAboutGameStatus is true when any of them is.
	 */
	public static boolean isGameStatus(int bit) {
		return (gameStatus & bit) == bit;
	}

	public static boolean isAboutGameStatus(int mask) {
		return (gameStatus & mask) != 0;
	}

	public static void setGameStatus(int bit) {
		gameStatus |= bit;
	}

	public static void clearGameStatus(int bit) {
		gameStatus &= ~bit;
	}

	/**
	 * オート・スキップ解除
	 */
	public static void stopAutoSkip() {
		ApiScriptGameData.auto_skip_flag = false;
		ApiGameData.ThrowTextFlg = false;
		ApiGameData.noStopFlag = ApiGameData.NO_STOP_FLAG_OFF;
	}

	// ***********************************************************
	// 描画
	// ***********************************************************
	public void draw(ApiGraphics gra) {
		// startPlay resets the reveal and the remembered line, so a new scenario never shows the
		// previous one's text.
		if (ScriptConvertGameData.prepareCount != lastPrepare) {
			startPlay();
		}
		// メニュー・履歴から戻った
		if (isAboutGameStatus(ApiScriptGameData.GAME_DISPMENU_BIT | ApiScriptGameData.GAME_DISPHISTORY_BIT)) {
			// Both bits are cleared together, so this restore runs once per return.
			clearGameStatus(ApiScriptGameData.GAME_DISPMENU_BIT | ApiScriptGameData.GAME_DISPHISTORY_BIT);
			// 履歴表示が書き換えた現在位置を戻す
			setCurrentTexts();
			// -1 means no backlog request; controlGameKeyEvent opens the backlog for any other
			// value.
			ApiMenuData.hist_vector_idx = -1;
		}
		ScriptScenarioText block = ApiScriptGameData.currentScenarioText;
		if (block == null) {
			return;
		}
		// ログアイコン (MainView の履歴領域)
		ApiCreateWiget.drawCloseBottan(gra, 0, 0);

		// A choice block has no line of its own, so the previous line stays fully shown under the
		// options.
		if (block.text_mode == ScriptScenarioText.MODE_SELECT) {
			drawWindow(gra, lastName, lastText, lastText.length());
			drawSelect(gra, block);
		} else {
			// The line index is clamped to the block's last line before indexing texts.
			String text = block.texts[Math.min(ApiScriptGameData.sptTextLine, block.texts.length - 1)];
			// Auto/skip shows the whole line at once. Otherwise revealChars grows by the speed's
			// step each frame; a step of 2 shows a 40-character line in 20 frames, and any
			// overshoot is clamped in drawWindow.
			if (ApiScriptGameData.auto_skip_flag) {
				revealChars = text.length();
			} else if (revealChars < text.length()) {
				revealChars += ApiGameData.textRevealChars[speedIndex()];
			}
			drawWindow(gra, lastName, text, revealChars);
		}
	}

	private static int speedIndex() {
		// A saved speed outside textRevealChars uses the nearest entry: below 0 uses entry 0,
		// above the end uses the last.
		return Math.max(0, Math.min(ApiGameData.textRevealChars.length - 1, ApiGameData.op_msg_speed));
	}

	private void drawWindow(ApiGraphics gra, String name, String text, int chars) {
		int bx = ApiDispLayoutMgr.BASE_DRAW_AREA_X;
		int by = ApiDispLayoutMgr.BASE_DRAW_AREA_Y;
		// The window is 30% of the base height, inset WINDOW_MARGIN at the sides and bottom; a
		// base height of 1280 gives h = 384 and a top at 1280-384-16 = 880 before scaling.
		int h = by * 3 / 10;
		int x = (int) (WINDOW_MARGIN * gra.dSizeX);
		int y = (int) ((by - h - WINDOW_MARGIN) * gra.dSizeY);
		int w = (int) ((bx - WINDOW_MARGIN * 2) * gra.dSizeX);
		gra.setColor(Color.BLACK);
		// The window's opacity is the player's op_text_bg_alpha setting (0..255).
		gra.fillRop(x, y, w, (int) (h * gra.dSizeY), ApiGameData.op_text_bg_alpha);

		int tx = x + (int) (24 * gra.dSizeX);
		int ty = y + (int) (8 * gra.dSizeY) + gra.fontAscent();
		if (name != null && name.length() > 0) {
			// A CONTENTS_COLOR of 0 means unset, and the speaker name falls back to yellow.
			gra.setColor(ApiGameData.CONTENTS_COLOR != 0 ? ApiGameData.CONTENTS_COLOR : Color.YELLOW);
			gra.drawString(name, tx, ty);
		}
		// The body starts one font line plus 4 units below the name row, whether or not a name was
		// drawn.
		ty += gra.fontHeight() + (int) (4 * gra.dSizeY);
		gra.setColor(Color.WHITE);
		String shown = text.substring(0, Math.min(chars, text.length()));
		// The wrap width leaves 24 units of padding on each side, matching the tx offset.
		for (String line : wrap(gra, shown, w - (int) (48 * gra.dSizeX))) {
			gra.drawString(line, tx, ty);
			ty += gra.fontHeight();
		}
	}

	/**
	 * Greedy wrap. Chars are added one by one; once the line is wider than width, the last char is
	 * taken back, the line is cut at its last space, and the word after that space moves to the
	 * next line together with the char.
	 */
	private static List<String> wrap(ApiGraphics gra, String text, int width) {
		List<String> lines = new ArrayList<String>();
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			line.append(c);
			// length > 1 keeps at least one char on each line, so a single char wider than width
			// still moves on.
			if (line.length() > 1 && gra.fontstringWidth(line.toString()) > width) {
				line.setLength(line.length() - 1);
				// 単語の切れ目で折り返す
				int sp = line.lastIndexOf(" ");
				String rest = "";
				// A space at index 0 or no space at all breaks mid-word. For example, if "hello
				// wor" overflows on "l", it gives "hello" and carries "worl".
				if (sp > 0) {
					rest = line.substring(sp + 1);
					line.setLength(sp);
				}
				lines.add(line.toString());
				// trim keeps the carried word from starting the new line with a space.
				line = new StringBuilder(rest.trim());
				line.append(c);
			}
		}
		if (line.length() > 0) {
			lines.add(line.toString());
		}
		return lines;
	}

	/**
	 * 選択肢の描画と、MainView が当たり判定に使う配置の設定。一度に3つまで表示し、矢印で送る。
	 */
	private void drawSelect(ApiGraphics gra, ScriptScenarioText block) {
		int bx = ApiDispLayoutMgr.BASE_DRAW_AREA_X;
		// Options take 60% of the base width and are centred; a base width of 720 gives w = 432
		// and x = 144.
		int w = bx * 6 / 10;
		int x = (bx - w) / 2;
		// MainView hit-tests taps against these scaled values, so they must match what is drawn
		// below.
		ApiScriptGameData.select_xpos = (int) (x * gra.dSizeX);
		ApiScriptGameData.select_ypos = (int) (SELECT_TOP * gra.dSizeY);
		ApiScriptGameData.select_bmp_x = (int) (w * gra.dSizeX);
		ApiScriptGameData.select_bmp_y = (int) (SELECT_H * gra.dSizeY);
		ApiScriptGameData.select_yspace = (int) (SELECT_SPACE * gra.dSizeY);
		ApiScriptGameData.updown_allow_xpos = (int) ((x + w + 16) * gra.dSizeX);
		ApiScriptGameData.updown_allow_bmp_x = (int) (ALLOW_SIZE * gra.dSizeX);
		ApiScriptGameData.updown_allow_bmp_y = (int) (ALLOW_SIZE * gra.dSizeY);
		ApiScriptGameData.up_allow_ypos = ApiScriptGameData.select_ypos;
		// Bottom-aligns the down arrow with the third option: 120 + 2*70 + 56 - 44 = 272, and 272
		// + 44 = 316, the third option's bottom edge.
		ApiScriptGameData.down_allow_ypos = (int) ((SELECT_TOP + (SELECT_MAX_VIEW - 1) * (SELECT_H + SELECT_SPACE) + SELECT_H - ALLOW_SIZE) * gra.dSizeY);

		int next_ypos = ApiScriptGameData.select_bmp_y + ApiScriptGameData.select_yspace;
		// Up to three options are drawn from selectViewIdx on; with 5 options and selectViewIdx 2,
		// options 2, 3 and 4 are shown.
		int view = Math.min(SELECT_MAX_VIEW, ApiScriptGameData.selectCount);
		for (int i = 0; i < view; i++) {
			int idx = ApiScriptGameData.selectViewIdx + i;
			// Stops if the visible window would run past the block's options.
			if (idx >= block.texts.length) {
				break;
			}
			int ry = ApiScriptGameData.select_ypos + next_ypos * i;
			// select_ok is the highlighted option; -1 highlights none.
			gra.setColor(idx == ApiScriptGameData.select_ok ? Color.rgb(160, 40, 80) : Color.rgb(40, 40, 80));
			gra.fillRop(ApiScriptGameData.select_xpos, ry, ApiScriptGameData.select_bmp_x, ApiScriptGameData.select_bmp_y, 220);
			gra.setColor(Color.WHITE);
			String label = block.texts[idx];
			int lx = ApiScriptGameData.select_xpos + (ApiScriptGameData.select_bmp_x - gra.fontstringWidth(label)) / 2;
			int ly = ry + (ApiScriptGameData.select_bmp_y - gra.fontHeight()) / 2 + gra.fontAscent();
			gra.drawString(label, lx, ly);
		}
		// Arrows appear only when the options overflow. ▲ shows when earlier options are hidden,
		// and ▼ while selectViewIdx < selectCount-3; with 5 options, ▼ shows at indexes 0 and 1.
		if (ApiScriptGameData.selectCount > SELECT_MAX_VIEW) {
			ApiScriptGameData.allow_anime++;
			gra.setColor(Color.WHITE);
			int ax = ApiScriptGameData.updown_allow_xpos;
			if (ApiScriptGameData.selectViewIdx > 0) {
				gra.drawString("▲", ax, ApiScriptGameData.up_allow_ypos + gra.fontAscent());
			}
			if (ApiScriptGameData.selectViewIdx < ApiScriptGameData.selectCount - SELECT_MAX_VIEW) {
				gra.drawString("▼", ax, ApiScriptGameData.down_allow_ypos + gra.fontAscent());
			}
		}
	}

	// ***********************************************************
	// 進行
	// ***********************************************************

	/**
	 * A newly prepared scenario: start at the position ScriptConvertGameData set. On a fresh start
	 * the backlog starts empty; on a resume MainView has rebuilt it (loadHistory).
	 */
	private void startPlay() {
		// Recorded first, so this runs once per prepared scenario even when it returns early
		// below.
		lastPrepare = ScriptConvertGameData.prepareCount;
		// Clearing every bit also drops any pending menu or backlog return, so draw's restore does
		// not run.
		gameStatus = 0;
		ApiScriptGameData.noSelect = false;
		ApiScriptGameData.select_ok = -1;
		ApiScriptGameData.selectViewIdx = 0;
		ApiMenuData.history_flag = false;
		ApiMenuData.setting_flag = false;
		ApiMenuData.menu_setting_flag = false;
		lastName = "";
		lastText = "";
		ScriptGameText page = ApiScriptGameData.currentGameText;
		if (page == null) {
			return;
		}
		boolean resumed = ScriptConvertGameData.resumed;
		if (!resumed) {
			ViewDlOptHistory.initHistory();
			// 前のシナリオの選択記録を残さない
			ApiPreferences.saveScenarioStatus(false);
		}
		ApiMenuData.hist_vector_idx = -1;
		// 現在位置までに指定された BGM
		String bgm = null;
		// Replays the music of the last block, up to and including the current one, that names a
		// BGM. With BGM set in blocks 1 and 4 and a resume at block 6, block 4's track plays.
		for (int b = 0; b <= ApiScriptGameData.sptScnarioTextNo && b < page.texts.size(); b++) {
			if (page.texts.get(b).bgm != null) {
				bgm = page.texts.get(b).bgm;
			}
		}
		if (bgm != null) {
			ApiMediaMgr.startSoundBgm(bgm);
		}
		setCurrentTexts();
		if (ApiScriptGameData.currentScenarioText.text_mode == ScriptScenarioText.MODE_SELECT) {
			enterSelect();
			// 直前の台詞
			if (ApiScriptGameData.sptScnarioTextNo > 0) {
				ScriptScenarioText prev = page.texts.get(ApiScriptGameData.sptScnarioTextNo - 1);
				// The last line of the previous block becomes the text shown under the choices.
				setLast(prev, prev.texts.length - 1);
			}
		} else {
			revealChars = 0;
			setLast(ApiScriptGameData.currentScenarioText, ApiScriptGameData.sptTextLine);
			// On a resume the backlog already holds this line, so it is not added again.
			if (!resumed) {
				ViewDlOptHistory.setHistory(ApiScriptGameData.sptGameTextNo, ApiScriptGameData.sptScnarioTextNo, ApiScriptGameData.sptTextLine);
			}
		}
	}

	private static void setCurrentTexts() {
		// Pages are keyed by their page number as a string.
		ApiScriptGameData.currentGameText = ApiScriptGameData.gameScenarioTbl.get(Integer.toString(ApiScriptGameData.sptGameTextNo));
		// A missing page, or a block index past its end, leaves currentScenarioText null, which
		// draw and controlGameKeyEvent treat as no block.
		if (ApiScriptGameData.currentGameText != null
				&& ApiScriptGameData.sptScnarioTextNo < ApiScriptGameData.currentGameText.texts.size()) {
			ApiScriptGameData.currentScenarioText = ApiScriptGameData.currentGameText.texts.get(ApiScriptGameData.sptScnarioTextNo);
		} else {
			ApiScriptGameData.currentScenarioText = null;
		}
	}

	private void setLast(ScriptScenarioText block, int line) {
		// Clamps line into the block; headers[line] selects the speaker's name in view_names.
		line = Math.max(0, Math.min(line, block.texts.length - 1));
		lastName = ApiScriptGameData.view_names[block.headers[line]];
		lastText = block.texts[line];
	}

	/**
	 * A tap, or an auto / skip press: shows the rest of the line, or goes on to the next line. A
	 * tap in the log icon band (MainView sets hist_vector_idx) opens the backlog.
	 */
	public void controlGameKeyEvent() {
		ScriptScenarioText block = ApiScriptGameData.currentScenarioText;
		if (block == null) {
			// 読み込みに失敗したシナリオ: タイトルへ
			stopAutoSkip();
			backToTitle();
			return;
		}
		// MainView sets hist_vector_idx for a tap in the log icon band; with a negative pager
		// count the request is dropped and the tap advances the text.
		if (ApiMenuData.hist_vector_idx != -1 && ApiMenuData.hist_pager_count >= 0) {
			openHistory();
			return;
		}
		ApiMenuData.hist_vector_idx = -1;
		// Choice blocks move on only through decideSelectStr.
		if (block.text_mode == ScriptScenarioText.MODE_SELECT) {
			return;
		}
		String text = block.texts[ApiScriptGameData.sptTextLine];
		// The first tap finishes the reveal and the next one advances; under auto/skip a press
		// advances at once.
		if (revealChars < text.length() && !ApiScriptGameData.auto_skip_flag) {
			revealChars = text.length();
			return;
		}
		// Past the block's last line it moves to the next block; goToBlock handles the end of the
		// page.
		ApiScriptGameData.sptTextLine++;
		if (ApiScriptGameData.sptTextLine < block.texts.length) {
			showLine();
		} else {
			goToBlock(ApiScriptGameData.sptScnarioTextNo + 1);
		}
	}

	private void showLine() {
		revealChars = 0;
		setLast(ApiScriptGameData.currentScenarioText, ApiScriptGameData.sptTextLine);
		// Each line is added to the backlog as it appears, then the position is saved.
		ViewDlOptHistory.setHistory(ApiScriptGameData.sptGameTextNo, ApiScriptGameData.sptScnarioTextNo, ApiScriptGameData.sptTextLine);
		// オートセーブ (選択記録は選択時に保存)
		ApiPreferences.saveScenarioStatus(true);
	}

	/**
	 * Block b of the current page; past the page's end, the next page (the choice made in it, its
	 * goto, or the following one); past the last page, the end of the scenario.
	 */
	private void goToBlock(int b) {
		ScriptGameText page = ApiScriptGameData.currentGameText;
		// Past the page's end, nextPageNo picks the page; a number missing from the table ends the
		// scenario.
		if (b >= page.texts.size()) {
			int next = nextPageNo(page, ApiScriptGameData.sptGameTextNo);
			if (!ApiScriptGameData.gameScenarioTbl.containsKey(Integer.toString(next))) {
				endScenario();
				return;
			}
			ApiScriptGameData.sptGameTextNo = next;
			b = 0;
		}
		ApiScriptGameData.sptScnarioTextNo = b;
		ApiScriptGameData.sptTextLine = 0;
		setCurrentTexts();
		ScriptScenarioText block = ApiScriptGameData.currentScenarioText;

		if (block.bgm != null) {
			ApiMediaMgr.startSoundBgm(block.bgm);
		}
		// Sound effects are skipped during auto/skip, but a BGM change still plays.
		if (block.se != null && !ApiScriptGameData.auto_skip_flag) {
			ApiMediaMgr.startSoundEffect(block.se);
		}
		if (block.text_mode == ScriptScenarioText.MODE_SELECT) {
			enterSelect();
			// Saving on entry to a choice lets a resume reopen it.
			ApiPreferences.saveScenarioStatus(true);
		} else {
			showLine();
		}
	}

	/**
	 * The page after page no: the one the choice recorded for it names, else its goto, else no+1.
	 */
	public static int nextPageNo(ScriptGameText page, int no) {
		// Pages with choices follow the recorded option first; option 2 with select_next_no
		// {"7","9"} goes to page 9. No record or an empty entry falls back to next_no, then no+1.
		if (!page.select_begin_id.equals("")) {
			int opt = recordedChoice(Integer.parseInt(page.scenario_no));
			if (opt > 0 && opt <= page.select_next_no.length && !page.select_next_no[opt - 1].equals("")) {
				return Integer.parseInt(page.select_next_no[opt - 1]);
			}
		}
		if (!page.next_no.equals("")) {
			return Integer.parseInt(page.next_no);
		}
		return no + 1;
	}

	// 選択記録 (1 始まり、なければ 0)
	private static int recordedChoice(int scenarioNo) {
		// select_selected holds pairs (scenario number, 1-based option); the first pair whose
		// option is 0 ends the used part.
		for (int k = 0; k < ApiGameData.select_selected.length; k += 2) {
			if (ApiGameData.select_selected[k + 1] == 0) {
				break;
			}
			if (ApiGameData.select_selected[k] == scenarioNo) {
				return ApiGameData.select_selected[k + 1];
			}
		}
		return 0;
	}

	private static void enterSelect() {
		setGameStatus(ApiScriptGameData.GAME_SELECT_BIT);
		ApiScriptGameData.noSelect = true;
		ApiScriptGameData.select_ok = -1;
		ApiScriptGameData.selectedIndex = 0;
		ApiScriptGameData.selectViewIdx = 0;
		// Each text of a choice block is one option.
		ApiScriptGameData.selectCount = ApiScriptGameData.currentScenarioText.texts.length;
	}

	/**
	 * Commits the choice selectedIndex: records it (ApiGameData.select_selected) and goes where the
	 * option's select_id / select_next_no say.
	 */
	public void decideSelectStr() {
		ScriptGameText page = ApiScriptGameData.currentGameText;
		int idx = ApiScriptGameData.selectedIndex;
		// With no page or an out-of-range index, nothing is recorded and nothing moves.
		if (page == null || idx < 0 || idx >= page.select_id.length) {
			return;
		}
		ApiTraceLog.LogD("decideSelectStr : page " + ApiScriptGameData.sptGameTextNo + " option " + (idx + 1));
		int scenarioNo = Integer.parseInt(page.scenario_no);
		// Overwrites this scenario's pair or fills the first free one; if every pair is used by
		// other scenarios, the choice is not recorded.
		for (int k = 0; k < ApiGameData.select_selected.length; k += 2) {
			if (ApiGameData.select_selected[k + 1] == 0 || ApiGameData.select_selected[k] == scenarioNo) {
				ApiGameData.select_selected[k] = scenarioNo;
				ApiGameData.select_selected[k + 1] = idx + 1;
				break;
			}
		}
		clearGameStatus(ApiScriptGameData.GAME_SELECT_BIT);
		ApiScriptGameData.noSelect = false;
		ApiScriptGameData.select_ok = -1;
		ApiScriptGameData.selectViewIdx = 0;

		// By default play goes on after the choice block; a non-empty select_id jumps to that
		// block of this page, and goToBlock moves to the next page if the block is past the end.
		int b = ApiScriptGameData.sptScnarioTextNo + 1;
		if (!page.select_id[idx].equals("")) {
			b = Integer.parseInt(page.select_id[idx]);
		}
		goToBlock(b);
		// 選択記録ごと保存
		ApiPreferences.saveScenarioStatus(false);
	}

	/**
	 * The backlog (ViewDlOptHistory, slot 33) opens at the newest page.
	 */
	public static void openHistory() {
		stopAutoSkip();
		setGameStatus(ApiScriptGameData.GAME_DISPHISTORY_BIT);
		ApiMenuData.hist_vector_idx = ApiMenuData.hist_pager_count;
		ViewDlOptHistory.drawLogTextFlag = false;
		// Cleared here and set again by the in-game menu's return button.
		ApiScriptGameData.is_play_flag = false;
		ApiMenuData.history_flag = true;
		// The view teardown is posted because Android views must be changed on the UI thread.
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			public void run() {
				ViewDlGame.destroy();
			}
		});
	}

	/**
	 * Past the last page: the end is reported by ViewGameProgress ("5"), which goes on to the next
	 * scenario, the character choice or the end of the story.
	 */
	private void endScenario() {
		ApiTraceLog.LogD("endScenario : " + ApiGameData.app_name);
		stopAutoSkip();
		ApiGameData.scenario_mid_flag = false;
		ApiPreferences.saveScenarioStatus(true);
		// The loading mode is requested first; the progress task is created later, on the UI
		// thread.
		ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.GAME_LOADING);
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			public void run() {
				ViewDlGame.destroy();
				ApiPackageMgr.getMainView().gameProgressObj = new ViewGameProgress();
				ApiPackageMgr.getMainView().gameProgressObj.execute(new String[] {
						String.valueOf(ApiGameData.gstory_type_id),
						ApiGameData.game_name,
						ApiGameData.app_name,
						String.valueOf(5) });
			}
		});
	}

	/**
	 * To the title menu (the saved position stays for a later resume).
	 */
	public static void backToTitle() {
		// State and sound are released on the calling thread; only the view teardown is posted.
		relGame();
		MainView.setMenuMode(ApiMenuData.TOP);
		ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.MENU);
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			public void run() {
				ViewDlGame.destroy();
				AppKoiGame.resetInitdata();
			}
		});
	}

	/**
	 * The next scenario, ready for gameMode 5 (loading task's thread).
	 */
	public static void downLoadNextScenario(String scenarioId) {
		// A null or empty id means no next scenario: scenario_clear_flag becomes "1" and nothing
		// is prepared.
		if (scenarioId == null || scenarioId.length() == 0) {
			ApiGameData.scenario_clear_flag = "1";
			return;
		}
		// Sets up the next scenario's play data before its scenario is prepared.
		ApiPreferences.initPreferencePlayData(ApiGameData.gstory_type_id, ApiGameData.game_name, scenarioId);
		ScriptConvertGameData.preparePlayGameScenario();
	}

	/**
	 * Releases the player: sound, tables and state.
	 */
	public static void relGame() {
		ApiMediaMgr.stopSoundBgm();
		stopAutoSkip();
		gameStatus = 0;
		ApiScriptGameData.is_play_flag = false;
		ApiScriptGameData.is_game_flag = false;
		ApiScriptGameData.noSelect = false;
		ApiScriptGameData.select_ok = -1;
		ApiScriptGameData.selectCount = 0;
		ApiScriptGameData.selectViewIdx = 0;
		// Assigns a new empty map rather than clearing the old one.
		ApiScriptGameData.gameScenarioTbl = new java.util.LinkedHashMap<String, ScriptGameText>();
		ApiScriptGameData.currentGameText = null;
		ApiScriptGameData.currentScenarioText = null;
		ApiMenuData.history_flag = false;
		ApiMenuData.setting_flag = false;
		ApiMenuData.menu_setting_flag = false;
	}
}
