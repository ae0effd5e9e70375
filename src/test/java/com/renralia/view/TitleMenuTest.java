/*
 * Robolectric tests drive the app through a Host that clicks views by their slot in
 * AppKoiGame.FrameLayoutMain and waits on the static MainView.gameMode and menuMode fields. The
 * first test follows a new player from the tutorial title through the prologue, then the next
 * start's pop-up banner and news, help with its FAQ, and the settings. The second checks that
 * pop-up and news links ask before leaving, and that a story link rebuilds the title menu or,
 * after server failures and a retry, opens the profile. The third covers the news badge, banner
 * and catalog links that leave through the browser and restart the app, and a start from a link.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPreferences;
import com.renralia.define.define;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.Flows;
import com.renralia.g.sp.en.MainView;
import com.renralia.g.sp.en.R;
import com.renralia.stub.Host;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Issue 4: the title menu, its pop-up banner and news, help, and the links out of the app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp-port-mdpi")
public class TitleMenuTest {

	/**
	 * The message of the confirm dialog that website links show; tests pass it to MenuSteps.dialog
	 * to pick out that dialog.
	 */
	private static final String WEBSITE = "Go to our website?";

	/**
	 * Each test sets this; tearDown closes it and skips the close when a test failed before
	 * getting a host.
	 */
	private Host host;

	@After
	public void tearDown() {
		if (host != null) host.close();
	}

	/**
	 * Throws NullPointerException when the slot is empty, so callers wait for the slot to fill
	 * first.
	 */
	private View view(int slot, int id) {
		return AppKoiGame.FrameLayoutMain[slot].findViewById(id);
	}

	/**
	 * True once gameMode is 4, menuMode matches and the slot holds a view, within MenuSteps.WAIT;
	 * for example slot(AppKoiGame.MENU_HELP, 36) waits for the help menu. check turns a false
	 * result into a failure.
	 */
	private boolean slot(int slot, int menuMode) {
		return host.until(() -> MainView.gameMode == 4 && MainView.menuMode == menuMode && AppKoiGame.FrameLayoutMain[slot] != null, MenuSteps.WAIT);
	}

	@Test
	public void tutorialStoryButtonEndsTheTutorialThenPopUpNewsHelpAndOption() throws Exception {
		host = Flows.firstRun();

		// a new player: the tutorial title with its story button only
		check(host, host.until(() -> AppKoiGame.FrameLayoutMain[AppKoiGame.VIEW_DL_SNDED_TITLE_FIRST] != null, MenuSteps.WAIT));
		// Slot 0 holds the normal title menu, which stays empty while the tutorial title shows.
		assertNull(AppKoiGame.FrameLayoutMain[0]);
		assertEquals(View.VISIBLE, view(AppKoiGame.VIEW_DL_SNDED_TITLE_FIRST, R.id.tuto_button_top_story).getVisibility());

		// the story button leads to story choice in its tutorial form, whose prologue ends the tutorial
		host.click(AppKoiGame.VIEW_DL_SNDED_TITLE_FIRST, R.id.tuto_button_top_story);
		check(host, MenuSteps.storyChoice(host));
		assertEquals(View.VISIBLE, view(AppKoiGame.STORY_CHOICE, R.id.tutorial).getVisibility());
		// In its tutorial form, story choice offers no way back.
		assertFalse(view(AppKoiGame.STORY_CHOICE, R.id.buttonBackButton).isEnabled());
		host.click(AppKoiGame.STORY_CHOICE, R.id.tutorialPrologueButton);
		// gameMode 5 with slot 1 filled means the prologue is playing.
		check(host, host.until(() -> MainView.gameMode == 5 && AppKoiGame.FrameLayoutMain[1] != null, MenuSteps.WAIT));
		assertEquals("99001", ApiGameData.app_name);
		// Setting the field to 1 and reloading it from preferences proves the saved flag, not just
		// the field, was cleared to 0.
		ApiGameData.tutorialFlg = 1;
		ApiPreferences.loadTutorialFlg();
		assertEquals(0, ApiGameData.tutorialFlg);

		// the next start: the normal title, the pop-up banner, then the news
		host.open(new Intent(Intent.ACTION_MAIN));
		// A new ACTION_MAIN intent stands for the app's next start.
		check(host, Flows.titleScreen(host));
		host.click(AppKoiGame.TITLE_SCREEN, R.id.title);
		check(host, MenuSteps.titleMenu(host));
		// The tutorial title is gone once the player is past the tutorial.
		assertNull(AppKoiGame.FrameLayoutMain[AppKoiGame.VIEW_DL_SNDED_TITLE_FIRST]);
		check(host, host.until(() -> AppKoiGame.FrameLayoutMain[AppKoiGame.VIEW_DL_SNDED_POPUP] != null, MenuSteps.WAIT));
		// The server log proves the pop-up banner image was fetched.
		assertTrue(host.server.log.contains("/init/banner_popup_04.png"));
		assertNotNull(ViewDlPopUp.lead_link);
		host.click(AppKoiGame.VIEW_DL_SNDED_POPUP, R.id.browser_back);
		check(host, host.until(() -> ViewDlInternalWebView.internalWebView != null, MenuSteps.WAIT));
		assertNull(AppKoiGame.FrameLayoutMain[AppKoiGame.VIEW_DL_SNDED_POPUP]);
		// The news address carries the player's account as dlap_uid.
		assertTrue(shadowOf(ViewDlInternalWebView.internalWebView).getLastLoadedUrl().contains("/html/news.html?dlap_uid=" + ApiGameData.account));
		host.click(AppKoiGame.INTERNAL_WEB_VIEW, R.id.browser_back);
		check(host, host.until(() -> AppKoiGame.FrameLayoutMain[AppKoiGame.INTERNAL_WEB_VIEW] == null, MenuSteps.WAIT));

		// help, its FAQ and back
		host.click(0, R.id.button_top_help);
		check(host, slot(AppKoiGame.MENU_HELP, 36));
		host.click(AppKoiGame.MENU_HELP, R.id.button_help_faq);
		// Slot 22 with menuMode 37 is the FAQ page.
		check(host, slot(22, 37));
		// its page answers
		String faq = shadowOf((WebView) view(22, R.id.faqWebView)).getLastLoadedUrl();
		// A real request to the server behind the WebView; it answers 404 when the page file is
		// missing, so 200 proves the FAQ exists.
		assertEquals(200, ((HttpURLConnection) new URL(faq).openConnection()).getResponseCode());
		host.click(22, R.id.button_faq_back);
		check(host, slot(AppKoiGame.MENU_HELP, 36));
		host.click(AppKoiGame.MENU_HELP, R.id.button_help_back);
		check(host, MenuSteps.titleMenu(host));

		// the settings
		host.click(0, R.id.button_top_option);
		// menuMode 14 is the settings screen.
		check(host, host.untilMode(4, 14, MenuSteps.WAIT));
	}

	@Test
	public void popUpAndNewsLinksAskBeforeLeavingAndOpenTheProfile() throws Exception {
		host = MenuSteps.playerPastTutorial();

		// the pop-up's link asks first; No keeps the pop-up
		check(host, host.until(() -> AppKoiGame.FrameLayoutMain[AppKoiGame.VIEW_DL_SNDED_POPUP] != null, MenuSteps.WAIT));
		host.click(AppKoiGame.VIEW_DL_SNDED_POPUP, R.id.eachlink);
		AlertDialog ask = MenuSteps.dialog(host, WEBSITE, null);
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the queued work of the dialog click before the checks below.
		host.idle();
		assertNotNull(AppKoiGame.FrameLayoutMain[AppKoiGame.VIEW_DL_SNDED_POPUP]);
		// No keeps the title menu's mode.
		assertEquals(4, MainView.gameMode);
		host.click(AppKoiGame.VIEW_DL_SNDED_POPUP, R.id.browser_back);
		check(host, host.until(() -> ViewDlInternalWebView.internalWebView != null, MenuSteps.WAIT));
		WebView news = ViewDlInternalWebView.internalWebView;
		// The news page's address, from which the link helpers build the links they tap.
		String page = shadowOf(news).getLastLoadedUrl();

		// an outside link asks too; No stays on the news
		MenuSteps.tapLink(host, news, MenuSteps.link(page, "external_link_url="));
		MenuSteps.dialog(host, define.EXPRESSION_WEBSITE_MSG, ask).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.idle();
		assertNotNull(ViewDlInternalWebView.internalWebView);
		assertFalse(ApiMenuData.antiRollOpenFlag);

		// a story link that lacks its story number closes the news and the title menu is built again
		View title = AppKoiGame.FrameLayoutMain[0];
		// Dropping gstory_id=101 leaves a story link without its story number.
		assertTrue(MenuSteps.tapLink(host, news, MenuSteps.link(page, "view_id=100").replace("&gstory_id=101", "")));
		// Waits for a different title view object whose initialization has ended.
		check(host, host.until(() -> AppKoiGame.FrameLayoutMain[0] != null && AppKoiGame.FrameLayoutMain[0] != title && ViewDlTitle.endInitFlag, MenuSteps.WAIT));
		check(host, MenuSteps.titleMenu(host));
		assertNull(AppKoiGame.FrameLayoutMain[AppKoiGame.INTERNAL_WEB_VIEW]);
		host.click(0, R.id.button_top_info);
		check(host, host.until(() -> ViewDlInternalWebView.internalWebView != null, MenuSteps.WAIT));
		news = ViewDlInternalWebView.internalWebView;

		// a story link (view_id=100, after a parameter without a value) fetches the lists, asking to retry while the
		// server fails, then opens the profile
		host.server.errorPaths.add("/cgi-bin/appli/appli_get_tab_genre_eco.cgi");
		// The genre tab request fails with status 500 until errorStatus is cleared below.
		host.server.errorStatus = 500;
		// Inserting from_news with no value puts a valueless parameter before view_id.
		assertTrue(MenuSteps.tapLink(host, news, MenuSteps.link(page, "view_id=100").replace("?view_id=", "?from_news&view_id=")));
		AlertDialog retry = MenuSteps.dialog(host, define.CONNECT_RETRY, null);
		// Cleared before Yes so the retried request succeeds.
		host.server.errorStatus = 0;
		retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		check(host, slot(AppKoiGame.MENU_CHARA_PROFILE, 33));
		// 101 comes from the link's gstory_id=101.
		assertEquals(101, ApiGameData.gstory_type_id);
		assertEquals(1, ApiGameData.genre_id);
		assertNull(AppKoiGame.FrameLayoutMain[AppKoiGame.INTERNAL_WEB_VIEW]);
		assertNull(AppKoiGame.FrameLayoutMain[0]);
	}

	@Test
	public void infoShowsTheNewsAndWebsiteLinksLeaveThroughTheBrowserAndStartAgain() throws Exception {
		host = MenuSteps.playerPastTutorial();
		// Leaves the title menu alone on screen so the badge and buttons can be used.
		MenuSteps.closePopUpAndNews(host);

		// Info opens the news and hides its NEW badge
		assertEquals(View.VISIBLE, view(0, R.id.newsBadgeImg).getVisibility());
		host.click(0, R.id.button_top_info);
		check(host, host.until(() -> ViewDlInternalWebView.internalWebView != null, MenuSteps.WAIT));
		assertTrue(shadowOf(ViewDlInternalWebView.internalWebView).getLastLoadedUrl().contains("/html/news.html"));
		// Opening the news hides the badge.
		assertEquals(View.INVISIBLE, view(0, R.id.newsBadgeImg).getVisibility());
		host.click(AppKoiGame.INTERNAL_WEB_VIEW, R.id.browser_back);
		check(host, host.until(() -> AppKoiGame.FrameLayoutMain[AppKoiGame.INTERNAL_WEB_VIEW] == null, MenuSteps.WAIT));

		// a banner asks first; No stays
		host.click(0, R.id.button_top_eachlink_2);
		AlertDialog ask = MenuSteps.dialog(host, WEBSITE, null);
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.idle();
		// No leaves the title menu in place.
		check(host, MenuSteps.titleMenu(host));

		// the catalog: Yes opens the link in the browser and the app starts again
		host.click(0, R.id.button_top_catalog_l);
		MenuSteps.dialog(host, WEBSITE, ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Yes finishes the activity before it is started again.
		check(host, host.until(() -> host.activity.isFinishing(), MenuSteps.WAIT));
		Intent browser = null, again = null;
		// Drains every started intent; the browser intent is recognized by ACTION_VIEW and the
		// restart by its AppKoiGame component, so their order does not matter.
		for (Intent i; (i = shadowOf(host.activity).getNextStartedActivity()) != null;) {
			if (Intent.ACTION_VIEW.equals(i.getAction())) browser = i;
			else if (i.getComponent() != null && AppKoiGame.class.getName().equals(i.getComponent().getClassName())) again = i;
		}
		assertEquals("http://catalog.example/index/?", browser.getDataString());
		assertNotNull(again);
		// Opening the restart intent the app asked for brings it back to the title screen.
		host.open(again);
		check(host, Flows.titleScreen(host));

		// after a start from a link, Info opens the news and Story works after it
		host.open(new Intent(Intent.ACTION_VIEW, Uri.parse("com.renralia.g.sp.en://view_id=12")));
		// A start from an app-scheme ACTION_VIEW link goes on to the title menu.
		check(host, Flows.titleMenu(host));
		host.click(0, R.id.button_top_info);
		check(host, host.until(() -> ViewDlInternalWebView.internalWebView != null, MenuSteps.WAIT));
		// After a link start, no pop-up banner comes first.
		assertNull(AppKoiGame.FrameLayoutMain[AppKoiGame.VIEW_DL_SNDED_POPUP]);
		host.click(AppKoiGame.INTERNAL_WEB_VIEW, R.id.browser_back);
		check(host, host.until(() -> AppKoiGame.FrameLayoutMain[AppKoiGame.INTERNAL_WEB_VIEW] == null, MenuSteps.WAIT));
		host.click(0, R.id.button_top_story);
		// Story choice still opens after the news is closed.
		check(host, MenuSteps.storyChoice(host));
	}
}
