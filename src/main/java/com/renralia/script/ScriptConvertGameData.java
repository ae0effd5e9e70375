package com.renralia.script;

import com.renralia.api.ApiConnectMgr;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiTraceLog;
import com.renralia.dialog.ApiErrorDialog;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the script of the scenario ApiGameData.app_name (url_script_dl + id + ".dat") and
 * converts it into ApiScriptGameData's tables. Runs on the loading task's thread or on the render
 * thread (resume), so it touches no View.
 *
 * Script format (UTF-8 text, one item per line):
 * <pre>
 * # comment
 * key=value               header lines before the first page (e.g. title), not used in play
 * page N [scenario_no=M]  starts page N (pages numbered 1, 2, 3, ... in order)
 * goto N                  after this page, go on to page N instead of the next one
 * bgm NAME / bgm stop     BGM (a file in the app's files) from the next block on
 * se NAME                 sound effect when the next block starts
 * [Speaker] text          a line spoken by Speaker
 * text                    a narration line
 * ---                     ends the block; the next line starts a new one
 * choice                  a choice block; its options follow:
 * - label > P,B           option: after this page go to page P, go on at block B of this page
 *                         (either may be left out: "- label > P", "- label > ,B", "- label")
 * </pre>
 * {last_name} and {first_name} in a text or speaker become the player's name.
 */
public class ScriptConvertGameData {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final int ERROR_CODE_CONNECT = 2009;
	private static final int ERROR_CODE_DATA = 1002;
	private static final int ERROR_NUMBER = 3015;

	// 変換済みのシナリオの世代 (ViewGame が新しい再生の開始を知るため)
	public static volatile int prepareCount = 0;
	// 直近の準備が途中再開だったか
	public static boolean resumed = false;

	public static void preparePlayGameScenario() {
		ApiTraceLog.LogD("preparePlayGameScenario : " + ApiGameData.app_name);

		byte[] b = loadScript(ApiGameData.app_name);
		if (b == null) {
			// 読み込めなかった: 空のまま再生に入り、タップでタイトルへ戻る (ViewGame)
			ApiErrorDialog.CreateDialog(ERROR_CODE_CONNECT);
			clearTables();
			ApiScriptGameData.is_play_flag = true;
			prepareCount++;
			return;
		}
		String script = new String(b, UTF8);
		if (ApiDlConnectData.CODE_SCENARIO_CLEAR.equals(script.trim())) {
			// 物語は読了済み
			ApiGameData.scenario_clear_flag = "1";
			clearTables();
			prepareCount++;
			return;
		}
		try {
			convert(script);
		} catch (Exception e) {
			ApiTraceLog.LogE("script convert error : " + e);
			ApiErrorDialog.CreateDialog(ERROR_CODE_DATA);
			clearTables();
			ApiScriptGameData.is_play_flag = true;
			prepareCount++;
			return;
		}
		setStartPosition();

		ApiGameData.scenario_mid_flag = true;
		ApiScriptGameData.is_game_flag = true;
		ApiScriptGameData.is_play_flag = true;
		prepareCount++;
	}

	/**
	 * GETs the script, trying three times; null when it cannot be had.
	 */
	private static byte[] loadScript(String scenarioId) {
		String url = ApiDlConnectData.url_script_dl + scenarioId + ApiGameData.SCENARIO_EXTENSION;
		byte[] b = null;
		while (3 != ApiGameData.connectErrorCount) {
			try {
				b = ApiConnectMgr.httpGetData(url, false, ERROR_NUMBER);
				break;
			} catch (Exception e) {
				ApiTraceLog.LogE("script download retry : " + url + " " + e);
				ApiGameData.connectErrorCount++;
			}
		}
		ApiGameData.connectErrorCount = 0;
		if (b != null && ApiDlConnectData.CODE_ERROR_SCENARIO.equals(new String(b, UTF8).trim())) {
			b = null;
		}
		return b;
	}

	private static void clearTables() {
		ApiScriptGameData.gameScenarioTbl = new LinkedHashMap<String, ScriptGameText>();
		ApiScriptGameData.view_names = new String[] { "" };
		ApiScriptGameData.currentGameText = null;
		ApiScriptGameData.currentScenarioText = null;
	}

	/**
	 * Fresh start (no saved position in this script): page 1, block 0, line 0. Otherwise the saved
	 * play_* position.
	 */
	private static void setStartPosition() {
		Map<String, ScriptGameText> tbl = ApiScriptGameData.gameScenarioTbl;
		ScriptGameText page = tbl.get(Integer.toString(ApiGameData.play_game_text_id));
		resumed = page != null
				&& 0 <= ApiGameData.play_scenario_text_id && ApiGameData.play_scenario_text_id < page.texts.size()
				&& 0 <= ApiGameData.play_text_line_id
				&& ApiGameData.play_text_line_id < Math.max(1, page.texts.get(ApiGameData.play_scenario_text_id).texts.length);
		if (resumed) {
			ApiScriptGameData.sptGameTextNo = ApiGameData.play_game_text_id;
			ApiScriptGameData.sptScnarioTextNo = ApiGameData.play_scenario_text_id;
			ApiScriptGameData.sptTextLine = ApiGameData.play_text_line_id;
		} else {
			ApiScriptGameData.sptGameTextNo = 1;
			ApiScriptGameData.sptScnarioTextNo = 0;
			ApiScriptGameData.sptTextLine = 0;
		}
		ApiScriptGameData.currentGameText = tbl.get(Integer.toString(ApiScriptGameData.sptGameTextNo));
		ApiScriptGameData.currentScenarioText = ApiScriptGameData.currentGameText == null
				|| ApiScriptGameData.currentGameText.texts.isEmpty() ? null
				: ApiScriptGameData.currentGameText.texts.get(ApiScriptGameData.sptScnarioTextNo);
	}

	/**
	 * Converts the script text into the page table and the speaker names.
	 */
	public static void convert(String script) throws Exception {
		Map<String, ScriptGameText> tbl = new LinkedHashMap<String, ScriptGameText>();
		List<String> names = new ArrayList<String>();
		names.add("");

		ScriptGameText page = null;
		List<String> lines = null;
		List<Integer> headers = null;
		List<String> nextNo = null;
		List<String> selectId = null;
		ScriptScenarioText block = null;
		String pendingBgm = null;
		String pendingSe = null;

		String[] rows = script.replace("\r", "").split("\n");
		for (int n = 0; n < rows.length; n++) {
			String row = rows[n].trim();
			if (row.length() == 0 || row.startsWith("#")) {
				continue;
			}
			if (row.startsWith("page ") || row.equals("page")) {
				closeBlock(block, lines, headers, nextNo, selectId, page);
				block = null;
				String[] w = row.split("\\s+");
				int no = Integer.parseInt(w[1]);
				if (no != tbl.size() + 1) {
					throw new Exception("line " + (n + 1) + ": page " + no + " out of order");
				}
				page = new ScriptGameText();
				page.scenario_no = Integer.toString(no);
				for (int i = 2; i < w.length; i++) {
					if (w[i].startsWith("scenario_no=")) {
						page.scenario_no = Integer.toString(Integer.parseInt(w[i].substring(12)));
					}
				}
				tbl.put(Integer.toString(no), page);
				continue;
			}
			if (page == null) {
				// ヘッダ (サーバ側の情報)
				continue;
			}
			if (row.startsWith("goto ")) {
				page.next_no = Integer.toString(Integer.parseInt(row.substring(5).trim()));
			} else if (row.startsWith("bgm ")) {
				String name = row.substring(4).trim();
				pendingBgm = name.equals("stop") ? "" : name;
			} else if (row.startsWith("se ")) {
				pendingSe = row.substring(3).trim();
			} else if (row.equals("---")) {
				closeBlock(block, lines, headers, nextNo, selectId, page);
				block = null;
			} else if (row.equals("choice")) {
				closeBlock(block, lines, headers, nextNo, selectId, page);
				if (!page.select_begin_id.equals("")) {
					throw new Exception("line " + (n + 1) + ": a second choice in page");
				}
				block = new ScriptScenarioText();
				block.text_mode = ScriptScenarioText.MODE_SELECT;
				block.bgm = pendingBgm;
				block.se = pendingSe;
				pendingBgm = null;
				pendingSe = null;
				page.select_begin_id = Integer.toString(page.texts.size());
				page.texts.add(block);
				lines = new ArrayList<String>();
				headers = new ArrayList<Integer>();
				nextNo = new ArrayList<String>();
				selectId = new ArrayList<String>();
			} else if (row.startsWith("- ") && block != null && block.text_mode == ScriptScenarioText.MODE_SELECT) {
				String opt = row.substring(2);
				String to = "";
				int gt = opt.lastIndexOf('>');
				if (gt >= 0) {
					to = opt.substring(gt + 1).trim();
					opt = opt.substring(0, gt).trim();
				}
				String p = to;
				String s = "";
				int comma = to.indexOf(',');
				if (comma >= 0) {
					p = to.substring(0, comma).trim();
					s = to.substring(comma + 1).trim();
				}
				lines.add(nameText(opt));
				headers.add(0);
				nextNo.add(p.equals("") ? "" : Integer.toString(Integer.parseInt(p)));
				selectId.add(s.equals("") ? "" : Integer.toString(Integer.parseInt(s)));
			} else {
				if (block == null || block.text_mode == ScriptScenarioText.MODE_SELECT) {
					closeBlock(block, lines, headers, nextNo, selectId, page);
					block = new ScriptScenarioText();
					block.bgm = pendingBgm;
					block.se = pendingSe;
					pendingBgm = null;
					pendingSe = null;
					page.texts.add(block);
					lines = new ArrayList<String>();
					headers = new ArrayList<Integer>();
				}
				int speaker = 0;
				String text = row;
				if (row.startsWith("[")) {
					int close = row.indexOf(']');
					if (close > 0) {
						String name = nameText(row.substring(1, close).trim());
						text = row.substring(close + 1).trim();
						speaker = names.indexOf(name);
						if (speaker < 0) {
							names.add(name);
							speaker = names.size() - 1;
						}
					}
				}
				lines.add(nameText(text));
				headers.add(speaker);
			}
		}
		closeBlock(block, lines, headers, nextNo, selectId, page);
		if (tbl.isEmpty()) {
			throw new Exception("no page");
		}
		for (ScriptGameText g : tbl.values()) {
			if (g.texts.isEmpty()) {
				throw new Exception("empty page");
			}
		}

		ApiScriptGameData.gameScenarioTbl = tbl;
		ApiScriptGameData.view_names = names.toArray(new String[names.size()]);
	}

	private static void closeBlock(ScriptScenarioText block, List<String> lines, List<Integer> headers,
			List<String> nextNo, List<String> selectId, ScriptGameText page) throws Exception {
		if (block == null) {
			return;
		}
		if (lines.isEmpty()) {
			throw new Exception("empty block in page " + page.scenario_no);
		}
		block.texts = lines.toArray(new String[lines.size()]);
		block.headers = new int[headers.size()];
		for (int i = 0; i < block.headers.length; i++) {
			block.headers[i] = headers.get(i);
		}
		if (block.text_mode == ScriptScenarioText.MODE_SELECT) {
			page.select_next_no = nextNo.toArray(new String[nextNo.size()]);
			page.select_id = selectId.toArray(new String[selectId.size()]);
		}
	}

	/**
	 * The player's name in place of its placeholders.
	 */
	private static String nameText(String s) {
		return s.replace("{last_name}", ApiGameData.last_name == null ? "" : ApiGameData.last_name)
				.replace("{first_name}", ApiGameData.first_name == null ? "" : ApiGameData.first_name);
	}
}
