/*
 * Decides whether the NEW badge icons for news and campaigns appear, and builds news and link URLs
 * that carry the up-coming and error-info badge states. deployNewBadgeData turns the server's JSON
 * into a map keyed by notice type. getNewBadgeFlg reports a badge as new when its mark flag is on
 * and the stored start-plus-end string differs from the current one, and saveNewBadgeFlg stores
 * that string to mark it seen. A failure sets the shared provide flag false, after which the badge
 * methods treat badges as unavailable until setProvide(true). deployNewBadgeData has to run first,
 * since the lookups read the map without a null check.
 */
package com.renralia.api;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.renralia.g.sp.en.AppKoiGame;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiNewBadge {

	/**
	 * SHOP表示時「NEW」バッジアイコン表示可否フラグ
	 */
	private static boolean provide = true;

	/**
	 * NEWSお知らせバッジ種別：ニュース
	 */
	public static final int NEW_BADGE_TYPE_NEWS = 1;
	/**
	 * NEWSお知らせバッジ種別：キャンペーン
	 */
	public static final int NEW_BADGE_TYPE_CAMPAIGN = 2;

	/**
	 * NEWSお知らせバッジ種別：アップコミングお知らせ
	 */
	public static final int NEW_BADGE_TYPE_UP_COMING = 4;

	/**
	 * NEWSお知らせバッジ種別：エラーインフォ
	 */
	public static final int NEW_BADGE_TYPE_ERROR_INFO = 5;

	/**
	 * URL遷移　パラメータ名：アップコミングお知らせ
	 */
	public static final String NEW_BADGE_PARAMS_UP_COMING = "news_notice";
	/**
	 * URL遷移　パラメータ名：エラー情報
	 */
	public static final String NEW_BADGE_PARAMS_ERROR_INFO = "news_error";

	public static final String NEW_BADGE_SCHEME_ACTION = "badge_action";
	public static final String NEW_BADGE_SCHEME_PATH = "badge_path";


	/**
	 * NEWバッジアイコンに設定するImageView用BMP
	 */
	private static Bitmap newBadgeBitmap = null;

	/**
	 * NEWバッジアイコン更新用BMP（ニュースお知らせ　ネット上からの取得）
	 */
	private static  String viewFileNameNews = "icon_mark_new.png";
	/**
	 * NEWバッジアイコン更新用BMP（キャンペーン　ネット上からの取得）
	 */
	private static  String viewFileNameCampaign = "icon_mark_campaign.png";

	/**
	 * NEW情報保持マップ
	 */
	private static Map<Integer, ApiNewBadgeDataDto> newBadgeDataMap;

	/**
	 * キー：ニュースお知らせ
	 */
	private static final String KEY_NEWS_BADGE = "NEWS_BADGE";
	/**
	 * キー：キャンペーン
	 */
	private static final String KEY_CAMPAIGN_BADGE = "NEWS_CAMPAIGN";
	/**
	 * キー：アップコミングお知らせ
	 */
	private static final String KEY_COMING_BADGE = "UP_COMING_BADGE";
	/**
	 * キー：エラー情報
	 */
	private static final String KEY_ERROR_INFO_BADGE = "ERROR_INFO_BADGE";

	/**
	 * NEWS認証JSONキー：NEW情報
	 */
	public static final String JSON_KEY_NAME_NEW_BADGE = "new_badge";

	/**
	 * NEWバッジフラグ値： OFF
	 */
	private static final String NEW_BADGE_FLAG_OFF = "0";

	/**
	 * NEWバッジフラグ値： ON
	 */
	private static final String NEW_BADGE_FLAG_ON = "1";

	/**
	 * New情報提供可否フラグを取得する。<br>
	 *
	 * @return New情報提供可否フラグ
	 */
	private static boolean isProvide() {
		return provide;
	}

	/**
	 * New情報提供可否フラグを設定する。<br>
	 *
	 * @param provide
	 *            New情報提供可否フラグ
	 */
	public static void setProvide(boolean provide) {
		ApiNewBadge.provide = provide;
	}



	/**
	 * NEWバッジを表示するImageView設定 （ニュースお知らせ）<br>
	 *
	 * @param newBadgeIcon
	 *            NEWバッジアイコンImageView
	 */
	public static void createViewNews(ImageView newBadgeIcon) {
		createView(newBadgeIcon, NEW_BADGE_TYPE_NEWS);
	}

	/**
	 * NEWバッジを表示するImageView設定（キャンペーン）
	 *
	 * @param newBadgeIcon
	 */
	public static void createViewCampaign(ImageView newBadgeIcon) {
		createView(newBadgeIcon, NEW_BADGE_TYPE_CAMPAIGN);
	}





	/**
	 *　URLにバッジアクションが含まれるか判定する
	 *
	 * @param url
	 */
	public static boolean checkBadgeActionLink(String url)
	{
		// Plain substring test anywhere in the URL, so a scheme or a query containing badge_action
		// both match; url must not be null.
		return url.contains(NEW_BADGE_SCHEME_ACTION);
	}


	/**
	 * NEWバッジのViewを生成する。<br>
	 *
	 * ＜処理仕様＞<br>
	 * 　①サーバーからファイル名のBMP取得<br>
	 * 　②取得失敗時はdrawableからBMP取得。失敗した場合は提供不可にする。<br>
	 * 　③NEWバッジ表示設定<br>
	 *
	 */
	public static void createView(ImageView newBadgeIcon ,int new_badge_type) {
		if (isProvide()) {
			/*##########################################################
			 * 1.ファイル名からBMP取得
			 * ##########################################################
			 */
			String viewFileName = null;

			// Only the news and campaign types have an icon file name.
			switch (new_badge_type) {
			case NEW_BADGE_TYPE_NEWS:
				viewFileName = viewFileNameNews;
				break;
			case NEW_BADGE_TYPE_CAMPAIGN:
				viewFileName = viewFileNameCampaign;
				break;
			default:
				break;
			}
			if(viewFileName != null) {
				// The server copy at url_image_dl plus the file name is tried first; the result
				// goes into a static field shared by all badge views, so each call replaces the
				// bitmap the previous call loaded.
				newBadgeBitmap = ApiGetBitmapFromServer.getBitmapFromFullPath(ApiDlConnectData.url_image_dl + viewFileName);
			}
			if (newBadgeBitmap == null) {
				if(viewFileName != null){
					// Fallback: a drawable looked up by the same file name; if that is also
					// missing, badges are switched off until setProvide(true).
					newBadgeBitmap = ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(viewFileName));
				}else{
					setCannotProvide(newBadgeIcon);
					return;
				}
				if (newBadgeBitmap == null) {
					setCannotProvide(newBadgeIcon);
					return;
				}
			}

			/*##########################################################
			 * 2.NEWバッジの表示設定をする
			 * ##########################################################
			 */
			newBadgeIcon.setImageBitmap(newBadgeBitmap);

			if(getNewBadgeFlg(new_badge_type)){
				newBadgeIcon.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE, not GONE, so the icon keeps its layout space when no badge is due.
				newBadgeIcon.setVisibility(View.INVISIBLE);
			}
		} else {
			setCannotProvide(newBadgeIcon);
		}
	}

	/**
	 * NEWバッジを非表示にし、提供不可にする<br>
	 *
	 * @param newBadgeIcon
	 *            NEWバッジアイコンImageView
	 */
	private static void setCannotProvide(ImageView newBadgeIcon) {
			newBadgeIcon.setVisibility(View.INVISIBLE);
			// setProvide(false) here disables later badge calls, including deployNewBadgeData,
			// until setProvide(true) is called.
			AppKoiGame.cleanupView(newBadgeIcon);
			setProvide(false);
	}

	/**
	 * NEW情報を保持<br>
	 *
	 * @param jsonNewBadgeData
	 *            JSON（NEW情報）
	 */
	@SuppressLint("UseSparseArrays")
	public static boolean deployNewBadgeData(JSONObject jsonNewBadgeData) {

		if (isProvide()) {
			// The map is replaced on each call, so data from an earlier call is dropped even if
			// this parse fails partway, leaving only the entries read before the failure.
			newBadgeDataMap = new HashMap<Integer, ApiNewBadgeDataDto>();

			if (jsonNewBadgeData != null) {
				Iterator<String> keyIterator = jsonNewBadgeData.keys();

				while(keyIterator.hasNext()) {
					String key = keyIterator.next();
					JSONObject data;
					try {
						data = (JSONObject)jsonNewBadgeData.get(key);

					} catch (JSONException jsone) {
						setProvide(false);
						return false;
					}
					ApiNewBadgeDataDto newBadgeData = new ApiNewBadgeDataDto(data);
					// A parse error comes from a non-integer appli_mark_type; a missing type reads
					// as 0.
					if (newBadgeData.isParseError()) {
						setProvide(false);
						return false;
					}
					// Entries are keyed by the type inside the data, not by the JSON key, so two
					// entries with the same type keep only the later one.
					newBadgeDataMap.put(newBadgeData.getAppliMarkType(), newBadgeData);
				}
			} else {
				setProvide(false);
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * NEWお知らせバッジ種類名称を取得<br>
	 *
	 * @param new_badge_type
	 *            NEWお知らせバッジ種別
	 */
	private static String getNewBadgeTypeKey(int new_badge_type) {
		String key;
		// Maps each badge type to its preference key; other types get null.
		switch (new_badge_type) {
		case NEW_BADGE_TYPE_NEWS:
			key = KEY_NEWS_BADGE;
			break;
		case NEW_BADGE_TYPE_CAMPAIGN:
			key = KEY_CAMPAIGN_BADGE;
			break;
		case NEW_BADGE_TYPE_UP_COMING:
			key = KEY_COMING_BADGE;
			break;
		case NEW_BADGE_TYPE_ERROR_INFO:
			key = KEY_ERROR_INFO_BADGE;
			break;
		default:
			key = null;
			break;
		}
		return key;
	}



	/**
	 * NEWバッジ判定分岐用flgを保持<br>
	 *
	 * @param new_badge_type
	 *            NEWお知らせバッジ種別
	 */
	public static boolean saveNewBadgeFlg(int new_badge_type) {
		if (isProvide()) {
			ApiNewBadgeDataDto newBadgeData = newBadgeDataMap.get(new_badge_type);

			if (newBadgeData != null) {
				boolean markFlg = newBadgeData.getNewMarkFlag();
				String markStartDate = newBadgeData.getMarkDisplayStartDate();
				String markEndDate = newBadgeData.getMarkDisplayEndDate();
				// Start and end are joined with no separator, so start "s1" and end "e1" give
				// "s1e1"; this string is what getNewBadgeFlg later compares.
				String markDate = markStartDate + markEndDate; // 日付保持
				if (markFlg) {
					String key = getNewBadgeTypeKey(new_badge_type);
					// Saving happens only while the mark flag is on, and the method returns true
					// only in that case.
					ApiPreferences.saveNewBadgeDate(markDate, key);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * NEWバッジ判定分岐用flgを取得<br>
	 *
	 * @param new_badge_type
	 *            NEWお知らせバッジ種別
	 */
	private static boolean getNewBadgeFlg(int new_badge_type) {
		String ret;
		if (isProvide()) {
			ApiNewBadgeDataDto newBadgeData = newBadgeDataMap.get(new_badge_type);

			if (newBadgeData != null) {
				boolean markFlg = newBadgeData.getNewMarkFlag();
				String markStartDate = newBadgeData.getMarkDisplayStartDate();
				String markEndDate = newBadgeData.getMarkDisplayEndDate();
				String markDate = markStartDate + markEndDate; // 日付保持
				if (markFlg) {
					String key = getNewBadgeTypeKey(new_badge_type);
					ret = ApiPreferences.loadNewBadgeDate(key);
					// Example: stored "s1e1" while the server now sends "s2" and "e1" gives
					// "s2e1", so the badge counts as new again; once saveNewBadgeFlg stores "s2e1"
					// this returns false.
					if (!markDate.equals(ret)) {
						return true;
					}
				}
			}
		}
		return false;
	}


	public static String getNewBadgeNewsUrl()
	{
		String upcoming = (ApiNewBadge.getNewBadgeFlg(ApiNewBadge.NEW_BADGE_TYPE_UP_COMING)?"1":"0");
		String errorinfo = (ApiNewBadge.getNewBadgeFlg(ApiNewBadge.NEW_BADGE_TYPE_ERROR_INFO)?"1":"0");
		// url_news is filled in order with displayUrl, account, the fixed "62", then the up-coming
		// and error-info flags as "1" or "0".
		return String.format(ApiDlConnectData.url_news, ApiGameData.displayUrl, ApiGameData.account, "62", upcoming, errorinfo);
	}

	public static String getNewBadgeTypeUrl(String appli_type, String url)
	{
		String upcoming = (ApiNewBadge.getNewBadgeFlg(ApiNewBadge.NEW_BADGE_TYPE_UP_COMING)?"1":"0");
		String errorinfo = (ApiNewBadge.getNewBadgeFlg(ApiNewBadge.NEW_BADGE_TYPE_ERROR_INFO)?"1":"0");
		// Opening an up-coming or error-info page marks that badge seen and sends "0" for it in
		// this URL; only the type named by appli_type is cleared, and the other flag is passed as
		// it stands.
		if(appli_type.equals(ApiNewBadge.NEW_BADGE_PARAMS_UP_COMING) && upcoming.equals("1"))
		{
			ApiNewBadge.saveNewBadgeFlg(ApiNewBadge.NEW_BADGE_TYPE_UP_COMING);
			upcoming="0";
		}else if(appli_type.equals(ApiNewBadge.NEW_BADGE_PARAMS_ERROR_INFO) && errorinfo.equals("1"))
		{
			ApiNewBadge.saveNewBadgeFlg(ApiNewBadge.NEW_BADGE_TYPE_ERROR_INFO);
			errorinfo="0";
		}
		if(url == null || url.equals(""))
		{
			// With no url, a default path is built with appli_type after tf=; for example
			// "news_notice" gives "/cgi-bin/appli/pg.cgi?tf=news_notice&".
			url="/cgi-bin/appli/pg.cgi?tf=%s&";
			url = String.format(url, appli_type);
		}else{
			if(!url.startsWith("/cgi-bin") && url.contains("/cgi-bin"))
			{
				// Everything before "/cgi-bin" is dropped, so "abc/cgi-bin/x" becomes
				// "/cgi-bin/x". A path without "/cgi-bin" is used as it is.
				url = url.substring(url.indexOf("/cgi-bin"));
			}
		}
		// url_appli_name_link receives the path, account and the two flags in that order.
		return String.format(ApiDlConnectData.url_appli_name_link, url, ApiGameData.account, upcoming, errorinfo);
	}
}
