/*
 * Robolectric tests drive the app from a new install's title screen to the title menu and through
 * a later start, all against the stub server held by Host. They read state from MainView's static
 * modes, the latest dialog shadows, the server's request log and records, and stored preferences.
 * Each test builds its own Host and tearDown closes it. Waits go through host.until with a
 * timeout, then check, so a step that never arrives fails the test. The helpers wait for a dialog
 * other than the one passed in, which tells a repeated prompt apart from the one before it.
 */
package com.renralia.view;

import static com.renralia.g.sp.en.Flows.check;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiPreferences;
import com.renralia.define.define;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.Flows;
import com.renralia.g.sp.en.MainView;
import com.renralia.g.sp.en.R;
import com.renralia.stub.CoreEndpoints;
import com.renralia.stub.Host;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Issue 3: from the title screen of a new install to the title menu, and the second start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp-port-mdpi")
public class FirstRunTest {

	/**
	 * Assigned by each test; stays null if a test fails before launching, which is why tearDown
	 * checks it.
	 */
	private Host host;

	@After
	public void tearDown() {
		if (host != null) host.close();
	}

	/**
	 * Waits until the latest dialog is a different object from old and is showing; comparing by
	 * identity means a replacement with the same layout still counts as new. The latest dialog is
	 * read again after the wait.
	 */
	private Dialog nextDialog(Dialog old) {
		check(host, host.until(() -> ShadowDialog.getLatestDialog() != old && ShadowDialog.getLatestDialog().isShowing(), 30000));
		return ShadowDialog.getLatestDialog();
	}

	private AlertDialog nameError() {
		// Unlike the other waits, the result of until is not checked: on a timeout the method goes
		// on and returns null, so the caller's assertNotNull reports the name that failed.
		host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 30000);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() && define.NAME_CHARACTER_ERROR.equals(shadowOf(d).getMessage().toString()) ? d : null;
	}

	@Test
	public void newPlayerAgreesRegistersDownloadsAndNamesToTheTitleMenu() throws Exception {
		host = Host.launch();
		check(host, Flows.titleScreen(host));
		host.click(AppKoiGame.TITLE_SCREEN, R.id.title);
		check(host, host.until(() -> Flows.termsDialog() != null, 60000));

		// the licence page, then declining: the question comes back
		Dialog terms = Flows.termsDialog();
		terms.findViewById(R.id.imgButton_policyButton).performClick();
		Dialog license = nextDialog(terms);
		WebView page = license.findViewById(R.id.webView_policy);
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("view_license.cgi"));
		license.findViewById(R.id.imgButton_disagreeButton).performClick();
		Dialog refused = nextDialog(license);
		refused.findViewById(R.id.imgButton_ok).performClick();
		Dialog again = nextDialog(refused);
		assertNotNull(again.findViewById(R.id.imgButton_agreeButton));
		assertEquals(18, MainView.gameMode);

		// agreeing registers the device and the agreement
		again.findViewById(R.id.imgButton_agreeButton).performClick();
		nextDialog(again).findViewById(R.id.imgButton_ok).performClick();
		check(host, Flows.signUpName(host));
		// Read only after the sign-up screen is reached, once registration has set the account.
		String uid = ApiGameData.account;
		assertTrue(host.server.record("users").containsKey(uid));
		assertTrue(host.server.record("agreements").containsKey(uid));

		// the files of the download list are where the menus read them
		assertTrue(host.server.log.contains("/cgi-bin/appli/appli_download_list.cgi"));
		for (String name : new String[] {"bgm01.mp3", "bg_genre_01.png", "button_buy_sale_g100_st01.png"}) {
			// File.length is 0 for a missing file as well as an empty one, so either case fails
			// with the file's name.
			assertTrue(name, new File(host.activity.getFilesDir(), name).length() > 0);
		}

		// names: empty and too long are refused, the screen stays
		for (String last : new String[] {"", "Abcdefghijk"}) {
			Flows.enterName(host, last, "Ann");
			AlertDialog error = nameError();
			assertNotNull(last, error);
			error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Lets the OK button's handler run before menuMode is read.
			host.idle();
			assertEquals(31, MainView.menuMode);
		}
		Flows.enterName(host, "Rivers", "Ann");
		check(host, Flows.titleMenu(host));

		// the account comes back intact from where it is stored
		ApiGameData.account = null;
		// With the field cleared, the account can only come back from stored preferences, not from
		// the value left in memory.
		ApiPreferences.loadAplUid();
		assertEquals(uid, ApiGameData.account);
		ApiPreferences.loadPlayName();
		assertEquals("Rivers", ApiGameData.last_name);
	}

	@Test
	public void secondStartGoesStraightToTheTitleMenu() throws Exception {
		host = Flows.firstRun();
		String uid = ApiGameData.account;
		// Cleared so the loop at the end sees only the requests of this second start.
		host.server.log.clear();

		host.open(new Intent(Intent.ACTION_MAIN));
		check(host, Flows.titleScreen(host));
		host.click(AppKoiGame.TITLE_SCREEN, R.id.title);
		check(host, Flows.titleMenu(host));
		assertNull(Flows.termsDialog());
		assertEquals(uid, ApiGameData.account);
		// A single user record means the second start registered no new user.
		assertEquals(1, host.server.record("users").size());
		// the device registration carries the push id the first start registered
		assertTrue(ApiGameData.push_token.length() > 0);
		assertEquals(ApiGameData.push_token, ((JSONObject) host.server.record("users").get(uid)).optString("push_token"));
		// The second start must make no agreement registration, no request under /init/ and no
		// download list request.
		for (String path : host.server.log) {
			assertFalse(path, path.contains("reg_agreement") || path.startsWith("/init/")
					|| path.contains("download_list"));
		}
	}

	@Test
	public void failedStatusRequestAsksToRetryAndGivesUp() throws Exception {
		host = Flows.firstRun();
		host.open(new Intent(Intent.ACTION_MAIN));
		host.server.errorPaths.add("/cgi-bin/appli/get_status2.cgi");
		host.server.errorStatus = 500;
		check(host, Flows.titleScreen(host));
		host.click(AppKoiGame.TITLE_SCREEN, R.id.title);

		// Yes sends again: a second prompt comes while the server still fails
		AlertDialog first = retryPrompt(null);
		// Counted after the first prompt is up, so Yes must add exactly one more request.
		int asked = count("/cgi-bin/appli/get_status2.cgi");
		first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog second = retryPrompt(first);
		assertEquals(asked + 1, count("/cgi-bin/appli/get_status2.cgi"));

		// No gives up: the title menu is built without the status
		second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		check(host, Flows.titleMenu(host));
		// Still asked + 1: answering No sends no further status request.
		assertEquals(asked + 1, count("/cgi-bin/appli/get_status2.cgi"));
	}

	@Test
	public void failedFileKeepsItsVersionUnsavedSoTheNextListFetchesIt() throws Exception {
		host = Host.launch();
		// Only se_01.ogg answers 500; the other files of the list download normally.
		host.server.errorPaths.add("/init/se_01.ogg");
		host.server.errorStatus = 500;
		Flows.tapTitleAndAgree(host);
		MenuSteps.dialog(host, "Download the game data now?", null).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// a sound fails and No gives up on it: the failure is told and the sound keeps no version
		retryPrompt(null).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		check(host, failureTold());
		// bgm01.mp3 keeps version 1; the failed sound reads back 0.
		assertEquals(1, ApiPreferences.loaddlDataVer("bgm01.mp3"));
		assertEquals(0, ApiPreferences.loaddlDataVer("se_01.ogg"));
		host.server.errorPaths.clear();
		// errorStatus stays 500, so from here on only the genre image fails.
		host.server.errorPaths.add("/init/bg_genre_01.png");
		check(host, Flows.signUpName(host));
		Flows.enterName(host, "Rivers", "Ann");
		check(host, Flows.titleMenu(host));

		// the next list fetches the sound; an image that fails keeps no version either
		CoreEndpoints.updateDate++;
		host.open(new Intent(Intent.ACTION_MAIN));
		check(host, Flows.titleScreen(host));
		host.click(AppKoiGame.TITLE_SCREEN, R.id.title);
		// This prompt is for the failing genre image; No gives up on it.
		retryPrompt(null).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		check(host, failureTold());
		assertEquals(1, ApiPreferences.loaddlDataVer("se_01.ogg"));
		assertTrue(new File(host.activity.getFilesDir(), "se_01.ogg").length() > 0);
		assertEquals(0, ApiPreferences.loaddlDataVer("bg_genre_01.png"));
	}

	/** the error dialog of a download list that could not be completed */
	private boolean failureTold() {
		// Matches a showing alert whose message ends with "(2009)"; the result of the wait is
		// returned for the caller to check.
		return host.until(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && shadowOf(d).getMessage().toString().endsWith("(2009)");
		}, 60000);
	}

	private AlertDialog retryPrompt(AlertDialog old) {
		check(host, host.until(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// A null old accepts any showing retry prompt; otherwise the prompt must be a
			// different object from old.
			return d != null && d != old && d.isShowing() && shadowOf(d).getMessage().toString().startsWith(define.CONNECT_RETRY);
		}, 60000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private int count(String path) {
		// Holds the log's lock while streaming it, as the other readers of the log do.
		synchronized (host.server.log) {
			return (int) host.server.log.stream().filter(path::equals).count();
		}
	}
}
