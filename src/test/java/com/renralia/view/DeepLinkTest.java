package com.renralia.view;

import static com.renralia.g.sp.en.Flows.check;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiPreferences;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.Flows;
import com.renralia.g.sp.en.MainView;
import com.renralia.stub.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 7: the app opened by a link of its own scheme (DebugChangeActualTest's routing by view_id, the mail link). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp-port-mdpi")
public class DeepLinkTest {

	private static final String LINK = "com.renralia.g.sp.en://";

	private Host host;

	@After
	public void tearDown() {
		if (host != null) host.close();
	}

	private void open(String link) {
		host.open(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + link)));
	}

	private void titleMenu(String link) {
		open(link);
		check(host, Flows.titleMenu(host));
	}

	/** opens the link, answers the take-over question with the button, then waits for the title menu */
	private void takeOver(String link, int button) {
		open(link);
		check(host, host.until(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && shadowOf(d).getMessage().toString().startsWith("Take over");
		}, 30000));
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		if (button == DialogInterface.BUTTON_NEGATIVE) {
			// the step as the render thread runs it when it read the mode before the answer: it does not ask again
			host.idle();
			ViewDlLogin.LoginWeb();
		}
		check(host, Flows.titleMenu(host));
	}

	@Test
	public void eachViewIdOpensItsScreen() throws Exception {
		host = Flows.firstRun();
		String uid = ApiGameData.account;

		titleMenu("view_id=4");
		titleMenu("view_id=12");
		titleMenu("view_id=26");
		titleMenu("view_id=100");

		// 20: the story choice of the genre the link names
		open("view_id=20?genre_id=1");
		check(host, host.until(() -> MainView.gameMode == 4 && MainView.menuMode == 29 && AppKoiGame.FrameLayoutMain[13] != null, 30000));
		assertEquals(1, ApiGameData.genre_id);

		// 66: the opening video, then the title screen
		open("view_id=66");
		check(host, host.until(() -> MainView.gameMode == 17 || MainView.gameMode == 18, 30000));
		check(host, Flows.titleScreen(host));

		// 65: the scenario the link names is played
		open("view_id=65&scenario_id=" + ApiGameData.SCENARIO_ID_PROLOGUE);
		check(host, host.until(() -> MainView.gameMode == 5, 60000));
		assertEquals(ApiGameData.SCENARIO_ID_PROLOGUE, ApiGameData.app_name);

		// 5 (back from the login page) and 6 (an account handed over): the player is asked before the account is taken,
		// then the login steps go on to the title menu
		takeOver("view_id=6&dlap_uid=9876543210", DialogInterface.BUTTON_NEGATIVE);
		assertEquals(uid, ApiGameData.account);
		takeOver("view_id=5?dlap_uid=" + uid, DialogInterface.BUTTON_POSITIVE);
		takeOver("view_id=6&dlap_uid=" + uid, DialogInterface.BUTTON_POSITIVE);
		assertEquals(uid, ApiGameData.account);

		// 40: the mail-magazine cancel page in the in-app web page
		open("view_id=40");
		ViewWebSite site = Menus.webSite(host);
		assertEquals(ApiDlConnectData.url_mailmag_cancel, shadowOf(Menus.webView(site)).getLastLoadedUrl());
	}

	@Test
	public void mailLinkStoresOnlyAnAddress() throws Exception {
		host = Host.launch();
		open("ann.example.com");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("", ApiPreferences.loadMailAddress());

		open("ann@example.com");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		check(host, d != null && d.isShowing());
		assertEquals("Registration complete", shadowOf(d).getTitle().toString());
		assertEquals("ann@example.com", shadowOf(d).getMessage().toString());
		assertEquals("ann@example.com", ApiPreferences.loadMailAddress());
	}
}
