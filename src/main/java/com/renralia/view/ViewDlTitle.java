/*
 * Builds and tears down the title screen from one of two inflated layouts, picked by whether the
 * tutorial flag is 1, and wires up its banner, news and menu buttons. init runs once per initFlg
 * and refreshes the download list status. If the stored list date is older it sends the app back
 * to the download screen; otherwise it posts setViewObject to the main handler, which finds the
 * views, loads banner bitmaps, sets listeners and may open the news web view or prepare a popup.
 * Listeners and draw move to other screens by setting a menu or game mode and then calling
 * destroy, which releases the views and removes the layout. The view arrays, xmlNumber and
 * isdialogDisplay are static state shared by all these paths, and destroy relies on xmlNumber
 * still naming the layout that setViewObject inflated.
 */
package com.renralia.view;

import java.util.List;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlGetStatus;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGetBitmapFromServer;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiNewBadge;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.define.define;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.MainView;
import com.renralia.g.sp.en.R;

/*
 * タイトル画面。
 * 各種ボタンの画像を読み込み、表示している。
 */
public class ViewDlTitle {

	/**
	 * Only seeds GUID_BUTTON with null; setTutorialbutton stores the found guide view in the array
	 * slot, never in this field.
	 */
	private static ImageView topGuide1;
	/**
	 * Set true when setViewObject opens the news web view or when isDispPopUpFlag picks a popup
	 * banner, and reset to false by destroy.
	 */
	public static boolean endInitFlag = false;

	//ボタンview
	private static ImageButton buttonStory = null;
	private static ImageButton buttonCatalog = null;
	private static ImageButton buttonFacebook = null;
	private static ImageButton buttonHelp = null;
	private static ImageButton buttonInfo = null;
	private static ImageButton buttonOption = null;
	private static ImageButton buttonEachlink = null;
	private static ImageButton buttonNewsBadge = null;

	/**
	 * Java copies the current field values, all still null, into the array, so every slot starts
	 * null and is filled later by setViewObject; writing a slot never changes the named fields.
	 * Slots line up by index with Button_View_Id.
	 */
	static ImageButton[] Image_Button = {

		buttonEachlink,		//上段リンク
		buttonEachlink,		//広告リンク
		buttonNewsBadge		//ニュース
	};
	// ボタン(ImageButton)の数
	private static int imageButtonLength = Image_Button.length;

	//Xmlファイルを読み込み、findviewById()でボタンを取得。該当するViewId
	private static final int[] Button_View_Id = {
		R.id.button_top_eachlink_2,
		R.id.button_top_eachlink_3,
		R.id.newsBadgeImg
	};

	//ボタンが押された時のためのボタン配列
	private static final ImageButton[] BUTTON_SELECTABLE = {

		buttonStory,
		buttonCatalog,
		buttonFacebook,
		buttonHelp,
		buttonInfo,
		buttonOption
	};

	//ボタン配列の数
	private static int buttonSelectLength = BUTTON_SELECTABLE.length;

	//Xmlファイルを読み込み、findviewById()でボタンを取得。該当するViewId
	private static final int[] BUTTON_SELECTABLE_ID = {

		R.id.button_top_story,
		R.id.button_top_catalog_l,
		R.id.button_top_catalog_sp,
		R.id.button_top_help,
		R.id.button_top_info,
		R.id.button_top_option
	};

	//ボタンが押された時のためのDrawable。Drawableを取得するためのidの配列
	//上記と同じ順番
	private static final int[] BUTTON_SELECTABLE_DRAWABLE_ID = {

		R.drawable.button_top_story,
		R.drawable.button_top_catalog_l,
		R.drawable.button_top_catalog_bodyguard,
		R.drawable.button_top_question,
		R.drawable.button_top_info,
		R.drawable.button_top_setting
	};

	//チュートリアル用のストーリーボタン
	private static ImageButton tutorialButtonStory = null;

	//ガイドボタンとして使用するimageView
	private static ImageView[] GUID_BUTTON = {

		topGuide1
	};

	//上記対応するviewIdの配列
	private static final int[] GUID_BUTTON_ID ={

		R.id.top_guide1
	};

	//ガイドボタンの数
	private static int guidButtonIdLength = GUID_BUTTON_ID.length;

	//チュートリアル用のボタン
	private static ImageButton[] Tutorial_Button = {

		tutorialButtonStory
	};

	//ボタンの数
	private static int tutorialButtonLength = Tutorial_Button.length;

	//上記チュートリアル用ボタンに対応するView
	private static final int[] Tutorial_View_Id ={

		R.id.tuto_button_top_story
	};

	// 上記対応するDrawable id配列
	private static final int[] Tutorial_Drawable_Id ={

		R.drawable.button_top_story
	};

	//ダイアログ表示時に使用するフラグ
	static boolean isdialogDisplay = true;

	// 読み込むXMLの種類
	private static int xmlNumber = 0;


/*
 * 各種初期化
 */
	public static void init(ApiGraphics g){

		// The setup runs only while ApiMenuData.initFlg is false and sets it at once, so repeated
		// calls do nothing until that flag is cleared; xmlNumber chosen below is the layout index
		// that setViewObject inflates and destroy removes.
		if (!ApiMenuData.initFlg) {

			ApiMenuData.initFlg = true;

			//チュートリアルフラグ読み込み
			ApiPreferences.loadTutorialFlg();

			//タップフラグ読み込み
			ApiPreferences.loadTapFlag();

			// チュートリアル中の場合
			if (ApiGameData.tutorialFlg == 1) {

				// チュートリアル用のxml
				xmlNumber = AppKoiGame.VIEW_DL_SNDED_TITLE_FIRST;
			} else {

				// 通常のxml
				xmlNumber = AppKoiGame.view_dl_snded_title;
			}

			//ダウンロードリストの取得を行う
			ApiDlGetStatus.getStatus();

			//ダウンロードリストが更新されていた場合のサーバーからのダウンロードリスト取り直しフラグ処理
			if (ApiGameData.downloadListUpdateFlag) {

				// Saving the current date before it is read back below means that, if
				// loadUpdateDate returns the stored value, a pass after a forced reload compares
				// equal dates, e.g. 120 against 120, and builds the title screen instead of
				// reloading again.
				ApiPreferences.saveUpdateDate(ApiGameData.updateDate);
				ApiGameData.downloadListUpdateFlag = false;
			}

			// Cleared so a direct link left from an earlier screen does not fire in draw.
			ViewDlInternalWebView.isDirectLinkFlag = false;

			//前回のダウンロードリスト更新日を読み込み、比較。
			int loadUpdateDate =  ApiPreferences.loadUpdateDate();

			// 保存済みの更新日より新しい場合
			if(loadUpdateDate < ApiGameData.updateDate && loadUpdateDate > -1 ){
				//	マスタが更新されたらお知らせフラグOn
				ApiGameData.updateInformationFlag = 1;

				// Reached only when a stored date exists (above -1) and is older than the
				// server's, e.g. stored 100 against 120; the runnable switches to menu mode 11
				// with LOGIN next, sets downloadListUpdateFlag so the next init saves the new
				// date, and tears down the web view and this screen.
				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
					public void run(){

						//ビューをダウンロード画面へセット
						MainView.setMenuMode(11);
						ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.LOGIN);
						ApiMenuData.is_menu_flag = true;
						//ダウンロードリスト再取得フラグセット
						ApiGameData.downloadListUpdateFlag = true;

						//ビューを削除
						if(ViewDlInternalWebView.internalWebView != null){
							ViewDlInternalWebView.destroy();
						}
						ViewDlTitle.destroy();
					}
				});

			} else if (ApiGameData.updateDate > -1) {

				// Reached when the stored date is equal, newer or -1 and the server date is valid;
				// if the server date is -1 or lower nothing is built and initFlg stays true.
				ApiPreferences.saveUpdateDate(ApiGameData.updateDate);

				// タイトル画面のViewをセット
				setViewObject();
			}
		}
	}

	public static void draw(ApiGraphics g) {

		//各ボタンを押したことで、直接リンクに飛ぶ場合
		if(ViewDlInternalWebView.isDirectLinkFlag){

			// Checked on each draw; the flag is cleared right after switching the menu mode so
			// only one destroy is posted per direct link.
			MainView.setMenuMode(ViewDlInternalWebView.directLink);
			ViewDlInternalWebView.isDirectLinkFlag = false;
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
				public void run(){
					ViewDlIndicator.setIndicator();
					destroy();
				}

			});
		}
	}

	/*
	 * 各ボタン押下時のリスナ
	 */
	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener(){

		public boolean onTouch(View v, MotionEvent event) {

			// Shows the pressed image on ACTION_DOWN and restores the normal one on ACTION_UP,
			// matching the view id against BUTTON_SELECTABLE_ID and taking the drawable at the
			// same index; views with other ids, such as the banners that also get this listener,
			// keep their image.
			if(event.getAction() == MotionEvent.ACTION_DOWN) {

				for(int i = 0;i < BUTTON_SELECTABLE_DRAWABLE_ID.length;i++){
					if (v.getId() == BUTTON_SELECTABLE_ID[i]) {

						((ImageButton) v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(BUTTON_SELECTABLE_DRAWABLE_ID[i])));
					}
				}
			} else if(event.getAction() == MotionEvent.ACTION_UP) {

				for(int i = 0;i < BUTTON_SELECTABLE_DRAWABLE_ID.length;i++){
					if (v.getId() == BUTTON_SELECTABLE_ID[i]) {

						((ImageButton) v).setImageBitmap(ApiBitmapByte.getBitmap(BUTTON_SELECTABLE_DRAWABLE_ID[i]));
					}
				}
			}
			// Returning false leaves the event unconsumed, so the view's click listener still
			// fires.
			return false;
		}
	};

	/*
	 * 上段・広告リンク押下時のリスナ
	 */
	public static View.OnClickListener buttonOnClickListener = new View.OnClickListener(){

		public void onClick(final View v) {

			//ポップアップが既に表示されていれば処理しない
			if(ViewDlPopUp.popUpViewFlag){
				return;
			}

			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
				// The loop runs Image_Button.length times, but the first match clears
				// isdialogDisplay, so a tap yields at most one sound and one dialog; the flag
				// stays false until a dialog button resets it, which blocks further banner taps
				// meanwhile.
				public void run() {

					//広告リンクのURLをセットしてダイアログを表示
					for(int i = 0; i < Image_Button.length ;i++){

						//button_top_eachlink_2の処理
						if(v.getId() == R.id.button_top_eachlink_2 && isdialogDisplay){

							isdialogDisplay = false;
							ApiMediaMgr.startSoundEffect("se_01.ogg");
							// Keys 2 and 3 of lead_img_url_map pair with the eachlink_2 and
							// eachlink_3 buttons, the same keys used for their images in
							// lead_img_path_map.
							AppKoiGame.setUri(ApiGameData.lead_img_url_map.get(2));
							webDialog(v);

						} else if(v.getId() == R.id.button_top_eachlink_3 && isdialogDisplay){	//button_top_eachlink_3の処理

							isdialogDisplay = false;
							ApiMediaMgr.startSoundEffect("se_01.ogg");
							AppKoiGame.setUri(ApiGameData.lead_img_url_map.get(3));
							webDialog(v);
						}

					}
				}
			});
		}

	};

	/*
	 * チュートリアル時のボタン押下時のリスナ
	 */
	public static View.OnClickListener buttonTutoOnClickListener = new View.OnClickListener(){

		public void onClick(final View v) {

			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
				public void run(){

					// Unlike the selectable tutorial listener, this plays se_04 and sets no
					// indicator before leaving for story choice.
					ApiMediaMgr.startSoundEffect("se_04.ogg");
					MainView.setMenuMode(ApiMenuData.STORY_CHOICE);
					destroy();
				}
			});

		}
	};

	/*
	 * チュートリアル時のボタン押下時用のリスナ
	 */
	public static View.OnTouchListener buttonTutoOnTouchListener = new View.OnTouchListener(){

		public boolean onTouch(View v, MotionEvent event) {

			// Acts only while initFlg is set, and always repaints Tutorial_Button[0] whichever
			// view was touched, so that slot must already be filled by setTutorialbutton.
			if(ApiMenuData.initFlg)
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN) {

					Tutorial_Button[0].setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(Tutorial_Drawable_Id[0])));

				} else if(event.getAction() == MotionEvent.ACTION_UP) {

					Tutorial_Button[0].setImageBitmap(ApiBitmapByte.getBitmap(Tutorial_Drawable_Id[0]));
				}
			}
			return false;
		}
	};

	/*
	 * 各ボタンのクリック時イベント
	 */
	public static View.OnClickListener buttonSelectableOnClickListener = new SelectableButtonClickListener();

	/*
	 * チュートリアル時のセレクタブルボタン
	 */
	public static View.OnClickListener tutoButtonSelectableOnClickListener = new View.OnClickListener(){

		public void onClick(final View v) {

			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
				public void run(){

					// initFlg is checked when the posted runnable runs, not when the tap happened.
					if(ApiMenuData.initFlg) {

						//ボタン音の再生
						ApiMediaMgr.startSoundEffect("se_01.ogg");

						if (v.getId() == R.id.tuto_button_top_story) {

							//正常クリック判定。チュートリアル用でもストーリ選択へ。
							ViewDlIndicator.setIndicator();
							MainView.setMenuMode(ApiMenuData.STORY_CHOICE);
							destroy();
						}
					}
				}
			});
		}

	};

	/*
	 * 外部リンクへ遷移するか確認するダイアログを表示する
	 */
	public static void webDialog(View v){

		// Posted to the main handler, so the dialog appears after any runnable currently running
		// there finishes.
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
			public void run(){

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
				alertDialogBuilder.setMessage("Go to our website?");
				alertDialogBuilder.setPositiveButton(define.COMMON_YES, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// With airplane mode on, Yes only closes the dialog; otherwise the next
						// game mode becomes CATALOG and this screen is destroyed. Either way
						// isdialogDisplay is restored so banner taps work again.
						if (!AppKoiGame.airPlaneModeFlag()) {

							ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.CATALOG);	//web(10)
							destroy();
						}
						isdialogDisplay =true;
						ApiMenuData.antiRollOpenFlag = false;
					}
				});
				alertDialogBuilder.setNegativeButton(define.COMMON_NO, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						isdialogDisplay =true;
						ApiMenuData.antiRollOpenFlag = false;
					}
				});
				// Not cancelable, so the dialog closes only through Yes or No, the two places that
				// set isdialogDisplay back to true; any other dismissal would leave banner taps
				// blocked.
				alertDialogBuilder.setCancelable(false);
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		});
	}

	// 描画オブジェクト解放
	public static void destroy() {

		//レイアウトに配置されたViewの解放
		if(ApiMenuData.initFlg){

			// Runs only while initFlg is set and the layout at xmlNumber exists; the loops and
			// removeInflater below read xmlNumber, so it is zeroed only after them.
			if(AppKoiGame.FrameLayoutMain[xmlNumber] != null){
				//ボタンなどの解放
				// チュートリアル時のみボタン解放処理を行わない
				if (ApiGameData.tutorialFlg != 1) {

					// In tutorial mode setViewObject never filled Image_Button, so those views are
					// skipped; the guide, tutorial and selectable lookups below run in both modes.
					for (int i = 0; i < imageButtonLength;i++) {

						AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[xmlNumber].findViewById(Button_View_Id[i]));
						Image_Button[i] = null;
					}
				}

				//ガイドボタンを解放
				for (int i = 0; i < guidButtonIdLength; i++) {

					AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[xmlNumber].findViewById(GUID_BUTTON_ID[i]));
					GUID_BUTTON[i] = null;
				}

				//チュートリアル用のボタン解放
				for (int i = 0; i < tutorialButtonLength; i++) {

					AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[xmlNumber].findViewById(Tutorial_View_Id[i]));
					Tutorial_Button[i] = null;
				}

				//押下されたときのボタンの解放
				for (int i = 0; i < buttonSelectLength; i++) {

					AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[xmlNumber].findViewById(BUTTON_SELECTABLE_ID[i]));

					// Slots stay null in tutorial mode or if setViewObject never ran, hence the
					// check before clearing the click listener.
					if (BUTTON_SELECTABLE[i] != null) {

						BUTTON_SELECTABLE[i].setOnClickListener(null);
						BUTTON_SELECTABLE[i] = null;
					}
				}

				//その他解放
				endInitFlag = false;

				// インフレータ削除
				AppKoiGame.removeInflater(xmlNumber);

				// 各switchを再設定
				AppKoiGame.resetInitdata();

				// xmlナンバーを初期化
				xmlNumber = 0;

				ApiMenuData.antiRollOpenFlag = false;

				System.gc();
			}
		}
	}

	/*
	 * チュートリアル用のボタンをセットする
	 */
	public static void setTutorialbutton(){

		//チュートリアル時にガイドボタンを表示する
		GUID_BUTTON[0] = AppKoiGame.FrameLayoutMain[xmlNumber].findViewById(GUID_BUTTON_ID[0]);
		// Called from checkTutorialFlg in tutorial mode after setViewObject inflated the tutorial
		// layout; only the guide and the tutorial story button are shown, and the cast requires
		// that view to be a SelectableButton.
		GUID_BUTTON[0].setVisibility(View.VISIBLE);

		//他のボタンはセットしない

		//チュートリアル時にボタンを追加
		Tutorial_Button[0] = (SelectableButton)AppKoiGame.FrameLayoutMain[xmlNumber].findViewById(Tutorial_View_Id[0]);
		Tutorial_Button[0].setOnClickListener(tutoButtonSelectableOnClickListener);
		Tutorial_Button[0].setVisibility(View.VISIBLE);
	}

	/*
	 * 通常ボタンリスナセット処理
	 */
	private static void setDefaultButton(){

		// Runs after setViewObject filled Image_Button and BUTTON_SELECTABLE and sets the final
		// listener state: every banner and the news badge first get both listeners, then a banner
		// whose path is empty, missing or yields no bitmap loses them again.
		for(int i = 0; i < imageButtonLength;i++){

			Image_Button[i].setOnClickListener(buttonOnClickListener);
			Image_Button[i].setOnTouchListener(buttonOnTouchListener);

			// 広告ボタンが設定されていなければ、 イベント処理を削除。
			if(Image_Button[i].getId() == R.id.button_top_eachlink_2 ){

				//広告画像が取得できなかった場合の例外処理
				try {
					// If the lookup yields null, calling length throws, and the catch treats that
					// like an empty path.
					if (ApiGameData.lead_img_path_map.get(2).length() == 0) {

						throw new Exception();
					}

					if (ApiGetBitmapFromServer.getBitmapFromFullPath(ApiGameData.lead_img_path_map.get(2)) == null) {

						throw new Exception();
					}
				} catch (Exception e) {

					// 該当ボタンのリスナを無効にする
					clearImageButtonListner(i);
				}

			} else if(Image_Button[i].getId() == R.id.button_top_eachlink_3){	//広告ボタン3の場合

				try {
					if (ApiGameData.lead_img_path_map.get(3).length() == 0) {

						throw new Exception();
					}

					if (ApiGetBitmapFromServer.getBitmapFromFullPath(ApiGameData.lead_img_path_map.get(3)) == null) {

						throw new Exception();
					}

				} catch (Exception e) {

					// 該当ボタンのリスナを無効にする
					clearImageButtonListner(i);
				}
			}
		}

		// セレクタブルボタンのリスナ設定
		for (int i = 0; i < buttonSelectLength; i++) {

			// Each selectable button gets the shared click listener and the pressed-image touch
			// listener; a slot still null here would throw.
			BUTTON_SELECTABLE[i].setOnClickListener(buttonSelectableOnClickListener);
			BUTTON_SELECTABLE[i].setOnTouchListener(buttonOnTouchListener);
		}
	}

	/**
	 * バナーボタンのリスナを無効にする
	 * @param i ボタンの番号
	 */
	private static void clearImageButtonListner(int i) {

		// 該当ボタンのリスナを無効にする
		Image_Button[i].setOnClickListener(null);
		Image_Button[i].setOnTouchListener(null);
	}
	
	/*
	 * チュートリアルフラグのチェック
	 */
	private static void checkTutorialFlg(){
		
		//チュートリアルフラグのチェック
		if(ApiGameData.tutorialFlg == 1){	//チュートリアル中なら
			// Only the value 1 means tutorial here, while isDispPopUpFlag treats any nonzero value
			// as tutorial.
			setTutorialbutton();
		}else{				//チュートリアル終了済み
			setDefaultButton();
		}

	}
	
	/*
	 * facebookアプリの有無チェック
	 */
	static String isFaceBookApp(){

		// Returns the name of the first activity from this package that accepts a plain-text
		// ACTION_SEND with the default category, or null when none matches.
		String packageName = "com.facebook.katana";
		String activityName = null;

		PackageManager pm = ApiActivityMgr.getContext().getPackageManager();

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");

		List<ResolveInfo> ResolveInfList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

		for(ResolveInfo info : ResolveInfList){

			ActivityInfo activityinfo = info.activityInfo;
			if(activityinfo.packageName.equals(packageName)){
				activityName = activityinfo.name;
				break;
			}

		}

		return activityName;
	}
		
	/*
	 * オブジェクトの作成
	 * viewにデータをセットする
	 * メインUI上のViewで行うので必ずメインスレッドで行う。
	 */
	public static void setViewObject(){
		
		// All view work is posted to the main handler; the gc call after post does not wait for
		// this runnable.
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
			public void run(){

				MainView.setMenuMode(ApiMenuData.TOP);
				//xmlをセット
				AppKoiGame.setInflater(xmlNumber);

				// Banner and selectable views are looked up only outside the tutorial; the
				// tutorial layout is handled by setTutorialbutton through checkTutorialFlg.
				if(ApiGameData.tutorialFlg != 1){		//非チュートリアル時のみボタンの設定
					for(int i = 0;i < imageButtonLength;i++){

						Image_Button[i] = AppKoiGame.FrameLayoutMain[xmlNumber].findViewById(Button_View_Id[i]);
						// 広告画像の設定
						if(Image_Button[i].getId() == R.id.button_top_eachlink_2 ){
							try {
								// An empty path is turned into a NullPointerException so it shares
								// the catch with a missing key, which blanks the image and drops
								// both listeners. A null bitmap is still set as the image but gets
								// no touch listener.
								if (ApiGameData.lead_img_path_map.get(2).length() == 0) {

									throw new NullPointerException();
								}

								Bitmap bmpLeadLink = ApiGetBitmapFromServer.getBitmapFromFullPath(ApiGameData.lead_img_path_map.get(2));
								Image_Button[i].setImageBitmap(bmpLeadLink);
								if (bmpLeadLink != null) {

									Image_Button[i].setOnTouchListener(buttonOnTouchListener);
								}

							} catch (NullPointerException e) {

								Image_Button[i].setImageBitmap(null);
								Image_Button[i].setOnTouchListener(null);
								Image_Button[i].setOnClickListener(null);
							}

						} else if(Image_Button[i].getId() == R.id.button_top_eachlink_3){
							try {
								if (ApiGameData.lead_img_path_map.get(3).length() == 0) {

									throw new NullPointerException();
								}

								Bitmap bmpLeadLink = ApiGetBitmapFromServer.getBitmapFromFullPath(ApiGameData.lead_img_path_map.get(3));
								Image_Button[i].setImageBitmap(bmpLeadLink);
								if (bmpLeadLink != null) {

									Image_Button[i].setOnTouchListener(buttonOnTouchListener);
								}

							} catch (NullPointerException e) {

								Image_Button[i].setImageBitmap(null);
								Image_Button[i].setOnTouchListener(null);
								Image_Button[i].setOnClickListener(null);
							}

						} else if(Image_Button[i].getId() == R.id.newsBadgeImg){

							//バッジ画像セット
							ApiNewBadge.createViewNews(Image_Button[i]);

						} else{
							Image_Button[i].setOnTouchListener(buttonOnTouchListener);
						}
					}

					// セレクタブルボタン初期化
					for (int i = 0; i < buttonSelectLength; i++) {

						 // The cast requires each id in BUTTON_SELECTABLE_ID to be a
						 // SelectableButton in the inflated layout.
						 BUTTON_SELECTABLE[i] = (SelectableButton)AppKoiGame.FrameLayoutMain[xmlNumber].findViewById(BUTTON_SELECTABLE_ID[i]);
					}
				}
				
				//チュートリアルフラグのチェック
				checkTutorialFlg();

				// isDispPopUpFlag may load the popup banner and set endInitFlag as a side effect.
				boolean popup_flag = isDispPopUpFlag();

				// ---お知らせが未表示で、ポップアップが表示されない場合---
				if(!ApiGameData.showNewsFlag && !popup_flag){

					// フラグセット
					ApiGameData.showNewsFlag = true;

					//開くときに一度内部ブラウザを削除する
					if(ViewDlInternalWebView.internalWebView != null){
						// The news page opens once per showNewsFlag and only when no popup is due,
						// so this path never opens both together.
						ViewDlInternalWebView.destroy();
					}

					//ブラウザを開く
					String newsUrl = ApiNewBadge.getNewBadgeNewsUrl();
					ViewDlInternalWebView.setInternalWebViewURL(newsUrl);

					endInitFlag = true;
				}
				
				//末尾でインジケータを削除
				ViewDlIndicator.removeIndicator();

				//強制GC
				System.gc();
			}
		});
		
		System.gc();
		
	}
	

	/**
	 * ポップアップを表示するべきかの判定
	 * @return 表示するならtrue
	 */
	public static boolean isDispPopUpFlag() {

		boolean flag = false;

		// Reloads the tutorial flag from preferences rather than relying on the value read in
		// init.
		ApiPreferences.loadTutorialFlg();
		// チュートリアル中は呼び出さない
		if (ApiGameData.tutorialFlg != 0) {

			return false;
		}

		// フラグセット
		if (ViewDlPopUp.popUpViewFlag) {

			return true;
		}

		// 表示間隔時間チェック
		if (ApiGameData.pop_disp_span * 3600 * 1000 < System.currentTimeMillis() - ApiPreferences.loadDispPopUpDate()) {

			// Reached when the wait has passed: pop_disp_span is in hours, so 24 gives 24 * 3600 *
			// 1000 = 86,400,000 ms, and the popup is due once more than that has elapsed since the
			// date loadDispPopUpDate returns.
			try {
				//広告バナーが取得できていない時の例外処理
				if (ApiGameData.lead_img_path_map.get(4).length() == 0) {

					return false;
				}

				// バナーのセット
				ViewDlPopUp.lead_link = ApiGetBitmapFromServer.getBitmapFromFullPath(ApiGameData.lead_img_path_map.get(4));

				// Both flags are set even if the bitmap came back null; a missing key 4 throws
				// inside length and is caught, giving false.
				endInitFlag = true;
				flag = true;
			} catch (Exception e) {

				flag = false;
			}
		}

		return flag;
	}

}
