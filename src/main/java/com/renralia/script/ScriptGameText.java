package com.renralia.script;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a scenario script: its blocks in order and, when the page holds a choice, where each
 * option leads.
 */
public class ScriptGameText {
	// ページ内のブロック
	public List<ScriptScenarioText> texts = new ArrayList<ScriptScenarioText>();
	// 選択肢ブロックの位置 (texts の添字)、選択肢がなければ ""
	public String select_begin_id = "";
	// 選択記録 (ApiGameData.select_selected) に使う番号
	public String scenario_no = "0";
	// 選択肢ごとの、このページの後に進むページ ("" = 次のページ)
	public String[] select_next_no = new String[0];
	// 選択肢ごとの、このページ内で続けるブロック ("" = 選択肢の次)
	public String[] select_id = new String[0];
	// このページの後に進むページ ("" = 次のページ)
	public String next_no = "";
}
