package com.renralia.view;

import static com.renralia.g.sp.en.Flows.check;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.vending.billing.StoreBilling;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiPreferences;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.MainView;
import com.renralia.g.sp.en.R;
import com.renralia.stub.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Issue 6, job 5: Buy → gameMode 9 → BillingMain → the store → receipts to the server → back to the
 * screen the purchase started from, with the paid state the server reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp-port-mdpi")
public class BillingTest {

	private static final String EXTRA402 = "com.renralia.g.sp.en.extra402";

	private Host host;

	@After
	public void tearDown() {
		StoreBilling.store = StoreBilling.CANCELLED;
		if (host != null) host.close();
	}

	private boolean sceneOpen() {
		return AppKoiGame.FrameLayoutMain[27].findViewById(R.id.button_discrip_scene).isEnabled();
	}

	private int count(String path) {
		synchronized (host.server.log) {
			return (int) host.server.log.stream().filter(path::equals).count();
		}
	}

	@Test
	public void cancelledPurchaseComesBackUnpaidPaidOneBoughtAndEachGenreToItsScreen() throws Exception {
		host = StoryFlows.storyChoice();
		StoryFlows.extraList(host);
		host.click(24, R.id.button_story2);
		check(host, StoryFlows.at(host, 42, 27));
		assertFalse(sceneOpen());

		// not bought: Buy starts the purchase of this story for this player; the store answers cancelled
		String uid = ApiGameData.account;
		host.click(27, R.id.button_buy);
		Intent purchase = StoryFlows.billing(host);
		assertEquals(uid, purchase.getStringExtra("DLAP_UID"));
		assertEquals(EXTRA402, purchase.getStringExtra("PRODUCT_NUMBER"));
		assertEquals(1, count("/php/billing/comfirm_ggl_receipt_start.php"));
		assertEquals(1, count("/php/billing/comfirm_ggl_receipt_finish.php"));
		// back on the same story (genre 4 → 42), still not bought
		check(host, StoryFlows.at(host, 42, 27));
		assertEquals(402, ApiGameData.gstory_type_id);
		assertFalse(sceneOpen());
		assertTrue(host.server.record("purchases").isEmpty());
		assertFalse(ApiPreferences.loadStoryBuyData(402, 1));

		// paid: the server records it, the story comes back bought, and Buy now plays it
		StoreBilling.store = StoryFlows.PAYING;
		host.click(27, R.id.button_buy);
		StoryFlows.billing(host);
		assertTrue(host.server.record("purchases").containsKey(uid + "|" + EXTRA402));
		check(host, StoryFlows.at(host, 42, 27));
		assertEquals(402, ApiGameData.gstory_type_id);
		assertTrue(sceneOpen());
		StoreBilling.store = StoreBilling.CANCELLED;
		host.click(27, R.id.button_buy);
		check(host, host.until(() -> MainView.gameMode != 9 && MainView.menuMode == 15, 20000));
		assertEquals("40201", ApiGameData.app_name);

		// a main story (genre 1) bought from its profile comes back to the profile (33)
		host.click(4, R.id.buttonMailSkip);
		host.open(new Intent(Intent.ACTION_MAIN));
		check(host, com.renralia.g.sp.en.Flows.titleScreen(host));
		host.click(AppKoiGame.TITLE_SCREEN, R.id.title);
		check(host, StoryFlows.at(host, 0, 0));
		host.click(0, R.id.button_top_story);
		check(host, StoryFlows.at(host, 29, 13));
		host.click(13, R.id.choiceButton);
		check(host, StoryFlows.at(host, 30, 14));
		host.click(14, R.id.chara1);
		check(host, StoryFlows.at(host, 33, 19));
		host.click(19, R.id.button_buy);
		purchase = StoryFlows.billing(host);
		assertEquals("com.renralia.g.sp.en.story101_1", purchase.getStringExtra("PRODUCT_NUMBER"));
		check(host, StoryFlows.at(host, 33, 19));
		assertEquals(1, ApiGameData.genre_id);
		assertEquals(101, ApiGameData.gstory_type_id);
	}
}
