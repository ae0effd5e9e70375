package com.renralia.api;

/**
 * 購入済み判定 of the current item (ApiGameData.gstory_type_id, ApiGameData.mainStoryOrAnother):
 * the stored buy flag, else the server (url_buy_check with the account and the item's product id
 * from paymentIdJsonObject). A purchase found on the server is stored. Unknown means not bought.
 */
public class ApiIsChargeItem {

	public static boolean isChargeItem() {
		int gstory_id = ApiGameData.gstory_type_id;
		int mainStoryOrAnother = ApiGameData.mainStoryOrAnother;

		if (ApiPreferences.loadStoryBuyData(gstory_id, mainStoryOrAnother)) {
			return true;
		}
		try {
			String itemId = ApiGameData.paymentIdJsonObject.optString(String.format("%d-%d", gstory_id, mainStoryOrAnother));
			String url = String.format(ApiDlConnectData.url_buy_check, ApiGameData.account, itemId);
			byte[] b = ApiConnectMgr.httpGetData(url, ApiGameData.ConnectCodeFlg, 3031);
			if (b != null && Integer.parseInt(new String(b).trim()) == 1) {
				ApiPreferences.saveStoryBuyData(gstory_id, mainStoryOrAnother, true);
				return true;
			}
		} catch (Exception e) {
			ApiTraceLog.LogV("isChargeItem : " + e);
		}
		return false;
	}
}
