/*
 * Holds process-wide menu state as public static fields with no methods. It defines constant codes
 * for screens, dialogs, button hits, tips and URL parameters. It also holds mutable bitmaps,
 * button arrays, drawing positions, flags and sort tables. Other classes read and write these
 * fields directly, so a value set on one screen stays visible to every later screen, and nothing
 * in this class resets it.
 */
package com.renralia.api;

import android.graphics.Bitmap;
import android.widget.ImageButton;

import java.util.Hashtable;

public class ApiMenuData {

	/**
	 * Indices 0 to 2 into an array of hierarchy levels; this numbering is separate from the screen
	 * numbers below.
	 */
	public static final int FROM_FST_HIERARCHY = 0 ; //配列のヒエラルキー番号
	public static final int FROM_SND_HIERARCHY = 1 ; //配列のヒエラルキー番号
	public static final int FROM_TOP_HIERARCHY = 2 ; //配列のヒエラルキー番号

	/**
	 * Screen numbers are not contiguous: 4 and 6 are not defined here.
	 */
	public static final int TOP = 0 ; //画面番号
	public static final int FST_HIERARCHY = 1 ; //画面番号
	public static final int SND_HIERARCHY = 2 ; //画面番号
	public static final int THRD_HIERARCHY = 3 ; //画面番号
	public static final int CONT_HIERARCHY = 5 ; //画面番号
	public static final int FAQ_HIERARCHY = 7 ; //画面番号

	public static final int MAX_CATEGORY_LENGTH = 5 ;

	/**
	 * Codes in the following groups reuse the same numbers. For example, IS_CACHE and PERINFO are
	 * both 8, and DATA_DL and STILL_CHARASELECT are both 11. A code only has meaning together with
	 * the group or check that reads it.
	 */
	public static final int NONE = 0; //ボタンhit判定用: なし
	public static final int TRANS_NEXT_SCENARIO = 5; //ボタンhit判定用: 次の話へボタン
	public static final int CHARA_CHOICE = 6;


	public static final int NAMAID_Enter = 18;  //ボタンhit判定用: 名前変更/ログイン
	public static final int CHARA_INTRO = 19;
	public static final int IS_CACHE = 8;//キャッシュありなし
	// login 用
	public static final int BROWSER_OK_DIALOG = 2;
	public static final int LOGIN_WEB = 9;
	public static final int ID_PASS_REGSTED = 3;
	public static final int ID_PASS_REGIST_WEB = 6;
	public static final int BROWSER_OK = 7;
	// データDL確認ダイアログ
	public static final int DATA_DL = 11;

	public static final int PERINFO = 8;
	public static final int REGIST_NAMEMAIL = 15;
	public static final int OPTION = 14;
	public static final int REGIST_MAIL = 16;
	public static final int REGIST_NAME = 17;
	// インフォメーションプッシュ通知ダイアログ
	public static final int PUSH_INFOMATION_DIALOG = 1;
	public static final int STILL_CHARASELECT = 11;
	public static final int STILL_SCENARIOSELECT = 12;
	public static final int STILL_VIEWER = 13;

	// 過分データDL確認ダイアログ
	public static final int DATA_DL_DIALOG = 5;

	//ダウンロード完了の状態をよりわけるか
	public static final int INTERRUPT = 4;
	/**
	 * Together with INTERRUPT (4) above, FIRST_ON (0) and RESTARTING (10) tell apart the states in
	 * which a download finished.
	 */
	public static final int FIRST_ON = 0;
	public static final int RESTARTING = 10;
    //制限解除画面
	public static final int PRETICKET_FINISH = 21;

	/**
	 * Screen and dialog codes from 20 to 45 are spread over the lines below; 38 is not used.
	 */
	public static final int PLAY_LIMIT = 22;
    //課金画面
	public static final int PURCHASE_PRETICKET = 20;
	public static final int MAIL_INFO = 23;
	public static final int PERSONAL_INFO = 24;
	public static final int LOGIN = 25;
	public static final int TIPS = 26;
	public static final int PROGRESSBAR = 27;
	public static final int VIDEO_VIEW = 28;
	public static final int STORY_CHOICE = 29;  // 登場人物選択画面
	public static final int CHARA_CHOICE_ICON = 30;  // アバター選択画面
	public static final int SIGN_UP_PLAY_NAME = 31;  // 名前登録画面
	public static final int CHANGE_PLAY_NAME = 32;  // 名前変更画面
	public static final int CHARA_PROFILE = 33;  // 登場キャラホーム画面
	public static final int PERSONAL_CORRLATION = 34;  // 相関関係表示画面
	public static final int CHAPTER = 35;  // チャプタ選択画面
	public static final int MENU_HELP = 36;  // HELP画面
	public static final int FAQ = 37;  // よくある質問
	public static final int EXTRA_STORY_LIST = 39;	//番外編リスト画面
	public static final int EXTRA_STORY_INTRODUCTION = 40;
	public static final int SCENE_EXTRA = 41;	// 番外編選択画面
	public static final int STORY_INTRODUCTION = 42;
	public static final int BUNDLE_LIST = 43;	//パック販売画面
	public static final int BUNDLE_INTRODUCTION = 44;	//パック販売画面
	public static final int EXTRA_STORY_LIST_SORT = 45;	//番外編リスト画面
	// Tips表示種別
	public static final int CONT_TIPS = 1;         // 「続きから」
	public static final int HONPEN_TIPS = 2;       // 「はじめから」(本編)
	public static final int EPILOGUE_TIPS = 3;     // 「はじめから」(後編)
	public static final int ZOKUHEN_TIPS = 4;      // 「はじめから」(続編)
	public static final int BANGAIHEN_TIPS = 5;    // 「はじめから」(番外編)
	public static final int PROLOGUE_TIPS = 6;     // 「はじめから」(プロローグ)
	public static final int TICKET_TIPS = 7;       // 買い方
	public static final int CONT_SND_TIPS = 8;     // 「続き」からのシナリオ再生中
	// Tutorial
	public static final int TUTORIAL = 9;
	/**
	 * TUTORIAL_DETAIL and TITLE_TIPS share 10, and TUTORIAL and PLAY_LIMIT_TIPS share 9, so
	 * tutorial codes and tips kinds cannot be told apart by value alone.
	 */
	public static final int TUTORIAL_DETAIL = 10;
	public static final int TITLE_TIPS = 10;       // タイトルTips
	public static final int PLAY_LIMIT_TIPS = 9;   // プレイ制限解除画面Tips
	/**
	 * String-valued codes, held as text unlike the int codes above.
	 */
	public static final String REDIRECT_PARAM = "5";
	public static final String SCENE_PARAM = "4";
	public static final String LOGIN_PARAM = "6";
	public static final String MAILSKIP_PARAM = "12";
	public static final String MAILMAG_PARAM = "40";
	public static final String PRECA_PARAM = "26";
	public static final String AFTER_CLEAR_PARAM = "20";
	public static final String STORY_START_PARAM = "65";
	public static final String AD_RETURN_PARAM = "66";
	public static final int FORCE_UPDATE_CHECK = 12;


	//背景画像
	public static Bitmap bg_img = null;
	/**
	 * These bitmaps start null and stay null until another class loads them, so readers have to
	 * handle null.
	 */
	public static Bitmap bg_setting_img_vive = null;
	public static Bitmap bg_setting_img_speed = null;
	public static Bitmap bg_home_img = null;

	//Button くくり
	 public static int[] btn_icon_id = null;
	 /**
	  * Drawable ids for each button in normal and pressed state; the button arrays are parallel,
	  * so index i in each describes the same button.
	  */
	 public static int[] btn_icon_drawable = null;
	 public static int[] btn_icon_drawable_on = null;
	 public static Bitmap [] icon_img;

	public static ImageButton [] btn_img;
	public static Bitmap [] bmp_btn;
	public static Bitmap [] bmp_btn_on;

	/**
	 * Screen positions for the buttons and views, indexed like the button arrays.
	 */
	public static int [] btn_img_x;
	public static int [] btn_img_y;
	public static int [] view_img_x;
	public static int [] view_img_y;

	public static int [] text_x; //テキストのx位置
	public static int [] text_y; //テキストのy位置

	// Viewer上のボタン群
	public static int hist_scnarioText_no;
	/**
	 * History viewer state: the page count and animation offset start at 0.
	 */
	public static int hist_pager_count = 0 ;
	public static int hist_animesion_px = 0 ;
	public static Bitmap title_history = null;
	public static Bitmap bmp_category = null;
	public static int bmp_category_x = 0;
	public static int bmp_category_y = 0;
	public static boolean history_flag = false;
	public static boolean menu_setting_flag = false;
	public static boolean setting_flag = false;

	public static boolean initFlg = false;
	public static boolean connectFlg = false;

	public static boolean interrupt_flag = false;

	//ソート機能用データ
	public static Hashtable<Integer, Integer> sort_menu_id = new Hashtable<Integer, Integer>();
	/**
	 * The sort tables share one Integer key, the position in the sorted list, so entries with the
	 * same key across tables describe one item; Hashtable throws NullPointerException on a null
	 * key or value.
	 */
	public static Hashtable<Integer, Integer> sort_genre_id = new Hashtable<Integer, Integer>();
	public static Hashtable<Integer, Integer> sort_number = new Hashtable<Integer, Integer>(); //制限ポイント用
	public static Hashtable<Integer, String> sort_scenario_id = new Hashtable<Integer, String>();
	public static Hashtable<Integer, String> sort_scenario_name = new Hashtable<Integer, String>();
	public static Hashtable<Integer, String> sort_samfile_name = new Hashtable<Integer, String>();
	public static Hashtable<Integer, String> sort_category_id = new Hashtable<Integer, String>();
	public static Hashtable<Integer, String> sort_category_name = new Hashtable<Integer, String>();

	/**
	 * The sort_tmp tables mirror the three string tables above under the same kind of key.
	 */
	public static Hashtable<Integer, String> sort_tmp_scenario_id = new Hashtable<Integer, String>();
	public static Hashtable<Integer, String> sort_tmp_scenario_name = new Hashtable<Integer, String>();
	public static Hashtable<Integer, String> sort_tmp_samfile_name = new Hashtable<Integer, String>();

	//CG選択画面で使うデータ
	//ソート機能用データ
	public static final int SCENARIO_ID_DIVISION = 1; //scenario_id 文字分割用 コントローラーの配列上の番号指定
	/**
	 * Positions of fields in an array the controller splits: name at 0, scenario id at 1, sam file
	 * name at 2 and data_sep at 3 (DATA_SEP_DIVISION below).
	 */
	public static final int SCENARIO_NAME_DIVISION = 0; //scenario_name　文字分割用 コントローラーの配列上の番号指定
	public static final int SAMFILE_NAME_DIVISION = 2; //sam_file_name　文字分割用 コントローラーの配列上の番号指定

	public static final int DATA_SEP_DIVISION = 3; //data_sep 文字分割用 コントローラーの配列上の番号

	/**
	 * DATA_DOWNLOADED shares the value 4 with INTERRUPT.
	 */
	public static final int DATA_DOWNLOADED = 4 ;

	  /**
	   * game_main_menu is the only boolean field in the class that starts true.
	   */
	  public static boolean game_main_menu = true;  // メインメニュー
	  public static boolean PaymentDataTranferFlag = false;
	  public static boolean maintenance_flag = false;
	  public static boolean is_menu_flag = false;

	  public static int category_xpos = 0; // カテゴリーの描画X位置
	  public static int category_ypos = 0; // カテゴリーの描画Y位置
	  /**
	   * category_yspace has no initializer, so it is 0 until set.
	   */
	  public static int category_yspace; // カテゴリーの描画Y間隔

	  public static boolean freeMainStoryFlag = false;
	  public static boolean tips_mng_flag = false;  // Tipsフラグ(汎用)
	  public static boolean tips_opn_flag = false;  // TIPS表示
	  public static boolean tips_cls_flag = false;  // Tips終了タイミング制御

	  public static boolean antiRollOpenFlag = false;
	  public static boolean antiRollCloseFlag = false;
	  public static boolean key_double_flag = false;
	  public static boolean btn_double_flag = false;
	  public static boolean update_double_flag = false;
	  public static int force_update_flag = 0;

	  /**
	   * snd_cur starts null, so callers must check it before use.
	   */
	  public static String snd_cur = null;

	public static int hist_vector_idx = 0;
}
