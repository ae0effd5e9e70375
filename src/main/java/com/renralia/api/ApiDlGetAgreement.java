/*
 * Checks and records the user's acceptance of the terms through two server calls, each posting the
 * account id loaded by ApiPreferences.loadAplUid as dlap_uid. policyAgreementCheck returns true
 * only when the check reply carries AGREEMENT_PARAM with value 0, which means not yet accepted; a
 * null reply, a missing key or any exception gives false. policyAgreementReg sends the
 * registration and ignores its reply.
 */
package com.renralia.api;

import com.renralia.define.define;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiDlGetAgreement {
	public static boolean	policyAgreementCheck() {

		boolean agreementcheck = false;

		try {
			byte data[] = checkPolicyAgreement();
			if(data != null) {
				agreementcheck = readAgreementData(data);
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return agreementcheck;

	}
	public static void	policyAgreementReg() {

		try {
			regPolicyAgreement();
		} catch (Exception e) {
			e.printStackTrace();
		}



	}
	/**
	 * 受信データを解析し、規約が未認諾かどうかを返します。
	 * @param	data	byte
	 * @return	未認諾ならtrue
	 */
	protected static  boolean readAgreementData( byte data[] ) throws UnsupportedEncodingException, JSONException {
		try{

			boolean flag = false;
			JSONObject play_data = null;
			 try {
				play_data = ApiCreateWiget.returnEncodingCode(data);
				if(play_data != null){
					if(play_data.has(define.AGREEMENT_PARAM)) {
						// optInt yields 0 for a value that is not a number, so such a reply also
						// counts as not accepted.
						int agreementFlag	= play_data.optInt(define.AGREEMENT_PARAM);
						ApiTraceLog.LogV("************getStatus************");
						ApiTraceLog.LogV("agreementFlag:" + agreementFlag);
						ApiTraceLog.LogV("*********************************");
						//認諾されたか1：認諾 0：未認諾
						if(agreementFlag == 0){
							flag = true;
						}else{
							flag = false;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return flag;

		} finally {

		}
	}
	/// <summary>
	/// 規約未認諾チェック
	/// </summary>
	public static byte[] checkPolicyAgreement() throws JSONException {
		JSONObject Jsondata = new JSONObject();
		ApiPreferences.loadAplUid();
		Jsondata.put("dlap_uid", ApiGameData.account);

		return ApiConnectMgr.httpPostData( ApiDlConnectData.url_policy_check_agreement, true, 2016 , Jsondata );
	}

	/// <summary>
	/// 規約認諾処理
	/// </summary>
	public static byte[] regPolicyAgreement() throws JSONException {
		JSONObject Jsondata = new JSONObject();
		byte data[] = null;
		ApiPreferences.loadAplUid();
		try {
			Jsondata.put("dlap_uid", ApiGameData.account);
			// Any failure is swallowed and null is returned; the third argument matches the check
			// call.
			data = ApiConnectMgr.httpPostData( ApiDlConnectData.url_policy_reg_agreement, true, 2016 , Jsondata );
		} catch(Exception e){

		}
		return data;
	}
}
