package com.renralia.api;

import org.json.JSONObject;

/**
 * メンテナンス確認: asks url_appli_check_maintenance whether the server is in maintenance.
 */
public class ApiDlMaintenance {

	/** True when the server answers maintenance_flag 1; false otherwise, also when it cannot be asked. */
	public static boolean isMaintenance() {
		byte[] b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_appli_check_maintenance,
				ApiGameData.ConnectCodeFlg, null, new JSONObject());
		if (b == null) {
			return false;
		}
		try {
			JSONObject play_data = ApiCreateWiget.returnEncodingCode(b);
			return play_data != null && play_data.optInt("maintenance_flag") == 1;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
