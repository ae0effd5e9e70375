package com.renralia.api;

import org.json.JSONObject;

/**
 * New情報保持データ
 *
 *
 */
public class ApiNewBadgeDataDto {

	/**
	 * お知らせ種別
	 */
	private int appliMarkType;

	/**
	 * New情報
	 */
	private boolean newMarkFlag;

	/**
	 * New情報開始日付
	 */
	private String markDisplayStartDate;

	/**
	 * New情報終了日付
	 */
	private String markDisplayEndDate;

	/**
	 * 解析エラーフラグ
	 */
	private boolean parseError;

	/**
	 * お知らせ種別：JSONキー
	 */
	private final String KEY_APPLI_MARK_TYPE = "appli_mark_type";

	/**
	 * New情報：JSONキー
	 */
	private final String KEY_NEW_MARK_FLAG = "new_mark_flag";

	/**
	 * New情報表示開始日付：JSONキー
	 */
	private final String KEY_MARK_DISPLAY_START_DATE = "mark_display_start_date";

	/**
	 * New情報表示終了日付：JSONキー
	 */
	private final String KEY_MARK_DISPLAY_END_DATE = "mark_display_end_date";

	/**
	 * コンストラクタ<br>
	 *
	 * @param data
	 *            JSONデータ
	 */
	public ApiNewBadgeDataDto(JSONObject data) {
		// optString returns "" for missing keys, so a missing appli_mark_type becomes 0. Only a
		// non-numeric value throws.
		String appliMarkType = data.optString(KEY_APPLI_MARK_TYPE);
		String newMarkFlag = data.optString(KEY_NEW_MARK_FLAG);
		String markDisplayStartDate = data.optString(KEY_MARK_DISPLAY_START_DATE);
		String markDisplayEndDate = data.optString(KEY_MARK_DISPLAY_END_DATE);
		try {
			this.appliMarkType = toInt(appliMarkType);
			// Only the text "1" turns the mark on. A JSON number 1 also works because optString
			// renders it as "1", but "true" does not.
			this.newMarkFlag = isTrue(newMarkFlag);
			this.markDisplayStartDate = markDisplayStartDate;
			this.markDisplayEndDate = markDisplayEndDate;
			this.parseError = false;
		} catch (Exception e) {
			// The fields keep their defaults (type 0, flag false, dates null). Callers check
			// isParseError and discard the object.
			this.parseError = true;
		}
	}

	/**
	 * お知らせ種別<br>
	 *
	 * @return appliMarkType お知らせ種別
	 */
	public int getAppliMarkType() {
		return appliMarkType;
	}

	/**
	 * New情報<br>
	 *
	 * @return newMarkFlag New情報
	 */
	public boolean getNewMarkFlag() {
		return newMarkFlag;
	}

	/**
	 * New情報開始日付<br>
	 *
	 * @return markDisplayStartDate New情報開始日付
	 */
	public String getMarkDisplayStartDate() {
		return markDisplayStartDate;
	}

	/**
	 * New情報終了日付<br>
	 *
	 * @return markDisplayEndDate New情報終了日付
	 */
	public String getMarkDisplayEndDate() {
		return markDisplayEndDate;
	}

	/**
	 * 解析エラー発生有無<br>
	 *
	 * @return true:エラー false:エラーなし
	 */
	public boolean isParseError() {
		return parseError;
	}

	/**
	 * 文字列を数値に変換する<br>
	 *
	 * @param value
	 *            変換前文字列
	 * @return variable 変換後数値
	 */
	private int toInt(String value) {
		int variable = 0;
		if (value != null && !"".equals(value)) {
			variable = Integer.parseInt(value);
		}
		return variable;
	}

	/**
	 * 表示のON/OFF判定<br>
	 *
	 * @param value
	 *            ON/OFF情報 ON:"1"
	 * @return true：表示, false:非表示
	 */
	private boolean isTrue(String value) {
		return "1".equals(value);
	}
}
