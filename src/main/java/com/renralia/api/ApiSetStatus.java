package com.renralia.api;

import com.renralia.dialog.ApiErrorDialog;

import org.json.JSONObject;

/**
 * Reports the end of the scenario ApiGameData.app_name to the server (url_set_status) and takes
 * from its answer what comes next: the next scenario, or the character choice, or the end of the
 * story, and whether the next scenario is saved as the latest one.
 */
public class ApiSetStatus {

	private static final int ERROR_NUMBER = 3038;

	public static void getDlSetStatus() {
		byte[] b = null;
		JSONObject json = new JSONObject();
		try {
			json.put("dlap_uid", ApiGameData.account);
			json.put("scenario_id", ApiGameData.app_name);
			json.put("gstory_type_id", ApiGameData.gstory_type_id);
			json.put("genre_id", ApiGameData.genre_id);
			json.put("set_flag", ApiGameData.set_flag);
		} catch (Exception e) {
			ApiTraceLog.LogE("getDlSetStatus : " + e);
		}

		while (3 != ApiGameData.connectErrorCount) {
			try {
				b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_set_status, ApiGameData.ConnectCodeFlg, ERROR_NUMBER, json);
				break;
			} catch (Exception e) {
				ApiTraceLog.LogV("getDlSetStatus : Retry");
			}
		}
		ApiGameData.connectErrorCount = 0;

		JSONObject data = b == null ? null : ApiCreateWiget.returnEncodingCode(b);
		if (data == null) {
			// 応答なし: 物語の終わりとして扱う (タイトルへ)
			ApiErrorDialog.CreateDialog(2009);
			ApiGameData.chara_choice_flag = "0";
			ApiGameData.scenario_clear_flag = "1";
			ApiGameData.next_gstory_type_id = 0;
			ApiGameData.next_scenario_type = 0;
			return;
		}
		ApiGameData.chara_choice_flag = Integer.toString(data.optInt("chara_choice_flag", 0));
		ApiGameData.scenario_clear_flag = Integer.toString(data.optInt("scenario_clear_flag", 0));
		ApiGameData.story_save_flag = Integer.toString(data.optInt("story_save_flag", 0));
		ApiGameData.next_scenario_id = data.optString("next_scenario_id", "");
		ApiGameData.next_gstory_type_id = data.optInt("next_gstory_type_id", 0);
		ApiGameData.next_scenario_type = data.optInt("next_scenario_type", 0);
		ApiGameData.next_genre_id = data.optInt("next_genre_id", ApiGameData.genre_id);
		ApiGameData.scenario_type = data.optInt("scenario_type", ApiGameData.scenario_type);
		ApiTraceLog.LogD("getDlSetStatus : " + data);
	}
}
