package com.renralia.stub;

// Part of the stand-in for the game's server: the store receipt exchanges of a purchase
// (BillingMain). The start checks the product and records a pending purchase with its payload;
// the finish records the purchase as bought (StoryEndpoints.buy, the record "purchases" that the
// buy check reads) only for a paid receipt of that pending purchase. Every report is kept in the
// record "receipts".

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

public class BillingEndpoints {

	public static void register(StandInServer s) {
		s.route("/php/billing/comfirm_ggl_receipt_start.php", req -> {
			String uid = CoreEndpoints.uid(req);
			String product = req.param("product_id");
			s.record("receipts").put(String.valueOf(s.record("receipts").size()), "start " + req.json);
			JSONObject out = new JSONObject();
			if (uid.isEmpty() || product == null || StoryEndpoints.typeBy("product_id", product) == null) {
				return out.put("result", 0);
			}
			String payload = UUID.randomUUID().toString();
			s.record("purchase_pending").put(payload, uid + "|" + product);
			return out.put("result", 1).put("developer_payload", payload);
		});

		s.route("/php/billing/comfirm_ggl_receipt_finish.php", req -> {
			String uid = CoreEndpoints.uid(req);
			String product = req.param("product_id");
			String payload = req.param("developer_payload");
			s.record("receipts").put(String.valueOf(s.record("receipts").size()), "finish " + req.json);
			JSONObject out = new JSONObject().put("result", 0);
			Map<String, Object> pending = s.record("purchase_pending");
			// The pending purchase ends with this report, paid or not.
			if (payload == null || !(uid + "|" + product).equals(pending.remove(payload))) {
				return out;
			}
			if (!"0".equals(req.param("response_code"))) {
				// cancelled or failed: nothing bought
				return out;
			}
			String data = req.param("purchase_data");
			if (data == null || data.isEmpty()) {
				return out;
			}
			JSONObject receipt = new JSONObject(data);
			if (receipt.optInt("purchaseState", -1) != 0
					|| !product.equals(receipt.optString("productId"))
					|| !payload.equals(receipt.optString("developerPayload"))) {
				return out;
			}
			StoryEndpoints.buy(s, uid, product);
			return out.put("result", 1);
		});
	}
}
