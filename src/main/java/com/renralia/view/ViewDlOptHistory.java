/*
 * Builds and shows the backlog of past script text, one page per recorded position, with arrows to
 * step between pages and a close button. History is kept as two parallel vectors of game-text ids
 * and scenario-text indices, filled either one page at a time by setHistory or all at once by
 * loadHistory replaying the script, both after initHistory resets them. init inflates the layout
 * on the UI thread; drawHistory, called repeatedly, rebuilds the TextView once per page change and
 * draws the animated arrows, while contolHistoryClick moves ApiMenuData.hist_vector_idx. The close
 * button's runnable and destroy release the views.
 */
package com.renralia.view;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDispLayoutMgr;
import com.renralia.api.ApiFont;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.R;
import com.renralia.script.ScriptGameText;
import com.renralia.script.ScriptScenarioText;

import java.math.BigDecimal;
import java.util.Vector;

/**
 * ビューの履歴表示を行う。
 */
public class ViewDlOptHistory{

	/**
	 * Positions are in base-layout units and are scaled by dSizeX/dSizeY when drawn. The right
	 * arrow stands 75 units in from the draw area's right edge: 885 on the 960-wide landscape area.
	 */
	private static final int RIGHT_ALLOW_HISTORY_MARGIN = 75;
	private static final int RIGHT_ALLOW_HISTORY_Y = 270;
	public static final int LEFT_ALLOW_HISTORY_X = 7;
	public static final int LEFT_ALLOW_HISTORY_Y = 270;
	/**
	 * Loaded lazily by initHistory and kept across showings; contolHistoryClick reads their sizes,
	 * so initHistory must have run before it.
	 */
	public static Bitmap bmp_history_allow_left;
	public static Bitmap bmp_history_allow_right;

	private final static String FILE_BAR_LOG = "bar_menu_log";
	private static final String FILE_BUTTON_ALLOW_LEFT = "button_left";
	private static final String FILE_BUTTON_ALLOW_RIGHT = "button_right";

	/**
	 * history表示用
	 * historyGameText：過去のgameTextIdを保持。
	 * historyScenarioText:過去のscenarioTextを保持。
	 * hist_vector_idx：historyGameText/historyScenarioTextの、現在表示しているindexを示す。
	 * history_start_idx:scenarioTextの表示を開始するインデックス。
	 * hist_pager_count:ページングの最大数
	 */
	private static Vector<Integer> historyGameText;
	/**
	 * Same length and index as historyGameText: entry n pairs a game-text id with a scenario-text
	 * index inside it. ApiMenuData.hist_pager_count holds the last valid index, or -1 when empty.
	 */
	private static Vector<Integer> historyScenarioText;
	private static int historyGameTextNo = 0;
	/**
	 * Line reached in the newest page; the last page's text stops after this line.
	 */
	private static int historyTextLine = 0;
	private static int history_start_idx = 0;

	private static ScrollView logScroll;
	private static TextView  logText;
	/**
	 * Cleared whenever the shown page changes; drawHistory sets it when it queues the rebuild, so
	 * the text is rebuilt once rather than on every call.
	 */
	static boolean drawLogTextFlag = false;

	private static ImageButton buttonReturn = null;
	
	private static final int Button_View_Id[] = {
		    R.id.GameMenuimageButtonReturn
	};
	 
	private static final int Button_Drawable_Id[] = {
		R.drawable.button_close			//戻るボタン
	};
	
	/**
	 * Button_View_Id, Button_Drawable_Id and this array share indices. At class load it holds
	 * buttonReturn's value, which is null; init replaces each entry with the inflated view.
	 */
	public static ImageButton Image_Button[] = {

		buttonReturn
	};
	
	//画像が入ってるボタンのリスナ
	 public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener(){
			// The index of v in Image_Button picks its drawable; returning false lets the click
			// listener run as well.
			public boolean onTouch(View v, MotionEvent action) {
				// ボタン下げたときの画像
				if(action.getAction() == MotionEvent.ACTION_DOWN){
					for(int i = 0; i < Image_Button.length; i++ ){
						if(v == Image_Button[i]){
							((ImageView) v).setImageBitmap(
									ApiCreateWiget.getOnButton(
											ApiBitmapByte.getBitmap(Button_Drawable_Id[i])));
						}
					}

					
					
				}
				
				// ボタン離した(押された)時の画像
				else if(action.getAction() == MotionEvent.ACTION_UP){
					for(int i = 0; i < Image_Button.length; i++ ){
						if(v == Image_Button[i]){
							((ImageView) v).setImageBitmap(
									//untouch
									ApiBitmapByte.getBitmap(Button_Drawable_Id[i]));
						}
					}
				}
				return false;
			}
		};
		
	  /**	 * 本メソッドはヒストリーメニューのボタンに対するリスナ	 	*/	
	  public static View.OnClickListener buttonOnClickListener = new View.OnClickListener(){
			public void onClick(View v) {	
				// ボタン連打ガード
				if(!ApiMenuData.antiRollOpenFlag){
					// ボタン連打防止フラグ設定
					ApiMenuData.antiRollOpenFlag = true;
					// The guard is cleared at the end of ButtonClickRunnable.run, on the UI
					// thread.
					ApiPackageMgr.getAppKoiGame().mHandler.post(new ButtonClickRunnable(v));

				}
			}
	  };

	// ヒストリーメニューのボタン押下時の処理
	static class ButtonClickRunnable implements Runnable {
	
		private final View view;

		ButtonClickRunnable(View view) {
			this.view = view;
		}

		public void run() {
			// Only the close button (index 0) resumes play, clears the menu flags and tears the
			// screen down; the page flag and repeat guard are cleared for any view.
			if(view == ViewDlOptHistory.Image_Button[0]){
				ApiMediaMgr.startSoundEffect("se_02.ogg");
				ApiScriptGameData.is_play_flag=true;
				ApiMenuData.menu_setting_flag=false;
				ApiMenuData.setting_flag=false;
				ApiMenuData.history_flag = false;
			
				ViewDlOptHistory.destroy();
			}
			ViewDlOptHistory.drawLogTextFlag = false;
			ApiTraceLog.LogD("initLogTextFlag = 0");
			ApiMenuData.antiRollOpenFlag = false;
		}
	}

	public static BigDecimal titleBarImgScalingX;
	public static BigDecimal titleBarImgScalingY;
	public static int bgImgwidth;
	public static int bgImgHeight;
	/**
	 * Inflation is gated by initFlg; the view lookups run later on the UI thread, so logText stays
	 * null until then and drawHistory draws nothing meanwhile.
	 */
	public static void init(final ApiGraphics gra){
		if(!ApiMenuData.initFlg) {
			ApiMenuData.initFlg = true;
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
				public void run() {
					// ダイアログ画面の読み込み
					AppKoiGame.setInflater(AppKoiGame.gameGameLog);
					for(int i = 0; i < Image_Button.length; i++ ){
						ApiTraceLog.LogV("Button_View_Id[i] = "+Button_View_Id[i]);
						Image_Button[i] = AppKoiGame.FrameLayoutMain[AppKoiGame.gameGameLog]
						                                                     	   .findViewById(Button_View_Id[i]);
							Image_Button[i].setOnTouchListener(buttonOnTouchListener);
							Image_Button[i].setOnClickListener(buttonOnClickListener);
							// スクロールビューとテキストビューを取得
							logScroll = AppKoiGame.FrameLayoutMain[AppKoiGame.gameGameLog]
							            .findViewById(R.id.LogScrollView);
							// These lookups sit inside the button loop and repeat per button; with
							// one button they run once.
							logText = AppKoiGame.FrameLayoutMain[AppKoiGame.gameGameLog]
							          .findViewById(R.id.LogText);
					}
				}
			});			
		}
	}


	/**
	 * history表示に用いる変数等を初期化する、loadHistory()の前に呼ばれる。
	 */
	public static void initHistory() {
		ApiTraceLog.LogD("initHistory = OK");
			if(bmp_history_allow_left == null){
				bmp_history_allow_left = ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(FILE_BUTTON_ALLOW_LEFT));
			}
			if(bmp_history_allow_right == null){
				bmp_history_allow_right = ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(FILE_BUTTON_ALLOW_RIGHT));
			}
			if(ApiMenuData.title_history == null){
				ApiMenuData.title_history = ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(FILE_BAR_LOG));
			}
		// Fresh vectors replace the old ones; with hist_pager_count at -1, drawHistory builds no
		// text until an entry exists.
		historyGameText = new Vector<Integer>();
		historyScenarioText = new Vector<Integer>();
		ApiMenuData.hist_vector_idx = 0;
		historyGameTextNo = 0;
		ApiMenuData.hist_scnarioText_no = 0;
		historyTextLine = 0;
		ApiMenuData.hist_pager_count = -1;
		history_start_idx = 0;
	}

	/**
	 * テキスト行が0の時にgameTextIdとscenarioTextIdを保持する。
	 */
	public static void setHistory(int sptGameText, int sptScenarioText, int sptTextLine) {

	    if(sptTextLine == 0 ){
			historyGameText.addElement(sptGameText);
			historyScenarioText.addElement(sptScenarioText);
			ApiMenuData.hist_pager_count++;
	    }

		// Updated on every call, so it follows the line reached in the newest page.
		historyTextLine = sptTextLine;
	}

	/**
	 * 履歴情報をすべてロードする。
	 */
	public static void loadHistory() {
		int i = 1;
		int j = 0;
		int next_game_text_id = 0;
		ScriptGameText targetGameText = null;
		ScriptScenarioText targetScenarioText = null;
		initHistory();
		// Replays the script from game text "1" up to the current play position, following the
		// recorded choices and gotos, and records each scenario text it passes whose text_mode is
		// not 1.
		int gsize = ApiScriptGameData.gameScenarioTbl.size();
		// gameText
		for(i = 1; i <= gsize; i++){
			if(next_game_text_id != 0){
				// The jump overrides i after the loop's i++, so the target is used as is: next_no
				// "7" makes the next page 7, not 8.
				i = next_game_text_id;
				next_game_text_id = 0;
			}
			targetGameText = ApiScriptGameData.gameScenarioTbl.get(Integer.toString(i));
			// scenarioText
			for(j = 0; j < targetGameText.texts.size(); j++){
				targetScenarioText = targetGameText.texts.get(j);
				
				if(String.valueOf(j).equals(targetGameText.select_begin_id)){
					// select_selected holds pairs of (scenario number, 1-based choice); a pair
					// whose choice is 0 ends the list.
					for(int k = 0; k < ApiGameData.select_selected.length; k=k+2){

						if(ApiGameData.select_selected[k+1] == 0){
							break;
						}
						if(ApiGameData.select_selected[k] == Integer.parseInt(targetGameText.scenario_no)){
							if(!targetGameText.select_next_no[ApiGameData.select_selected[k+1]-1].equals("")){
								next_game_text_id = Integer.parseInt(targetGameText.select_next_no[ApiGameData.select_selected[k+1]-1]);
							}
							if(!targetGameText.select_id[ApiGameData.select_selected[k+1]-1].equals("")){
								// Minus one because the inner loop's j++ follows: select_id "5"
								// resumes the walk at text 5.
								j = Integer.parseInt(targetGameText.select_id[ApiGameData.select_selected[k+1]-1])-1;
							}
							break;
						}
					}
				}
				//selectモードでなければ履歴に加える。
				if(targetScenarioText.text_mode != 1){
					historyGameText.addElement(i);
					historyScenarioText.addElement(j);
					ApiMenuData.hist_pager_count++;
				}
				
				//現在のテキストに達したらbreak
				if(i == ApiGameData.play_game_text_id &&  j == ApiGameData.play_scenario_text_id ){
					break;
				}
			}
			//現在のスクリプト(ページ)に達したらbreak
			if(i == ApiGameData.play_game_text_id){
				break;
			}
			// A page's goto is taken when no choice redirected the walk.
			if(next_game_text_id == 0 && !targetGameText.next_no.equals("")){
				next_game_text_id = Integer.parseInt(targetGameText.next_no);
			}
		}

		// The last page's stopping line is taken from the saved play position.
		historyTextLine = ApiGameData.play_text_line_id;

	}

	/**
	 * 描画処理（何もしない）
	 * @param gra
	 */
	public static void draw(ApiGraphics gra){	

	}
	
	/**
	 * 履歴情報を描画する。
	 */
	public static void drawHistory(final ApiGraphics aGra) {
		// logText is null before init's UI runnable has run and after destroy; nothing is drawn
		// then.
		if(logText != null){
			if(!drawLogTextFlag){
				drawLogTextFlag = true;
				ApiTraceLog.LogD("drawHistory");
				// Text is built once at least one entry exists.
				if (ApiMenuData.hist_pager_count >= 0){
					// These writes replace ApiScriptGameData's current game and scenario text with
					// the page being shown.
					historyGameTextNo = historyGameText.get(ApiMenuData.hist_vector_idx);
					ApiMenuData.hist_scnarioText_no = historyScenarioText.get(ApiMenuData.hist_vector_idx);

					ApiScriptGameData.currentGameText = ApiScriptGameData.gameScenarioTbl.get(""+historyGameTextNo);
					ApiScriptGameData.currentScenarioText = ApiScriptGameData.currentGameText.texts.get(ApiMenuData.hist_scnarioText_no);

					ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
						// Runs on the UI thread after drawHistory returns, reading the current
						// texts set just above.
						public void run() {
							// スクロール
							logScroll.fullScroll(ScrollView.FOCUS_UP);
							// ログテキストの初期化
							logText.setText("");
							// フォント設定読み込み
							logText.setTypeface(ApiFont.setFontType());
							//テキストを１つずつ読み込む
							for(int i = history_start_idx;  i < ApiScriptGameData.currentScenarioText.texts.length; i++){
								if( i == (ApiScriptGameData.sptTextLine +1) &&
										(ApiMenuData.hist_vector_idx == ApiMenuData.hist_pager_count) &&
										historyGameTextNo == ApiScriptGameData.sptGameTextNo &&
										ApiMenuData.hist_scnarioText_no == ApiScriptGameData.sptScnarioTextNo){
									break;
								}
								// 話者名と本文を追加
								logText.append("\n"+ApiScriptGameData.view_names[ApiScriptGameData.currentScenarioText.headers[i]]+"\n");
								logText.append(ApiScriptGameData.currentScenarioText.texts[i]+"\n");
								//現在のbufferに達したらループを抜ける。
								if(ApiMenuData.hist_vector_idx == ApiMenuData.hist_pager_count){
									if(ApiGameData.play_scenario_text_id == ApiMenuData.hist_scnarioText_no &&
											(i == historyTextLine)){	
										break;
									}
								}
							}
							System.gc();
						}
					});
				}
			}
			
			// (allow_anime >> 4) % 2 flips between 0 and 1 every 16 calls, so each arrow shifts 5
			// pixels outward and back; the shift is added after scaling.
			ApiScriptGameData.allow_anime++;
			//画像の表示
			if(ApiMenuData.hist_vector_idx != ApiMenuData.hist_pager_count){
				// The right arrow is hidden on the last page, the left one on the first.
				aGra.drawImage(bmp_history_allow_right, (int)(rightAllowHistoryX() * aGra.dSizeX)+((ApiScriptGameData.allow_anime >> 4) % 2) * 5, (int)(RIGHT_ALLOW_HISTORY_Y * aGra.dSizeY));
			}
			if(ApiMenuData.hist_vector_idx > 0){
				aGra.drawImage(bmp_history_allow_left, (int)(LEFT_ALLOW_HISTORY_X * aGra.dSizeX)-((ApiScriptGameData.allow_anime >> 4) % 2) * 5, (int)(LEFT_ALLOW_HISTORY_Y * aGra.dSizeY));
			}
			aGra.setFont(ApiFont.getNormalTextSize());
		}
	}

	/** the right arrow's x: RIGHT_ALLOW_HISTORY_MARGIN in from the draw area's right edge */
	private static int rightAllowHistoryX() {
		return ApiDispLayoutMgr.BASE_DRAW_AREA_X - RIGHT_ALLOW_HISTORY_MARGIN;
	}

	/**
	 * 履歴を遡るボタンがクリックされた時の処理を行う
	 * @param px クリックされたX座標。
	 * @param py クリックされたY座標。
	 */
	public static void contolHistoryClick(ApiGraphics aGra, int px, int py) {

		ApiTraceLog.LogD("領域Ry"+(int)(RIGHT_ALLOW_HISTORY_Y * aGra.dSizeY+(bmp_history_allow_right.getHeight())));
		
		// Hit areas treat the bitmap's size as base units and scale it, with exclusive edges: at
		// dSizeX 2 and a 40-wide bitmap the left arrow's x range is 14 to 94.
		if((int)(LEFT_ALLOW_HISTORY_X * aGra.dSizeX) < px && px < (int)((LEFT_ALLOW_HISTORY_X + bmp_history_allow_left.getWidth()) * aGra.dSizeX) 
				&& (int)(LEFT_ALLOW_HISTORY_Y * aGra.dSizeY) < py && py < (int)((LEFT_ALLOW_HISTORY_Y + bmp_history_allow_left.getHeight()) * aGra.dSizeY)){
			// A page move resets the first line and clears drawLogTextFlag so the next drawHistory
			// rebuilds the text; presses past either end do nothing.
			if(ApiMenuData.hist_vector_idx > 0){
				ApiMediaMgr.startSoundEffect("se_04.ogg");
				history_start_idx = 0;
				ApiMenuData.hist_vector_idx--;
				drawLogTextFlag = false;
			} 
		}else if((int)(rightAllowHistoryX() * aGra.dSizeX) < px && px < (bmp_history_allow_right.getWidth() + rightAllowHistoryX()) * aGra.dSizeX 
				&& (int)(RIGHT_ALLOW_HISTORY_Y * aGra.dSizeY) < py && py < (int)((RIGHT_ALLOW_HISTORY_Y + bmp_history_allow_right.getHeight()) * aGra.dSizeY)){
			if(ApiMenuData.hist_vector_idx < ApiMenuData.hist_pager_count){
				ApiMediaMgr.startSoundEffect("se_04.ogg");
				history_start_idx = 0;
				ApiMenuData.hist_vector_idx++;
				drawLogTextFlag = false;
			}
		}
	}

	public static void destroy() {
		for(int i = 0; i < Image_Button.length; i++ ){
			if(Image_Button[i] != null){
				Image_Button[i].setOnTouchListener(null);
				Image_Button[i].setOnClickListener(null);
				// The view is found again by id in the layout, so this must run before
				// removeInflater below.
				AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[AppKoiGame.gameGameLog].findViewById(Button_View_Id[i]));
				Image_Button[i] = null;
			}
		}
		if(buttonReturn != null){
			buttonReturn.setOnTouchListener(null);
			buttonReturn.setOnClickListener(null);
			AppKoiGame.cleanupView(buttonReturn);
			buttonReturn = null;
		}
		// The layout is removed only while initFlg is set.
		if(ApiMenuData.initFlg){
			AppKoiGame.removeInflater(AppKoiGame.gameGameLog);
			AppKoiGame.resetInitdata();
		}
		// Once logText is null, drawHistory does nothing.
		if(logScroll != null){
			AppKoiGame.cleanupView(logScroll);
			logScroll = null;
		}
		if(logText != null){
			AppKoiGame.cleanupView(logText);
			logText = null;
		}
	}

}
