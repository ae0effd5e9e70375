package com.renralia.view;

import static com.renralia.g.sp.en.Flows.check;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageButton;

import com.android.vending.billing.StoreBilling;
import com.renralia.api.ApiGameData;
import com.renralia.define.define;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.MainView;
import com.renralia.g.sp.en.R;
import com.renralia.stub.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 6, job 3: bundles from story choice, their introduction, the buy and the paid bundle. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp-port-mdpi")
public class BundleTest {

	private static final String BUNDLE2 = "com.renralia.g.sp.en.bundle10002";

	private Host host;

	@After
	public void tearDown() {
		StoreBilling.store = StoreBilling.CANCELLED;
		if (host != null) host.close();
	}

	private AlertDialog dialog(AlertDialog old) {
		check(host, host.until(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d != old && d.isShowing();
		}, 10000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		host.idle();
	}

	private void toBundleList() {
		host.click(13, R.id.bundle_button);
		check(host, StoryFlows.at(host, 43, 30));
	}

	@Test
	public void secondBundleIsBoughtOnlyWhenPaidAndThenOpensItsFirstStorysProfile() throws Exception {
		host = StoryFlows.storyChoice();

		// list → introduction → back → list → back → story choice
		toBundleList();
		host.click(30, R.id.button_story2);
		check(host, StoryFlows.at(host, 44, 31));
		// not on sale: the Buy button shows its default image
		assertNotNull(((ImageButton) AppKoiGame.FrameLayoutMain[31].findViewById(R.id.button_buy_bundle)).getDrawable());
		host.click(31, R.id.button_back);
		check(host, StoryFlows.at(host, 43, 30));
		host.click(30, R.id.button_back);
		check(host, StoryFlows.at(host, 29, 13));

		// the second bundle: its set items; Buy asks first, No stays
		toBundleList();
		host.click(30, R.id.button_story2);
		check(host, StoryFlows.at(host, 44, 31));
		assertEquals(3, ApiGameData.bundleName.size());
		assertEquals("201", ApiGameData.bundleGstoryId.get("set_item00"));
		host.click(31, R.id.button_buy_bundle);
		AlertDialog attention = dialog(null);
		press(attention, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(4, MainView.gameMode);
		assertEquals(44, MainView.menuMode);

		// Yes buys it; the player cancels at the store: back on the bundle, nothing bought
		host.click(31, R.id.button_buy_bundle);
		press(dialog(attention), DialogInterface.BUTTON_POSITIVE);
		Intent purchase = StoryFlows.billing(host);
		assertEquals(BUNDLE2, purchase.getStringExtra("PRODUCT_NUMBER"));
		check(host, StoryFlows.at(host, 44, 31));
		assertTrue(host.server.record("purchases").isEmpty());

		// paid: the server records it and the return opens the profile of the bundle's first story
		StoreBilling.store = StoryFlows.PAYING;
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		host.click(31, R.id.button_buy_bundle);
		press(dialog(before), DialogInterface.BUTTON_POSITIVE);
		StoryFlows.billing(host);
		assertTrue(host.server.record("purchases").containsKey(ApiGameData.account + "|" + BUNDLE2));
		check(host, StoryFlows.at(host, 33, 19));
		assertEquals(2, ApiGameData.genre_id);
		assertEquals(201, ApiGameData.gstory_type_id);

		// the paid bundle opens its contents at once; Yes goes to the profile too
		host.click(19, R.id.button_back);
		check(host, StoryFlows.at(host, 30, 14));
		host.click(14, R.id.buttonBackButton);
		check(host, StoryFlows.at(host, 29, 13));
		toBundleList();
		before = ShadowAlertDialog.getLatestAlertDialog();
		host.click(30, R.id.button_story2);
		AlertDialog contents = dialog(before);
		String text = shadowOf(contents).getMessage().toString();
		assertTrue(text, text.contains(" - Ivan") && text.contains(" - Kieran"));
		// Yes asks the server again (off the UI thread): a failed request asks to retry instead of hanging
		host.server.errorPaths.add("/cgi-bin/appli/appli_get_scenario_substory.cgi");
		host.server.errorStatus = 500;
		press(contents, DialogInterface.BUTTON_POSITIVE);
		AlertDialog retry = dialog(contents);
		assertTrue(shadowOf(retry).getMessage().toString().startsWith(define.CONNECT_RETRY));
		host.server.errorStatus = 0;
		press(retry, DialogInterface.BUTTON_POSITIVE);
		check(host, StoryFlows.at(host, 33, 19));
		assertEquals(201, ApiGameData.gstory_type_id);

		// a server that keeps failing: the third failed request gives up, and the requests after it still go out
		host.click(19, R.id.button_back);
		check(host, StoryFlows.at(host, 30, 14));
		host.click(14, R.id.buttonBackButton);
		check(host, StoryFlows.at(host, 29, 13));
		toBundleList();
		before = ShadowAlertDialog.getLatestAlertDialog();
		host.click(30, R.id.button_story2);
		contents = dialog(before);
		host.server.errorStatus = 500;
		press(contents, DialogInterface.BUTTON_POSITIVE);
		retry = dialog(contents);
		press(retry, DialogInterface.BUTTON_POSITIVE);
		AlertDialog again = dialog(retry);
		press(again, DialogInterface.BUTTON_POSITIVE);
		assertFalse(shadowOf(dialog(again)).getMessage().toString().startsWith(define.CONNECT_RETRY));
		host.server.errorStatus = 0;
		int asked = host.server.log.size();
		host.click(31, R.id.button_back);
		check(host, StoryFlows.at(host, 43, 30));
		synchronized (host.server.log) {
			assertTrue(host.server.log.subList(asked, host.server.log.size()).contains("/cgi-bin/appli/appli_get_scenario_substory.cgi"));
		}
	}
}
