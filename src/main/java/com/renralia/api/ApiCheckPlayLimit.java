/*
 * Asks the server whether a scenario may be played and stores the answer in ApiGameData. The
 * account and scenario id are posted as JSON, with retries governed by shared ApiGameData counters
 * and flags. The decoded response then fills the lead image paths and URLs for slots 2 to 4, the
 * pop-up interval, the limit type and text, the next play month, day and time, and the ticket
 * count.
 */
package com.renralia.api;

import com.renralia.dialog.ApiErrorDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * シナリオ再生可許可チェック
 *
 */
public class ApiCheckPlayLimit {
	/**
	 * シナリオ再生可許可チェック
	 */
	public static void getDlisPlayLimitCheck(String aNextScenario, int error_number)
	{
	    byte[] b = null;
	    
		JSONArray JsonSenddata = new JSONArray();
		JSONObject Jsondata = new JSONObject();
		try {
			//送信データ作成
			Jsondata.put("dlap_uid", ApiGameData.account);
			Jsondata.put("scenario_id", aNextScenario);
			JsonSenddata.put(Jsondata);
		} catch (Exception e1) {
			StackTraceElement[] stack = e1.getStackTrace();
			
			for (StackTraceElement s : stack)
			{
				ApiTraceLog.LogE("StackTrace = " + s.toString());
			}
			// A failure while building the request shows dialog 1025 but does not stop the send
			// below.
			ApiErrorDialog.CreateDialog(1025);
		}
		
		// This method never increments connectErrorCount; it only resets it to 0, after a response
		// or when the limit of 3 is reached.
		while(3 != ApiGameData.connectErrorCount) {
			try {
				//データ送信
				ApiTraceLog.LogD("b:" + ApiDlConnectData.url_play_check + "ada=" + Jsondata);
				b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_play_check, ApiGameData.ConnectCodeFlg, error_number, Jsondata);
				if (b == null) {
					// A null response retries at once without showing any error dialog.
					continue;
				}
				ApiGameData.connectErrorCount = 0;
				break;
			} catch (Exception e) {
				ApiTraceLog.LogV("getDlisPlayLimitCheck：Retry");

				if(3 == ApiGameData.connectErrorCount) {
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;
					/* 接続エラーダイアログ */
					ApiErrorDialog.CreateDialog(2003);
					e.printStackTrace();
					break;
				} else {
					// Clearing reconnectFlg makes the following wait spin on the calling thread
					// until another thread sets it true after the dialog; connectErrorFlg then
					// decides between retrying and giving up.
					ApiGameData.reconnectFlg = false;
					
					/* 接続エラーダイアログ */
					ApiErrorDialog.CreateErrorDialog(2014, error_number);
					e.printStackTrace();
					
					// ダイアログ表示判定を待機
					while (false == ApiGameData.reconnectFlg){
						
					}
					
					if (false == ApiGameData.connectErrorFlg) {
						continue;
					}
					break;
				}
			}
		}
		try {
			
			//データ取得
			JSONObject play_data = ApiCreateWiget.returnEncodingCode(b);
			if(play_data != null) {
				//pop用
				// 遷移先画像URL取得
				ApiGameData.lead_img_path_map.put(2, play_data.optString("lead_img_path_2"));
				ApiGameData.lead_img_path_map.put(3, play_data.optString("lead_img_path_3"));
				ApiGameData.lead_img_path_map.put(4, play_data.optString("lead_img_path_4"));
				
				// 遷移先URL取得
				ApiGameData.lead_img_url_map.put(2, play_data.optString("lead_url_2"));
				ApiGameData.lead_img_url_map.put(3, play_data.optString("lead_url_3"));
				ApiGameData.lead_img_url_map.put(4, play_data.optString("lead_url_4"));
				
				// POP表示インターバル時間
				ApiGameData.pop_disp_span = play_data.optInt("pop_disp_span");
				ApiGameData.limit_type_id = play_data.optInt("limit_type_id");
				ApiGameData.limit_str = play_data.optString("limit_str");
				
				// 次回再生可能日時
				ApiGameData.next_play_time_MM = play_data.optString("next_play_time_MM");
				ApiGameData.next_play_time_DD = play_data.optString("next_play_time_DD");
				ApiGameData.next_play_time_hhmm = play_data.optString("next_play_time_hhmm");
				
				//前方リンクチケット数
				ApiGameData.ahead_ticket_count = play_data.optString("ticket_count");
			}
		} catch(Exception e) {
			StackTraceElement[] stack = e.getStackTrace();
			
			for (StackTraceElement s : stack)
			{
				ApiTraceLog.LogE("StackTrace = " + s.toString());
			}
			
			ApiErrorDialog.CreateDialog(1025);
		}
		System.gc();
	}
}
