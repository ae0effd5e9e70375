package com.renralia.api;

import android.app.Activity;

/**
 * Called first in AppKoiGame.onCreate, before the managers, define and the preferences are set
 * up. Nothing in the app tells what it checks: the only integrity check in the tree, the
 * transfer-code comparison (ApiTransfer.userIdCompare), needs the loaded account and the URLs,
 * which do not exist yet at this point. So nothing is checked here: the comparison runs once the
 * URLs are built (DebugChangeActualTest.setConnectUrl).
 */
public class ApiFraudCheck {

	public static void checkFraud(Activity activity) {
	}
}
