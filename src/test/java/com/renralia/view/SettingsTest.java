/*
 * Drives the settings screen for a player past the tutorial. It changes the play name, with two
 * inputs refused and a third confirmed and saved. It registers a mail address through the in-app
 * web page and a link taken from the test server's page, then opens the transfer page. The helpers
 * read and write views held in AppKoiGame.FrameLayoutMain slots 16, 17 and 5. After each click the
 * test waits on MainView.menuMode and on which slots are filled, since screens appear only after
 * the app's own work has run.
 */
package com.renralia.view;

import static com.renralia.g.sp.en.Flows.check;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.renralia.api.ApiConnectMgr;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiPreferences;
import com.renralia.define.define;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.Flows;
import com.renralia.g.sp.en.MainView;
import com.renralia.g.sp.en.R;
import com.renralia.stub.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Issue 7: the settings screen (menuMode 14) and the in-app web page it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp-port-mdpi")
public class SettingsTest {

	private Host host;

	@After
	public void tearDown() {
		if (host != null) host.close();
	}

	/**
	 * Fills both fields of the name input screen (slot 16) and presses its button; the caller
	 * learns the outcome through refused or through slot 17 appearing.
	 */
	private void name(String last, String first) {
		((EditText) AppKoiGame.FrameLayoutMain[16].findViewById(R.id.editTextLastName)).setText(last);
		((EditText) AppKoiGame.FrameLayoutMain[16].findViewById(R.id.editTextFirstName)).setText(first);
		host.click(16, R.id.buttonChangePlayName);
	}

	/** the name-error dialog came and is answered OK */
	private boolean refused() {
		// Waits up to 5 seconds for the latest alert dialog to be showing with exactly the text of
		// define.NAME_CHARACTER_ERROR.
		boolean shown = host.until(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && define.NAME_CHARACTER_ERROR.equals(shadowOf(d).getMessage().toString());
		}, 5000);
		// The dialog is answered even when it never showed, and idle lets the answer's effects
		// run, so the next input starts from the same screen.
		Flows.yes();
		host.idle();
		// A refusal also requires that the input screen stayed open and the confirm screen (17)
		// never opened.
		return shown && AppKoiGame.FrameLayoutMain[16] != null && AppKoiGame.FrameLayoutMain[17] == null;
	}

	private String mailShown() {
		return ((TextView) AppKoiGame.FrameLayoutMain[5].findViewById(R.id.textMailAddress)).getText().toString();
	}

	/** the link back to the app on the mail page the stand-in shows after an address was sent */
	private static String doneLink(String url) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		String html = new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// Captures the href of the element whose id is "done"; on no match the assertion message
		// is the whole page.
		Matcher m = Pattern.compile("id=\"done\" href=\"([^\"]*)\"").matcher(html);
		assertTrue(html, m.find());
		return m.group(1);
	}

	@Test
	public void settingsChangeTheNameRegisterTheMailAndOpenTheTransferPage() throws Exception {
		host = Menus.pastTutorial();
		Menus.settings(host);

		// change name: an empty and a too long name are refused, a good one is confirmed and saved
		check(host, host.click(6, R.id.changePlayName));
		check(host, host.until(() -> MainView.menuMode == 32 && AppKoiGame.FrameLayoutMain[16] != null, 20000));
		// An empty last name, then the longer "Stonebridge", are refused; "Stone" reaches the
		// confirm screen, which shows the first name before the last.
		name("", "Bea");
		check(host, refused());
		name("Stonebridge", "Bea");
		check(host, refused());
		name("Stone", "Bea");
		check(host, host.until(() -> AppKoiGame.FrameLayoutMain[17] != null, 10000));
		assertEquals("Bea Stone", ((TextView) AppKoiGame.FrameLayoutMain[17].findViewById(R.id.changeNameText)).getText().toString());
		host.click(17, R.id.buttonChangePlayName);
		check(host, host.until(() -> AppKoiGame.FrameLayoutMain[18] != null, 10000));
		// Clearing the field first means the value checked below can only have come from
		// loadPlayName reading it back.
		ApiGameData.last_name = null;
		ApiPreferences.loadPlayName();
		assertEquals("Stone", ApiGameData.last_name);
		host.click(18, R.id.buttonChangePlayName);
		check(host, host.until(() -> MainView.menuMode == 14 && AppKoiGame.FrameLayoutMain[6] != null, 20000));

		// mail: no address yet; the registration page's link brings the address back to the app
		check(host, host.click(6, R.id.mailSetting));
		check(host, host.until(() -> MainView.menuMode == 16 && AppKoiGame.FrameLayoutMain[5] != null, 20000));
		assertEquals("Not registered", mailShown());
		check(host, host.click(5, R.id.buttonMailRegist));
		ViewWebSite site = Menus.webSite(host);
		WebView page = Menus.webView(site);
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith(ApiDlConnectData.url_mail_address));
		// The registration page is fetched straight from host.server with the address
		// percent-encoded (%40 is @). The web view client must claim its done link (returning
		// true) and start the app with the address as the URI.
		String link = doneLink(host.server.baseUrl() + "/regist/entrymail_input/?mail=bea%40example.com");
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
		Intent back = shadowOf(site).getNextStartedActivity();
		assertEquals(Uri.parse("com.renralia.g.sp.en://bea@example.com"), back.getData());
		// Opening that intent shows the completion dialog and lands on the title screen, so the
		// title is tapped again to reach the menu.
		host.open(back);
		assertEquals("Registration complete", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		check(host, Flows.titleScreen(host));
		host.click(AppKoiGame.TITLE_SCREEN, R.id.title);
		check(host, Flows.titleMenu(host));
		Menus.settings(host);
		check(host, host.click(6, R.id.mailSetting));
		check(host, host.until(() -> MainView.menuMode == 16 && AppKoiGame.FrameLayoutMain[5] != null, 20000));
		assertEquals("bea@example.com", mailShown());
		host.click(5, R.id.button_back);
		check(host, host.until(() -> MainView.menuMode == 14 && AppKoiGame.FrameLayoutMain[6] != null, 20000));

		// back to the title menu
		check(host, host.click(6, R.id.buttonToMenuTop));
		check(host, host.until(() -> MainView.menuMode == 0 && AppKoiGame.FrameLayoutMain[0] != null && AppKoiGame.FrameLayoutMain[6] == null, 20000));

		// transfer: the transfer page for this account in the in-app web page; leaving it starts the game again
		Menus.settings(host);
		check(host, host.click(6, R.id.takeOverPlayData));
		site = Menus.webSite(host);
		Uri url = Uri.parse(shadowOf(Menus.webView(site)).getLastLoadedUrl());
		assertTrue(url.toString(), url.getPath().endsWith("/cgi-bin/appli/transfer_playhistory.cgi"));
		// The dlap_uid parameter, decoded by ApiConnectMgr.decode and read as Shift_JIS text, must
		// equal the current account.
		assertEquals(ApiGameData.account, new String(ApiConnectMgr.decode(url.getQueryParameter("dlap_uid").getBytes()), "SJIS"));
		// leave presses Back on the web page; the intent it starts must name AppKoiGame, and
		// opening it ends on the title screen.
		back = Menus.leave(site);
		assertEquals(AppKoiGame.class.getName(), back.getComponent().getClassName());
		host.open(back);
		check(host, Flows.titleScreen(host));
	}
}
