package com.renralia.api;

import com.renralia.dialog.ApiErrorDialog;

import org.json.JSONObject;

/**
 * ユーザー状態取得 (url_get_status) and transfer-id issue (url_get_userId).
 */
public class ApiDlGetStatus {

	/**
	 * Fills the master-data update date, the news page name, the title banners (lead images and
	 * links 2-4), the pop-up interval and the NEW-badge data. A failed request shows the retry
	 * prompt and waits.
	 */
	public static void getStatus() {
		byte[] b = null;
		JSONObject Jsondata = new JSONObject();
		try {
			Jsondata.put("dlap_uid", ApiGameData.account);
		} catch (Exception e) {
			ApiErrorDialog.CreateDialog(1001);
		}

		while (true) {
			try {
				b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_get_status, ApiGameData.ConnectCodeFlg, 3001, Jsondata);
				break;
			} catch (Exception e) {
				ApiTraceLog.LogV("getStatus：Retry");
				ApiGameData.reconnectFlg = false;
				ApiErrorDialog.CreateErrorDialog(2014, 3001);
				// 再接続ダイアログの選択を待ちます
				while (!ApiGameData.reconnectFlg) {
				}
				if (ApiGameData.connectErrorFlg) {
					return;
				}
			}
		}

		try {
			JSONObject play_data = ApiCreateWiget.returnEncodingCode(b);
			ApiGameData.updateDate = play_data.optInt("update_date", -1);
			ApiGameData.displayUrl = play_data.optString("display_url");
			ApiGameData.pop_disp_span = play_data.optInt("pop_disp_span");
			// 遷移先画像URL取得
			ApiGameData.lead_img_path_map.put(2, play_data.optString("lead_img_path_2"));
			ApiGameData.lead_img_path_map.put(3, play_data.optString("lead_img_path_3"));
			ApiGameData.lead_img_path_map.put(4, play_data.optString("lead_img_path_4"));
			// 遷移先URL取得
			ApiGameData.lead_img_url_map.put(2, play_data.optString("lead_url_2"));
			ApiGameData.lead_img_url_map.put(3, play_data.optString("lead_url_3"));
			ApiGameData.lead_img_url_map.put(4, play_data.optString("lead_url_4"));
			// NEWバッジ情報 (none disables the badges)
			ApiNewBadge.deployNewBadgeData(play_data.optJSONObject(ApiNewBadge.JSON_KEY_NAME_NEW_BADGE));
		} catch (Exception e) {
			e.printStackTrace();
			ApiErrorDialog.CreateDialog(1001);
		}
	}

	/**
	 * Asks the server for the transfer ids of account ("" asks for a new account) and stores the
	 * account and the ids. Nothing changes when the server cannot be reached.
	 */
	public static void getUserId(String account) {
		try {
			JSONObject Jsondata = new JSONObject();
			Jsondata.put("dlap_uid", account);
			byte[] b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_get_userId, ApiGameData.ConnectCodeFlg, null, Jsondata);
			if (b == null) {
				return;
			}
			JSONObject play_data = ApiCreateWiget.returnEncodingCode(b);
			String uid = play_data.optString("dlap_uid");
			if (uid.length() > 0) {
				ApiGameData.account = uid;
			}
			ApiGameData.transferMainId = play_data.optString("transfer_main_id");
			ApiGameData.transferSubId = play_data.optString("transfer_sub_id");
			ApiPreferences.saveAplUid();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
