/*
 * Shows a web page inside the game and decides what each tapped link does. init inflates the
 * INTERNAL_WEB_VIEW layout on the app handler, wires the close button and loads the URL stored
 * earlier with setInternalWebViewURL, so that setter must be called first. The WebViewClient sends
 * badge links back into the view, scenario links (view_id) into ApiGameData and a background list
 * fetch, full_view links to the WEBVIEW mode, and outside links to a yes/no dialog. All state is
 * static and shared. destroy tears the view down and clears the anti-roll flags, and several link
 * routes end by calling it.
 */
package com.renralia.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlGetListScenario;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiNewBadge;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 内部WEBビュー
 *
 */
public class ViewDlInternalWebView {
	/**
	 * Query key whose numeric value selects scenario navigation; a URL without it parses to 0 in
	 * getNextViewId.
	 */
	private static final String KEY_VIEW_ID = "view_id";

	/**
	 * view_id values compared as text in getMenuModeNavigation; the extra one is also parsed to
	 * int in the link handler.
	 */
	private static final String NORMAL_SCENARIO = "100";
	private static final String EXTRA_SCENARIO = "200";
	/**
	 * The genre id is read from the season_id key, the sort number from select_char_no and the
	 * story type from gstory_id.
	 */
	private static final String URL_PARAM_GENRE_ID = "season_id";
	private static final String URL_PARAM_SORT_NUMBER = "select_char_no";
	private static final String URL_PARAM_GSTORY_TYPE_ID = "gstory_id";
	/**
	 * Keeps the trailing '=' so the substring after the marker starts at the target address.
	 */
	private static final String EXTERNAL_LINK_URL = "external_link_url=";
	public static WebView internalWebView = null;

	/** 内部WEBビューで表示するURL */
	private static String internalWebViewURL = "";

	/** 戻るボタン */
	private static ImageButton buttonReturn = null;
	
    /**
     * Parallel to Image_Button by index: entry i holds that button's view id and its normal
     * drawable.
     */
    static final int Button_View_Id[] =
    {
    	R.id.browser_back,
    };
    private static final int Button_Drawable_Id[] =
    {
    	R.drawable.button_close,
    };
	
	/**
	 * Holds null at class load, because buttonReturn is null then; init fills each slot from the
	 * layout and destroy clears it, so the listeners match no button outside that window.
	 */
	public static ImageButton[] Image_Button = {
		buttonReturn,
	};
	
	/**
	 * Set by scenario links: directLink gets 33, 42 or 0 from getMenuModeNavigation, and
	 * isDirectLinkFlag turns true only after the background list fetch finishes; nothing here
	 * resets it.
	 */
	public static int directLink;
	public static boolean isDirectLinkFlag;
	
	static WebViewClient webViewClient;
	
	/** 戻るボタンタッチリスナ */
	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Down swaps in the pressed bitmap from getOnButton and up restores the normal one;
			// the shared index ties the view to its drawable.
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				for(int index = 0; index < Image_Button.length; index++){
					if(v == Image_Button[index]){
						((ImageView)v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(Button_Drawable_Id[index])));
					}
				}
			}else if(event.getAction() == MotionEvent.ACTION_UP){
				for(int index = 0; index < Image_Button.length; index++){
					if(v == Image_Button[index]){
						((ImageView)v).setImageBitmap(ApiBitmapByte.getBitmap(Button_Drawable_Id[index]));
					}
				}
			}
			// Returning false leaves the event unconsumed, so the click listener still fires.
			return false;
		}
	};

	/* 戻るボタンのクリックリスナ */
	public static View.OnClickListener buttonOnClickListener = new View.OnClickListener(){
	    public void onClick(final View view){
			// destroy touches views, so it runs on the UI thread.
			ApiActivityMgr.getActivity().runOnUiThread(new Runnable(){
			  public void run(){
			  		if(view == Image_Button[0]){
						ApiMediaMgr.startSoundEffect("se_02.ogg");
			  			ViewDlInternalWebView.destroy();
			  		}
			    	}
				});
			}
	};

	/** 初期化 */
	public static void init(ApiGraphics graphics) {
		// initFlg stops a second init from building the view again; nothing here sets it back.
		if (!ApiMenuData.initFlg) {
			ApiMenuData.initFlg = true;
			ViewDlTitle.endInitFlag = false;
			// Layout work is posted to the app handler, so init returns before the view exists.
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				@Override
				public void run() {
					ApiTraceLog.LogD("Create Start internal");
					
					AppKoiGame.setInflater(AppKoiGame.INTERNAL_WEB_VIEW);
					for(int index = 0; index < Image_Button.length; index++){
						Image_Button[index] = AppKoiGame.FrameLayoutMain[AppKoiGame.INTERNAL_WEB_VIEW].findViewById(Button_View_Id[index]);
						Image_Button[index].setOnTouchListener(buttonOnTouchListener);
						Image_Button[index].setOnClickListener(buttonOnClickListener);
					}
					
					internalWebView = AppKoiGame.FrameLayoutMain[AppKoiGame.INTERNAL_WEB_VIEW].findViewById(R.id.webviewurl);
					
					webViewClient = new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(final WebView view, String url) 
						{
							// true tells the WebView the link was handled here, and only the final
							// fallback returns false. The checks run in order, so a badge link is
							// never treated as a scenario link.
							boolean processed = true;

						 	ApiTraceLog.LogD("url : " + url);
						 	// Example: ...?view_id=100&season_id=5&select_char_no=3&gstory_id=1
						 	// gives 100. A missing or non-numeric view_id gives 0 and skips the
						 	// scenario branch.
						 	int viewId = getNextViewId(url);
						 	
						 	if(ApiNewBadge.checkBadgeActionLink(url)){
						 		String action = getParameterValue(url, "badge_action");
						 		String actionPath = getParameterValue(url, "badge_path");
						 		String actionUrl = ApiNewBadge.getNewBadgeTypeUrl(action, actionPath);
						 		
							 	internalWebView.loadUrl(actionUrl);
						 	}else if(viewId != 0){
							    // For the example URL this writes genre_id 5, sort_number 3 and
							    // gstory_type_id 1 and returns 33. Any nonzero view_id other than
							    // 100 or 200 still enters this branch, with directLink 0.
							    directLink = getMenuModeNavigation(url);
							    // The lists are fetched off the UI thread: a failed request waits for the retry
							    // prompt's answer, which the UI thread shows. The title jumps once they are in.
							    new Thread(new Runnable() {
							    	public void run() {
							    ApiDlGetListScenario.getGenrePaymentData();
							    ApiDlGetListScenario.getStoryCharaData();
							    ApiDlGetListScenario.getCharacterDisplayFlag(String.valueOf(ApiGameData.genre_id));
							    
							    // sort_number is one-based in the URL, so select_char_no=3 becomes
							    // intro index 2.
							    if(viewId == Integer.parseInt(EXTRA_SCENARIO))
							    {
							    	ViewDlMenuExtraStoryList.setCharaIntroNumber(ApiGameData.sort_number - 1);
							    } else
							    {
							    	ViewDlStoryChoiceIcon.setCharaIntroNumber(ApiGameData.sort_number - 1);
							    }
							    isDirectLinkFlag = true;
							    	}
							    }).start();
							    // The view closes at once, without waiting for the thread started
							    // above.
							    destroy();
							} else if(url.indexOf("full_view=ON") > 0){
				            	ViewWebSite.setUri(url + "&dlap_uid=" + ApiGameData.account);
	            				ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.WEBVIEW);
	            				destroy();
							} else if(url.contains(EXTERNAL_LINK_URL))
			                {
			                	//URL解析
			                	int startIndex = url.indexOf(EXTERNAL_LINK_URL);
			                	AppKoiGame.setUri(url.substring(startIndex + EXTERNAL_LINK_URL.length()));
			                	webDialog(view, define.EXPRESSION_WEBSITE_MSG);
			                }
							else if(isExternalLinkUrl(url)){
								AppKoiGame.setUri(url);
								webDialog(view, define.EXPRESSION_WEBSITE_MSG);
							}
							else if(url.contains("/kcafe_en/cgi-bin/connect_appli/link.cgi")){
								AppKoiGame.setUri(url);
								webDialog(view, define.TEXT_KCAFE_LINK);
							} else {
						 		internalWebView.loadUrl(url);
							 	processed = false;
							}
							return processed;
						}
					};

					// The cache is cleared and disabled, so each open fetches the page afresh.
					internalWebView.clearCache(true);
					internalWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
					internalWebView.setScrollBarStyle(0);
					internalWebView.getSettings().setJavaScriptEnabled(true);
					internalWebView.getSettings().setPluginsEnabled(true);
					internalWebView.setWebViewClient(webViewClient);
					internalWebView.requestFocus(View.FOCUS_DOWN);
					
					ApiTraceLog.LogD("内部WEBビューで表示するURL = " + getInternalWebViewURL());
					internalWebView.loadUrl(getInternalWebViewURL());
				}
			});
		 }
	}

	/**
	 * 外部リンク判断します。
	 * @param url
	 * @return
	 */
	static boolean isExternalLinkUrl(String url){
		boolean result = false;

		// A substring match against either list counts as external. The second list is still
		// scanned after a hit, which cannot change a true result.
		for(String externalUrl : define.URL_ADV_LIST){
			if(url.contains(externalUrl)){
				result = true;
				break;
			}
		}

		for(String externalUrl : define.EXTERNAL_LINK_URL){
			if(url.contains(externalUrl)){
				result = true;
				break;
			}
		}

		return result;
	}
	
	/** 内部WEBビューを描画 */
    public static void draw(ApiGraphics g) 
    {
    	
    }

	/** 内部WEBビューを破棄 */
	public static void destroy() {
		AppKoiGame.cleanupView(internalWebView);
		// This block is skipped when the field is already null, so a second destroy only repeats
		// the button and layout cleanup.
		if (internalWebView != null) {
			// Loading stops and both clients are detached before destroy, so this client's
			// callbacks are no longer set on the old view.
			internalWebView.stopLoading();
			internalWebView.setWebChromeClient(null);
			internalWebView.setWebViewClient(null);
			ApiActivityMgr.getActivity().unregisterForContextMenu(internalWebView);
			internalWebView.loadUrl("about:blank");
			internalWebView.destroy();
			internalWebView = null;
			webViewClient = null;
		}
		
		// Nulling each slot makes the touch and click listeners stop matching the old button.
		for(int index = 0; index < Image_Button.length; index++){
			if(AppKoiGame.FrameLayoutMain[AppKoiGame.INTERNAL_WEB_VIEW] != null)
			{
				AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[AppKoiGame.INTERNAL_WEB_VIEW].findViewById(Button_View_Id[index]));
			}
			if(Image_Button[index] != null)
			{
				Image_Button[index] = null;
			}
	    }
		if(AppKoiGame.FrameLayoutMain[AppKoiGame.INTERNAL_WEB_VIEW] != null)
		{
			AppKoiGame.removeInflater(AppKoiGame.INTERNAL_WEB_VIEW);
		}
		
		// Both anti-roll flags are cleared on every destroy, whichever route closed the view.
		ApiMenuData.antiRollOpenFlag = false;
		ApiMenuData.antiRollCloseFlag = false;


	}


	/**
	 * 内部WEBビューで表示するURLを取得(ゲッター)
	 *
	 * @return 内部WEBビューで表示するURL
	 */
	public static String getInternalWebViewURL() {
		return internalWebViewURL;
	}

	/**
	 * 内部WEBビューで表示するURLを設定(セッター)
	 *
	 * @param internalWebViewURL
	 *            内部WEBビューで表示するURL
	 */
	public static void setInternalWebViewURL(String internalWebViewURL) {
		ViewDlInternalWebView.internalWebViewURL = internalWebViewURL;
	}
	
	/**
	 * Webサイト表示用のダイアログ
	 */
	static void webDialog(final View v, final String msg)
	{
		// Posted to the handler, so the dialog is built there whatever thread calls this. The URL
		// to open must already be stored with AppKoiGame.setUri.
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable()
		{
			@Override
			public void run() {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						ApiPackageMgr.getAppKoiGame());
				alertDialogBuilder.setMessage(msg);
				// OKボタンの設定
				alertDialogBuilder.setPositiveButton(define.COMMON_YES, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// In airplane mode Yes only clears the flag, which leaves this view and
						// the title open.
						if (!AppKoiGame.airPlaneModeFlag()) {
							ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.CATALOG);
							ViewDlTitle.destroy();
							ViewDlInternalWebView.destroy();
						}
						ApiMenuData.antiRollOpenFlag = false;
					}
				});

				// Cancelボタンの設定
				alertDialogBuilder.setNegativeButton(define.COMMON_NO, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ApiMenuData.antiRollOpenFlag = false;
					}
				});
				// ダイアログの作成
				alertDialogBuilder.setCancelable(false);
				// Because the dialog is not cancelable, only Yes or No closes it, and each clears
				// antiRollOpenFlag.
				AlertDialog alertDialog = alertDialogBuilder.create();
				// ダイアログの表示
				alertDialog.show();
			}
		});			
	}
	
	/**
	 * クエリパラメータ内のview_idを取り出す
	 *
	 * @param url
	 *            URL
	 * @return view_id
	 */
	static int getNextViewId(String url) {
		int result = 0;

		String viewIdStr = getParameterValue(url, KEY_VIEW_ID);
		try {
			// getParameterValue returns an empty string for an absent key, which parseInt also
			// rejects, so both cases give 0.
			result = Integer.parseInt(viewIdStr);
		} catch (NumberFormatException e) {
			// 数値に変換できない値が取り出されたら、値なし扱いにする
		}

		return result;
	}

	/**
	 * Returns "" for a null or empty URL or a missing key. The substring check skips parsing URLs
	 * that cannot hold the key, but a key found only inside a value, as in ?x=view_id, still fails
	 * the map lookup.
	 */
	static String getParameterValue(String url, String key) {
		String result = "";
		
		if(url == null || "".equals(url)){
			return result;
		}
		
		if(!url.contains(key)){
			return result;
		}
		
		Map<String, String> prm = splitParameter(url);
		
		if(!prm.containsKey(key)){
			return result;
		}
		
		result = prm.get(key);
		
		return result;
	}

	/**
	 * URLをイチゲーの挙動に合わせて主を分解する。
	 * 
	 * @param url　URL
	 * @return　URL分解後の結果
	 */
	private static Map<String, String> splitParameter(String url) {
		Map<String, String> result = new HashMap<String, String>();
		
		if(url == null || "".equals(url)){
			return result;
		}
		
		String param = null;
		if(url.indexOf("?") > -1){
			param = url.substring(url.indexOf("?") + 1);
		} else if(url.indexOf("//") > -1){
			param = url.substring(url.indexOf("//") + 2);
		}
		
		if(param == null || "".equals(param)){
			return result;
		}
		
		String[] splitParams = param.split("&");
		if(splitParams == null || splitParams.length == 0){
			return result;
		}
		
		for (String splitParam : splitParams) {
			// Only the text between the first and second '=' is kept, so a=b=c maps a to b. A pair
			// without '=' maps to an empty value, and a repeated key keeps its last value.
			String[] splitValue = splitParam.split("=");
			if(splitValue == null || splitValue.length == 0){
				continue;
			}
			if(splitValue.length < 2){
				result.put(splitValue[0], "");
				continue;
			}
			
			result.put(splitValue[0], splitValue[1]);
		}
		
		return result;
	}
	
	/**
	 * ナビゲーションで必要なモードを取得
	 * 
	 * @param url
	 * @return
	 */
	static int getMenuModeNavigation(String url) {
		int navigation = 0;
		Map<String, String> urlMap = splitParameter(url);
		// viewId is non-null on the shown call path, since the caller gets here only after view_id
		// parsed to a nonzero number.
		String viewId = urlMap.get(KEY_VIEW_ID);

		// A scenario link that lacks one of its numbers gives no navigation (0), as another view_id does.
		try {
		// ノーマルシナリオの場合
		if (viewId.equals(NORMAL_SCENARIO)) {
			navigation = 33;

			// ジャンルID
			ApiGameData.genre_id = Integer.parseInt(urlMap.get(URL_PARAM_GENRE_ID));

			// ソートNo
			ApiGameData.sort_number = Integer.parseInt(urlMap.get(URL_PARAM_SORT_NUMBER));

			// ストーリータイプ
			ApiGameData.gstory_type_id = Integer.parseInt(urlMap.get(URL_PARAM_GSTORY_TYPE_ID));
		} else if (viewId.equals(EXTRA_SCENARIO)) {
			// エクストラシナリオの場合
			navigation = 42;

			// ジャンルID
			ApiGameData.genre_id = Integer.parseInt(urlMap.get(URL_PARAM_GENRE_ID));

			// ソートNo
			ApiGameData.sort_number = Integer.parseInt(urlMap.get(URL_PARAM_SORT_NUMBER));

			// ストーリータイプ
			ApiGameData.gstory_type_id = Integer.parseInt(urlMap.get(URL_PARAM_GSTORY_TYPE_ID));
		}
		} catch (NumberFormatException e) {
			// Fields assigned before a failing parse keep their new values. With season_id present
			// but select_char_no missing, genre_id changes yet 0 is returned.
			navigation = 0;
		}

		return navigation;
	}

}
