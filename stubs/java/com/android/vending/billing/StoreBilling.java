package com.android.vending.billing;

// Stand-in for the store's in-app billing service (Google Play billing), which the app's
// BillingMain asks to buy a product. There is no store here, so every purchase answers
// "the player cancelled" (unpaid). Only a test may put another store in its place (the store
// field) to check the app's paid branch; nothing in the app, the start or a setting does so.

import android.content.Context;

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

		public Purchase(int responseCode, String purchaseData, String signature) {
			this.responseCode = responseCode;
			this.purchaseData = purchaseData;
			this.signature = signature;
		}

		public boolean isPaid() {
			return responseCode == BILLING_RESPONSE_RESULT_OK && purchaseData != null;
		}
	}

	/** the store that answers a purchase */
	public interface Store {
		Purchase purchase(Context context, String productId, String developerPayload);
	}

	/** the player cancels every purchase */
	public static final Store CANCELLED = (context, productId, developerPayload) ->
			new Purchase(BILLING_RESPONSE_RESULT_USER_CANCELED, null, null);

	public static volatile Store store = CANCELLED;

	/** Buys productId from the store. */
	public static Purchase purchase(Context context, String productId, String developerPayload) {
		return store.purchase(context, productId, developerPayload);
	}
}
