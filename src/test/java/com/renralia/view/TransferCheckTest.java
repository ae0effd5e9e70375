package com.renralia.view;

import static com.renralia.g.sp.en.Flows.check;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.renralia.api.ApiConnectMgr;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiPreferences;
import com.renralia.g.sp.en.Flows;
import com.renralia.stub.Host;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/** Issue 7: the account file written at registration and compared at each start (ApiTransfer). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp-port-mdpi")
public class TransferCheckTest {

	private Host host;

	@After
	public void tearDown() {
		if (host != null) host.close();
	}

	@Test
	public void accountFileMatchesAtStartAndAMismatchIsReportedAndClearsTheData() throws Exception {
		host = Flows.firstRun();
		String uid = ApiGameData.account;
		String code = uid + "_" + ApiGameData.transferMainId + "_" + ApiGameData.transferSubId;
		File file = new File(host.activity.getFilesDir(), "C2iW8GgY.e8A");
		assertEquals(code, code(file));

		// the next start finds the same account: nothing is reported, nothing cleared
		host.open(new Intent(Intent.ACTION_MAIN));
		check(host, Flows.titleScreen(host));
		assertTrue(host.server.record("transfer_errors").isEmpty());
		assertEquals(uid, ApiGameData.account);

		// a file of another account: reported, the saved data cleared and a new account given
		Files.write(file.toPath(), ApiConnectMgr.encode("1234567890_AB_000001").getBytes());
		host.open(new Intent(Intent.ACTION_MAIN));
		check(host, Flows.titleScreen(host));
		check(host, host.until(() -> host.server.record("transfer_errors").size() == 1, 10000));
		JSONObject report = new JSONObject((String) host.server.record("transfer_errors").values().iterator().next());
		assertEquals(uid, report.getString("plist_dlap_uid"));
		assertEquals("1234567890", report.getString("text_dlap_uid"));
		ApiGameData.last_name = null;
		ApiPreferences.loadPlayName();
		assertEquals("", ApiGameData.last_name == null ? "" : ApiGameData.last_name);
		ApiPreferences.loadAplUid();
		String other = ApiGameData.account;
		assertNotEquals(uid, other);

		// the new account's file is written at once, so the next start keeps that account
		assertEquals(other + "_" + ApiGameData.transferMainId + "_" + ApiGameData.transferSubId, code(file));
		host.open(new Intent(Intent.ACTION_MAIN));
		check(host, Flows.titleScreen(host));
		assertEquals(other, ApiGameData.account);
		assertEquals(1, host.server.record("transfer_errors").size());

		// the first account taken over through a link (view_id=6), once the player agrees, is still the account at the next start
		host.open(new Intent(Intent.ACTION_VIEW, Uri.parse("com.renralia.g.sp.en://view_id=6&dlap_uid=" + uid)));
		check(host, host.until(() -> {
			Flows.yes();
			return file.exists() && code(file).equals(code);
		}, 10000));
		host.open(new Intent(Intent.ACTION_MAIN));
		check(host, Flows.titleScreen(host));
		assertEquals(uid, ApiGameData.account);
		assertEquals(1, host.server.record("transfer_errors").size());
	}

	/** the account file's content, decoded */
	private static String code(File file) {
		try {
			return new String(ApiConnectMgr.decode(Files.readAllBytes(file.toPath())), "SJIS");
		} catch (Exception e) {
			return "";
		}
	}
}
