package com.renralia.script;

/**
 * One block of a page: its lines with the speaker of each, or, for a choice block, the option
 * labels. The sound named here starts when the block is reached.
 */
public class ScriptScenarioText {
	public static final int MODE_TEXT = 0;
	public static final int MODE_SELECT = 1;

	public int text_mode = MODE_TEXT;
	// 行の本文 (選択肢ブロックでは選択肢の文言)
	public String[] texts = new String[0];
	// 行ごとの話者 (ApiScriptGameData.view_names の添字)
	public int[] headers = new int[0];
	// ブロック開始時の BGM ("" = 停止、null = そのまま) と効果音
	public String bgm;
	public String se;
}
