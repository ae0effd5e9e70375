/*
 * Builds one genre's settings from a JSON object. The constructor reads fifteen keys as strings
 * with optString, converts the id and number fields with toInt and the flag fields with toBoolean,
 * and stores the file names as given. Conversion runs top to bottom inside one try, so a
 * non-numeric number field stops it there and sets parseError; that field and every later one keep
 * their defaults. After construction the object is only read through getters, and isParseError
 * tells callers whether the other values are complete.
 */
package com.renralia.api;

import org.json.JSONObject;

public class ApiGenreData {
	private static final boolean isOldApi = false;

	/** 作品ID */
	private int genreId;

	/** 現在のストーリーID */
	private int gstoryId;

	/** 現在のストーリーの未読フラグ */
	private boolean newFlag;

	/** 現在のストーリーの表示フラグ */
	private boolean displayFlag;

	/** 番外編系のジャンルか判定するために使う */
	private boolean extraStoryFlag;

	/** 作品ジャンルのファイル名 */
	private String genreFileName;

	/** 現在のストーリーのプロローグのストーリーID */
	private int prologueGstoryId;

	/** 現在のストーリーのプロローグシナリオID */
	private String prologueScenarioId;

	/** 背景のファイル名 */
	private String bgFileName;

	/** ストーリー選択タブ */
	private int tabNumber;

	/** ストーリー選択タブに表示するファイル名 */
	private String tabFileName;

	/** ストーリー選択タブ（ on時 ） に表示するファイル名 */
	private String tabFileNameOn;

	/** ストーリー選択サブタブ */
	private int subTabNumber;

	/** ストーリー選択サブタブに表示するファイル名 */
	private String subTabFileName;

	/** ストーリー選択サブタブ（ on時 ） に表示するファイル名 */
	private String subTabFileNameOn;

	/** JSONのパースエラーフラグ */
	private boolean parseError;

	/**
	 * コンストラクタ.
	 *
	 * @param data
	 *            ジャンル情報のJSONデータ
	 */
	public ApiGenreData(JSONObject data) {
		String strGstoryId;
		String strDispayFlag;
		String strNewFlag;
		String strGenreId;
		String strPrologueGstoryId;
		String strPrologueScenarioId;
		String strTabNumber;
		String strSubTabNumber;
		String strBgFileName;
		String strTabFileName;
		String strTabFileNameOn;
		String strSubTabFileName;
		String strSubTabFileNameOn;
		String strGenreFileName;
		String strExtraStoryFlag;

		// optString yields an empty string for a missing key, which toInt turns into 0 and
		// toBoolean into false.
		strGstoryId = data.optString("gstory_id");
		strDispayFlag = data.optString("display_flag");
		strNewFlag = data.optString("new_flag");
		strGenreId = data.optString("genre_id");
		strPrologueGstoryId = data.optString("prologue_gstory_id");
		strPrologueScenarioId = data.optString("prologue_scenario_id");
		strTabNumber = data.optString("tab_number");
		strSubTabNumber = data.optString("sub_tab_number");
		strBgFileName = data.optString("bg_filename");
		strTabFileName = data.optString("tab_filename");
		strTabFileNameOn = data.optString("tab_filename_on");
		strSubTabFileName = data.optString("sub_tab_filename");
		strSubTabFileNameOn = data.optString("sub_tab_filename_on");
		strGenreFileName = data.optString("genre_filename");
		// The extra-story flag comes from layout_type, so only a layout_type of "1" marks the
		// genre as extra-story.
		strExtraStoryFlag = data.optString("layout_type");

		// Example: with tab_number "x", every field from genreId through bgFileName is set, and
		// parseInt then throws at tabNumber. tabNumber and subTabNumber stay 0, the four tab file
		// names stay null, and parseError becomes true.
		try {
			this.genreId = toInt(strGenreId);
			this.gstoryId = toInt(strGstoryId);
			this.newFlag = toBoolean(strNewFlag);
			this.displayFlag = toBoolean(strDispayFlag);
			this.extraStoryFlag = toBoolean(strExtraStoryFlag);
			this.genreFileName = strGenreFileName;
			this.prologueGstoryId = toInt(strPrologueGstoryId);
			this.prologueScenarioId = strPrologueScenarioId;
			this.bgFileName = strBgFileName;
			this.tabNumber = toInt(strTabNumber);
			this.tabFileName = strTabFileName;
			this.tabFileNameOn = strTabFileNameOn;
			this.subTabNumber = toInt(strSubTabNumber);
			this.subTabFileName = strSubTabFileName;
			this.subTabFileNameOn = strSubTabFileNameOn;
			this.parseError = false;
		} catch (Exception e) {
			this.parseError = true;
		}
	}

	public boolean isReadPrologue() {
		// True only for a non-empty prologue scenario id; if parsing failed before that field was
		// set, it is null and this gives false.
		return getPrologueScenarioId() != null && !"".equals(getPrologueScenarioId());
	}

	public int getGenreId() {
		return genreId;
	}

	public int getGstoryId() {
		return gstoryId;
	}

	public boolean isNewFlag() {
		return newFlag;
	}

	public boolean isDisplayFlag() {
		return displayFlag;
	}

	public boolean isExtraStoryFlag() {
		return extraStoryFlag;
	}

	public String getGenreFileName() {
		return genreFileName;
	}

	public int getPrologueGstoryId() {
		return prologueGstoryId;
	}

	public String getPrologueScenarioId() {
		return prologueScenarioId;
	}

	public String getBgFileName() {
		return bgFileName;
	}

	public int getTabNumber() {
		return tabNumber;
	}

	public String getTabFileName() {
		return tabFileName;
	}

	public int getSubTabNumber() {
		return subTabNumber;
	}

	public String getSubTabFileName() {
		return subTabFileName;
	}

	public String getTabFileNameOn() {
		return tabFileNameOn;
	}

	public String getSubTabFileNameOn() {
		return subTabFileNameOn;
	}

	public boolean isParseError() {
		return parseError;
	}

	private int toInt(String value) {
		// Empty or null gives 0; anything else goes to Integer.parseInt, which throws
		// NumberFormatException for "1.0", " 2" or values past int range such as "2147483648", and
		// the constructor catches it.
		return (value == null || "".equals(value)) ? 0 : Integer.parseInt(value);
	}

	private boolean toBoolean(String value) {
		// Only the exact string "1" is true; "0", "2", "true" and empty all give false.
		return (value == null || "".equals(value)) ? false : "1".equals(value);
	}
}
