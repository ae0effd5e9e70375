package com.renralia.view;

import static com.renralia.g.sp.en.Flows.check;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;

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

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Issue 6, jobs 1 and 2: the extra-story list, a story's introduction and scene gallery, and the mail prompt before play. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp-port-mdpi")
public class ExtraStoryTest {

	private Host host;

	@After
	public void tearDown() {
		if (host != null) host.close();
	}

	private boolean enabled(int slot, int id) {
		return AppKoiGame.FrameLayoutMain[slot].findViewById(id).isEnabled();
	}

	private void openStory(int buttonId, int gstory) {
		host.click(24, buttonId);
		check(host, StoryFlows.at(host, 42, 27));
		assertEquals(gstory, ApiGameData.gstory_type_id);
	}

	@Test
	public void listIntroductionSceneGalleryAndBack() throws Exception {
		host = StoryFlows.storyChoice();
		StoryFlows.extraList(host);
		// three stories on the first page, the other slots off
		assertTrue(enabled(24, R.id.button_story3));
		assertFalse(enabled(24, R.id.button_story4));

		// the free story: its scene gallery is open
		openStory(R.id.button_story1, 401);
		assertTrue(enabled(27, R.id.button_discrip_scene));
		host.click(27, R.id.button_discrip_scene);
		check(host, StoryFlows.at(host, 41, 26));
		WebView page = AppKoiGame.FrameLayoutMain[26].findViewById(R.id.csene_extra_webview);
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.contains("user_scene_list.cgi") && url.contains("dlap_uid=" + ApiGameData.account) && url.contains("gstory_id=401"));

		// the page's close link: back to the introduction
		String html;
		try (InputStream in = new URL(url).openStream(); Scanner sc = new Scanner(in, "UTF-8")) {
			html = sc.useDelimiter("\\A").next();
		}
		assertTrue(html, html.contains("Scene 1") && !html.contains("locked"));
		Matcher close = Pattern.compile("href=\"([^\"]*view_id=69[^\"]*)\"").matcher(html);
		assertTrue(html, close.find());
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, close.group(1)));
		check(host, StoryFlows.at(host, 42, 27));
		assertEquals(401, ApiGameData.gstory_type_id);
		// the back key there too
		host.click(27, R.id.button_discrip_scene);
		check(host, StoryFlows.at(host, 41, 26));
		host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		check(host, StoryFlows.at(host, 42, 27));
		assertEquals(401, ApiGameData.gstory_type_id);

		// back: list, then story choice; the paid story's gallery is shut
		host.click(27, R.id.button_back);
		check(host, StoryFlows.at(host, 39, 24));
		// its buy check fails once: the player is asked to retry, and Yes opens it
		host.server.errorPaths.add("/cgi-bin/item/item_buy_check.cgi");
		host.server.errorStatus = 500;
		host.click(24, R.id.button_story2);
		AlertDialog retry = MenuSteps.dialog(host, define.CONNECT_RETRY, null);
		host.server.errorStatus = 0;
		retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		check(host, StoryFlows.at(host, 42, 27));
		assertEquals(402, ApiGameData.gstory_type_id);
		assertFalse(enabled(27, R.id.button_discrip_scene));
		host.click(27, R.id.button_back);
		check(host, StoryFlows.at(host, 39, 24));
		host.click(24, R.id.button_back);
		check(host, StoryFlows.at(host, 29, 13));
	}

	private void playFreeStory() {
		StoryFlows.extraList(host);
		openStory(R.id.button_story1, 401);
		host.click(27, R.id.button_buy);
	}

	private void again() {
		host.open(new Intent(Intent.ACTION_MAIN));
		check(host, Flows.titleScreen(host));
		host.click(AppKoiGame.TITLE_SCREEN, R.id.title);
		check(host, StoryFlows.at(host, 0, 0));
		host.click(0, R.id.button_top_story);
		check(host, StoryFlows.at(host, 29, 13));
	}

	private boolean asked(String path) {
		synchronized (host.server.log) {
			return host.server.log.contains(path);
		}
	}

	@Test
	public void mailPromptSkipsToPlayOrOpensRegistrationThenPlaysDirectly() throws Exception {
		host = StoryFlows.storyChoice();

		// no address: play asks first (its scenario request fails once: asked to retry); skip starts the story
		StoryFlows.extraList(host);
		openStory(R.id.button_story1, 401);
		host.server.errorPaths.add("/cgi-bin/appli/get_first_scenario_id.cgi");
		host.server.errorStatus = 500;
		host.click(27, R.id.button_buy);
		AlertDialog retry = MenuSteps.dialog(host, define.CONNECT_RETRY, null);
		host.server.errorStatus = 0;
		retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		check(host, StoryFlows.at(host, 15, 4));
		host.click(4, R.id.buttonMailSkip);
		check(host, host.until(() -> asked("/script/40101.dat"), 20000));
		assertEquals("40101", ApiGameData.app_name);

		// still no address: asked again (No to a failed scenario request goes on with the id read on opening);
		// register opens the registration page for this player
		again();
		StoryFlows.extraList(host);
		openStory(R.id.button_story1, 401);
		host.server.errorStatus = 500;
		host.click(27, R.id.button_buy);
		retry = MenuSteps.dialog(host, define.CONNECT_RETRY, retry);
		host.server.errorStatus = 0;
		retry.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		check(host, StoryFlows.at(host, 15, 4));
		assertEquals("40101", ApiGameData.app_name);
		host.click(4, R.id.buttonMailRegist);
		Intent[] web = new Intent[1];
		check(host, host.until(() -> (web[0] = shadowOf(host.activity).getNextStartedActivity()) != null, 20000));
		assertEquals(ViewWebSite.class.getName(), web[0].getComponent().getClassName());
		String page = ViewWebSite.getUri();
		assertTrue(page, page.contains("/regist/entrymail_input/") && page.contains(ApiGameData.account));

		// the page hands the address back through the app's link; the next play starts at once
		host.open(new Intent(Intent.ACTION_VIEW, Uri.parse("com.renralia.g.sp.en://ann@example.com")));
		assertEquals("ann@example.com", ApiPreferences.loadMailAddress());
		host.server.log.clear();
		again();
		playFreeStory();
		check(host, host.until(() -> asked("/script/40101.dat"), 20000));
		assertTrue(MainView.menuMode != 15);
	}
}
