package com.renralia.view;

import static com.renralia.g.sp.en.Flows.check;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.renralia.api.ApiDlConnectData;
import com.renralia.define.define;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.Flows;
import com.renralia.stub.CoreEndpoints;
import com.renralia.stub.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 7: the maintenance and update checks the app makes when its window gets the focus. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp-port-mdpi")
public class UpdateCheckTest {

	private Host host;

	@After
	public void tearDown() {
		if (host != null) host.close();
	}

	/** the window loses and gets back the focus; the check it starts has run when this returns */
	private void refocus() {
		host.controller.windowFocusChanged(false);
		host.controller.windowFocusChanged(true);
		host.idle();
	}

	private boolean updateDialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() && define.FORCEUPDATE_MSG.equals(shadowOf(d).getMessage().toString());
	}

	@Test
	public void newerVersionAsksToUpdateAndMaintenanceShowsItsPage() throws Exception {
		host = Host.launch();
		check(host, Flows.titleScreen(host));

		// the server's version is not newer than the app's (1): nothing shows
		CoreEndpoints.latestVersion = 1;
		refocus();
		assertFalse(updateDialog());

		// a newer version: the update dialog, whose button opens the store page
		CoreEndpoints.latestVersion = 2;
		refocus();
		check(host, updateDialog());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		check(host, host.until(() -> host.activity.isFinishing(), 20000));
		// the app starts the store page, then itself again (the latest start comes first)
		assertEquals(AppKoiGame.class.getName(), shadowOf(host.activity).getNextStartedActivity().getComponent().getClassName());
		Intent store = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(define.JUMP_FORCE_UPDATE_URL, store.getDataString());

		// maintenance: the maintenance page in the in-app web page
		CoreEndpoints.latestVersion = 0;
		host.open(new Intent(Intent.ACTION_MAIN));
		check(host, Flows.titleScreen(host));
		CoreEndpoints.maintenance = true;
		refocus();
		ViewWebSite site = Menus.webSite(host);
		assertEquals(ApiDlConnectData.url_view_maintenance, shadowOf(Menus.webView(site)).getLastLoadedUrl());
	}
}
