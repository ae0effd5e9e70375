package com.renralia.api;

import org.json.JSONObject;

//----------------------------------------------------------------------------------------------
//
// モデルクラス　キャラとフリー読の設定
//
//----------------------------------------------------------------------------------------------
public class ApiStoryCharaData {

	/** プライベートフィールド */

	// ストーリーＩＤ
	private int gstoryId;
	// 並び順
	private int sortNumber;
	// キャラクター種別
	private String charaType;
	// 課金フラグ
	private boolean paymentFlag;
	// 表示フラグ
	private boolean displayFlag;
	// comingsoonフラグ
	private boolean comingSoonFlag;
	// フリー読フラグ
	private boolean freeReadFlag;
	// パースエラー
	private boolean parseError;

	//----------------------------------------------------------------------------------------------
	//
	// 機　能 ： インスタンスの初期化を行う
	// 引　数 ： JSONデータ
	//
	//----------------------------------------------------------------------------------------------
	public ApiStoryCharaData(JSONObject data) {

		// optString returns "" for a missing key, so absent fields become 0 or false through toInt
		// and toBoolean instead of throwing.
		String strGstoryId = data.optString("m_gstory_type_id");		// ストーリーＩＤ
		String strSortNumber = data.optString("sort_number");			// 並び順
		String charaType = data.optString("chara_type");				// キャラクター種別
		String strPaymentFlag = data.optString("payment_flag");			// 課金フラグ
		String strDisplayFlag = data.optString("display_flag");			// 表示フラグ
		String strComingSoonFlag = data.optString("comingsoon_flag");	// comingsoonフラグ
		String strFreeReadFlag = data.optString("free_read_flag");		// フリー読フラグ

		// Fields are assigned in order, so a NumberFormatException in toInt leaves later fields at
		// their defaults (0, false, null). isParseError is the only signal that the object is
		// incomplete.
		try {
			this.gstoryId		= toInt(strGstoryId);
			this.sortNumber		= toInt(strSortNumber);
			this.charaType		= charaType;
			this.paymentFlag	= toBoolean(strPaymentFlag);
			this.displayFlag	= toBoolean(strDisplayFlag);
			this.comingSoonFlag	= toBoolean(strComingSoonFlag);
			this.freeReadFlag	= toBoolean(strFreeReadFlag);
			this.parseError		= false;
		} catch (Exception e) {
			this.parseError = true;
		}
	}

	/**
	 * ストーリーＩＤを取得する
	 * @return int ストーリーＩＤ
	 */
	public int getGstoryId() {
		return gstoryId;
	}

	/**
	 * キャラクター種別を取得する
	 * @return String キャラクター種別
	 */
	public String getCharaType() {
		return charaType;
	}

	/**
	 * 並び順を取得する
	 * @return int 並び順
	 */
	public int getSortNumber() {
		return sortNumber;
	}

	/**
	 * 課金フラグを取得する
	 * @return boolean 課金フラグ
	 */
	public boolean isPaymentFlag() {
		return paymentFlag;
	}

	/**
	 * 表示フラグを取得する
	 * @return boolean 表示フラグ
	 */
	public boolean isDisplayFlag() {
		return displayFlag;
	}

	/**
	 * comingsoonフラグを取得する
	 * @return boolean comingsoonフラグ
	 */
	public boolean isComingSoonFlag() {
		return comingSoonFlag;
	}

	/**
	 * フリー読フラグを取得する
	 * @return boolean フリー読フラグ
	 */
	public boolean isFreeReadFlag() {
		return freeReadFlag;
	}

	/**
	 * パースエラーを取得する
	 * @return boolean パースエラー
	 */
	public boolean isParseError() {
		return parseError;
	}

	/**
	 * 文字列をint型に変換する
	 * @param strInteger
	 * @return int
	 */
	private int toInt(String strInteger) {
		// Null or empty gives 0. Any other non-numeric text throws NumberFormatException, and the
		// constructor catches it.
		return (strInteger == null || "".equals(strInteger)) ? 0 : Integer.parseInt(strInteger);
	}

	/**
	 * 文字列をboolean型に変換する
	 * @param strBoolean
	 * @return boolean
	 */
	private boolean toBoolean(String strBoolean) {
		// Only the exact string "1" is true. "true", "0", "" and null are all false.
		return (strBoolean == null || "".equals(strBoolean)) ? false : "1".equals(strBoolean);
	}

}
