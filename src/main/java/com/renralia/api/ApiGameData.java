/*
 * Holds the app's process-wide state as static members: int and string constants for screens,
 * genres, story kinds and settings, plus mutable fields for account data, play position, purchase
 * and display flags and connection status, which any class can read or write. Four private maps
 * (genre data, story-select layout, story character data and character types) are installed
 * through setters and read through getters. The keyed getters return null while a map is unset or
 * lacks the key. The download helpers use connectErrorCount, reconnectFlg and connectErrorFlg here
 * to coordinate retries with the error dialog, and only those two flags are volatile.
 */
package com.renralia.api;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ApiGameData {
	public static final int MAX_CHAR_NUM = 100000;
	/**
	 * These screen codes, together with LOGO, WEB, PLAY_LIMIT, TITLE_SCREEN and MEMORY_CHECK
	 * below, use each value from 0 to 19 once except 16, so a new code needs an unused number to
	 * stay distinct from the rest.
	 */
	public static final int VIDEO = 17;          //ムービー再生
	public static final int ERROR = 15;
	public static final int WEBNAIVEVIEW = 14;
	public static final int LOGIN = 13;
	public static final int CONTINUE = 12;
	public static final int WEBVIEW = 11;	      //WebView
	public static final int CATALOG = 10;         //カタログモード
	public static final int BILLING = 9;
	public static final int DIALOG_WAIT = 8;
	public static final int GAME_LOADING = 7;     //ゲームローディング
	public static final int LOADING = 6;          //ローディング
	public static final int GAME = 5;             //ゲーム
	public static final int MENU = 4;             //メニュー
	public static final int SETUP = 0;
	
	public static final int LOGO = 1;
	
	public static final int NOTAP = 0;
	
	public static final int WEB = 2;
	
	public static final int PLAY_LIMIT = 3;
	
	public static final int FLICK_FREE = 0;
	
	public static final int GENRE_ID_BUNDLE = 100;
	public static final int GENRE_ID_EXTRASTORY = 4;
	public static final int GENRE_ID_SEASON1 = 1;
	
	/**
	 * The values overlap: 2 is both MAIN_EPILOGUE_STORY and ANOTHER_STORY, and 3 is both
	 * ANOTHER_EPILOGUE_STORY and SEQUEL_STORY, so comparing mainStoryOrAnother against either name
	 * of a pair gives the same result.
	 */
	public static final int MAIN_STORY = 1;                   //本編
	public static final int MAIN_EPILOGUE_STORY = 2;          //本編エピローグ
	public static final int ANOTHER_STORY = 2;                //番外編
	public static final int ANOTHER_EPILOGUE_STORY = 3;       //番外編エピローグ
	public static final int SEQUEL_STORY = 3;                 //続編
	public static final int SEQUEL_EPILOGUE_STORY = 4;        //続編エピローグ
	
	public static final int TITLE_SCREEN = 18;            //タイトル画面
	
	public static final int MEMORY_CHECK = 19;
	
	public static final int SETTING_MSGSPEED_SLOW = 0;
	public static final int SETTING_MSGSPEED_NORMAL = 1;
	public static final int SETTING_MSGSPEED_FAST = 2;
	public static final int SETTING_VIVE_ON = 1;
	public static final int SETTING_VIVE_OFF = 0;
	
	// レンダリング座標
	public static int DISP_SIZE_X;
	public static int DISP_SIZE_Y;
	public static int GAME_DRAW_AREA_X;
	public static int GAME_DRAW_AREA_Y;
	
	public static int CONTENTS_COLOR;
	public static String CONTENTS_NAME;
	
	public static int HISTORY_HEROINE_COLOR;
	
	public static int QVGA = 0;
	public static int qHD = 0;
	
	/**
	 * Fixed at 16 slots, so valid indices are 0 to 15.
	 */
	public static int[] select_selected = new int[16];
	/**
	 * These three arrays get one slot per entry of ApiDlGetListScenario.snded_genre_name, and the
	 * length is taken once, when ApiGameData is initialized.
	 */
	public static int[] genreDisplayFlag = new int[ApiDlGetListScenario.snded_genre_name.length];
	public static int[] genreDisplayNewFlag = new int[ApiDlGetListScenario.snded_genre_name.length];
	public static int[] gstory_displayid = new int[ApiDlGetListScenario.snded_genre_name.length];
	
	// 現在のジャンルID
	public static int genre_id = GENRE_ID_SEASON1;
	
	// タイトル
	public static String game_name;
	
	// 現在本編にいるのか、番外編にいるのかのフラグ
	public static int mainStoryOrAnother = MAIN_STORY;
	
	public static final String SAVE_SCENARIO_FILE_NAME = "SCENARIO_FILE";              //ファイル種類
	public static final String DEFAULT_SCENARIO_NAME = "";
	public static final String SCENARIO_EXTENSION = ".dat";
	
	public static String last_name;
	public static String first_name;
	public static String name;
	public static String mail;
	public static String pw;
	public static String answer;
	public static String account;
	public static String suid;
	public static String device;
	public static String udid;
	public static String push_token;
	public static String subScriberId;
	public static String transferMainId;
	public static String transferSubId;
	
	/**
	 * LinkedHashMap keeps insertion order, so iterating these maps returns entries in the order
	 * they were put; each stays null until assigned.
	 */
	public static LinkedHashMap<String,String> storySortNumber;
	public static LinkedHashMap<String,String> storyDisplayFlag;
	public static LinkedHashMap<String,String> mGstoryTypeId;
	
	/**
	 * The download helpers share this counter: their retry loops run only while it is not 3, and
	 * they reset it to 0 after a successful download or when the limit dialog is shown.
	 */
	public static int connectErrorCount = 0;
	public static int updateErrorCount;
	
	public static String app_name;
	
	public static String sheet_number;
	
	public static String buy_flag;
	
	public static String product_id;
	
	public static String result;
	
	// "0" : 無料チケット
	public static final String TUTORIALTICKET = "0";
	
	public static final boolean PREFERENCE_DEF_BOOLEAN = false;
	public static final int PREFERENCE_DEF_ID = 0;
	public static final boolean PREFERENCE_isDEF_ID = false;
	public static final int PREFERENCE_DEF_TUTORIALFLG = 1;

	public static LinkedHashMap<String,String> storyPurchaseStatus;
	
	// 会員ステータス
	public static int member;
	
	public static String[] story_name;
	public static boolean scenario_mid_flag = false;
	public static String[] ver;
	
	public static int msg_next_time = 0;
	/**
	 * This array, autoPlaySleepTime and textRevealChars each hold three entries, so only indices 0 to 2
	 * are valid. That is exactly the range of the SETTING_MSGSPEED_* constants.
	 */
	public static int[] MsgTime = {90, 75, 15};
	/**
	 * Indexed by a SETTING_MSGSPEED_* value: FAST (2) picks 15 from MsgTime, 100 here and 6 from
	 * textRevealChars, while SLOW (0) picks 90, 500 and 1.
	 */
	public static int[] autoPlaySleepTime = {500, 300, 100};
	/**
	 * Holds one of the NO_STOP_FLAG_* values and starts at NO_STOP_FLAG_OFF (0).
	 */
	public static int noStopFlag = 0;
	public static final int NO_STOP_FLAG_OFF = 0;
	public static final int NO_STOP_FLAG_STOP = 1;
	public static final int NO_STOP_FLAG_NO_STOP = 2;
	
	public static int[] textRevealChars = {1, 3, 6};
	public static boolean dl_execute_flag;
	
	public static int play_scenario_text_id;
	public static int gstory_type_id;
	public static int play_game_text_id;
	public static int play_text_line_id;
	public static int play_check_type;
	
	public static int play_check_group_type;
	
	public static String img_intro;
	public static String sample_file_name;
	public static boolean ThrowTextFlg = false;
	
	public static boolean ConnectCodeFlg = true;
	
	public static int tap_flag = 0;
	
	// 各シナリオのバージョンを保持
	public static String[] ver_key = new String[0];
	
	public static int updateInformationFlag;
	
	// 接続エラーのフラグ
	public static volatile boolean connectErrorFlg = false;
	
	public static int errorMode = 0;
	
	public static String wv_flag = "wv_flag";
	
	public static int set_flag = 0;

	// プロローグシナリオID
	public static String SCENARIO_ID_PROLOGUE;
	// プロローグシナリオ名
	public static String SCENARIO_NAME_PROLOGUE;

	/**
	 * Null until setGenreDataMap runs; the setter keeps the caller's map reference, so later
	 * changes to that map show up in lookups.
	 */
	private static Map<Integer, ApiGenreData> genreDataMap;    // ジャンルごとのデータクラスを保持する
	
	// ジャンルごとのデータクラスをセットする
	public static void setGenreDataMap(Map<Integer, ApiGenreData> _genreDataMap){
		ApiGameData.genreDataMap = _genreDataMap;
	}
	
	public static ApiGenreData getGenreData(){
		// Looks up the genre selected by genre_id, which starts at GENRE_ID_SEASON1 (1).
		return getGenreData(genre_id);
	}
	
	// 遷移先のジャンルIDから、そのジャンルのデータを取得する
	public static ApiGenreData getGenreData(int genreId){
		// Returns null both before any map is set and when the map has no entry for genreId, so a
		// caller cannot tell the two cases apart.
		return genreDataMap == null ? null : genreDataMap.get(genreId);
	}
	
	private static Map<Integer, List<ApiGenreLayoutData>> storySelectLayout;    // タブごとのジャンルの遷移先を保持する
	
	// 遷移先をセットする(key = tabId)
	public static void setStorySelectLayout(Map<Integer, List<ApiGenreLayoutData>> _storySelectLayout){
		ApiGameData.storySelectLayout = _storySelectLayout;
	}
	
	public static void putStorySelectLayout(int tabNumber, List<ApiGenreLayoutData> genreDataList){
		// setStorySelectLayout must first have stored a non-null map, otherwise this throws
		// NullPointerException; a second put for the same tab replaces the earlier list.
		storySelectLayout.put(tabNumber, genreDataList);
	}
	
	// 遷移先を取得する
	public static Map<Integer, List<ApiGenreLayoutData>> getStorySelectLayout(){
		// Returns the stored map itself, or null if none has been set.
		return storySelectLayout;
	}
	
	// 指定タブの遷移先を取得する
	public static List<ApiGenreLayoutData> getStorySelectLayout(int tabNumber){
		return storySelectLayout == null ? null : storySelectLayout.get(tabNumber);
	}
	
	// サブタブを表示する必要があるか判定する
	public static boolean isSubTabDisplay(int tabNumber){
		List<ApiGenreLayoutData> list = getStorySelectLayout(tabNumber);
		// True only for two or more layouts: a tab with one entry, an empty list or no list gives
		// false, and two entries give true.
		return  list == null ? false : 1 < list.size();
	}
	
	private static Map<Integer, ApiStoryCharaData> storyCharaDataMap;  // 番外編のヒロイン情報を保持する
	
	// 求めるヒロイン情報をセットする（※パースエラーありは未考慮）
	public static void setStoryCharaDataMap(Map<Integer, ApiStoryCharaData> _map){
		ApiGameData.storyCharaDataMap = _map;
	}
	
	// 遷移先のgstroyIdから、そのヒロイン情報を取得する
	public static ApiStoryCharaData getStoryCharaData(){
		// Keys on gstory_type_id, whereas getGenreData() keys on genre_id.
		return getStoryCharaData(gstory_type_id);
	}
	
	public static ApiStoryCharaData getStoryCharaData(int gstoryId){
		return storyCharaDataMap == null ? null : storyCharaDataMap.get(gstoryId);
	}
	
	private static Map<String, List<Integer>> charaTypeMap;  // キャラタイプごとのIDリストを保持する
	
	public static void setCharaTypeMap(Map<String, List<Integer>> _map){
		ApiGameData.charaTypeMap = _map;
	}
	
	public static Map<String, List<Integer>> getCharaTypeMap(){
		return charaTypeMap;
	}
	
	public static List<Integer> getCharaList(String charaType){
		return charaTypeMap == null ? null : charaTypeMap.get(charaType);
	}
	
	public static String[] img_thum_story;	
	
	public static String scenario_type_id = "1";
	public static final int SCENARIO_TYPE_ID_FREE_STORY = 99;
	
	public static int scenario_type;
	
	public static String next_play_time_DD;
	public static String next_play_time_MM;
	public static String next_play_time_YYYY;
	public static String next_play_time_hhmm;
	
	public static String thum_img_name; 
	
	//設定値保存(text_speed)
	public static int op_msg_speed;
	
	//設定値保存(vibration)
	public static int op_vibration;
	
	//設定値保存(text_bg_alpha)
	public static int op_text_bg_alpha;
	
	//start_recの初期値
	public static String startrec="0";
	
	public static String send_web_data="";
	
	//画像(thum)の格納用
	public static String img_thum;
	
	//画像(lead)のパス指定用マップ
	public static LinkedHashMap<Integer,String> lead_img_path_map = new LinkedHashMap<Integer, String>();
	public static LinkedHashMap<Integer,String> lead_img_url_map = new LinkedHashMap<Integer, String>();
	
	//画像のフルパス格納用
	public static String lead_url;
	
	public static boolean menuBGMFlag = false;
	public static boolean SoundFlg;
	
	public static String last_play_scenario_id;
	public static String last_play_scenario_name;	
	
	public static String next_scenario;
	public static String next_scenario_id;
	public static int next_scenario_type;
	
	/**
	 * These flags are strings starting as "0"; they need equals for comparison, because == tests
	 * identity.
	 */
	public static String chara_choice_flag="0";      //キャラクター選択タイプの設定保存用
	public static String scenario_clear_flag="0";    //シナリオごとのクリア設定
	public static String story_save_flag="0";        //シナリオ保存設定用
	public static String free_limit_flag="0";        //無料期間設定用    
	
	public static String temp_tickets;             //一時保存用
	public static String ahead_ticket_count;       //先行配信のチケット枚数
	public static int tutorialFlg;
	public static String last_scenario_name;
	public static int updateDate = -1;
	public static boolean showNewsFlag = false;
	public static int sort_number;
	public static int displaySortNumber;
	
	/**
	 * Both prologue arrays have eight slots (indices 0 to 7); scenario ids start null and type ids
	 * start at 0.
	 */
	public static int[] prologuTypeId = new int[8];
	public static String[] prologuScenarioId = new String[8];
	
	public static String cont_scenario_id;
	public static String pro_scenario_id;
	public static int cont_gsotry_type_id;
	public static int pro_gsotry_type_id;
	public static String cont_scenario_name;
	public static String pro_scenario_name;
	
	public static boolean paymentGuideFlg = false;
	
	//バンドル
	public static LinkedHashMap<String,String> bundleSortNumber;
	public static int bundleDisplayFlag;
	
	public static int bundleDisplayNewFlag;
	public static LinkedHashMap<String,String> bundleItemId;
	public static LinkedHashMap<String,String> bundleNameList;
	public static LinkedHashMap<String,String> bundleName;
	public static LinkedHashMap<String,String> bundlePaymentData;
	public static LinkedHashMap<String,String> bundleGstoryId;
	
	public static int item_id;
	public static String paymentItemId;
	
	public static LinkedHashMap<String,String> characterId;
	public static LinkedHashMap<String,String> characterSortNumber;
	public static LinkedHashMap<String,String> characterType;
	public static LinkedHashMap<String,String> characterDisplayFlag;
	
	public static String view_id;
	
	public static boolean limit_flag;
	public static String limit_str;
	
	public static boolean downloadListUpdateFlag = false;
	
	//決済済みフラグ
	public static LinkedHashMap<String,String> paymentFlag;
	public static LinkedHashMap<String,String> storySaleFlag;
	public static String displayUrl;

    public static JSONObject itemIdJsonObject;
    public static JSONObject paymentIdJsonObject;
    public static int buy_price;

    public static int bundle_gstory_displayid;
    
    public static int jumpGenreId; 
    public static int jumpGstoryTypeId;
    public static int jumpSortNumber;
    
	public static String[] display_flag;
    
	public static boolean showedPopUpBanner;
	public static boolean showedUpdateInfo;
	
	//携帯会社
	public static int carrier_id;
	
	/**
	 * The download helpers set this false and then spin until another thread sets it true;
	 * volatile makes that write visible to the spinning thread.
	 */
	public static volatile boolean reconnectFlg;
	public static int limit_type_id;
	
	public static int next_gstory_type_id;
	
	//スピード		
	public static int speedDisplayX =40;
	public static float speedDisplayY =  5f;
	
	/**
	 * A HashMap, so unlike the LinkedHashMap fields its iteration order is not insertion order.
	 */
	public static Map<Integer ,Integer> saveDisplayGstoryId = new HashMap<Integer, Integer>();
	public static int next_genre_id = GENRE_ID_SEASON1;
	
	public static String pos;
	
	//シナリオ名保存用
	public static String download_file_name;
	public static int download_scenario_flag;
	
	public static int pop_disp_span = 0;                    //ポップアップ表示制御
	
	//キャラチャイス表示制御
	public static int charaChoiceTutoFlag;
	
	public static boolean bundleDisplayFlg = false;
	
	public static int mItem;
	
	//インセンティブフラグ
	public static int incentiveFlg;
	
	public static int app_scenario_id;
	
	public static int game_id;
	
	public static int connectRetryCount = 0;
}
