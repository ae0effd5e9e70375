/*
 * Asks the server whether the installed version must update: it posts the version code as apl_ver
 * to url_appli_check_version and stores the returned UPDATEFLAG_PARAM integer in
 * ApiMenuData.force_update_flag, showing error dialog 1034 if building the request or reading the
 * reply fails.
 */
package com.renralia.api;

import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;

import org.json.JSONObject;

public class ApiDlForceUpdate {
	public static void getForceUpdateVersion(){
		JSONObject Jsondata = new JSONObject();
		try {
			Jsondata.put("apl_ver", ApiActivityMgr.getVersionCode());
		} catch (Exception e1) {
			ApiErrorDialog.CreateDialog(1034);
		}
		byte postdata[]		= ApiConnectMgr.httpPostData( ApiDlConnectData.url_appli_check_version, ApiGameData.ConnectCodeFlg, null , Jsondata );
		if( postdata != null ) {

			JSONObject play_data;
			if( postdata != null ) {
				try {

					play_data = ApiCreateWiget.returnEncodingCode(postdata);
					ApiMenuData.force_update_flag = play_data.optInt(define.UPDATEFLAG_PARAM);
				} catch (Exception e) {
					ApiErrorDialog.CreateDialog(1034);
				}

			}
			System.gc();
		}
	}

}
