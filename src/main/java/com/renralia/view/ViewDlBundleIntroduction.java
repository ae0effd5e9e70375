/*
 * Drives the bundle introduction screen. init fetches the set item list on the calling thread,
 * then posts UI setup that loads the background, swaps in the sale image on the buy button, and
 * opens the contents dialog when the bundle is stored as paid. A buy tap passes through
 * BundleBuyTask and a Yes/No dialog to buy on a worker thread, which either jumps to the character
 * profile or starts billing. Buttons, isProcessFlag and the ApiGameData bundle maps are static
 * state shared by these steps; destroy detaches listeners and removes the inflated layout.
 */
package com.renralia.view;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiConnectMgr;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiDlGetListScenario;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiIsChargeItem;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.dialog.ApiErrorDialog;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.MainView;
import com.renralia.g.sp.en.R;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewDlBundleIntroduction {
	/*-------------------------------------------------------------------------*/
	// Definition
	/*-------------------------------------------------------------------------*/
	/** 定数 */
	private static final String CONF_STORY_BUNDLE_FLAG="set_item%02d"; //セットアイテムのキー書式
	private static final String CONF_BUNDLE_NAME="name"; //セットアイテムの名称
	private static final String CONF_BUNDLE_SORT_NUMBER="sort_number"; //セットアイテムのソート順
	private static final String CONF_SUB_ITEM_ID="sub_item_id"; //セットアイテムのアイテムID
	private static final String CONF_GENRE_ID="m_genre_id"; //セットアイテムのジャンル
	private static final String CONF_GSTORY_TYPE_ID="gstory_type_id"; //セットアイテムのデータタイプID
	/**
	 * The check uses string equals, so only the exact text matches; a value such as "01" is not
	 * treated as on sale.
	 */
	private static final String SALE_FLAG_ON="1"; //セール対象フラグ(1:セール対象)
	/** 各ボタン */
	static ImageButton returnButton;
	/**
	 * Assigned in the UI runnable posted by init and detached in clearButton.
	 */
	private static ImageButton bundleBuyButton;
	/** プロセス中制御フラグ */
	static boolean isProcessFlag = false;
	private static ImageView bgImageView;
	/**
	 * Filled with the character's sort number as two digits, so sort number 3 gives
	 * bg_discrip_bundle_03.png.
	 */
	private static final String bgFileName = "bg_discrip_bundle_%02d.png";
	private static Bitmap bgBitmap;
	
	/**	セール時の購入ボタン画像名*/
	private static final String buyButtonSale = "button_buy_sale_g100_st01.png";
	
	//取得したセットアイテム情報の一時保持用
	private static JSONObject tp_bundle_list;
	/*-------------------------------------------------------------------------*/
	// Access Methods 
	/*-------------------------------------------------------------------------*/
	/**ボタン上にタッチしたときの処理*/
	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener() {
		// Swaps the return button to its pressed image on DOWN and restores it on UP. The buy
		// button also carries this listener, but no branch here changes its image.
		public boolean onTouch(View v, MotionEvent action) {
			if (action.getAction() == MotionEvent.ACTION_DOWN) {	//ボタンを押した瞬間の処理
				if (v == returnButton) {
					((ImageView) v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(R.drawable.button_back)));
				}
			} else if (action.getAction() == MotionEvent.ACTION_UP) {
				if (v == returnButton) {	//前へボタンの画像を戻す
					((ImageView) v).setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_back));
				}
			}
			// Returning false leaves the event unconsumed, so the view's own handling still runs
			// and its click listener still receives onClick.
			return false;
		}
	};
	
	//ボタンをクリックしたらこのへんで判断する
  	public static View.OnClickListener buttonOnClickListener = new ReturnButtonClickListener();
  	/**
  	 * Attached to the buy button in init; its buy branch posts BundleBuyTask only while
  	 * antiRollOpenFlag is clear.
  	 */
  	public static View.OnClickListener buttonSelectableOnClickListener =new SelectableButtonClickListener();
	/*-------------------------------------------------------------------------*/
	// Logic Methods 
	/*-------------------------------------------------------------------------*/	
	public static void init(ApiGraphics aGra) {

		// The body runs only while initFlg is false, and it sets the flag at once, so later calls
		// do nothing until the flag is cleared again; destroy checks the same flag.
		if(!ApiMenuData.initFlg)	//初回起動かチェック
		{
			ApiMenuData.initFlg=true;
			// characterId is keyed by the intro number as a string, so intro number 2 looks up
			// "2"; the stored text is parsed into gstory_type_id.
			final String charId = ApiGameData.characterId.get(ViewDlMenuBundleList.getCharaIntroNumber()+""); //ソート番号からgstory_typeを取得
			ApiGameData.gstory_type_id=Integer.parseInt(charId);
			
			// Runs on the caller's thread before any UI work is posted. It must come after
			// gstory_type_id is set, because the item_id key for the request is built from it.
			getBundleData();
			// When the display flag is false, nothing is posted and the screen stays uninflated.
			if(ApiDlGetListScenario.getStoryDisplayFlag(charId))
			{
				// View work is posted to the game handler. setInflater must run first so that the
				// findViewById calls on the BUNDLE_INTRODUCTION frame find its views.
				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {		
				@Override
					public void run() {
			
						AppKoiGame.setInflater(AppKoiGame.BUNDLE_INTRODUCTION);
						
						returnButton = AppKoiGame.FrameLayoutMain[AppKoiGame.BUNDLE_INTRODUCTION].findViewById(R.id.button_back);
						returnButton.setOnTouchListener(buttonOnTouchListener);
						returnButton.setOnClickListener(buttonOnClickListener);
						
						bgImageView = AppKoiGame.FrameLayoutMain[AppKoiGame.BUNDLE_INTRODUCTION].findViewById(R.id.bg_common);
						// The character id is read again here, using the intro number current when
						// the runnable executes.
						final String charId = ApiGameData.characterId.get(ViewDlMenuBundleList.getCharaIntroNumber()+""); //ソート番号からgstory_typeを取得
						final String bgno = ApiGameData.characterSortNumber.get(charId);
						// The sort number text is parsed and reformatted, so "3" becomes
						// bg_discrip_bundle_03.png.
						final String fileName = String.format(bgFileName, Integer.parseInt(bgno));
						ApiTraceLog.LogD("CharaProfile bg fileName = " + fileName);
						Bitmap bmp = ApiBitmapByte.getBitmapFromFileName(fileName);
						bgImageView.setImageBitmap(bmp);
								
						bundleBuyButton = AppKoiGame.FrameLayoutMain[AppKoiGame.BUNDLE_INTRODUCTION].findViewById(R.id.button_buy_bundle);
										
		   				// storySaleFlag is keyed by gstory_type_id as text. The sale image
		   				// replaces the layout's image only when it loads as non-null; an exception
		   				// during loading is caught and the layout's image stays.
		   				if(ApiGameData.storySaleFlag.get(String.valueOf(ApiGameData.gstory_type_id)).equals(SALE_FLAG_ON)){
		   					try{
		   						final Bitmap bm = ApiBitmapByte.getBitmapFromFileName(buyButtonSale);
		   						if (bm != null){
		   								bundleBuyButton.setImageBitmap(bm);
		   						}
		   					}catch(Exception e){

		   					}
		   				}
		   				
		   				// A click on this button reaches SelectableButtonClickListener, whose buy
		   				// branch posts BundleBuyTask.
		   				bundleBuyButton.setOnTouchListener(buttonOnTouchListener);
		   				bundleBuyButton.setOnClickListener(buttonSelectableOnClickListener);
		   				bundleBuyButton.setVisibility(View.VISIBLE);
		   				// Resets gstory_type_id from the charId read in this runnable, so the paid
		   				// check below uses the character this screen shows.
		   				ApiGameData.gstory_type_id=Integer.parseInt(charId);
		   				
		   				boolean paidflag = ApiPreferences.loadStoryBuyData(ApiGameData.gstory_type_id , 1);
		   				ApiTraceLog.LogD("char Gstory Type Id "+ApiGameData.gstory_type_id);
		   				ApiTraceLog.LogD("paid :"+paidflag);
		   				
		   				//インジゲーター終了
		            	ViewDlIndicator.removeIndicator();
		            	System.gc();
		            	
		            	// bundlePaidDialog sets isProcessFlag itself and shows nothing if the flag
		            	// is already set.
		            	if(paidflag){
		            		bundlePaidDialog();
		            	}
					}
				});
			}
		}
		
	}
	
	public static void draw(ApiGraphics aGra) {

	}
	/**
	 * 画面を破棄します
	 */
	public static void destroy() {
		// Does nothing unless init has run, because the teardown below needs the views that init
		// inflated.
		if(ApiMenuData.initFlg)
		{
			if(bgBitmap!=null)
			{
				bgBitmap.recycle();
				bgBitmap=null;
			}
			// Listeners are detached before the frame is cleaned up and the inflater is removed,
			// while the buttons can still be reached.
			clearButton();
			AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[AppKoiGame.BUNDLE_INTRODUCTION]);
			
			/** インフレータの削除 */
			AppKoiGame.removeInflater(AppKoiGame.BUNDLE_INTRODUCTION);
			
			/**各種プリセンスデータのリセット*/
			AppKoiGame.resetInitdata();
		}
	}
	
	/**
	 * 動的に設定したリスナをクリアします
	 * 画面を離れる前に呼び出してください
	 */
	public static void clearButton() {			
		// The null checks cover a destroy that runs before the posted UI runnable has assigned the
		// buttons.
		if (returnButton != null) {
			returnButton.setOnTouchListener(null);
			returnButton.setOnClickListener(null);
			AppKoiGame.cleanupView(returnButton);
		}		
		if(bundleBuyButton != null){
			bundleBuyButton.setOnTouchListener(null);
			bundleBuyButton.setOnClickListener(null);
			AppKoiGame.cleanupView(bundleBuyButton);
		}
		AppKoiGame.cleanupView(bgImageView);
	}
	/**
	 * Runs after a dialog's Yes. The flow asks the server and, on a failed request, waits for the
	 * reconnect dialog, which only the UI thread can show: it runs on its own thread and clears
	 * isProcessFlag when done.
	 */
	static void buyButtonPressed() {
		new Thread(new Runnable() {
			public void run() {
				buy();
				isProcessFlag = false;
			}
		}).start();
	}

	/**
	 * A charge item jumps to character selection at the stored jump target; otherwise the payment
	 * ticket is set and game mode 9 starts.
	 */
	private static void buy() {
		if(ApiIsChargeItem.isChargeItem()){
			// The genre comes from the set item with the smallest gstory_type_id, as chosen in
			// getBundleData.
			ApiGameData.genre_id=ApiGameData.jumpGenreId;
			ApiDlGetListScenario.getCharacterDisplayFlag(String.valueOf(ApiGameData.genre_id));
			// Walks each set item index and reads its gstory id with the shared key format. This
			// relies on bundleGstoryId being filled in the same loop as bundleName, so both maps
			// hold the same keys.
			for(int i = 0 ; i < ApiGameData.bundleName.size() ; i ++) {
	 	        ApiGameData.gstory_type_id = Integer.parseInt(ApiGameData.bundleGstoryId.get(String.format(CONF_STORY_BUNDLE_FLAG, i)));
				ApiIsChargeItem.isChargeItem();
				ApiDlGetListScenario.getStoryDisplayFlag(String.valueOf(ApiGameData.gstory_type_id));
	 	    }
			// The loop leaves gstory_type_id at the last item's id, so the jump target from
			// getBundleData is restored here along with its sort number.
			ApiGameData.gstory_type_id=ApiGameData.jumpGstoryTypeId;
			ApiGameData.sort_number=ApiGameData.jumpSortNumber;
			
	   		// For type "1" the intro number is one less than the sort number; for example, sort
	   		// number 5 gives 4. characterType is keyed by gstory_type_id.
	   		if(ApiGameData.characterType.get(String.valueOf(ApiGameData.gstory_type_id)).equals("1"))
	 		{
	   			ViewDlStoryChoiceIcon.setCharaIntroNumber(ApiGameData.sort_number-1);
	 		}
	 		else
	 		{
	 			ViewDlStoryChoiceIcon.setCharaIntroNumber(ApiGameData.sort_number);
	 		}
			
			//キャラクタ選択画面へジャンプします
			MainView.setMenuMode(ApiMenuData.CHARA_PROFILE);
			
			//自身を破棄します（ビューの破棄はUIスレッドで）
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {
					destroy();
				}
			});
		}else{
			// Non-charge path: takes the id of the character selected in the bundle list, using
			// the same lookup as init.
			final int charNo = ViewDlMenuBundleList.getCharaIntroNumber();
			ApiGameData.gstory_type_id = Integer.parseInt(ApiGameData.characterId.get(charNo+""));
			ApiTraceLog.LogD("isCheckItem data "+ApiGameData.gstory_type_id +"  "+ApiGameData.mainStoryOrAnother);
			// The payment key joins gstory_type_id and mainStoryOrAnother with a dash; for
			// example, 12 with 1 gives "12-1". BundleBuyTask sets mainStoryOrAnother to 1 before
			// this point.
			ViewDlPaymentChoice.setTicketIntroNumber(ApiGameData.paymentIdJsonObject.optString(String.format("%d-%d",ApiGameData.gstory_type_id,ApiGameData.mainStoryOrAnother)));
			// Releases the tap lock before switching the main view to billing mode.
			ApiMenuData.antiRollOpenFlag = false;
			ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.BILLING);	
		}
	}
	
	public static void buyAttentionDialog(){
		if (isProcessFlag) {
			return;
		}
		// The flag is set before posting, so a second call that arrives before the dialog appears
		// returns early.
		isProcessFlag = true;
		ApiPackageMgr.getAppKoiGame().mHandler.post(new BuyAttentionDialogRunnable());	
	}
	
	/**
	 * セットアイテム確認ダイアログ
	 */
	public static void bundlePaidDialog(){
		// This method shares the flag with buyAttentionDialog, so only one of the two dialogs can
		// be pending at a time.
		if (isProcessFlag) {
			return;
		}
		isProcessFlag = true;
		ApiPackageMgr.getAppKoiGame().mHandler.post(new BundlePaidDialogRunnable());	

	}
	/**
	* セットアイテムの内容を通信で取得し、各セットアイテム情報とジャンプ先を保持する処理
	*/
	private static void getBundleData() {
		// Stays null if no request succeeds; the parsing below then receives null.
		byte[] b = null;
		final JSONObject Jsondata = new JSONObject();
	 	try{
	 		// The item id is looked up with the key "gstory_type_id-1"; for example, 12 gives
	 		// "12-1". If building the body fails, error dialog 1050 is shown and the request still
	 		// goes ahead.
	 		Jsondata.put("item_id",(String)ApiGameData.itemIdJsonObject.opt(String.format("%d-%d",ApiGameData.gstory_type_id,1)));
	 	} catch(Exception e){
	 		ApiErrorDialog.CreateDialog(1050);
	 	}
	    // Retries until connectErrorCount equals 3. A non-null response resets the count and ends
	    // the loop.
	    while(3 != ApiGameData.connectErrorCount){		  
	 	    try{
	 	    	b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_set_item_contents,
	 	    			ApiGameData.ConnectCodeFlg,
	 	    			34,
	 	    			Jsondata);
	 	    	if(b != null){
					ApiGameData.connectErrorCount = 0;
					break;
				}
	 	    } catch(Exception e){
	 	    	ApiTraceLog.LogV("getScenarioId："+"Retry");
	 	    	// Once the count has reached 3, the count is reset, dialog 2009 is shown and the
	 	    	// loop ends with b still null.
	 	    	if(3 == ApiGameData.connectErrorCount) {
	     			ApiTraceLog.LogV("Max Connect Limit...");
	     			ApiGameData.connectErrorCount = 0;				
	     			ApiErrorDialog.CreateDialog(2009);
	     			e.printStackTrace();
	     			break;
	     		} else{
	     			// reconnectFlg is cleared before the reconnect dialog is shown, so the wait
	     			// below ends only when the dialog sets the flag again.
	     			ApiGameData.reconnectFlg = false;
	          		ApiErrorDialog.CreateErrorDialog(2014, 2009);
	     			e.printStackTrace();
	     			//再接続ダイアログの選択を待ちます
	     			while(!ApiGameData.reconnectFlg){}
	     			// If connectErrorFlg is set after the dialog, the loop ends with b still null;
	     			// otherwise the request is retried.
	     			if(ApiGameData.connectErrorFlg){
	     				break;
	     			}
	     		} 
	 	    }
	    }
	    try{
	 	    /**データを集計する*/
	 	    final JSONObject getdata = ApiCreateWiget.returnEncodingCode(b);
	 	    // The maps are replaced even when the response is empty, so entries from a previous
	 	    // bundle do not remain. LinkedHashMap keeps insertion order, from set_item00 upward.
	 	    ApiGameData.bundleName = new LinkedHashMap<String, String>();
	 	    ApiGameData.bundleItemId = new LinkedHashMap<String, String>();	
	 	    ApiGameData.bundleGstoryId = new LinkedHashMap<String, String>();
	 	    ApiGameData.bundleSortNumber = new LinkedHashMap<String, String>();

	 	    if(getdata != null){
	 	    	// The response's key count is used as the item count, so its keys must run from
	 	    	// set_item00 to one below that count. A missing key throws JSONException, which
	 	    	// leaves the entries already added in place.
	 	    	final int length = getdata.length(); //更新データの取得
	 			for(int i = 0; i < length; i++){
	 				final String setItem = String.format(CONF_STORY_BUNDLE_FLAG, i);
	 				tp_bundle_list = getdata.getJSONObject(setItem);
	 				ApiTraceLog.LogD("tp_bundle_list :"+tp_bundle_list);
	 				ApiGameData.bundleName.put(setItem, tp_bundle_list.getString(CONF_BUNDLE_NAME));
	 				ApiGameData.bundleItemId.put(setItem, tp_bundle_list.getString(CONF_SUB_ITEM_ID));
	 				ApiGameData.bundleGstoryId.put(setItem, tp_bundle_list.getString(CONF_GSTORY_TYPE_ID));
	 				ApiGameData.bundleSortNumber.put(setItem, tp_bundle_list.getString(CONF_BUNDLE_SORT_NUMBER));

	 				//ストーリーが最小のものを取ります
	 				if(i==0){
	 					// Index 0 sets the starting jump target, and later items replace it only
	 					// when their gstory_type_id is strictly smaller. For example, items 15, 12
	 					// and 20 end at 12, together with 12's sort number and genre.
	 					ApiGameData.jumpGstoryTypeId=Integer.parseInt(tp_bundle_list.getString(CONF_GSTORY_TYPE_ID));
	 					ApiGameData.jumpSortNumber=Integer.parseInt(tp_bundle_list.getString(CONF_BUNDLE_SORT_NUMBER));
						ApiGameData.jumpGenreId=Integer.parseInt(tp_bundle_list.getString(CONF_GENRE_ID));
	 				}
	 				else if(ApiGameData.jumpGstoryTypeId > Integer.parseInt(tp_bundle_list.getString(CONF_GSTORY_TYPE_ID))){
	 					ApiGameData.jumpGstoryTypeId=Integer.parseInt(tp_bundle_list.getString(CONF_GSTORY_TYPE_ID));
	 					ApiGameData.jumpSortNumber=Integer.parseInt(tp_bundle_list.getString(CONF_BUNDLE_SORT_NUMBER));
	 					ApiGameData.jumpGenreId=Integer.parseInt(tp_bundle_list.getString(CONF_GENRE_ID));
	 				}
	 			}

	 	    }
	    } catch (JSONException e) {
	    	e.printStackTrace();
	    	// A malformed or incomplete response shows error dialog 1050. The jump values logged
	    	// below may then come from an earlier call.
	    	ApiErrorDialog.CreateDialog(1050);
	    }
	    
	    ApiTraceLog.LogD("jumpGstoryTypeId :" +ApiGameData.jumpGstoryTypeId);
	    ApiTraceLog.LogD("jumpSortNumber :" +ApiGameData.jumpSortNumber);
	    ApiTraceLog.LogD("jumpGenreId :" +ApiGameData.jumpGenreId);	
	}
}
