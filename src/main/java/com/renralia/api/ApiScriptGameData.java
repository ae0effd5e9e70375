package com.renralia.api;

import com.renralia.script.ScriptGameText;
import com.renralia.script.ScriptScenarioText;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The scenario being played: the converted script (ScriptConvertGameData), the reading position,
 * the player's state flags, the pending choice and the screen areas MainView's touch handling
 * reads. All static, shared by the render thread, the UI thread and the loading task.
 */
public class ApiScriptGameData {

	// ゲーム状態ビット (ViewGame.isGameStatus / isAboutGameStatus)
	public static final int GAME_SELECT_BIT = 0x01;			// 選択肢表示中
	public static final int GAME_DISPMENU_BIT = 0x02;		// ゲーム内メニュー・設定表示中
	public static final int GAME_DISPHISTORY_BIT = 0x04;	// 履歴表示中

	// シナリオデータ: ページ "1".."N"
	public static Map<String, ScriptGameText> gameScenarioTbl = new LinkedHashMap<String, ScriptGameText>();
	public static ScriptGameText currentGameText;
	public static ScriptScenarioText currentScenarioText;
	// 話者名 (ScriptScenarioText.headers の参照先、0 は地の文)
	public static String[] view_names = new String[] { "" };

	// 再生位置: ページ番号、ページ内のブロック、ブロック内の行
	public static int sptGameTextNo;
	public static int sptScnarioTextNo;
	public static int sptTextLine;

	public static boolean is_game_flag;
	public static boolean is_play_flag;
	public static boolean auto_skip_flag;
	public static boolean opt_visivle_flag;
	public static boolean text_scroll_flag;

	public static int allow_anime;

	// 選択肢
	public static boolean noSelect;
	public static int selectedIndex;
	public static int select_ok = -1;
	public static int selectCount;
	public static int selectViewIdx;
	public static int select_xpos;
	public static int select_ypos;
	public static int select_bmp_x;
	public static int select_bmp_y;
	public static int select_yspace;
	public static int updown_allow_xpos;
	public static int updown_allow_bmp_x;
	public static int updown_allow_bmp_y;
	public static int up_allow_ypos;
	public static int down_allow_ypos;

	// アイコン領域
	public static int icon_menu_start_y;
	public static int icon_menu_end_y;
	public static int icon_back_start_x;
	public static int icon_back_end_x;
	public static int icon_home_start_x;
	public static int icon_home_end_x;
	public static int icon_setting_start_x;
	public static int icon_setting_end_x;
	public static int icon_modechg_x;
	public static int icon_modechg_y;
	public static int icon_bmp_modechg_x;
	public static int icon_bmp_modechg_y;
	public static int icon_history_start_x;
	public static int icon_history_end_x;
}
