/*
 * Builds and tears down a story introduction screen that shows a character-specific background and
 * a buy button whose image reflects purchase and sale state. init works once per opening, guarded
 * by ApiMenuData.initFlg: it resolves the character id, fetches the scenario id, runs the purchase
 * check over the network on the calling thread, then posts all view setup to the UI handler. The
 * listeners swap pressed images and route taps to the story list, the scene menu or the purchase
 * flow; destroy detaches the views and hands them to AppKoiGame cleanup. The views and button
 * bitmaps live in static fields shared by every method between init and destroy.
 */
package com.renralia.view;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiConnectMgr;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiDlGetListScenario;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiIsChargeItem;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.dialog.ApiErrorDialog;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.MainView;
import com.renralia.g.sp.en.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class ViewDlStoryIntroduction {
		
	private static Bitmap bgBitmap;				//背景
	private static ImageView bgImageView;				//背景
	static ImageButton returnButton;		//戻るボタン
	private static ImageButton viewImages;
	private static ImageButton button;
	
	/**
	 * One slot per buy button; button has no initializer, so its value at class load is null, and
	 * init fills each slot with the inflated view.
	 */
	private static final ImageButton[] BUTTON_SELECTABLE = new ImageButton[]{
				button
	};
	
	/**
	 * Indexed like BUTTON_SELECTABLE; kept so the touch listener can restore each button's
	 * unpressed image on ACTION_UP.
	 */
	private static Bitmap BUTTON_BITMAP[] = new Bitmap[BUTTON_SELECTABLE.length];
	/**
	 * Indexed like BUTTON_SELECTABLE; the touch listener matches v.getId() against these to find
	 * the bitmap index.
	 */
	private static final int[] BUTTON_SELECTABLE_ID = { R.id.button_buy };
	
	/**
	 * %d takes genre_id and %02d the character's sort number, e.g. genre 2 with sort number "5"
	 * gives bg_discrip_s2_05.png.
	 */
	private static final String bgFileName = "bg_discrip_s%d_%02d.png";
	private static final String buyButtonFileName = "button_buy_s%d_%02d.png";
	private static final String paidButtonFileName = "button_buy_s%d_%02d_paid.png";
	/**
	 * Formatted with genre_id and a fixed 1, e.g. genre 3 gives button_buy_sale_g03_st01.png.
	 */
	private static final String buyButtonSale = "button_buy_sale_g%02d_st%02d.png";
	
	/**
	 * Genre 4 images take only genre_id, e.g. button_buy_s4.png.
	 */
	private static final String buyButtonFileNameForSubStory = "button_buy_s%d.png";
	private static final String paidButtonFileNameForSubStory = "button_buy_s%d_paid.png";
	
	private static final String SALE_FLAG_ON = "1";
	
	/**
	 * Story type sent to the server for each button index; with one button only index 0, type 1,
	 * is read.
	 */
	private static int scenarioType [] = { 1,2,3,4 };
	
	/**
	 * 背景・ボタン画像セット
	 */
	public static void init(ApiGraphics aGra) {
		// The flag is set before any work, so later calls skip the whole body, even when the
		// display flag below leaves the screen unbuilt.
		if(!ApiMenuData.initFlg) {
			ApiMenuData.initFlg = true;
			// gstory_type_id must be set before getScenarioId, which posts it to the server.
			String charId = ApiGameData.characterId.get(""+ViewDlMenuExtraStoryList.getCharaIntroNumber());//character_id
			ApiGameData.gstory_type_id = Integer.parseInt(charId);
			getScenarioId();
			if(ApiDlGetListScenario.getStoryDisplayFlag(charId)) {
				// isChargeItem asks the server and, on a failed request, waits for the reconnect
				// dialog, which only the UI thread can show: it runs here, on the render thread,
				// before the post.
				final boolean[] charged = new boolean[BUTTON_SELECTABLE.length];
				for( int i = 0 ; i < charged.length ; i++) {
					// && short-circuits, so no purchase request is made for a story type whose
					// display flag is not "1".
					charged[i] = "1".equals(ApiGameData.storyDisplayFlag.get(Integer.toString(scenarioType[i]))) && isChargeItem(ApiGameData.gstory_type_id,scenarioType[i]);
				}
				// Everything below touches views, so it runs on the UI thread after the network
				// work above has finished.
				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
					 public void run() {
						AppKoiGame.setInflater(AppKoiGame.STORY_INTRODUCTION);
						returnButton = AppKoiGame.FrameLayoutMain[AppKoiGame.STORY_INTRODUCTION].findViewById(R.id.button_back);
						returnButton.setOnTouchListener(buttonOnTouchListener);
						returnButton.setOnClickListener(buttonOnClickListener);
						
						bgImageView = AppKoiGame.FrameLayoutMain[AppKoiGame.STORY_INTRODUCTION].findViewById(R.id.bg_common);
						
						/* サブストーリートップのキャラ画像によって背景が変更*/
						String charId = ApiGameData.characterId.get(""+ViewDlMenuExtraStoryList.getCharaIntroNumber());//character_id
						// The sort number string is parsed as an int for both the background and
						// the non-genre-4 button names.
						String bgno = ApiGameData.characterSortNumber.get(charId);
						String fileName = String.format(Locale.US, bgFileName, ApiGameData.genre_id, Integer.parseInt(bgno));
						ApiTraceLog.LogD("CharaProfile bg fileName = "+ fileName);
						Bitmap bmp = ApiBitmapByte.getBitmapFromFileName(fileName);
						bgImageView.setImageBitmap(bmp);
						
						/* サブストーリーボタンのキャラ画像選択ボタン管理 */
						if(ApiGameData.genre_id != 4)
						{
							// Genres other than 4 hide the description button row, so the scene
							// button is only set up for genre 4.
							LinearLayout layout = AppKoiGame.FrameLayoutMain[AppKoiGame.STORY_INTRODUCTION].findViewById(R.id.button_discript_layout);
							layout.setVisibility(View.GONE);
						}
						
						// The indicator is removed once the background is in place.
						ViewDlIndicator.removeIndicator();
						System.gc();
						
						ApiGameData.gstory_type_id = Integer.parseInt(charId);//character_id
						
						ApiTraceLog.LogD("char Gstory Type Id " + ApiGameData.gstory_type_id);
						boolean isPaidSubStory = false;
						
						for( int i = 0 ; i < BUTTON_SELECTABLE.length ; i++) {
							
							BUTTON_SELECTABLE[i] = AppKoiGame.FrameLayoutMain[AppKoiGame.STORY_INTRODUCTION].findViewById(BUTTON_SELECTABLE_ID[i]);
							ImageButton sb = BUTTON_SELECTABLE[i];
				
							sb.setOnClickListener(buttonSelectableOnClickListener);
							
							/* 有料サブストーリーボタン画像管理 */
							if(ApiGameData.storyDisplayFlag.containsKey(Integer.toString(scenarioType[i])) && ApiGameData.storyDisplayFlag.get(Integer.toString(scenarioType[i])).equals("1")) 
							{
								// Charged buttons get the paid image; otherwise an active sale
								// gives the sale image, else the buy image. E.g. genre 4 charged
								// gives button_buy_s4_paid.png and sets isPaidSubStory, which
								// later enables the scene button.
								if(charged[i]) 
								{
									if(ApiGameData.genre_id != 4)
									{
										fileName = String.format(Locale.US, paidButtonFileName, ApiGameData.genre_id, Integer.parseInt(bgno));
									}
									else
									{
										fileName = String.format(Locale.US, paidButtonFileNameForSubStory, ApiGameData.genre_id);
										isPaidSubStory = true;
									}
								}
								else if((ApiGameData.storySaleFlag.get(String.valueOf(ApiGameData.gstory_type_id)).equals(SALE_FLAG_ON))) {//セール開催中の場合
									fileName = String.format(Locale.US, buyButtonSale, ApiGameData.genre_id,1);
								}
								
								else {
									
									if(ApiGameData.genre_id != 4)
									{
										fileName = String.format(Locale.US, buyButtonFileName, ApiGameData.genre_id, Integer.parseInt(bgno));
									}
									else
									{
										fileName = String.format(Locale.US, buyButtonFileNameForSubStory, ApiGameData.genre_id);
									}
								}
							}
							
							else 
							{
								// A story type without display flag "1" always falls back to the
								// plain buy image.
								if(ApiGameData.genre_id != 4)
								{
									fileName = String.format(Locale.US, buyButtonFileName, ApiGameData.genre_id, Integer.parseInt(bgno));
								}
								else
								{
									fileName = String.format(Locale.US, buyButtonFileNameForSubStory, ApiGameData.genre_id);
								}
							}
							// If the image load throws, error 1042 is shown and the runnable
							// returns, leaving remaining buttons and the scene button unset.
							try {
								ApiTraceLog.LogD("fileName :" +fileName);
								Bitmap bm = ApiBitmapByte.getBitmapFromFileName(fileName);
								// Stored so ACTION_UP can restore it and ACTION_DOWN can derive
								// the pressed variant.
								BUTTON_BITMAP[i] = bm;
								sb.setImageBitmap(bm);
								sb.setOnTouchListener(buttonOnTouchListener);
							} catch(Exception e) {
								ViewDlIndicator.removeIndicator();
								ApiErrorDialog.CreateDialog(1042);
								return;
							}
						}
						
						/* サブストーリーの作品紹介ボタンの管理（有料サブストーリー購入済みの場合はON） */
						if(ApiGameData.genre_id == 4)
						{
							// The scene button is clickable and enabled only when the loop found a
							// paid genre-4 substory; otherwise it shows the off image and ignores
							// taps.
							viewImages = (SelectableButton)AppKoiGame.FrameLayoutMain[AppKoiGame.STORY_INTRODUCTION].findViewById(R.id.button_discrip_scene);
							Bitmap buttonImage = null;
							if(isPaidSubStory)
							{
								buttonImage = ApiBitmapByte.getBitmap(R.drawable.button_discrip_scene);
								viewImages.setOnClickListener(buttonSelectableOnClickListener);
							}
							else
							{
								buttonImage = ApiBitmapByte.getBitmap(R.drawable.button_discrip_scene_off);
							}
							viewImages.setImageBitmap(buttonImage);
							viewImages.setOnTouchListener(buttonOnTouchListener);
							viewImages.setEnabled(isPaidSubStory);
						}
					}
				});
			}
		}
	}
		
	/**
	 * ボタン描画
	 * @param aGra
	 */
	public static void draw(ApiGraphics aGra) {
		
	}
	
	/**
	 *  開放処理
	 */
	public static void destroy() {
		// Skipped when init never ran, so repeated calls after a reset do nothing.
		if(ApiMenuData.initFlg) {
		
			if(bgBitmap != null) {
				bgBitmap.recycle();
				bgBitmap = null;
			}
			// Buttons are detached before the whole frame is cleaned and its inflater removed.
			clearButton();
			AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[AppKoiGame.STORY_INTRODUCTION]);
			
			AppKoiGame.removeInflater(AppKoiGame.STORY_INTRODUCTION);
			AppKoiGame.resetInitdata();
		}
	}
	
	/**
	 * Removes both listeners from each view before handing it to cleanupView; viewImages is nulled
	 * so the touch listener stops matching it, while returnButton and the BUTTON_SELECTABLE slots
	 * keep their references.
	 */
	public static void clearButton() {
		if(returnButton != null) {
			returnButton.setOnTouchListener(null);
			returnButton.setOnClickListener(null);
			AppKoiGame.cleanupView(returnButton);
		}
		
		int cnt = BUTTON_SELECTABLE.length;
		for(int i=0; i < cnt; i++) {
			ImageButton sb = BUTTON_SELECTABLE[i];
			if(sb != null) {
				sb.setOnTouchListener(null);
				sb.setOnClickListener(null);
				AppKoiGame.cleanupView(sb);
			}
		}
		
		if(viewImages != null) {
			viewImages.setOnTouchListener(null);
			viewImages.setOnClickListener(null);
			AppKoiGame.cleanupView(viewImages);
			viewImages=null;
		}
		
		AppKoiGame.cleanupView(bgImageView);
	}
	
	/**
	 * Returning false leaves the event unconsumed, so the click listener still receives the tap
	 * after the image swap.
	 */
	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener() {
		
		public boolean onTouch(View v, MotionEvent action) {
			// ACTION_DOWN shows the pressed variant built by getOnButton; ACTION_UP puts back the
			// plain image.
			if(action.getAction() == MotionEvent.ACTION_DOWN) {
				if(v == returnButton) {
					((ImageView)v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(R.drawable.button_back)));
				} else if(v == viewImages){
					((ImageView)v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(R.drawable.button_discrip_scene)));
				}
				
				// Buy buttons are matched by id, not identity, so the index selects the matching
				// BUTTON_BITMAP entry.
				for( int id=0; id< BUTTON_SELECTABLE.length; id++) {
					if(v.getId() == BUTTON_SELECTABLE_ID[id]) {
						((ImageView)v).setImageBitmap(ApiCreateWiget.getOnButton(BUTTON_BITMAP[id]));
					}
				}				
			}
			else if(action.getAction() == MotionEvent.ACTION_UP) {
				if(v == returnButton) {
					((ImageView)v).setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_back));
				} else if(v == viewImages){
					((ImageView)v).setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_discrip_scene));
				} 
				for( int id=0; id< BUTTON_SELECTABLE.length; id++) {
					if(v.getId() == BUTTON_SELECTABLE_ID[id]) {
						((ImageView)v).setImageBitmap(BUTTON_BITMAP[id]);
					}
				}
			}
			return false;
		}
	};
	
	public static View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			// antiRollOpenFlag blocks taps while a selection is being handled;
			// buttonSelectableOnClickListener sets it.
			if(ApiMenuData.antiRollOpenFlag == false){
				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
					public void run() {
						if(v == returnButton) {
							ApiMediaMgr.startSoundEffect("se_02.ogg");
							MainView.setMenuMode(ApiMenuData.EXTRA_STORY_LIST);
							// The menu mode is switched before destroy releases this screen's
							// views.
							destroy();
						}
					}
				});
			}
		}
	};
	
	public static View.OnClickListener buttonSelectableOnClickListener = new View.OnClickListener() {
		
		public void onClick(final View v) {
			
			if(ApiMenuData.antiRollOpenFlag == false) {
				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
					public void run() {
						// Set when the posted work runs, blocking both click listeners; in this
						// class only the unpurchased branch of buyButtonPressed clears it again.
						ApiMenuData.antiRollOpenFlag = true;
						ApiMediaMgr.startSoundEffect("se_01.ogg");
						switch(v.getId()) {
						
						case R.id.button_buy:
							// The value 1 becomes the second part of the payment key, e.g.
							// character 12 gives "12-1".
							ApiGameData.mainStoryOrAnother = 1;
							// buyButtonPressed asks the server and, on a failed request, waits for the
							// reconnect dialog, which only the UI thread can show: it runs on its own thread.
							new Thread(new Runnable() {
								public void run() {
									buyButtonPressed();
								}
							}).start();
							break;			
						
						// Reachable only when the scene button was enabled for a purchased genre-4
						// substory.
						case R.id.button_discrip_scene:
							MainView.setMenuMode(ApiMenuData.SCENE_EXTRA);
							ViewDlIndicator.setIndicator();
							destroy();
							ApiTraceLog.LogD("シーン");
							break;
						}
					}
				});
			
			}
		}
	};
	
	/**
	 * Runs on a worker thread and branches on ApiIsChargeItem.isChargeItem(): not bought leads to
	 * billing with the ticket looked up by payment key, bought leads to the chapter menu or, for
	 * genre 4, to loading or menu mode 15. Both branches post destroy to the UI thread because it
	 * touches views.
	 */
	static void buyButtonPressed() {
		if(ApiIsChargeItem.isChargeItem() == false) {//有料サブストーリー未購入の場合
			int charNo = ViewDlMenuExtraStoryList.getCharaIntroNumber();
			ApiGameData.gstory_type_id = Integer.parseInt(ApiGameData.characterId.get(""+charNo));
			ApiTraceLog.LogD("isCheckItem data " + ApiGameData.gstory_type_id + "  " + ApiGameData.mainStoryOrAnother);
			// The payment key is "<character id>-<mainStoryOrAnother>", the same format
			// isChargeItem uses.
			ViewDlPaymentChoice.setTicketIntroNumber(ApiGameData.paymentIdJsonObject.optString(String.format("%d-%d", ApiGameData.gstory_type_id, ApiGameData.mainStoryOrAnother)));
			// Cleared here so taps work again after returning from billing.
			ApiMenuData.antiRollOpenFlag = false;
			ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.BILLING);
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {
					destroy();
				}
			});
		} else {//有料サブストーリーの購入済みの場合
			// startrec is reset to "0" before entering the purchased story.
			ApiGameData.startrec = "0";
			if(ApiGameData.genre_id != 4)
			{
				MainView.setMenuMode(ApiMenuData.CHAPTER);
			}
			else
			{
				getScenarioId();
				
				// With a stored, non-empty mail address and the skip flag off, the game goes
				// straight to LOADING; otherwise it opens menu mode 15 and resets the skip flag to
				// false.
				if( ApiPreferences.loadMailAddress() != null && ApiPreferences.loadMailAddress().length() > 0 && ApiPreferences.loadMailAddressSkipFlag()==false){
					ApiGameData.set_flag = 0;
					ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.LOADING);
				} else {
					MainView.setMenuMode(15);
					ApiPreferences.saveMailAddressSkipFlag(false);
				}
			}
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {
					destroy();
				}
			});
		}
	}
	
	/**
	 * Returns true at once when preferences already record the purchase; otherwise asks the server
	 * and caches a positive answer, so later calls make no request.
	 */
	private static boolean isChargeItem(int gstory_id, int mainStoryOrAnother) {
		byte[] b = null;
		String url = null;
		
		if(ApiPreferences.loadStoryBuyData(gstory_id, mainStoryOrAnother) == false) {
			/********************************************************************************/
			/* paymentIdJsonObject の フォーマットは {"(キャラNo）－（サブストー判定(1fix)" : itemId } */
			/*********************************************************************************/
			try {
				// The item id comes from paymentIdJsonObject under the same "<id>-<type>" key; a
				// failure here shows error 1031 and reports not bought.
				String itemId = (String) ApiGameData.paymentIdJsonObject.opt(String.format("%d-%d", gstory_id, mainStoryOrAnother));
				url = String.format(ApiDlConnectData.url_buy_check, ApiGameData.account, itemId);
			} catch(Exception e) {
				ApiErrorDialog.CreateDialog(1031);
				return false;
			}
			
			// Retries while connectErrorCount is not 3; a non-null response resets the count to 0
			// and ends the loop.
			while(3 != ApiGameData.connectErrorCount) {
				try {
					b = ApiConnectMgr.httpGetData(url, false, 3031);
					if(b == null) {
						continue;
					}
					ApiGameData.connectErrorCount = 0;
					break;
				} catch (Exception e) {
					ApiTraceLog.LogV("isChargeItem(引数有)：Retry");
					// At the limit the count is reset and error 1039 shown; below it the reconnect
					// prompt is shown and the loop waits for the answer.
					if(3 == ApiGameData.connectErrorCount) {
						ApiTraceLog.LogV("Max Connect Limit...");
						ApiGameData.connectErrorCount = 0;
						ApiErrorDialog.CreateDialog(1039);					
						e.printStackTrace();
						return false;
					} else {
						ApiGameData.reconnectFlg = false;
						ApiErrorDialog.CreateErrorDialog(2014, 3037);
						e.printStackTrace();
						// This spin is why the method must not run on the UI thread, which has to
						// show the prompt.
						while(!ApiGameData.reconnectFlg) {
			    			//再接続判定待ち
			    		}
						// connectErrorFlg false means retry; true means the user declined,
						// reported as not bought.
						if(!ApiGameData.connectErrorFlg) {
							continue;
						} else {
							return false;
						}
					}
				}
			}
			if(b == null) {
				return false;
			}
			// The response body is parsed as an integer; only 1 means bought.
			if(Integer.parseInt(new String(b)) == 1) {
				ApiPreferences.saveStoryBuyData(gstory_id, mainStoryOrAnother, true);
				return true;
			} else {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Posts gstory_type_id to the scenario endpoint with the same retry scheme as isChargeItem,
	 * using error code 2009, and stores the returned scenario_id in ApiGameData.app_name.
	 */
	private static void getScenarioId() {
		byte[] b = null;
		JSONObject Jsondata = new JSONObject();
		try {
			Jsondata.put("gstory_type_id", ApiGameData.gstory_type_id);
		} catch(Exception e) {
			ApiErrorDialog.CreateDialog(1039);
		}
		while(3 != ApiGameData.connectErrorCount) {
			try {
				//JSONデータ取得処理
				b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_substory_scenario, ApiGameData.ConnectCodeFlg, 17, Jsondata);
				if(b == null) {
					continue;
				}
				ApiGameData.connectErrorCount = 0;
				break;
			}catch(Exception e) {
				ApiTraceLog.LogV("getScenarioId：Retry");
				if(3 == ApiGameData.connectErrorCount) {
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(2009);					
					e.printStackTrace();
					// Both the limit and a declined retry leave the loop with b still null.
					break;
				} else {
					ApiGameData.reconnectFlg = false;
					ApiErrorDialog.CreateErrorDialog(2014, 2009);
					e.printStackTrace();
					while(!ApiGameData.reconnectFlg) {
		    			//再接続判定待ち
		    		}
					if(!ApiGameData.connectErrorFlg) {
						continue;
					} else {
						break;
					}
				}
			}
		}
		
		try {
			// No on the retry prompt leaves b null; app_name then keeps the id the screen's opening read.
			JSONObject getdata = b == null ? null : ApiCreateWiget.returnEncodingCode(b);
			if(getdata != null)
			{
				// getString throws JSONException when scenario_id is absent, which shows error
				// 1042 and leaves app_name unchanged.
				ApiGameData.app_name = getdata.getString("scenario_id");
			}
		}catch (JSONException e) {
			e.printStackTrace();
			ApiErrorDialog.CreateDialog(1042);
		}
	}
	
}
