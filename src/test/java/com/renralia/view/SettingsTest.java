package com.renralia.view;

import static com.renralia.g.sp.en.Flows.check;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.renralia.api.ApiConnectMgr;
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

/** Issue 7: the settings screen (menuMode 14) and the in-app web page it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp-port-mdpi")
public class SettingsTest {

	private Host host;

	@After
	public void tearDown() {
		if (host != null) host.close();
	}

	private void name(String last, String first) {
		((EditText) AppKoiGame.FrameLayoutMain[16].findViewById(R.id.editTextLastName)).setText(last);
		((EditText) AppKoiGame.FrameLayoutMain[16].findViewById(R.id.editTextFirstName)).setText(first);
		host.click(16, R.id.buttonChangePlayName);
	}

	/** the name-error dialog came and is answered OK */
	private boolean refused() {
		boolean shown = host.until(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && define.NAME_CHARACTER_ERROR.equals(shadowOf(d).getMessage().toString());
		}, 5000);
		Flows.yes();
		host.idle();
		return shown && AppKoiGame.FrameLayoutMain[16] != null && AppKoiGame.FrameLayoutMain[17] == null;
	}

	@Test
	public void settingsChangeTheNameShowTheMailAndOpenTheTransferPage() throws Exception {
		host = Menus.pastTutorial();
		Menus.settings(host);

		// change name: an empty and a too long name are refused, a good one is confirmed and saved
		check(host, host.click(6, R.id.changePlayName));
		check(host, host.until(() -> MainView.menuMode == 32 && AppKoiGame.FrameLayoutMain[16] != null, 20000));
		name("", "Bea");
		check(host, refused());
		name("Stonebridge", "Bea");
		check(host, refused());
		name("Stone", "Bea");
		check(host, host.until(() -> AppKoiGame.FrameLayoutMain[17] != null, 10000));
		assertEquals("Bea Stone", ((TextView) AppKoiGame.FrameLayoutMain[17].findViewById(R.id.changeNameText)).getText().toString());
		host.click(17, R.id.buttonChangePlayName);
		check(host, host.until(() -> AppKoiGame.FrameLayoutMain[18] != null, 10000));
		ApiGameData.last_name = null;
		ApiPreferences.loadPlayName();
		assertEquals("Stone", ApiGameData.last_name);
		host.click(18, R.id.buttonChangePlayName);
		check(host, host.until(() -> MainView.menuMode == 14 && AppKoiGame.FrameLayoutMain[6] != null, 20000));

		// mail: shows that no address is registered; back returns to the settings
		check(host, host.click(6, R.id.mailSetting));
		check(host, host.until(() -> MainView.menuMode == 16 && AppKoiGame.FrameLayoutMain[5] != null, 20000));
		assertEquals("Not registered", ((TextView) AppKoiGame.FrameLayoutMain[5].findViewById(R.id.textMailAddress)).getText().toString());
		host.click(5, R.id.button_back);
		check(host, host.until(() -> MainView.menuMode == 14 && AppKoiGame.FrameLayoutMain[6] != null, 20000));

		// back to the title menu
		check(host, host.click(6, R.id.buttonToMenuTop));
		check(host, host.until(() -> MainView.menuMode == 0 && AppKoiGame.FrameLayoutMain[0] != null && AppKoiGame.FrameLayoutMain[6] == null, 20000));

		// transfer: the transfer page for this account in the in-app web page; leaving it starts the game again
		Menus.settings(host);
		check(host, host.click(6, R.id.takeOverPlayData));
		ViewWebSite site = Menus.webSite(host);
		Uri url = Uri.parse(shadowOf(Menus.webView(site)).getLastLoadedUrl());
		assertTrue(url.toString(), url.getPath().endsWith("/cgi-bin/appli/transfer_playhistory.cgi"));
		assertEquals(ApiGameData.account, new String(ApiConnectMgr.decode(url.getQueryParameter("dlap_uid").getBytes()), "SJIS"));
		Intent back = Menus.leave(site);
		assertEquals(AppKoiGame.class.getName(), back.getComponent().getClassName());
		host.open(back);
		check(host, Flows.titleScreen(host));
	}
}
