/*
 * Stores game settings, story progress, account ids and many screen flags in Android
 * SharedPreferences, and loads them back into static fields of ApiGameData, ApiScriptGameData,
 * MainView and ViewDlLogin. Two private preference files are used: one named SETTINGS_ plus the
 * upper-cased content domain, for settings and flags, and one named USER_SCENARIO_STATUS_ plus the
 * domain, for scenario progress. Every method opens its file through ApiActivityMgr.getActivity(),
 * so an activity must be registered before any call. Writes go through an Editor and commit(),
 * which stores synchronously. Loads overwrite the shared static fields, so a save should follow
 * updates to those fields and a load should come before code that reads them.
 */
package com.renralia.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.renralia.define.define;
import com.renralia.g.sp.en.MainView;
import com.renralia.view.ViewDlLogin;

import java.io.UnsupportedEncodingException;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * preferenceに対するAPIクラス
 */
public class ApiPreferences {
	/** プリファレンス名定義 設定用 */
	private static final String PREFERENCE_NAME_SETTING = "SETTINGS_" + define.CONTENTS_DOMAIN.toUpperCase();

	/** プリファレンス名定義 ストーリー進行用 */
	private static final String PREFERENCE_NAME_SCENARIO = "USER_SCENARIO_STATUS_" + define.CONTENTS_DOMAIN.toUpperCase();

	/*** 設定用 ***/
	/** プリファレンスキー設定用 バイブレーションON/OFF */
	private static final String KEY_NAME_VIBRATION = "VIBRATION";

	/** プリファレンスキー設定用 メッセージ速度 */
	private static final String KEY_NAME_MSGSPEED = "MSG_SPEED";

	/** プリファレンスキー設定用 テキストウィンドウ不透明度 */
	private static final String KEY_NAME_BG_ALPHA_STATE = "KEY_TEXT_BG_ALPHA_STATE";
	
	/** プリファレンスキー設定用 シナリオダウンロード状態フラグ */
	private static final String KEY_NAME_DOWNLOAD_SCENARIO_FLAG = "DOWNLOAD_SCENARIO_FLAG";
	
	/** プリファレンスキー設定用 携帯会社判別状態フラグ */
	private static final String KEY_NAME_CARRIER_ID = "CARRIER_ID";
	
	// 起動フラグ
	private static final String KEY_NAME_FIRST_FLAG = "FIRST_FLAG";
	/**
	 * Together with FIRST_FLAG, these keys hold the three ViewDlLogin start-up flags;
	 * saveLoginFlag and loadLoginFlag are their only users in this class.
	 */
	private static final String KEY_NAME_BROWSER_FLAG = "BROWSER_FLAG";
	private static final String KEY_NAME_DATA_DL_FLAG = "DATA_DL";

	// アカウント復帰
	private static final String KEY_UID2 = "USERID_ACTUAL2";
	/**
	 * KEY_UID2 holds the encoded transfer main id and KEY_UID3 the encoded transfer sub id;
	 * loadAplUid restores them only when both are non-empty.
	 */
	private static final String KEY_UID3 = "USERID_ACTUAL3";
	
	// ゲームデータ、メニューデータ保存先
	private static final String GAME_DATA_FLAG = "GAME_DATA";
	/**
	 * GAME_DATA, MENU_DATA and RESUME keep MainView.gameMode, menuMode and resumeFlag;
	 * saveGameMenuData writes them together and loadGameMenuData reads them back.
	 */
	private static final String MENU_DATA_FLAG = "MENU_DATA";
	private static final String RESUME_FLAG = "RESUME";
	
	/**
	 * Key for ApiGameData.tutorialFlg; loadTutorialFlg falls back to
	 * ApiGameData.PREFERENCE_DEF_TUTORIALFLG when the key is absent.
	 */
	private static final String TUTORIAL_FLAG = "TUTORIAL";
	
	// 購入チケット保存先
	private static final String TEMPTICKET_FLAG = "TEMP_TICKETS";
	/*** シナリオ進行用 ***/
	/** プリファレンスキー設定用 SPTのシナリオ進行用（ゲームテキストNo） */
	private static final String KEY_NAME_GAME_TEXT_ID = "GAME_TEXT_ID";
	
	/** プリファレンスキー設定用 SPTのシナリオ進行用（シナリオテキストNo） */
	private static final String KEY_NAME_SCENARIO_TEXT_ID = "SCENARIO_TEXT_ID";
	
	/** プリファレンスキー設定用 SPTのシナリオ進行用（テキスト行No） */
	private static final String KEY_NAME_TEXT_LINE_ID = "TEXT_LINE_ID";
	
	/** プリファレンスキー設定用 シーンの途中フラグ */
	private static final String KEY_SCENARIO_MID_FLAG  = "SCENARIO_MID";
	
	/** プリファレンスキー設定用 ストーリータイプID */
	private static final String KEY_NAME_GSTORY_ID = "GSTORY_TYPE_ID";
	
	/** プリファレンスキー設定用 ジャンルID */
	private static final String KEY_NAME_GENRE_ID = "GENRE_ID";
	
	/** プリファレンスキー設定用 シナリオ名 */
	private static final String KEY_NAME_SCENARIO_NAME = "SCENARIO_NAME";
	
	/** プリファレンスキー設定用 シナリオID */
	private static final String KEY_NAME_SCENARIO_ID = "SCENARIO_ID";
	
	/** プリファレンスキー設定用 ストーリー選択肢選択状態 */
	private static final String KEY_NAME_SELECT_SELECTED = "SELECT_SELECTED_";
	
	// 操作方法：タップカウント設定
	private static final String KEY_TAP_FLAG = "KEY_TAP";

	// 名前保存
	private static final String KEY_NAME_FIRST_NAME = "FIRST_NAME";
	// 苗字（名字）保存
	private static final String KEY_NAME_LAST_NAME = "LAST_NAME";
	
	// lastプレイ最新シナリオ保存
	private static final String KEY_SAVE_STORY					= "SAVE_STORY_ID_";
	/**
	 * Like SAVE_STORY_ID_ above and SAVE_STORYTYPE_ below, this prefix gets the genre id appended,
	 * so genre 2 uses SAVE_STORY_ID_2, SAVE_LAST_STORY_2 and SAVE_STORYTYPE_2 and each genre keeps
	 * its own last scenario.
	 */
	private static final String KEY_SAVE_LASTSTORY  			= "SAVE_LAST_STORY_";
	private static final String KEY_SAVE_STORYTYPE  			= "SAVE_STORYTYPE_";
	
	// 購入フラグ
	private static final String KEY_STORY_BUY_FLAG  			= "KEY_BUY_FLAG_%d_%d";
	// クオリティーレビューフラグ
	private static final String KEY_QUALITY_REVIEW_FLAG  		= "KEY_QUALITY_REVIEW_FLAG_%d_%d";
	// ストーリータップフラグ
	private static final String GSTORY_SEQUEL_TAP_FLAG  		= "KEY_GENRE_SEQUEL_NEW_FLAG%d";
	/**
	 * Format key where %d takes the index passed to the tap-flag methods, so index 5 gives
	 * KEY_GENRE_ID5; the sequel key above works the same way, with no separator before the number.
	 */
	private static final String GSTORY_TAP_FLAG  				= "KEY_GENRE_ID%d";
	// 購入後にキャラ選択画面へ戻るためのデータ
	private static final String CHARA_SORT_NUMBER				= "CHARA_SORT_NUMBER";
	
	// キャラ選択チュートリアル
	private static final String CHARA_CHOICE_TUTO_FLAG			= "CHARA_CHOICE_TUTORIAL";
	
	// 更新日保存
	private static final String KEY_UPDATE_DATE					= "KEY_UPDATE_DATE";
	
	/**
	 * Holds the last home popup display date as a long; loadDispPopUpDate returns 0 when it was
	 * never saved.
	 */
	private static final String POPUP_DISP_DATE					= "POP_UPDATE_DATE";

	/**
	 * Mail magazine flag; both of its loaders default to true, so a flag that was never saved
	 * counts as on.
	 */
	private static final String KEY_MAIL_MAGAGINE_FLAG			= "KEY_MAIL_MAGAGINE";

	/**
	 * Skip flag read by loadMailAddressSkipFlag, which defaults to true when the flag was never
	 * saved.
	 */
	private static final String KEY_MAIL_ADDRESS_SKIP_FLAG			= "KEY_MAIL_ADDRESS_SKIP_FLAG";
	
	
	/**
	 * Holds the string passed to saveMailAddress; loadMailAddress returns an empty string when
	 * nothing is stored.
	 */
	private static final String KEY_MAIL_ADDRESS			= "KEY_MAIL_ADDRESS";
	
	/**
	 * Character mail flag; like the mail magazine flag, it defaults to true when it was never
	 * saved.
	 */
	private static final String KEY_CHARA_MAIL_FLAG			= "KEY_CHARA_MAIL";
	
	/** 表示ストーリー終了状態保存キー */
	private static final String END_TAP_COUNT = "KEY_END_TAP_COUNT";
	
	/** 旧バージョンキー削除済みフラグ */
	private static final String KEY_OLD_VERSION_KEY_DELETE = "KEY_OLD_VERSION_KEY_DELETE";

	/**
	 * 系統設定用のSharedPreferencesへの保存を行う
	 */
	public static void saveSettingPrefer() {

		// 系統設定用の保存
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(
				PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);

		// All three settings are staged on one editor and stored by the single commit below, so
		// they are written as a group.
		SharedPreferences.Editor editor = settings.edit();

		// バイブレーション設定を書き込み
		editor.putInt(KEY_NAME_VIBRATION, ApiGameData.op_vibration);
		ApiTraceLog.LogV("SAVE:" + KEY_NAME_VIBRATION + " = 【" + ApiGameData.op_vibration + "】");

		// メッセージ速度を書き込み
		editor.putInt(KEY_NAME_MSGSPEED, ApiGameData.op_msg_speed);
		ApiTraceLog.LogV("SAVE:" + KEY_NAME_MSGSPEED + " = 【" + ApiGameData.op_msg_speed + "】");

		// テキストウィンドウ不透明度を書き込み
		editor.putInt(KEY_NAME_BG_ALPHA_STATE, ApiGameData.op_text_bg_alpha);
		ApiTraceLog.LogV("SAVE:" + KEY_NAME_BG_ALPHA_STATE + " = 【" + ApiGameData.op_text_bg_alpha + "】");
		
		/* コミット */
		editor.commit();
		
	}

	
	
	/**
	 * 系統設定用のSharedPreferencesから取得を行う
	 */
	public static void loadSettingPrefer() {

		// 系統設定を取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(
				PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);

		// バイブレーション設定を取得
		ApiGameData.op_vibration = settings.getInt(KEY_NAME_VIBRATION, 0);
		ApiTraceLog.LogV("LOAD:" + KEY_NAME_VIBRATION + " = 【" + ApiGameData.op_vibration + "】");

		// メッセージ速度を取得
		ApiGameData.op_msg_speed = settings.getInt(KEY_NAME_MSGSPEED, 1);
		ApiTraceLog.LogV("LOAD:" + KEY_NAME_MSGSPEED + " = 【" + ApiGameData.op_msg_speed + "】");

		// テキストウィンドウ不透明度を取得（未保存時は現在値）
		ApiGameData.op_text_bg_alpha = settings.getInt(KEY_NAME_BG_ALPHA_STATE, ApiGameData.op_text_bg_alpha);
		// Using the current op_text_bg_alpha as the default keeps the in-memory value, rather than
		// a fixed number, when nothing was saved; vibration above defaults to 0 and message speed
		// to 1.
		ApiTraceLog.LogV("LOAD:" + KEY_NAME_BG_ALPHA_STATE + " = 【" + ApiGameData.op_text_bg_alpha + "】");
	}

	
	/**
	 * ストーリ進行状況用のSharedPreferencesへの保存を行う
	 */
	public static void saveScenarioStatus( boolean auto_save_flag ) {

		// ストーリ進行状況の保存
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(
				PREFERENCE_NAME_SCENARIO, Context.MODE_PRIVATE);
		// Progress goes to the separate scenario file, not the settings file, so
		// removePreferencesData and removePreferenceData leave it untouched.
		SharedPreferences.Editor editor = settings.edit();
	
		// Copies the SPT text and line counters from ApiScriptGameData into ApiGameData first;
		// without this step, the three text ids written below would be the values from the
		// previous sync.
		setPreferencePlayData();
		// シーン中フラグ
		editor.putBoolean(KEY_SCENARIO_MID_FLAG, ApiGameData.scenario_mid_flag );
		ApiTraceLog.LogV("SAVE:" + KEY_SCENARIO_MID_FLAG + " = 【" + ApiGameData.scenario_mid_flag + "】");
		
		// ストーリータイプ
		editor.putInt(KEY_NAME_GSTORY_ID, ApiGameData.gstory_type_id );
		ApiTraceLog.LogV("SAVE:" + KEY_NAME_GSTORY_ID + " = 【" + ApiGameData.gstory_type_id + "】");
		
		// ジャンルID
		editor.putInt(KEY_NAME_GENRE_ID, ApiGameData.genre_id );
		ApiTraceLog.LogV("SAVE:" + KEY_NAME_GENRE_ID + " = 【" + ApiGameData.genre_id + "】");
		
		// シナリオ名
		editor.putString(KEY_NAME_SCENARIO_NAME, ApiGameData.game_name );
		ApiTraceLog.LogV("SAVE:" + KEY_NAME_SCENARIO_NAME + " = 【" + ApiGameData.game_name + "】");
		
		// シナリオID
		editor.putString(KEY_NAME_SCENARIO_ID, ApiGameData.app_name );
		ApiTraceLog.LogV("SAVE:" + KEY_NAME_SCENARIO_ID + " = 【" + ApiGameData.app_name + "】");
		
		// SPT用
			// ゲームテキストNo
			editor.putInt(KEY_NAME_GAME_TEXT_ID, ApiGameData.play_game_text_id );
			ApiTraceLog.LogV("SAVE:" + KEY_NAME_GAME_TEXT_ID + " = 【" + ApiGameData.play_game_text_id + "】");
			
			// シナリオテキストNo
			editor.putInt(KEY_NAME_SCENARIO_TEXT_ID, ApiGameData.play_scenario_text_id );
			ApiTraceLog.LogV("SAVE:" + KEY_NAME_SCENARIO_TEXT_ID + " = 【" + ApiGameData.play_scenario_text_id + "】");
			
			// テキスト行No
			editor.putInt(KEY_NAME_TEXT_LINE_ID, ApiGameData.play_text_line_id );
			ApiTraceLog.LogV("SAVE:" + KEY_NAME_TEXT_LINE_ID + " = 【" + ApiGameData.play_text_line_id + "】");
			
			// 選択肢選択状態
			// 自動セーブのときは保存しない
			if (auto_save_flag == false) {
				// On auto-save, the selection keys keep whatever the last non-auto save wrote.
				final int length = ApiGameData.select_selected.length;
				for (int i = 0; i < length; i++) {
					// One key per array slot (SELECT_SELECTED_0, SELECT_SELECTED_1 and so on), so
					// the number of keys written follows select_selected.length.
					editor.putInt(KEY_NAME_SELECT_SELECTED + i, 
							      ApiGameData.select_selected[i] );
					ApiTraceLog.LogV("SAVE:" + KEY_NAME_SELECT_SELECTED + i + " = 【" + ApiGameData.select_selected[i] + "】");
				}
			}
		
		// コミット
		editor.commit();

	}

	
	
	/**
	 * ストーリ進行状況用のSharedPreferencesから取得を行う
	 */
	public static void loadScenarioStatus() {

		// ストーリ進行状況の取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(
				PREFERENCE_NAME_SCENARIO, Context.MODE_PRIVATE);
		
		
		// シーン中フラグ
		ApiGameData.scenario_mid_flag = settings.getBoolean(KEY_SCENARIO_MID_FLAG, false);
		ApiTraceLog.LogV("LOAD:" + KEY_SCENARIO_MID_FLAG + " = 【" + ApiGameData.scenario_mid_flag+ "】");
		
		// ストーリータイプID
		ApiGameData.gstory_type_id = settings.getInt(KEY_NAME_GSTORY_ID, 0 ); 
		ApiTraceLog.LogV("LOAD:" + KEY_NAME_GSTORY_ID + " = 【" + ApiGameData.gstory_type_id + "】");
		
		// ジャンルID
		ApiGameData.genre_id = settings.getInt(KEY_NAME_GENRE_ID, 0 ); 
		ApiTraceLog.LogV("LOAD:" + KEY_NAME_GENRE_ID + " = 【" + ApiGameData.genre_id + "】");
		
		// シナリオ名
		ApiGameData.game_name = settings.getString(KEY_NAME_SCENARIO_NAME, "" );
		ApiTraceLog.LogV("LOAD:" + KEY_NAME_SCENARIO_NAME + " = 【" + ApiGameData.game_name + "】");
		
		// シナリオID
		ApiGameData.app_name = settings.getString(KEY_NAME_SCENARIO_ID, "0" );
		// A missing scenario id loads as the string "0", while the scenario name above loads as an
		// empty string.
		ApiTraceLog.LogV("LOAD:" + KEY_NAME_SCENARIO_ID + " = 【" + ApiGameData.app_name + "】");
		
		// SPT用
		// ゲームテキストNo
		ApiGameData.play_game_text_id = settings.getInt(KEY_NAME_GAME_TEXT_ID, 0 ); 
		ApiTraceLog.LogV("LOAD:" + KEY_NAME_GAME_TEXT_ID + " = 【" + ApiGameData.play_game_text_id + "】");
		
		// シナリオテキストNo
		ApiGameData.play_scenario_text_id = settings.getInt(KEY_NAME_SCENARIO_TEXT_ID, 0 ); 
		ApiTraceLog.LogV("LOAD:" + KEY_NAME_SCENARIO_TEXT_ID + " = 【" + ApiGameData.play_scenario_text_id + "】");
		
		// テキスト行No
		ApiGameData.play_text_line_id = settings.getInt(KEY_NAME_TEXT_LINE_ID, 0 ); 
		ApiTraceLog.LogV("LOAD:" + KEY_NAME_TEXT_LINE_ID + " = 【" + ApiGameData.play_text_line_id + "】");
		
		// 選択肢選択状態
		final int length = ApiGameData.select_selected.length; 
		// Reads exactly select_selected.length keys; stored keys beyond that length are ignored
		// and missing ones load as 0.
		for( int i = 0; i < length; i++ ){
			ApiGameData.select_selected[i] = settings.getInt( KEY_NAME_SELECT_SELECTED + i, 0 ); 
			ApiTraceLog.LogV("LOAD:" + KEY_NAME_SELECT_SELECTED + i + " = 【" + ApiGameData.select_selected[i] + "】");
		}

	}

	// シーンの途中フラグ値取得
	public static void loadMidFlag(){
		// ストーリ進行状況の取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(
				PREFERENCE_NAME_SCENARIO, Context.MODE_PRIVATE);
		
		// シーン中フラグ
		ApiGameData.scenario_mid_flag = settings.getBoolean(KEY_SCENARIO_MID_FLAG, false);
		// Only the mid-scene flag is refreshed; the other progress fields in ApiGameData keep
		// their current values.
		ApiTraceLog.LogV("LOAD:" + KEY_SCENARIO_MID_FLAG + " = 【" + ApiGameData.scenario_mid_flag+ "】");
		
	}
	
	

	
	
	
	/**
	 * シナリオダウンロード状態を、SharedPreferencesへの保存を行う
	 */
	public static void saveDownloadScenarioFlag( ) {

		// 系統設定用の保存
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(
				PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);

		// Stored as an int in the settings file; loadDownloadScenarioFlag sets the field to 0 when
		// the key was never saved.
		SharedPreferences.Editor editor = settings.edit();

		// シナリオダウンロード状態を書き込み
		editor.putInt(KEY_NAME_DOWNLOAD_SCENARIO_FLAG, ApiGameData.download_scenario_flag);
		ApiTraceLog.LogV("SAVE:" + KEY_NAME_DOWNLOAD_SCENARIO_FLAG + " = 【" + ApiGameData.download_scenario_flag + "】");

		/* コミット */
		editor.commit();
		
	}

	
	
	/**
	 * シナリオダウンロード状態取得を、SharedPreferencesから取得を行う
	 */
	public static void loadDownloadScenarioFlag() {

		// 系統設定を取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(
				PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);

		// シナリオダウンロード状態を取得
		ApiGameData.download_scenario_flag = settings.getInt(KEY_NAME_DOWNLOAD_SCENARIO_FLAG, 0);
		ApiTraceLog.LogV("LOAD:" + KEY_NAME_DOWNLOAD_SCENARIO_FLAG + " = 【" +
				          ApiGameData.download_scenario_flag + "】");
		
	}
	
	/**
	 * 携帯会社識別IDを、SharedPreferencesへの保存を行う
	 */
	public static void saveCarrierId( ) {

		// 系統設定用の保存
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(
				PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);

		// The carrier id shares the settings file; loadCarrierId sets it to 0 when it was never
		// saved.
		SharedPreferences.Editor editor = settings.edit();

		// 携帯会社IDを書き込み
		editor.putInt(KEY_NAME_CARRIER_ID, ApiGameData.carrier_id);
		ApiTraceLog.LogV("SAVE:" + KEY_NAME_CARRIER_ID + " = 【" + ApiGameData.carrier_id + "】");

		/* コミット */
		editor.commit();
		
	}

	
	
	/**
	 * 携帯会社識別IDを、SharedPreferencesから取得を行う
	 */
	public static void loadCarrierId() {

		// 系統設定を取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(
				PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);

		// 携帯会社IDを取得
		ApiGameData.carrier_id = settings.getInt( KEY_NAME_CARRIER_ID, 0 );
		ApiTraceLog.LogV("LOAD:" + KEY_NAME_CARRIER_ID + " = 【" +  ApiGameData.carrier_id + "】");
		
	}
	
	
	/**
	 * シナリオ進行中のデータを変数に保持する
	 */
	public static void initPreferencePlayData( final int gstory_type_id, final String scenario_name, final String scenario_id ) {

		// 進行中データの初期化
		// SPT用
		ApiScriptGameData.sptGameTextNo = 0;
		// The SPT counters are reset to 0 before being copied below, so all three play ids become
		// 0 for the new scenario; this method only sets fields and writes nothing until
		// saveScenarioStatus runs.
		ApiScriptGameData.sptScnarioTextNo = 0;
		ApiScriptGameData.sptTextLine = 0;
		
		// ストーリータイプ
		ApiGameData.gstory_type_id = gstory_type_id;
		// シナリオ名
		ApiGameData.game_name = scenario_name;
		// シナリオID
		ApiGameData.app_name = scenario_id;
		// ゲームテキストNo
		ApiGameData.play_game_text_id = ApiScriptGameData.sptGameTextNo;
		// シナリオテキストNo
		ApiGameData.play_scenario_text_id = ApiScriptGameData.sptScnarioTextNo;
		// テキスト行No
		ApiGameData.play_text_line_id = ApiScriptGameData.sptTextLine;
		// 選択肢選択状態
		final int length = ApiGameData.select_selected.length;
		// Clears two slots per step, which relies on select_selected having an even length: with
		// length 6, i takes 0, 2 and 4, and slots 0 through 5 are cleared.
		for (int i = 0; i < length; i += 2) {
			ApiGameData.select_selected[i ] = 0;
			ApiGameData.select_selected[i + 1] = 0;
		}
		
	}

	// 変数値保持
	public static void setPreferencePlayData() {
		// Syncs the three play ids from the SPT counters without touching preferences;
		// saveScenarioStatus calls this before writing.
		ApiGameData.play_game_text_id = ApiScriptGameData.sptGameTextNo;
		ApiGameData.play_scenario_text_id = ApiScriptGameData.sptScnarioTextNo;
		ApiGameData.play_text_line_id = ApiScriptGameData.sptTextLine;
	}

	// 起動フラグ系保存
	public static void saveLoginFlag() {
		// 系統設定用の保存
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(
				PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// The three ViewDlLogin flags go to the settings file and are stored by the single commit
		// below.
		SharedPreferences.Editor editor = settings.edit();
		
		// フラグ値を保存
		editor.putBoolean(KEY_NAME_FIRST_FLAG, ViewDlLogin.isfirstFlg);
		editor.putBoolean(KEY_NAME_BROWSER_FLAG, ViewDlLogin.isBrowserStartFlg);
		editor.putBoolean(KEY_NAME_DATA_DL_FLAG, ViewDlLogin.isDataDLFlg);
		
		// メッセージ速度をログ出力
		ApiTraceLog.LogV("SAVE:" + KEY_NAME_MSGSPEED + " = 【" + ApiGameData.op_msg_speed + "】");

		/* コミット */
		editor.commit();
	}
	
	/**
	 * Each flag loads as false when its key is missing, so a settings file without these keys
	 * leaves all three flags false.
	 */
	public static void loadLoginFlag() {
		// 設定を取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		
		// フラグ値を取得
		ViewDlLogin.isfirstFlg = settings.getBoolean(KEY_NAME_FIRST_FLAG, false);
		ViewDlLogin.isBrowserStartFlg = settings.getBoolean(KEY_NAME_BROWSER_FLAG, false);
		ViewDlLogin.isDataDLFlg = settings.getBoolean(KEY_NAME_DATA_DL_FLAG, false);
		
		// メッセージ速度をログ出力
		ApiTraceLog.LogV("LOAD:" + KEY_NAME_MSGSPEED + " = 【" + ApiGameData.op_msg_speed + "】");
	}

	//=================================================================
	//
	// 引き継い保存復帰
	//
	//=================================================================
	/**
	 * AplUidを、SharedPreferencesへの保存を行う
	 **/
	public static void saveAplUid( ) {
		// UIDを保存
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(
				PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// The uid and both transfer ids are staged on one editor, so the single commit at the end
		// writes them together.
		SharedPreferences.Editor editor = settings.edit();

		// UID
		String dlap = ApiConnectMgr.encode(ApiGameData.account);
		// 引継ぎMAIN
		String main = ApiConnectMgr.encode( ApiGameData.transferMainId );
		// 引継ぎSUB
		String sub = ApiConnectMgr.encode( ApiGameData.transferSubId );
		//SPに保存
		editor.putString(define.PREF_USERID, dlap );
		// All three values go through ApiConnectMgr.encode before storage. loadAplUid treats an
		// empty KEY_UID2 or KEY_UID3 as the signal to re-encode the uid.
		editor.putString(KEY_UID2, main);
		editor.putString(KEY_UID3, sub);
		ApiTraceLog.LogD( "[" + define.PREF_USERID + "] save uid = " + dlap );
		// 引継ぎIDはログに出さない
		ApiTraceLog.LogD( "[" + KEY_UID2 + "] save main" );
		ApiTraceLog.LogD( "[" + KEY_UID3 + "] save sub" );
		
		//コミット
		editor.commit();
	}
	
	/**
	 * AplUidを、SharedPreferencesから取得を行う
	 **/
	public static void loadAplUid( ) {
		
		// UIDを取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(
				PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// This editor is committed only inside the re-encode branch; every other path through the
		// method reads without writing.
		SharedPreferences.Editor editor = settings.edit();

		// 取得
		String dlap = settings.getString(define.PREF_USERID,"");
		// Absent transfer ids come back as empty strings, which the checks below treat as not
		// saved.
		String main = settings.getString(KEY_UID2,"");
		String sub = settings.getString(KEY_UID3,"");
				
		// UIDが存在しているとき
		if( dlap != null && dlap.length() > 0 ){
			
			// 引継ぎIDが保存されていない場合はUIDを再エンコードして保存
            if ( dlap.length() > 0 &&
               ((main == null || main.length() <= 0) 
               || (sub == null || sub.length() <= 0) )
               && new String( ApiConnectMgr.decode( dlap.getBytes() ) ).matches( "\\d+" )
              ){

                  //再エンコード
                  dlap = ApiConnectMgr.encode( dlap );
				  //再エンコードしたもの保存
                  editor.putString(define.PREF_USERID, dlap);
                  // The re-encode branch runs when either transfer id is empty and the uid is
                  // still encoded once (decodes to digits), so it re-encodes only once.
                  editor.commit();
            }

			// 復号
			try {
	            // dlap is the stored form, possibly just re-encoded above; its bytes are decoded
	            // and then read as Shift_JIS to rebuild the account string.
	            byte[] bdlap = ApiConnectMgr.decode( dlap.getBytes() );
				ApiGameData.account  = new String( bdlap, "SJIS");
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// 引継ぎIDの保存は存在しているとき
			if ( main.length() > 0 && sub.length() > 0 ) {
				
				// 復号
				try {
					// Transfer ids are decoded only when both are present; if either is missing,
					// transferMainId and transferSubId keep their current values.
					byte[] bmain = ApiConnectMgr.decode( main.getBytes() );
					byte[] bsub = ApiConnectMgr.decode( sub.getBytes() );

					// The decoded bytes are read as Shift_JIS, the same charset used for the
					// account.
					ApiGameData.transferMainId = new String( bmain, "SJIS");
					ApiGameData.transferSubId = new String( bsub, "SJIS");

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// 復号結果に数字以外が含まれる場合はもう一度復号
			Pattern p = Pattern.compile("\\D");
			// If the first decode still leaves any non-digit character in the account, the text is
			// decoded a second time; a result made only of digits is left as it is.
			Matcher m = p.matcher( ApiGameData.account );
			if ( m.find() ) {
				try {
		            // The text from the first pass is turned back into bytes with the platform
		            // default charset before this second decode.
		            byte[] bdlap = ApiConnectMgr.decode( ApiGameData.account.getBytes() );
					ApiGameData.account  = new String( bdlap, "SJIS");
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			
			ApiTraceLog.LogD( "[" + define.PREF_USERID + "] load uid = " + ApiGameData.account );
			// 引継ぎIDはログに出さない
			ApiTraceLog.LogD( "[" + KEY_UID2 + "] load main" );
			ApiTraceLog.LogD( "[" + KEY_UID3 + "] load sub" );
		}
		else{
			// Without a stored uid the account is reset to an empty string; the transfer ids are
			// left unchanged.
			ApiGameData.account = "";
		}
	}

	
	
	////////////////////////////////////////////////////////
	//	Androidのみの操作方法
	////////////////////////////////////////////////////////
	/**
	 * tap_flagの保存(プリファレンスへ)
	 */
	public static void saveTapFlag() {
		// 設定の取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// The tap flag is stored as an int in the settings file under KEY_TAP.
		SharedPreferences.Editor editor = settings.edit();
		// タップフラグ
		editor.putInt(KEY_TAP_FLAG, ApiGameData.tap_flag);
		ApiTraceLog.LogV("ApiGameData.tap_flag:" + ApiGameData.tap_flag + " = 【" + ApiGameData.tap_flag + "】");
		// コミット
		editor.commit();
	}
	/**
	 * If the tap flag was never saved, it keeps its current in-memory value instead of falling
	 * back to a constant.
	 */
	public static void loadTapFlag() {
		// 設定の取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(
				PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// タップフラグ
		ApiGameData.tap_flag = settings.getInt(KEY_TAP_FLAG, ApiGameData.tap_flag);
		ApiTraceLog.LogV("ApiGameData.tap_flag:" + ApiGameData.tap_flag + " = 【" + ApiGameData.tap_flag + "】");
	}
	
	/**
	 * ダウンロードデータのバージョンを保存(プリファレンスへ)
	 */
	public static void savedlDataVer(String key, int ver) {
		// 設定の取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(
				PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// The caller chooses the key, so each download data set can keep its own version number in
		// the settings file.
		SharedPreferences.Editor editor = settings.edit();
		// バージョン
		editor.putInt(key, ver);
		ApiTraceLog.LogV(key + " = 【" + ver + "】");
		// コミット
		editor.commit();
	}
	
	/**
	 * ダウンロードデータのバージョンを取得(プリファレンスから)
	 */
	public static int loaddlDataVer(String key) {
		// 設定の取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(
				PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// バージョン
		final int temp = settings.getInt(key, 0);
		ApiTraceLog.LogV("ApiGameData.tap_flag:" + ApiGameData.tap_flag + " = 【" + ApiGameData.tap_flag + "】");
		// Returns 0 for a key that was never saved.
		return temp;
	}

	//=================================================================
	//
	// メニュー状態保存
	//
	//=================================================================
	// ゲームメニュー状態のプリファレンス保存
	public static void saveGameMenuData() {
		// 設定の取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// Game mode, menu mode and the resume flag are committed together, so a later load
		// restores a matching set.
		SharedPreferences.Editor editor = settings.edit();

		// ゲーム状態を保存・メニュー状態
		editor.putInt(GAME_DATA_FLAG, MainView.gameMode);
		editor.putInt(MENU_DATA_FLAG, MainView.menuMode);
		editor.putBoolean(RESUME_FLAG, MainView.resumeFlag);
		ApiTraceLog.LogD("MainView.gameMode = "	+ MainView.gameMode);
		ApiTraceLog.LogD("MainView.menuMode = "	+ MainView.menuMode);

		// コミット
		editor.commit();
	}

	// プリファレンスから保存状態を取得
	public static void loadGameMenuData() {
		// 設定の取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(
				PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);

		// モードをロード
		MainView.gameMode = settings.getInt(GAME_DATA_FLAG, 0);
		// Without saved data, both modes load as 0 and the resume flag loads as false.
		MainView.menuMode = settings.getInt(MENU_DATA_FLAG, 0);
		MainView.resumeFlag = settings.getBoolean(RESUME_FLAG, false);
		ApiTraceLog.LogD("MainView.gameMode = "	+ MainView.gameMode);
		ApiTraceLog.LogD("MainView.menuMode = "	+ MainView.menuMode);
	}

	//============================================================
	// チュートリアルの状態保存フラグ
	//==========================================================	
	public static void saveTutorialFlg(){
		// 設定の取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		// 保存
		editor.putInt(TUTORIAL_FLAG, ApiGameData.tutorialFlg);
		
		// コミット
		editor.commit();
		
		ApiTraceLog.LogD("ApiGameData.tutorialFlg = 【" + ApiGameData.tutorialFlg + "】で保存しました");
	}

	public static void loadTutorialFlg(){
		// 設定の取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		
		// 未保存の場合は1
		ApiGameData.tutorialFlg = settings.getInt(TUTORIAL_FLAG, ApiGameData.PREFERENCE_DEF_TUTORIALFLG);
		
		ApiTraceLog.LogD("MainView.gameMode = "	+ MainView.gameMode);
		ApiTraceLog.LogD("MainView.menuMode = "	+ MainView.menuMode);
	}
	
	/**
	 * 先行チケットＩＤを、SharedPreferencesへの保存を行う
	 */
	public static void saveTempTickets( ) {

		// 系統設定用の保存
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(
				PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);

		// The value written is ApiGameData.ahead_ticket_count, stored as a string under
		// TEMP_TICKETS.
		SharedPreferences.Editor editor = settings.edit();

		// 先行購入チケットＩＤを書き込み
		editor.putString(TEMPTICKET_FLAG, ApiGameData.ahead_ticket_count);

		/* コミット */
		editor.commit();
		
	}
	public static void loadTempTicktes() {
		// 設定の取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);

		// The same TEMP_TICKETS key is read into ApiGameData.temp_tickets, which gets "0" when
		// nothing is stored.
		ApiGameData.temp_tickets = settings.getString(TEMPTICKET_FLAG, "0");
		ApiTraceLog.LogD("MainView.gameMode = "	+ MainView.gameMode);
		ApiTraceLog.LogD("MainView.menuMode = "	+ MainView.menuMode);
	}

	/**
	 * プレイ名を読み込み
	 */
	public static void loadPlayName( ) {
		ApiTraceLog.LogD("loadPlayName");

		// 設定の取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(
				PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);

		// プレイ名取得
		ApiGameData.last_name = settings.getString(KEY_NAME_LAST_NAME, "");
		// Both parts of the name load as empty strings when they were never saved.
		ApiGameData.first_name = settings.getString(KEY_NAME_FIRST_NAME, "");
		ApiTraceLog.LogD("last_name = " + ApiGameData.last_name);
		ApiTraceLog.LogD("first_name = " + ApiGameData.first_name);
		
		ApiTraceLog.LogD("MainView.gameMode = "	+ MainView.gameMode);
		ApiTraceLog.LogD("MainView.menuMode = "	+ MainView.menuMode);
	}
	
	/**
	 * プレイ名を保存
	 */
	public static void savePlayName(  ) {

		// 設定の取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(
				PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		// プレイ名保存
		editor.putString(KEY_NAME_LAST_NAME, ApiGameData.last_name);
		// Last name and first name are stored under separate keys and committed together.
		editor.putString(KEY_NAME_FIRST_NAME, ApiGameData.first_name);
		editor.commit();
	}
	/**
	 * ★lastPlay最新シナリオIDを保存
	 * @param  next_scenario  :  次回のシナリオID
	 * @param  gstory_type_id :  ストーリータイプID
	 * @param  genre_id       :  保存したいジャンルID
	 */
	public static void saveLatestScenario( String next_scenario, int gstory_type_id, int genre_id ) {
		// 最新シナリオ情報を保存
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences( PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		ApiTraceLog.LogD("saveLatestScenario：【genre_id】= "	+ genre_id + "【next_scenario】=" + next_scenario );
		
		// プレイストーリー情報
		String key_gstory = KEY_SAVE_STORY + genre_id;
		// The genre id picks the key set: genre 3 writes SAVE_LAST_STORY_3, SAVE_STORYTYPE_3 and
		// SAVE_STORY_ID_3, so a save for one genre does not overwrite another.
		String key_next = KEY_SAVE_LASTSTORY + genre_id;
		String key_type = KEY_SAVE_STORYTYPE + genre_id;
		
		// 保存
		editor.putString( key_next, next_scenario );			// 次回のシナリオID
		// scenario_type_id is taken from ApiGameData as it is at call time, so set it before
		// calling.
		editor.putString( key_type, ApiGameData.scenario_type_id);
		// The story type id is stored as an int while the scenario type id above is a string, so
		// each must be read back with the matching getter.
		editor.putInt( key_gstory, gstory_type_id);
		
		/* コミット */
		editor.commit();
		
	}

	/**
	 * ★lastPlay最新シナリオIDを取得
	 * @param  genre_id :  取得したいジャンルID
	 */
	public static void loadLatestScenario( int genre_id ) {
		ApiTraceLog.LogD("loadLatestScenario：【genre_id】= "	+ genre_id );
		// 設定の取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences( PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);

		// プレイストーリー情報
		String key_gstory = KEY_SAVE_STORY + genre_id;
		// Keys are built exactly as in saveLatestScenario, so the same genre id must be passed to
		// find the saved data.
		String key_next = KEY_SAVE_LASTSTORY + genre_id;
		String key_type = KEY_SAVE_STORYTYPE + genre_id;

		// 取得
		ApiGameData.app_name = settings.getString( key_next, "" );
		// Unsaved values load as an empty scenario id, scenario type "1" and story type 0;
		// app_name is overwritten even when nothing is stored.
		ApiGameData.scenario_type_id = settings.getString( key_type, "1" );
		ApiGameData.gstory_type_id = settings.getInt(key_gstory, 0);

		ApiTraceLog.LogD("LatestScenario = "	+ ApiGameData.app_name);
	}
	
	/**
	 * The key joins both ids, so story type 4 with mainOrAnother 1 reads KEY_BUY_FLAG_4_1; a key
	 * that was never saved reads as false.
	 */
	public static boolean loadStoryBuyData( final int gStoryTypeId, final int mainOrAnother ) {
		// 設定の取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences( PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE );
		// 取得
		String key = String.format(KEY_STORY_BUY_FLAG, gStoryTypeId, mainOrAnother);
		boolean buyFlag = settings.getBoolean(key, false);
		return buyFlag;
	}
	
	/**
	 * Writes the flag under the same formatted key that loadStoryBuyData reads.
	 */
	public static void saveStoryBuyData( final int gStoryTypeId, final int mainOrAnother,  boolean buyFlag ) {
		// 設定の取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences( PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit();
		
		// 保存
		String key = String.format(KEY_STORY_BUY_FLAG, gStoryTypeId, mainOrAnother);
		editor.putBoolean(key, buyFlag);
		editor.commit();
	}
	
	/**
	 * Reads the GSTORY_TYPE_ID and GENRE_ID key names that the scenario file also uses, but from
	 * the settings file, so these values are separate from saved progress; every field defaults to
	 * 0.
	 */
	public static void loadReturnAfterBuyData(){
		// 設定の取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences( PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE );
		// 取得
		ApiGameData.gstory_type_id = settings.getInt(KEY_NAME_GSTORY_ID, 0);
		ApiGameData.genre_id = settings.getInt(KEY_NAME_GENRE_ID, 0);
		ApiGameData.sort_number = settings.getInt(CHARA_SORT_NUMBER, 0);
	}
	
	/**
	 * Writes the three values that loadReturnAfterBuyData restores, all in one commit.
	 */
	public static void saveReturnAfterBuyData(final int gStoryTypeId, final int genreId, final int sortNumber){
		// 設定の取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences( PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit();
		// 保存
		editor.putInt(KEY_NAME_GSTORY_ID, gStoryTypeId);
		editor.putInt(KEY_NAME_GENRE_ID, genreId);
		editor.putInt(CHARA_SORT_NUMBER, sortNumber);
		editor.commit();
	}
	
	
	
	


	/**
	 * A mail magazine flag that was never saved reads as true.
	 */
	public static boolean loadMailMagagineFlag() {
		
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences( PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);	
		return settings.getBoolean(KEY_MAIL_MAGAGINE_FLAG, true);
	}
	
	/**
	 * Reads the same flag as loadMailMagagineFlag and maps it to an int: true gives 1, false gives
	 * 0, and a flag that was never saved gives 1.
	 */
	public static int loadMailMagagineFlagInt() {
		
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences( PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);

		boolean check;
		check = settings.getBoolean(KEY_MAIL_MAGAGINE_FLAG, true);
		
		int check_int;
		if ( check == false ) {
			check_int = 0;
		}
		else{
			check_int = 1;
		}
		
		return check_int;
	}
	
	/**
	 * Stored as a boolean; the int form exists only when loading.
	 */
	public static void saveMailMagagineFlag(final boolean flag){
		
		// 設定の取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences( PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putBoolean(KEY_MAIL_MAGAGINE_FLAG, flag);
		
		editor.commit();
	}

	
	
	/**
	 * Returns an empty string, not null, when no address was saved.
	 */
	public static String loadMailAddress() {

		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences( PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);	
		
		return settings.getString( KEY_MAIL_ADDRESS, "" );

	}
	
	public static void saveMailAddress( String mailAddress ){
		
		// 設定の取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences( PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString( KEY_MAIL_ADDRESS, mailAddress );
		
		editor.commit();
	}
	
	
	
	
	/**
	 * A skip flag that was never saved reads as true.
	 */
	public static boolean loadMailAddressSkipFlag() {
		
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences( PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);	
		return settings.getBoolean( KEY_MAIL_ADDRESS_SKIP_FLAG, true);
	}
	
	
	public static void saveMailAddressSkipFlag( boolean value ) {
		
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences( PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);	
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putBoolean( KEY_MAIL_ADDRESS_SKIP_FLAG, value );
		
		editor.commit();
	}

	/**
	 * A character mail flag that was never saved reads as true.
	 */
	public static boolean loadCharaMailFlag() {
		
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences( PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);	
		return settings.getBoolean( KEY_CHARA_MAIL_FLAG, true );
	}
	
	
	/**
	 * Int form of the character mail flag: 1 for true or never saved, 0 for false.
	 */
	public static int loadCharaMailFlagInt() {
		
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences( PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);	
		boolean check;
		check = settings.getBoolean( KEY_CHARA_MAIL_FLAG, true );
		
		int check_int;
		if ( check == false ) {
			check_int = 0;
		}
		else{
			check_int = 1;
		}
		
		return check_int;
	}
	
	public static void saveCharaMailFlag( boolean flag ){
		
		// 設定の取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences( PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putBoolean( KEY_CHARA_MAIL_FLAG, flag );
		
		editor.commit();
	}
	
	
	//===========================================================
//									更新日保存
//===========================================================
	public static int loadUpdateDate(){
//	設定の取得
	SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences( PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE );
//	取得
	// -1 means no update date has ever been saved.
	return settings.getInt( KEY_UPDATE_DATE, -1 );
	}

	/**
	 * Overwrites any earlier date, after which loadUpdateDate returns this value instead of -1.
	 */
	public static void saveUpdateDate( int updateDate ){
//	設定の取得
	SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences( PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE );
	SharedPreferences.Editor editor = settings.edit();
	editor.putInt( KEY_UPDATE_DATE, updateDate );
	editor.commit();
	}

	//===========================================================
//									 キャラ選択チュートリアル
//===========================================================	
	public static void saveCharaChoiceTutoFlg( final int flag ) {
		// 設定の取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// 保存
		editor.putInt(CHARA_CHOICE_TUTO_FLAG, flag);		
		editor.commit();
		ApiTraceLog.LogD(" ApiGameData.charaChoiceTutoFlag  = 【" + flag + "】で保存しました");
	}

	/**
	 * Returns 1 when the character choice tutorial flag was never saved.
	 */
	public static int loadCharaChoiceTutoFlg() {
		
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences( PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);	
		return settings.getInt( CHARA_CHOICE_TUTO_FLAG, 1 );
	}
	
	/**
	 * Reads the int stored under KEY_GENRE_ID plus i, or 0 if it was never saved, and puts it into
	 * ApiGameData.saveDisplayGstoryId under key i.
	 */
	public static void loadGstoryTapFlag( final int i ) {
		
		// 設定の取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences( PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// Key生成
		String Key = String.format(GSTORY_TAP_FLAG, i);
		ApiTraceLog.LogD("Load Key:" + Key );
		ApiGameData.saveDisplayGstoryId.put( i, settings.getInt( Key, 0) );
	}
	/**
	 * Writes Gstory under the key built from i, which is the key loadGstoryTapFlag reads back.
	 */
	public static void saveGstoryTapFlag( final int i, final int Gstory  ) {
			
			// 設定の取得
			SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences( PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE );
			SharedPreferences.Editor editor = settings.edit();
			
			// 保存
			String Key = String.format(GSTORY_TAP_FLAG, i);
			editor.putInt( Key,  Gstory );
			editor.commit();
			ApiTraceLog.LogD("Save Key:" + Key );
	}


	/**
	 * KEY_END_TAP_COUNTの値保存
	 */
	public static void saveEndTapCount(int TapCount) {
		// 設定の取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(
				PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// タップカウント
		editor.putInt( END_TAP_COUNT, TapCount);
		ApiTraceLog.LogV("SAVE:" + TapCount);
		// コミット
		editor.commit();
	}
	
	/**
	 * Returns 0 when no end tap count was saved.
	 */
	public static int loadEndTapCount( ) {
		
		// 設定の取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(
				PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		
		return settings.getInt(END_TAP_COUNT, 0);

	}
	
	
	/**
	 * KEY_OLD_VERSION_KEY_DELETEの値を削除済みに変更
	 */
	public static void saveOldVersionKeyDeleteStatus() {
		// 設定の取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(
				PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// Only ever writes true; this class has no setter for false, and only removing the key or
		// clearing the settings file makes the load return false again.
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(KEY_OLD_VERSION_KEY_DELETE, true);
		editor.commit();
	}
	
	
	/**
	 * 旧プリファレンスキーの削除状態を取得
	 * @return true: 削除済み false:未削除
	 */
	public static boolean loadOldVersionKeyDeleteStatus() {
		
		// 設定の取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(
				PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// Returns false until saveOldVersionKeyDeleteStatus has run.
		return settings.getBoolean(KEY_OLD_VERSION_KEY_DELETE, false);
	}

	/**
	 * プリファレンスのデータ削除
	 * @param key 削除するキー
	 */
	public static void removePreferenceData(String key) {
		// Removes the key from the settings file only; keys in the scenario progress file cannot
		// be removed through this method.
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(
				PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(key);
		editor.commit();
	}
	
	/**
	 * プリファレンスのキー一覧を取得する
	 * @return キー一覧
	 */
	public static Set<String>  getAllPreferenceKeys() {
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(
				PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		
		// Lists the keys of the settings file only, including keys built at run time, such as the
		// per-genre keys and the buy-flag keys.
		return settings.getAll().keySet();
	}


	/**
	 * プリファレンスから前回ホームでポップアップを表示した日を取得
	 * @return long値で前回保存日を返す
	 */
	public static long loadDispPopUpDate() {
//		プリファレンスから前回保存日を取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences( PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE );
		// Returns 0 when no popup date was saved.
		return settings.getLong( POPUP_DISP_DATE, 0 );
	}


	/**
	 * プリファレンスに今回のホームでポップアップを表示した日を保存
	 * @param currentDate 今回の現在日付のlong値を渡す
	 */
	public static void saveDispPopUpDate(Long currentDate){
		// ホーム表示ポップアップ時間を保存
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences( PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit();
		// currentDate is a boxed Long that putLong unboxes, so passing null throws a
		// NullPointerException.
		editor.putLong( POPUP_DISP_DATE, currentDate );
		editor.commit();
	}
	
	
	/**
	 * 続編タップフラグの取得(プリファレンスから)
	 */
	public static int loadGstorySequelTapFlag(int i) {
		
		// 設定の取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(
				PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// 続編タップフラグ
		String Key = String.format(GSTORY_SEQUEL_TAP_FLAG, i);
		// With i = 2 the key is KEY_GENRE_SEQUEL_NEW_FLAG2; a key that was never saved reads as 0.
		ApiTraceLog.LogD("Load Key:" + Key + " = " + settings.getInt( Key, 0 ));
		return settings.getInt( Key, 0 );
	}

	public static void saveGstorySequelTapFlag(int i, int gid) {
		// 設定の取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(
				PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		ApiTraceLog.LogV(i + " = " + gid);

		// 続編タップフラグ
		String Key = String.format( GSTORY_SEQUEL_TAP_FLAG, i);
		// Overwrites the value for index i with gid, under the key that loadGstorySequelTapFlag
		// reads.
		editor.putInt( Key, gid );

		// コミット
		editor.commit();
	}
	
	/**
	 * クオリティーレビューへ飛ぶかどうかのデータ読み込み
	 * @param gstoryId
	 * @param scenarioType
	 */
	public static boolean loadQualityReviewFlag(final int gstoryId, final int scenarioType ){
		
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(
				PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);

		// gstoryId 7 with scenarioType 2 gives KEY_QUALITY_REVIEW_FLAG_7_2; a key that was never
		// saved reads as false.
		String key = String.format( KEY_QUALITY_REVIEW_FLAG, gstoryId , scenarioType );

		return settings.getBoolean( key, false );
		
	}
	
	
	/**
	 * クオリティーレビューへ飛ぶかどうかのデータ保存
	 * @param gstoryId
	 * @param scenarioType
	 * @param flag
	 */
	public static void saveQualityReviewFlag(final int gstoryId, final int scenarioType, boolean flag ){
		
		// 設定の取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(
				PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);

		// Built the same way as in loadQualityReviewFlag, so both methods use one key.
		String key = String.format( KEY_QUALITY_REVIEW_FLAG, gstoryId , scenarioType );

		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean( key, flag );
		editor.commit();
	}

	/**
	 * NewBadge表示日付取得
	 */
	public static String loadNewBadgeDate(final String key) {
		
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE );
		// Returns null, not an empty string, when the key was never saved, so callers must check
		// for null.
		return settings.getString( key, null );

	}

	/**
	 * NewBadge表示日付を保存
	 */
	public static void saveNewBadgeDate(final String date, final String key) {
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit();
		// The caller supplies the key, and the date string is stored exactly as given.
		editor.putString(key, date);
		editor.commit();
	}

	/**
	 * プリファレンスに保存されているデータをすべてクリア
	 */
	public static void removePreferencesData(){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit();
		// Clears the settings file only, so scenario progress in the other preference file
		// survives; values already loaded into static fields stay until they are reloaded.
		editor.clear().commit();
	}
}
