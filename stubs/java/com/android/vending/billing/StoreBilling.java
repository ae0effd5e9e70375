package com.android.vending.billing;

// Stand-in for the store's in-app billing service (Google Play billing), which the app's
// BillingMain asks to buy a product. There is no store here, so every purchase answers
// "the player cancelled" (unpaid). Only tests may switch it to paid, with setPaidForTests, to
// check the app's paid branch; nothing in the app, the start or a setting does so.

import android.content.Context;

import org.json.JSONObject;

public class StoreBilling {

	/** response codes of the store's billing service */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	/** a store purchase answer: the response code and, when paid, the signed purchase data */
	public static class Purchase {
		public final int responseCode;
		/** INAPP_PURCHASE_DATA (JSON text), null when not paid */
		public final String purchaseData;
		/** INAPP_DATA_SIGNATURE, null when not paid */
		public final String signature;

		Purchase(int responseCode, String purchaseData, String signature) {
			this.responseCode = responseCode;
			this.purchaseData = purchaseData;
			this.signature = signature;
		}

		public boolean isPaid() {
			return responseCode == BILLING_RESPONSE_RESULT_OK && purchaseData != null;
		}
	}

	private static volatile boolean paidForTests = false;
	private static int orderCount = 0;

	/** For tests only: answer paid (true) instead of cancelled. */
	public static void setPaidForTests(boolean paid) {
		paidForTests = paid;
	}

	/** Buys productId; the answer is cancelled unless a test switched the stand-in to paid. */
	public static synchronized Purchase purchase(Context context, String productId, String developerPayload) {
		if (!paidForTests || productId == null) {
			return new Purchase(BILLING_RESPONSE_RESULT_USER_CANCELED, null, null);
		}
		try {
			orderCount++;
			long now = System.currentTimeMillis();
			JSONObject data = new JSONObject();
			data.put("orderId", "stand-in." + now + "." + orderCount);
			data.put("packageName", context.getPackageName());
			data.put("productId", productId);
			data.put("purchaseTime", now);
			data.put("purchaseState", 0);
			data.put("developerPayload", developerPayload == null ? "" : developerPayload);
			data.put("purchaseToken", "token." + now + "." + orderCount);
			return new Purchase(BILLING_RESPONSE_RESULT_OK, data.toString(), "");
		} catch (Exception e) {
			return new Purchase(BILLING_RESPONSE_RESULT_USER_CANCELED, null, null);
		}
	}
}
