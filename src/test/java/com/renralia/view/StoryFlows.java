package com.renralia.view;

import static com.renralia.g.sp.en.Flows.check;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.vending.billing.StoreBilling;
import com.renralia.api.ApiGameData;
import com.renralia.api.billing.BillingMain;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.MainView;
import com.renralia.g.sp.en.R;
import com.renralia.stub.Host;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Steps of the extra-story, bundle and purchase tests (issue 6). */
class StoryFlows {

	/** a new player through the tutorial's prologue, started again, to story choice (29) outside the tutorial */
	static Host storyChoice() throws Exception {
		Host host = Menus.pastTutorial();
		host.click(0, R.id.button_top_story);
		check(host, host.until(() -> MainView.menuMode == 29 && AppKoiGame.FrameLayoutMain[13] != null, 20000));
		return host;
	}

	/** story choice's genre 4 tab, then its story button: the extra-story list (39) */
	static void extraList(Host host) {
		host.click(13, R.id.tab3);
		check(host, host.until(() -> ApiGameData.genre_id == 4, 10000));
		host.click(13, R.id.choiceButton);
		check(host, host.until(() -> MainView.menuMode == 39 && AppKoiGame.FrameLayoutMain[24] != null, 20000));
	}

	static boolean at(Host host, int menuMode, int slot) {
		return host.until(() -> MainView.gameMode == 4 && MainView.menuMode == menuMode && AppKoiGame.FrameLayoutMain[slot] != null, 20000);
	}

	/**
	 * The purchase the app started (gameMode 9): runs the billing activity it asked for, then opens the
	 * app again as that activity asks. Returns the billing activity's intent.
	 */
	static Intent billing(Host host) throws Exception {
		check(host, host.until(() -> MainView.gameMode == 9, 20000));
		Intent[] started = new Intent[1];
		check(host, host.until(() -> (started[0] = shadowOf(host.activity).getNextStartedActivity()) != null, 10000));
		ActivityController<BillingMain> billing = Robolectric.buildActivity(BillingMain.class, started[0]).setup();
		Intent[] back = new Intent[1];
		check(host, host.until(() -> (back[0] = shadowOf(billing.get()).getNextStartedActivity()) != null, 20000));
		host.open(back[0]);
		return started[0];
	}

	/** a store where the player pays (for the paid branch; only tests put it in place) */
	static final StoreBilling.Store PAYING = (context, productId, payload) -> {
		try {
			String data = new JSONObject().put("productId", productId).put("purchaseState", 0)
					.put("developerPayload", payload).put("purchaseToken", "token-" + productId).toString();
			return new StoreBilling.Purchase(StoreBilling.BILLING_RESPONSE_RESULT_OK, data, "signature");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	};
}
