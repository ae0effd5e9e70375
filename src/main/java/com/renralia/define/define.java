package com.renralia.define;

import android.content.Context;

/**
 * Constants shared by the whole app: the server environment and its address lists, the dialog
 * texts and the JSON key names. DebugChangeActualTest.setConnectUrl picks each *_LIST entry by
 * ENVIRONMENT.getIdx() and builds the URLs from it.
 */
public class define {

	/** Where the app's server is: index into every *_LIST below. */
	public enum Environment {
		PRODUCTION(0),
		LOCAL(1);

		private final int idx;

		Environment(int idx) {
			this.idx = idx;
		}

		public int getIdx() {
			return idx;
		}
	}

	/** Java system property holding the base URL of a local server (e.g. http://localhost:PORT). */
	private static final String SERVER_PROPERTY = "renralia.server";

	public static Environment ENVIRONMENT = Environment.PRODUCTION;

	// 接続先 (formatted with CONTENTS_SUB_DOMAIN, CONTENTS_DOMAIN)
	public static String[] URL_DOMAIN_LIST;
	public static String URL_DOMAIN;
	// プリファレンスのユーザーIDキー
	public static String[] PREF_USERID_LIST;
	public static String PREF_USERID;
	// サポートドメイン (used through String.format without arguments: no '%')
	public static String[] URL_SUPPORT_LIST;
	public static String URL_SUPPORT_DOMAIN;
	// 広告コンバージョン用ドメイン (also read as external-link prefixes)
	public static String[] URL_ADV_LIST;
	public static String URL_ADV_DOMAIN;
	// ライセンスWebドメイン
	public static String[] URL_VIEW_LICENSE_DOMAIN_LIST;
	public static String URL_VIEW_LICENSE_DOMAIN;
	// 外部ブラウザで開くURL
	public static String[] EXTERNAL_LINK_URL = {
		"https://play.google.com/",
		"https://www.facebook.com/",
		"https://twitter.com/",
	};

	public static String JUMP_FORCE_UPDATE_URL;

	// set from R.string in AppKoiGame.onCreate
	public static String CONTENTS_SUB_DOMAIN;
	public static String CONTENTS_SUB_DOMAIN_NO_DOT;
	public static String CONTENTS_DOMAIN;

	// JSON keys
	public static String UPDATEFLAG_PARAM = "force_update_flag";
	public static String AGREEMENT_PARAM = "agreement_flag";

	// Messages
	public static String COMMON_YES = "Yes";
	public static String COMMON_NO = "No";
	public static String COMMON_OK = "OK";
	public static String CONNECT_RETRY = "Could not connect to the server. Try again?";
	public static String CONNECT_ERROR = "Could not connect to the server. The app will close.";
	public static String FORCEUPDATE_MSG = "A new version of this app is available. Please update to continue.";
	public static String REVIEW_TITLE_MSG = "Thank you for reading! Would you like to rate this app?";
	public static String REVIEW_OK_MSG = "Rate now";
	public static String REVIEW_NG_MSG = "Not now";
	public static String EXPRESSION_WEBSITE_MSG = "Go to our website?";
	public static String TEXT_KCAFE_LINK = "Open this page in your browser?";
	public static String PROGRESS_DLLIST_MSG = "Downloading data...";
	public static String TEXT_SET_ITEM_CONTENTS = "This bundle contains:\n";
	public static String TEXT_SET_ITEM_GUIDE = "You have already purchased this bundle.";
	public static String BUYS_BUNDLE_TITLE = "Please check the stories in this bundle before you buy: its price stays the same if you already own some of them. Buy the bundle?";
	public static String NAME_CHARACTER_ERROR = "Please enter a first name and a last name of 1 to 10 characters each.";

	private define() {
	}

	/**
	 * Picks the environment: LOCAL when the system property renralia.server names a server,
	 * else PRODUCTION. Also sets PREF_USERID, which ApiPreferences.loadAplUid reads in onCreate
	 * before the render thread runs setConnectUrl.
	 */
	public static void init(Context context) {
		String local = System.getProperty(SERVER_PROPERTY);
		ENVIRONMENT = (local != null && local.length() > 0) ? Environment.LOCAL : Environment.PRODUCTION;
		if (local == null) {
			local = "";
		}

		URL_DOMAIN_LIST = new String[] { "https://%s%s", local };
		PREF_USERID_LIST = new String[] { "USERID_ACTUAL", "USERID_LOCAL" };
		URL_SUPPORT_LIST = new String[] { "https://support.renralia.example/", local + "/" };
		URL_ADV_LIST = new String[] { "https://adv.renralia.example/", local + "/" };
		URL_VIEW_LICENSE_DOMAIN_LIST = new String[] { "https://license.renralia.example", local };

		PREF_USERID = PREF_USERID_LIST[ENVIRONMENT.getIdx()];
	}
}
