package com.renralia.api.billing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.android.vending.billing.StoreBilling;
import com.renralia.api.ApiConnectMgr;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiTraceLog;
import com.renralia.api.ApiTrackRemarketing;
import com.renralia.g.sp.en.AppKoiGame;

import org.json.JSONObject;

/**
 * 課金処理（AppKoiGame.appBillingから起動）
 * DLAP_UID のユーザが PRODUCT_NUMBER の商品をストアで購入する。購入開始・終了をサーバに通知し、
 * 終了後は "CHARCTOR_SELECT_SKIP" でAppKoiGameを起動し直して購入前の画面に戻る。
 */
public class BillingMain extends Activity
{
	/** 課金後にAppKoiGameへ渡すデータ（DebugChangeActualTestで戻り先を判定） */
	private static final String RETURN_DATA = "CHARCTOR_SELECT_SKIP";

	private String dlapUid;
	private String productNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		dlapUid = getIntent().getStringExtra("DLAP_UID");
		productNumber = getIntent().getStringExtra("PRODUCT_NUMBER");
		ApiTraceLog.LogD("BillingMain dlap_uid=" + dlapUid + " product=" + productNumber);

		// The server exchanges block, so the purchase runs off the UI thread.
		new Thread(new Runnable()
		{
			public void run()
			{
				purchase();
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						returnGame();
					}
				});
			}
		}).start();
	}

	/**
	 * 購入処理：開始通知 → ストアで購入 → 終了通知（購入の記録はサーバが支払済みのレシートのみ行う）
	 */
	private void purchase()
	{
		if(productNumber == null || productNumber.length() == 0)
		{
			ApiTraceLog.LogE("BillingMain: no product");
			return;
		}
		try
		{
			// 購入開始通知
			JSONObject start = new JSONObject();
			start.put("dlap_uid", dlapUid);
			start.put("product_id", productNumber);
			JSONObject started = post(ApiDlConnectData.url_comfirm_ggl_receipt_start, start);
			if(started == null || started.optInt("result") != 1)
			{
				// Without the server's start there is nothing to confirm the purchase against.
				ApiTraceLog.LogE("BillingMain: receipt start failed");
				return;
			}
			String payload = started.optString("developer_payload");

			// ストアで購入
			StoreBilling.Purchase purchase = StoreBilling.purchase(this, productNumber, payload);
			ApiTraceLog.LogD("BillingMain: response_code=" + purchase.responseCode);

			// 購入終了通知（キャンセルも通知し、サーバは支払済みのレシートのみ記録する）
			JSONObject finish = new JSONObject();
			finish.put("dlap_uid", dlapUid);
			finish.put("product_id", productNumber);
			finish.put("developer_payload", payload);
			finish.put("response_code", purchase.responseCode);
			if(purchase.isPaid())
			{
				finish.put("purchase_data", purchase.purchaseData);
				finish.put("signature", purchase.signature);
			}
			JSONObject finished = post(ApiDlConnectData.url_comfirm_ggl_receipt_finish, finish);
			ApiTraceLog.LogD("BillingMain: receipt finish = " + finished);

			if(purchase.isPaid() && finished != null && finished.optInt("result") == 1)
			{
				ApiTrackRemarketing.trackPurchase();
			}
		}
		catch(Exception e)
		{
			ApiTraceLog.LogE("BillingMain: " + e);
		}
	}

	private static JSONObject post(String url, JSONObject json) throws Exception
	{
		if(url == null)
		{
			return null;
		}
		byte[] b = ApiConnectMgr.httpPostData(url, ApiGameData.ConnectCodeFlg, null, json);
		if(b == null)
		{
			return null;
		}
		return ApiCreateWiget.returnEncodingCode(b);
	}

	/**
	 * 購入前の画面に戻る
	 */
	private void returnGame()
	{
		Intent intent = new Intent(getApplicationContext(), AppKoiGame.class);
		intent.setData(Uri.parse(RETURN_DATA));
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}
}
