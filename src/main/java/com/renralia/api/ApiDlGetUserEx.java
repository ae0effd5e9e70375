package com.renralia.api;

import org.json.JSONObject;

/**
 * 端末登録 (url_appli_reg_device_ex): registers this device; the server answers the account,
 * a new one when the device had none. The account is stored through ApiPreferences (with its
 * transfer ids, asked for when missing), and its transfer code file is written (ApiTransfer).
 */
public class ApiDlGetUserEx {

	public static void registrationUserEx() {
		ApiPreferences.loadAplUid();
		try {
			JSONObject Jsondata = new JSONObject();
			Jsondata.put("dlap_uid", ApiGameData.account);
			Jsondata.put("device", ApiGameData.device);
			// the push registration id ("" until the registration has answered)
			Jsondata.put("push_token", ApiGameData.push_token);
			byte[] b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_appli_reg_device_ex, ApiGameData.ConnectCodeFlg, null, Jsondata);
			if (b == null) {
				return;
			}
			String uid = ApiCreateWiget.returnEncodingCode(b).optString("dlap_uid");
			if (uid.length() == 0) {
				return;
			}
			if (!uid.equals(ApiGameData.account)) {
				// another account: its transfer ids are asked for below
				ApiGameData.transferMainId = null;
				ApiGameData.transferSubId = null;
			}
			ApiGameData.account = uid;
			if (ApiGameData.transferMainId == null || ApiGameData.transferMainId.length() <= 0
					|| ApiGameData.transferSubId == null || ApiGameData.transferSubId.length() <= 0) {
				ApiDlGetStatus.getUserId(uid);
			}
			ApiPreferences.saveAplUid();
			// 引き継ぎ用dlapコードをファイルに保存
			ApiTransfer.saveTxtUserId();
			ApiTraceLog.LogD("registrationUserEx : " + ApiGameData.account);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
