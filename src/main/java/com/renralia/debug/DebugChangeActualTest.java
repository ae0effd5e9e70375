/*
 * Points the app at one server environment, then routes the launch to its first screen.
 * setConnectUrl picks each domain from define's per-environment lists using
 * define.ENVIRONMENT.getIdx(), and stores the results back into define. It then builds the
 * ApiDlConnectData endpoints from those domains, so the domain assignments must come before the
 * endpoint lines. Only after every URL is set does it run ApiTransfer.userIdCompare and reset the
 * init data. It then reads the launching intent's URI and chooses the menu mode and next game mode
 * through static state shared via ApiGameData, MainView and the main view: for the after-purchase
 * return marker, for a link starting with the package name, or for any other start.
 */
package com.renralia.debug;

import android.net.Uri;

import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiDlGetListScenario;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiIsChargeItem;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.api.ApiTransfer;
import com.renralia.define.define;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.MainView;
import com.renralia.view.ViewDlBundleIntroduction;
import com.renralia.view.ViewDlMenuBundleList;
import com.renralia.view.ViewDlStoryChoiceIcon;
import com.renralia.view.ViewWebSite;

public class DebugChangeActualTest {

	/**
	 * Only static members are used, so the class is never instantiated.
	 */
	private DebugChangeActualTest() {

	}

	/**
	 * 接続先に対応したURLを設定する
	 */
	public static void setConnectUrl() {
			// The environment entry is the format pattern, and the sub-domain and domain fill its
			// specifiers in that order.
			define.URL_DOMAIN = String.format(
					define.URL_DOMAIN_LIST[define.ENVIRONMENT.getIdx()],
					define.CONTENTS_SUB_DOMAIN,
					define.CONTENTS_DOMAIN);
			// The package name is read at runtime, so the force-update link always opens this
			// app's own store listing.
			define.JUMP_FORCE_UPDATE_URL =
					"https://play.google.com/store/apps/details?id="
							+ ApiActivityMgr.getContext().getPackageName();
			// The stored user id key also follows the environment, so ids saved for different
			// environments stay under separate keys.
			define.PREF_USERID = define.PREF_USERID_LIST[define.ENVIRONMENT.getIdx()];

			// サポートドメイン
			define.URL_SUPPORT_DOMAIN = String.format(define.URL_SUPPORT_LIST[define.ENVIRONMENT.getIdx()])
												+ "sp_en" + "/" + "v2/ggl";

			// 広告コンバージョン用ドメイン
			define.URL_ADV_DOMAIN = String.format(define.URL_ADV_LIST[define.ENVIRONMENT.getIdx()])
										+ "sp_en" + "/" + "v2";

			// ライセンスWebドメイン
			define.URL_VIEW_LICENSE_DOMAIN = String.format(
							define.URL_VIEW_LICENSE_DOMAIN_LIST[define.ENVIRONMENT.getIdx()]);

			// Every endpoint from here on starts with URL_DOMAIN, so it must already be set above.
			// Endpoints ending in "/?" let a query string be appended directly.
			ApiDlConnectData.url_user_check = define.URL_DOMAIN + "/appli/user_check/?";
			ApiDlConnectData.url_play_history = define.URL_DOMAIN + "/appli/get_play_history/?";
			// url_get_data, set further down, points at this same CGI.
			ApiDlConnectData.url_get_status = define.URL_DOMAIN + "/cgi-bin/appli/get_status2.cgi";
			ApiDlConnectData.url_get_list = define.URL_DOMAIN + "/appli/get_list/?";
			ApiDlConnectData.url_get_item_list = define.URL_DOMAIN + "/appli/get_item_list/?";
			ApiDlConnectData.url_set_status = define.URL_DOMAIN + "/cgi-bin/appli/user_play_check.cgi";
			ApiDlConnectData.url_get_scenario = define.URL_DOMAIN
					+ "/cgi-bin/appli/appli_get_scenario.cgi";
			ApiDlConnectData.url_get_scenario_extra = define.URL_DOMAIN
					+ "/cgi-bin/appli/appli_get_scenario_substory.cgi";
			ApiDlConnectData.url_get_userId = define.URL_DOMAIN
					+ "/cgi-bin/appli/transfer_user_id_create2.cgi";
			ApiDlConnectData.url_play_check = define.URL_DOMAIN + "/appli/play_check/?";
			ApiDlConnectData.url_play_check_web = define.URL_DOMAIN + "/appli/web_play_check/?";
			ApiDlConnectData.url_request_params = define.URL_DOMAIN
					+ "/appli/get_request_params/?";


			// These two are directory prefixes ending in "/", so a file name can be appended
			// directly.
			ApiDlConnectData.url_script_dl = define.URL_DOMAIN + "/script/";
			ApiDlConnectData.url_image_dl = define.URL_DOMAIN + "/init/";

			// 端末識別用URL
			ApiDlConnectData.url_identify_device = define.URL_DOMAIN
					+ "/cgi-bin/appli/identify_device.cgi";

			// セットアイテム取得用URL
			ApiDlConnectData.url_set_item_contents = define.URL_DOMAIN
					+ "/cgi-bin/appli/appli_get_set_item.cgi";

			// 課金方法情報取得
			ApiDlConnectData.url_payment_status = define.URL_DOMAIN
					+ "/cgi-bin/appli/appli_get_payment_status.cgi";

			// お問い合わせ　固定文字列
			ApiDlConnectData.url_inquire = define.URL_SUPPORT_DOMAIN
					+ "/cgi-bin/view_inquire.cgi?dlap_uid=";

			// 品質レビュー
			ApiDlConnectData.url_quality_review = define.URL_DOMAIN
					+ "/cgi-bin/appli/view_quality_review.cgi?dlap_uid=%s&scenario_id=%s";

			// Like most endpoints here, this is a fixed path on the main content domain. Only the
			// inquiry, advertising and license-view URLs use the other domains.
			ApiDlConnectData.url_transfer_error_log = define.URL_DOMAIN + "/cgi-bin/appli/transfer_illegal_user_handler.cgi";

			ApiDlConnectData.url_comfirm_ggl_receipt_start = define.URL_DOMAIN + "/php/billing/comfirm_ggl_receipt_start.php";
			ApiDlConnectData.url_comfirm_ggl_receipt_finish = define.URL_DOMAIN + "/php/billing/comfirm_ggl_receipt_finish.php";

			ApiDlConnectData.url_download_list = define.URL_DOMAIN + "/cgi-bin/appli/appli_download_list.cgi";

			// データ取得
			ApiDlConnectData.url_get_data = define.URL_DOMAIN + "/cgi-bin/appli/get_status2.cgi";

			ApiDlConnectData.url_edit_account = define.URL_DOMAIN + "/edit_account/?";

			ApiDlConnectData.url_login_top = define.URL_DOMAIN + "/login_top/?";

			ApiDlConnectData.url_question_top = define.URL_DOMAIN + "/question_top/?";

			ApiDlConnectData.url_regist_entry_mail_input = define.URL_DOMAIN + "/cgi-bin/appli/user_chapter.cgi";

			ApiDlConnectData.url_genre_list_data = define.URL_DOMAIN + "/cgi-bin/appli/appli_get_tab_genre_eco.cgi";

			// Both chapter URLs are templates with six %s placeholders, filled in the order
			// dlap_uid, gstory_id, start_rec, main_flag, another_flag, dm. They differ only in the
			// temp_ prefix of the CGI name.
			ApiDlConnectData.url_chapter_temp = define.URL_DOMAIN + "/cgi-bin/appli/temp_user_chapter_base.cgi?dlap_uid=%s&gstory_id=%s&start_rec=%s&main_flag=%s&another_flag=%s&dm=%s";

			ApiDlConnectData.url_chapter =  define.URL_DOMAIN + "/cgi-bin/appli/user_chapter_base.cgi?dlap_uid=%s&gstory_id=%s&start_rec=%s&main_flag=%s&another_flag=%s&dm=%s";

			ApiDlConnectData.url_get_user_payment = "";

			// url_get_story_list, set below, resolves to this same path.
			ApiDlConnectData.url_story_list = define.URL_DOMAIN + "/appli/get_story_list/?";

			//先読みチケット確認リスト
			ApiDlConnectData.url_ahead_ticket_list = define.URL_DOMAIN
					+ "/appli/item/ahead_ticket/list/?";

			//先読みチケット購入レシート確認
			ApiDlConnectData.url_ahead_ticket_complete = define.URL_DOMAIN
					+ "/php/billing/comfirm_ggl_receipt.php/?";

			ApiDlConnectData.url_ahead_ticket_use = define.URL_DOMAIN
					+ "/appli/item/ahead_ticket/use/?";


			ApiDlConnectData.url_appli_save_lead = define.URL_DOMAIN
					+ "/appli/save_lead/?";


			ApiDlConnectData.url_get_story_list = define.URL_DOMAIN
					+ "/appli/get_story_list/?";

			ApiDlConnectData.url_mail_address = define.URL_DOMAIN
					+ "/regist/entrymail_input/?";

			ApiDlConnectData.url_album = define.URL_DOMAIN 
					+ "/still_chara_list/?";

			ApiDlConnectData.url_mail_check = define.URL_DOMAIN
					+ "/appli/check_mail/?";

			ApiDlConnectData.url_rule_preca = define.URL_DOMAIN
					+ "/rule_preca/?";

			ApiDlConnectData.url_question_account = define.URL_DOMAIN
					+ "/question_account/?";

			ApiDlConnectData.url_setting_top = define.URL_DOMAIN
					+ "/setting_top/?";

			// The help URL carries a fixed query and takes no further arguments.
			ApiDlConnectData.url_help = define.URL_DOMAIN
					+ "/cgi-bin/inquire/question.cgi?tf=question_1";


			//メールマガジンキャンセルURL
			ApiDlConnectData.url_mailmag_cancel = define.URL_DOMAIN
					+ "/mail_magazine/cancel_input/?";

			ApiDlConnectData.url_appli_ios_review_check = define.URL_DOMAIN
					+ "/appli/ios_review_check/?";

			// The template takes two values in order: dlap_uid, then product_id.
			ApiDlConnectData.url_buy_check = define.URL_DOMAIN
					+ "/cgi-bin/item/item_buy_check.cgi?dlap_uid=%s&product_id=%s";


			// The first %s picks the HTML page name. The other four fill dlap_uid, contents_id,
			// up_coming_flag and error_info_flag.
			ApiDlConnectData.url_news = define.URL_DOMAIN
					+ "/html/%s.html?dlap_uid=%s&contents_id=%s&up_coming_flag=%s&error_info_flag=%s";

			ApiDlConnectData.url_personal_info = define.URL_DOMAIN + "/cgi-bin/inquire/question.cgi?tf=mailregist_privacy";

			// Substory: URL for user scene list
			ApiDlConnectData.url_scene_extra = define.URL_DOMAIN
					+ "/cgi-bin/appli/user_scene_list.cgi?dlap_uid=%s&gstory_id=%s";

			// Substory: get the first scenario id
			ApiDlConnectData.url_substory_scenario = define.URL_DOMAIN
					+ "/cgi-bin/appli/get_first_scenario_id.cgi";

			//バージョン確認
			ApiDlConnectData.url_appli_check_version = define.URL_DOMAIN
					+ "/cgi-bin/appli/appli_check_version.cgi";


			//メンテナンス確認
			ApiDlConnectData.url_appli_check_maintenance = define.URL_DOMAIN
					+ "/cgi-bin/appli/appli_check_maintenance.cgi";

			//メンテナンス画面
			ApiDlConnectData.url_view_maintenance = define.URL_DOMAIN
					+ "/cgi-bin/appli/view_maintenance.cgi";

			//シナリオタイプ取得
			ApiDlConnectData.url_story_expression = define.URL_DOMAIN
					+ "/cgi-bin/appli/appli_get_scenario_type.cgi";

			//メンテナンス確認
			ApiDlConnectData.url_appli_check_maintenance = define.URL_DOMAIN
					+ "/cgi-bin/appli/appli_check_maintenance.cgi";

			//メンテナンス画面
			ApiDlConnectData.url_view_maintenance = define.URL_DOMAIN
					+ "/cgi-bin/appli/view_maintenance.cgi";

			// The first %s sits directly after the domain, so that argument must supply the path
			// and the separator. For example, "/top/?" gives domain + "/top/?dlap_uid=…".
			ApiDlConnectData.url_appli_name_link = define.URL_DOMAIN
					+ "%sdlap_uid=%s&up_coming_flag=%s&error_info_flag=%s";

			// 広告インストールコンバージョン
			ApiDlConnectData.url_adv = define.URL_ADV_DOMAIN
					+ "/cgi-bin/ad_install_conversion/ad_install_conversion.cgi";

			// Push開封結果送信
			ApiDlConnectData.url_push_open_result = define.URL_DOMAIN + "/cgi-bin/appli/push_open_result.cgi";

			// ライセンス
			ApiDlConnectData.url_policy_view_license = define.URL_VIEW_LICENSE_DOMAIN + "/cgi-bin/view_license.cgi?from=%s";
			// Unlike the license view, agreement check and registration go to the main content
			// domain.
			ApiDlConnectData.url_policy_check_agreement = define.URL_DOMAIN + "/cgi-bin/appli/appli_check_agreement.cgi";
			ApiDlConnectData.url_policy_reg_agreement = define.URL_DOMAIN + "/cgi-bin/appli/appli_reg_agreement.cgi";

			ApiDlConnectData.url_appli_reg_device_ex = define.URL_DOMAIN + "/cgi-bin/appli/appli_reg_device_ex.cgi";

		// 引き継ぎ用dlapコードチェック（URLの設定後、起動URIの処理前）
		ApiTransfer.userIdCompare();

		// This runs only after ApiTransfer.userIdCompare, which the existing comment places after
		// URL setup and before the launch URI is handled.
		AppKoiGame.resetInitdata();

		//ゲーム起動のURIを取得
		Uri url = ApiPackageMgr.getAppKoiGame().getIntent().getData();
		// String.valueOf turns a null URI into the text "null". A launcher start with no data
		// therefore matches neither of the first two conditions and reaches the final branch.
		String urlPath = String.valueOf(url);
		ApiTraceLog.LogD("Uri:" + urlPath);

		// This is cleared for every launch path before any branch runs.
		AppKoiGame.billingFlg = false;
		//キャラ選択画面にもどる
		if (urlPath.equals("CHARCTOR_SELECT_SKIP")) {

			//課金時のパラメータロード
			ApiPackageMgr.getMainView();
			// Restores the values saved before a purchase. The genre_id loaded here decides the
			// screen: extra story goes to the story introduction, bundle depends on its payment
			// entry, and anything else goes to the character profile.
			ApiPreferences.loadReturnAfterBuyData();

			ApiTraceLog.LogD("CHARCTOR_SELECT_SKIP:IN");

			if (ApiGameData.genre_id == ApiGameData.GENRE_ID_EXTRASTORY) {
				MainView.setMenuMode(ApiMenuData.STORY_INTRODUCTION);
			} else if (ApiGameData.genre_id == ApiGameData.GENRE_ID_BUNDLE){
				// ジャンルID100用処理
				ApiDlGetListScenario.getGenrePaymentData();
				// For a bundle, the payment data and display flags for the bundle genre are loaded
				// before its entries are checked.
				ApiDlGetListScenario.getCharacterDisplayFlag(String.valueOf(ApiGameData.genre_id));
				ApiGameData.mainStoryOrAnother = 1;
				// セットアイテム情報を取得
				ApiDlGetListScenario.getBundlePayment(String.valueOf(ApiGameData.GENRE_ID_BUNDLE));
				// The key is "gstory" plus a two-digit number: intro number 3 gives "gstory03".
				// Only the value "1" switches to the saved jump genre and story. Any other value
				// shows the bundle introduction.
				if (ApiGameData.bundlePaymentData.get(String.format(
						"gstory%02d",
						ViewDlMenuBundleList.getCharaIntroNumber())).equals(
						"1")) {
					ViewDlBundleIntroduction.destroy();
					// From here on, genre_id is the jump target saved before the purchase, not the
					// bundle genre.
					ApiGameData.genre_id = ApiGameData.jumpGenreId;
					// キャラ表示情報を取得
					ApiDlGetListScenario.getCharacterDisplayFlag(String.valueOf(ApiGameData.genre_id));
					// The loop visits keys "set_item00", "set_item01" and so on, one per bundle
					// name. Each key is parsed as an int into gstory_type_id, and that story's
					// charge and display data are fetched.
					for (int idx = 0; idx < ApiGameData.bundleName.size(); idx++) {
						ApiGameData.gstory_type_id = Integer.parseInt(ApiGameData.bundleGstoryId.get(String.format(
								"set_item%02d", idx)));
						ApiIsChargeItem.isChargeItem();
						// ストーリー表示情報を取得
						ApiDlGetListScenario.getStoryDisplayFlag(String.valueOf(ApiGameData.gstory_type_id));
					}
					// The loop overwrote gstory_type_id, so the jump target is restored only after
					// it finishes.
					ApiGameData.gstory_type_id = ApiGameData.jumpGstoryTypeId;
					ApiGameData.sort_number = ApiGameData.jumpSortNumber;
					// キャラタイプが"1"の場合
					if (ApiGameData.characterType.get(String.valueOf(ApiGameData.gstory_type_id)).equals(
							"1")) {
						// For character type "1", the intro number is one less than sort_number
						// (sort number 5 gives 4). Otherwise it is 5.
						ViewDlStoryChoiceIcon.setCharaIntroNumber(ApiGameData.sort_number
								- 1);
					} else {
						ViewDlStoryChoiceIcon.setCharaIntroNumber(ApiGameData.sort_number);
					}
					MainView.setMenuMode(ApiMenuData.CHARA_PROFILE);
				} else {
					MainView.setMenuMode(ApiMenuData.BUNDLE_INTRODUCTION);
				}
			} else {
				MainView.setMenuMode(ApiMenuData.CHARA_PROFILE);
			}
			// All three sub-branches leave the next game mode as MENU.
			ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.MENU);
		// URIがパッケージ名で始まる場合
		} else if (urlPath.startsWith(ApiActivityMgr.getContext().getPackageName())) {
			//フラグ設定
			ApiGameData.showNewsFlag = true;
			// A link start sets this to 0, while the launcher branch below sets it to 1.
			ApiGameData.updateInformationFlag = 0;

			// 次回以降の表示を行わないように設定
			ApiGameData.showedUpdateInfo = true;

			//mode判定用パラメータ格納処理
			// ?が存在しない場合
			if(urlPath.indexOf("?") == -1){
				// With no "?", view_id runs from after "view_id=" to the first "&", or to the end
				// if there is none.
				ApiTraceLog.LogD("Param:False");
				if(urlPath.indexOf("&") == -1){
					ApiGameData.view_id = urlPath.substring(
							urlPath.indexOf("view_id=")+"view_id=".length(), urlPath.length());
					ApiTraceLog.LogD("ApiGameData.view_id::"+ApiGameData.view_id);
				}else{
					ApiGameData.view_id = urlPath.substring(
							urlPath.indexOf("view_id=")+"view_id=".length(), urlPath.indexOf("&"));
					ApiTraceLog.LogD("ApiGameData.view_id::"+ApiGameData.view_id);
					//viewid以外のデータが設定された場合は取得
					//パラメータ部分を取得
					String query = urlPath.substring(urlPath.indexOf("&")+1, urlPath.length());
					ApiTraceLog.LogD("& in");
					//パラメータキーを取得
					String param = query.substring(0, query.indexOf("="));
					ApiTraceLog.LogD("param::"+param);
					// The key is found at index 0, so the value is everything after the first "=",
					// including any further pairs. For example, "a=1&b=2" gives "1&b=2".
					ApiGameData.send_web_data = query.substring(query.indexOf(param)+param.length()+1, query.length());
					ApiTraceLog.LogD("ApiGameData.send_web_data::"+ApiGameData.send_web_data);

				}

			}else{
				ApiTraceLog.LogD("Param:True");
				// With a "?", view_id ends at the "?". For example, "…view_id=65?app=xyz" gives
				// view_id "65" and send_web_data "xyz".
				ApiGameData.view_id = urlPath.substring(
						urlPath.indexOf("view_id=")+"view_id=".length(), urlPath.indexOf("?"));
				String param = urlPath.substring(urlPath.indexOf("?")+1, urlPath.length());
				ApiTraceLog.LogD("ApiGameData.view_id::"+ApiGameData.view_id);
				// If there is no "=", send_web_data is left as it was.
				if(param.indexOf("=") != -1){
					ApiTraceLog.LogD("& in");
					String key = param.substring(0, param.indexOf("="));
					ApiTraceLog.LogD("param::"+key);
					ApiGameData.send_web_data = param.substring(param.indexOf(key)+key.length()+1, param.length());
					ApiTraceLog.LogD("ApiGameData.send_web_data::"+ApiGameData.send_web_data);
				}
			}


			// view_idに応じて遷移先を設定
			if (ApiGameData.view_id.equals("4")) {
				// view_id values "4", "12" and "100" all lead to the title menu.
				MainView.setMenuMode(ApiMenuData.TOP);
				ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.MENU);
			}else if(ApiGameData.view_id.equals(ApiMenuData.REDIRECT_PARAM)){
				//パラメータを取得
				if (urlPath.indexOf("?") != -1) {
					String param = urlPath.substring(urlPath.indexOf("?")+1, urlPath.length());
					// A URI ending in "?" gives an empty param here, which skips the extraction.
					if (param != null && !param.equals("")) {
						ApiTraceLog.LogD("ApiGameData.view_id::"+ApiGameData.view_id);
						ApiTraceLog.LogD("& in");
						String key = param.substring(0, param.indexOf("="));
						ApiTraceLog.LogD("param::"+key);
						// Unlike the parsing above, this keeps the key. For example, "a=1&b=2"
						// stays "a=1&b=2".
						ApiGameData.send_web_data = param.substring(param.indexOf(key), param.length());
						ApiTraceLog.LogD("ApiGameData.send_web_data::"+ApiGameData.send_web_data);
					}
				}

				ApiTraceLog.LogD("ApiMenuData.REDIRECT_PARAM in");
				MainView.setMenuMode(ApiMenuData.LOGIN_WEB);
				ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.LOGIN);

			}else if (ApiGameData.view_id.equals(ApiMenuData.LOGIN_PARAM)) {
				// the account that the link hands over is taken once the player agrees (ViewDlLogin.LoginWeb)
				ApiGameData.send_web_data = "dlap_uid=" + urlPath.substring(
						urlPath.indexOf("dlap_uid=")+"dlap_uid=".length(), urlPath.length());
				ApiTraceLog.LogD("ApiGameData.send_web_data::"+ApiGameData.send_web_data);
				// Redirect and login links both go to web login. Here send_web_data is rebuilt
				// from "dlap_uid=" to the end, so "…dlap_uid=abc&x=1" gives "dlap_uid=abc&x=1".
				MainView.setMenuMode(ApiMenuData.LOGIN_WEB);
				ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.LOGIN);
			}else if (ApiGameData.view_id.equals("12")) {
				MainView.setMenuMode(ApiMenuData.TOP);
				ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.MENU);
			}else if (ApiGameData.view_id.equals("20")) {
				// The genre comes from the value parsed above. For example,
				// "view_id=20&genre_id=7" gives 7. A non-numeric value makes Integer.valueOf throw
				// NumberFormatException.
				ApiGameData.genre_id = Integer.valueOf(ApiGameData.send_web_data);
				// This build chooses characters from the story choice screen (29).
				MainView.setMenuMode(ApiMenuData.STORY_CHOICE);
				ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.MENU);
			}else if (ApiGameData.view_id.equals("26")) {
				// This build has no ticket purchase screen (20): the title menu instead.
				MainView.setMenuMode(ApiMenuData.TOP);
				ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.MENU);
			}else if (ApiGameData.view_id.equals(ApiMenuData.MAILMAG_PARAM)) {
				// Opens the web view on the cancel URL that this method assigned earlier.
				ViewWebSite.setUri(ApiDlConnectData.url_mailmag_cancel);
				ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.WEBVIEW);
			}else if (ApiGameData.view_id.equals("100")) {
				MainView.setMenuMode(ApiMenuData.TOP);
				ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.MENU);
			}else if (ApiGameData.view_id.equals(ApiMenuData.STORY_START_PARAM)) {
				// The story is named only by app_name, taken from the parsed value. game_name is
				// emptied and set_flag is zeroed before loading.
				ApiTraceLog.LogD("65 in");
				ApiGameData.game_name = "";
				ApiGameData.app_name = ApiGameData.send_web_data;
				ApiGameData.set_flag = 0;
				ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.LOADING);
			} else if (ApiGameData.view_id.equals("66")) {
				// The menu mode is still set to the title menu, but the next game mode is VIDEO.
				MainView.setMenuMode(ApiMenuData.TOP);
				ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.VIDEO);
			} else {
				// Any view_id not listed above falls back to the logo screen.
				ApiTraceLog.LogD("true");
				if (!urlPath.equals("CHARCTOR_SELECT_SKIP")) {
					ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.LOGO);
				}
			}
		// それ以外の場合
		} else {
			//強制アップデート確認
			MainView.forceUpdate();
			// A launcher or unknown start runs the force-update check and always goes to the logo
			// screen.
			ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.LOGO);

			// A launcher start drops the news flag that an earlier link start may have set.
			if (ApiGameData.showNewsFlag) {
				ApiGameData.showNewsFlag = false;
			}
			// a start from the launcher shows the pop-up banner and the news (a link start clears it)
			ApiGameData.updateInformationFlag = 1;
			//アプリのトップページを指定
			ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.LOGO);
		}
	}
}
