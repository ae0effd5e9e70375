package com.renralia.view;

import static com.renralia.g.sp.en.Flows.check;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.renralia.api.ApiGameData;
import com.renralia.api.billing.BillingMain;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.MainView;
import com.renralia.g.sp.en.R;
import com.renralia.stub.Host;
import com.renralia.stub.StoryEndpoints;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

/** Issue 4: story choice, the characters, a character's profile and the chapter page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp-port-mdpi")
public class StoryBrowsingTest {

	private static final int CHOICE = AppKoiGame.STORY_CHOICE;
	private static final int CHARAS = AppKoiGame.MENU_CHARA_CHOICE;
	private static final int PROFILE = AppKoiGame.MENU_CHARA_PROFILE;

	private Host host;

	@After
	public void tearDown() {
		if (host != null) host.close();
	}

	private View view(int slot, int id) {
		return AppKoiGame.FrameLayoutMain[slot].findViewById(id);
	}

	private boolean at(int slot, int menuMode) {
		return host.until(() -> MainView.gameMode == 4 && MainView.menuMode == menuMode && AppKoiGame.FrameLayoutMain[slot] != null
				&& (slot != PROFILE || view(PROFILE, R.id.button_buy).hasOnClickListeners()), MenuSteps.WAIT);
	}

	private boolean chapters() {
		return host.until(() -> MainView.menuMode == 35 && AppKoiGame.FrameLayoutMain[AppKoiGame.chapter] != null && ViewDlChapter.webView != null
				&& shadowOf(ViewDlChapter.webView).getLastLoadedUrl() != null, MenuSteps.WAIT);
	}

	private Object tag(int id) {
		return view(CHARAS, id).getTag();
	}

	/** taps the view; true when the screen stays (a character's tap changes the screen at once) */
	private boolean inert(int slot, int id, int menuMode) {
		host.click(slot, id);
		return MainView.menuMode == menuMode && AppKoiGame.FrameLayoutMain[slot] != null;
	}

	private void storyToCharacters() {
		host.click(0, R.id.button_top_story);
		check(host, MenuSteps.storyChoice(host));
		host.click(CHOICE, R.id.choiceButton);
		check(host, at(CHARAS, 30));
	}

	@Test
	public void browseFromStoryChoiceThroughCharactersAndProfileToChapters() throws Exception {
		host = MenuSteps.playerPastTutorial();
		MenuSteps.closePopUpAndNews(host);

		// story choice: a tab per genre of the server's list; a tab changes the genre in place
		host.click(0, R.id.button_top_story);
		check(host, MenuSteps.storyChoice(host));
		assertTrue(host.server.log.contains("/cgi-bin/appli/appli_get_tab_genre_eco.cgi"));
		assertEquals(1, ApiGameData.genre_id);
		assertEquals(View.VISIBLE, view(CHOICE, R.id.tab3).getVisibility());
		assertEquals(View.INVISIBLE, view(CHOICE, R.id.tab4).getVisibility());
		host.click(CHOICE, R.id.tab2);
		assertEquals(2, ApiGameData.genre_id);
		host.click(CHOICE, R.id.tab1);
		assertEquals(1, ApiGameData.genre_id);

		// characters: genre 1 has two pages; arrows only where there is a page to go to
		host.click(CHOICE, R.id.choiceButton);
		check(host, at(CHARAS, 30));
		assertEquals(101, tag(R.id.chara1));
		assertEquals(106, tag(R.id.chara6));
		assertEquals(View.INVISIBLE, view(CHARAS, R.id.left).getVisibility());
		assertEquals(View.VISIBLE, view(CHARAS, R.id.right).getVisibility());
		assertTrue("a hidden character is not chosen", inert(CHARAS, R.id.chara6, 30));
		// the page's images are found on a device whose digits are not Latin too
		Locale locale = Locale.getDefault();
		Locale.setDefault(new Locale("ar", "EG"));
		try {
			view(CHARAS, R.id.right).performClick();
		} finally {
			Locale.setDefault(locale);
		}
		host.idle();
		assertEquals(107, tag(R.id.chara1));
		assertNotNull(((BitmapDrawable) ((ImageButton) view(CHARAS, R.id.chara1)).getDrawable()).getBitmap());
		assertEquals(108, tag(R.id.chara2));
		assertEquals(View.VISIBLE, view(CHARAS, R.id.left).getVisibility());
		assertEquals(View.INVISIBLE, view(CHARAS, R.id.right).getVisibility());
		assertTrue("a coming-soon character is not chosen", inert(CHARAS, R.id.chara2, 30));
		host.click(CHARAS, R.id.left);
		assertEquals(101, tag(R.id.chara1));
		assertEquals(View.INVISIBLE, view(CHARAS, R.id.left).getVisibility());

		// the profile of the first: its scenario types from the server, main story not bought so Free shows
		host.click(CHARAS, R.id.chara1);
		check(host, at(PROFILE, 33));
		assertEquals(101, ApiGameData.gstory_type_id);
		assertTrue(host.server.log.contains("/cgi-bin/appli/appli_get_scenario_type.cgi"));
		assertEquals(View.VISIBLE, view(PROFILE, R.id.button_free_01).getVisibility());
		// pressed and released, Free keeps an image
		ImageButton free = (ImageButton) view(PROFILE, R.id.button_free_01);
		long t = SystemClock.uptimeMillis();
		ViewDlCharaProfile.buttonOnTouchListener.onTouch(free, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertNotNull(((BitmapDrawable) free.getDrawable()).getBitmap());
		ViewDlCharaProfile.buttonOnTouchListener.onTouch(free, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		assertNotNull(((BitmapDrawable) free.getDrawable()).getBitmap());

		// Free: the chapter page; the Back key returns to the profile
		host.click(PROFILE, R.id.button_free_01);
		check(host, chapters());
		String page = shadowOf(ViewDlChapter.webView).getLastLoadedUrl();
		assertTrue(page, page.contains("gstory_id=101&start_rec=0&main_flag=0&another_flag=0"));
		host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		check(host, at(PROFILE, 33));

		// a chapter page link to the characters, and back up to the title menu
		host.click(PROFILE, R.id.button_free_01);
		check(host, chapters());
		WebView web = ViewDlChapter.webView;
		MenuSteps.tapLink(host, web, MenuSteps.link(page, "view_id=67"));
		check(host, at(CHARAS, 30));
		host.click(CHARAS, R.id.buttonBackButton);
		check(host, MenuSteps.storyChoice(host));

		// the bundles and the extra stories are reached from story choice
		host.click(CHOICE, R.id.bundle_button);
		check(host, host.untilMode(4, 43, MenuSteps.WAIT));
		check(host, host.until(() -> AppKoiGame.FrameLayoutMain[30] != null, MenuSteps.WAIT));
		host.click(30, R.id.button_back);
		check(host, MenuSteps.storyChoice(host));
		host.click(CHOICE, R.id.tab3);
		assertEquals(4, ApiGameData.genre_id);
		host.click(CHOICE, R.id.choiceButton);
		check(host, host.untilMode(4, 39, MenuSteps.WAIT));
		check(host, host.until(() -> AppKoiGame.FrameLayoutMain[24] != null, MenuSteps.WAIT));
		host.click(24, R.id.button_back);
		check(host, MenuSteps.storyChoice(host));

		// back to the title menu, and the prologue from story choice starts playing it
		host.click(CHOICE, R.id.buttonBackButton);
		check(host, MenuSteps.titleMenu(host));
		host.click(0, R.id.button_top_story);
		check(host, MenuSteps.storyChoice(host));
		host.click(CHOICE, R.id.prologueButton);
		check(host, host.until(() -> MainView.gameMode >= 5 && MainView.gameMode <= 7, MenuSteps.WAIT));
		assertEquals("99001", ApiGameData.app_name);
		assertEquals("1", ApiGameData.scenario_type_id);
	}

	@Test
	public void aGenreMissingFromTheServersListShowsTheMissingDataErrorOnStoryChoice() throws Exception {
		host = MenuSteps.playerPastTutorial();
		MenuSteps.closePopUpAndNews(host);
		storyToCharacters();
		// back to story choice in genre 3, which a page's link can set and the stand-in's list lacks
		ApiGameData.genre_id = 3;
		host.click(CHARAS, R.id.buttonBackButton);
		MenuSteps.dialog(host, "Some game data is missing", null);
		assertEquals(29, MainView.menuMode);
	}

	@Test
	public void boughtStoryGoesToItsChaptersAndAnUnboughtOneToPayment() throws Exception {
		host = MenuSteps.playerPastTutorial();
		StoryEndpoints.buy(host.server, ApiGameData.account, "com.renralia.g.sp.en.story101_1");
		MenuSteps.closePopUpAndNews(host);
		storyToCharacters();

		// bought: no Free button, Buy opens every chapter; a readable chapter asks for the mail address first
		host.click(CHARAS, R.id.chara1);
		check(host, at(PROFILE, 33));
		assertEquals(View.GONE, view(PROFILE, R.id.button_free_01).getVisibility());
		host.click(PROFILE, R.id.button_buy);
		check(host, chapters());
		assertEquals(4, MainView.gameMode);
		String page = shadowOf(ViewDlChapter.webView).getLastLoadedUrl();
		assertTrue(page, page.contains("gstory_id=101&start_rec=0&main_flag=1"));
		MenuSteps.tapLink(host, ViewDlChapter.webView, MenuSteps.link(page, "scenario_id=10103"));
		check(host, host.untilMode(4, 15, MenuSteps.WAIT));
		assertEquals("10103", ApiGameData.app_name);
		assertEquals("0", ApiGameData.free_limit_flag);
		host.open(new Intent(Intent.ACTION_MAIN));
		check(host, com.renralia.g.sp.en.Flows.titleScreen(host));
		host.click(AppKoiGame.TITLE_SCREEN, R.id.title);
		check(host, MenuSteps.titleMenu(host));
		storyToCharacters();

		// not bought (on sale): Free shows, Buy goes to payment with the story's product
		host.click(CHARAS, R.id.chara2);
		check(host, at(PROFILE, 33));
		assertEquals(102, ApiGameData.gstory_type_id);
		assertEquals(View.VISIBLE, view(PROFILE, R.id.button_free_01).getVisibility());
		host.click(PROFILE, R.id.button_buy);
		check(host, host.until(() -> host.activity.isFinishing(), MenuSteps.WAIT));
		Intent pay = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(BillingMain.class.getName(), pay.getComponent().getClassName());
		assertEquals("com.renralia.g.sp.en.story102_1", pay.getStringExtra("PRODUCT_NUMBER"));
		assertFalse(host.server.record("purchases").containsKey(ApiGameData.account + "|com.renralia.g.sp.en.story102_1"));
	}
}
