package com.renralia.view;

import static com.renralia.g.sp.en.Flows.check;
import static com.renralia.view.ScenarioSteps.WAIT;
import static com.renralia.view.ScenarioSteps.next;
import static com.renralia.view.ScenarioSteps.pos;
import static com.renralia.view.ScenarioSteps.tap;
import static com.renralia.view.ScenarioSteps.tapRow;
import static com.renralia.view.ScenarioSteps.toChoice;
import static com.renralia.view.ScenarioSteps.toEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.ads.conversiontracking.AdWordsRemarketingReporter;
import com.renralia.api.ApiDispLayoutMgr;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiScriptGameData;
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

/** Issue 5: a scenario played from its start, as a new player plays it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp-port-mdpi")
public class ScenarioPlayTest {

	private Host host;

	@After
	public void tearDown() {
		if (host != null) host.close();
	}

	/** loading, reading, a choice of four scrolled to its last option, and the prologue's end (the character choice) */
	@Test
	public void prologueLoadsReadsChoosesAndEndsInTheCharacterChoice() throws Exception {
		host = ScenarioSteps.intoPrologue();
		assertTrue(host.server.log.contains("/script/99001.dat"));
		assertEquals(6, ApiScriptGameData.gameScenarioTbl.size());
		check(host, host.until(() -> "bgm01.mp3".equals(ApiMediaMgr.getPlayBGMName()), WAIT));

		next(host);
		assertEquals("1/0/1", pos());
		// the speaker and the player's name where the script asks for it
		assertEquals("Mika", ApiScriptGameData.view_names[ApiScriptGameData.currentScenarioText.headers[1]]);
		assertEquals("Ah, there you are! You must be Rivers.", ApiScriptGameData.currentScenarioText.texts[1]);

		toChoice(host);
		assertEquals(4, ApiScriptGameData.selectCount);
		assertEquals(-1, ApiScriptGameData.select_ok);
		// the gap between two rows picks nothing; the up arrow stops at the top, the down arrow at the last three
		int gapY = ApiScriptGameData.select_ypos + ApiScriptGameData.select_bmp_y + ApiScriptGameData.select_yspace / 2;
		tap(host, ApiScriptGameData.select_xpos + ApiScriptGameData.select_bmp_x / 2, gapY);
		int arrowX = ApiScriptGameData.updown_allow_xpos + ApiScriptGameData.updown_allow_bmp_x / 2;
		tap(host, arrowX, ApiScriptGameData.up_allow_ypos + 5);
		assertEquals(0, ApiScriptGameData.selectViewIdx);
		tap(host, arrowX, ApiScriptGameData.down_allow_ypos + 5);
		tap(host, arrowX, ApiScriptGameData.down_allow_ypos + 5);
		assertEquals(1, ApiScriptGameData.selectViewIdx);
		assertTrue(ViewGame.isGameStatus(ApiScriptGameData.GAME_SELECT_BIT));
		assertEquals(-1, ApiScriptGameData.select_ok);

		// the third row now is the fourth option: the hill, page 5
		tapRow(host, 2);
		check(host, ScenarioSteps.playing(host, 5, 0, 0));
		assertEquals(1, ApiGameData.select_selected[0]);
		assertEquals(4, ApiGameData.select_selected[1]);

		toEnd(host);
		check(host, host.untilMode(4, 30, WAIT));
		assertTrue(host.server.log.contains("/cgi-bin/appli/user_play_check.cgi"));
		// reaching the prologue's end is reported as an ad conversion
		synchronized (AdWordsRemarketingReporter.reports) {
			assertTrue(AdWordsRemarketingReporter.reports.stream().anyMatch(r -> "sp-en_prologue".equals(r.params.get("screen_name"))));
		}
	}

	/** auto and skip, the in-game menu and its settings, the backlog, and the way back to the title */
	@Test
	public void autoSkipMenuSettingsBacklogAndBackToTheTitle() throws Exception {
		host = ScenarioSteps.intoPrologue();

		// auto reads on by itself; a tap stops it
		host.click(1, R.id.GameimageButtonAuto);
		assertTrue(ApiGameData.ThrowTextFlg);
		check(host, host.until(() -> pos().equals("1/0/2"), WAIT));
		tap(host, 270, 600);
		assertFalse(ApiGameData.ThrowTextFlg);
		if (!host.until(() -> pos().equals("1/1/0"), 3000)) next(host);
		assertEquals("1/1/0", pos());

		// the backlog opens from the log icon, pages back and forward, and closes to the same place
		int newest = ApiMenuData.hist_pager_count;
		assertEquals(1, newest);
		tap(host, ApiScriptGameData.icon_history_start_x + 5, ApiScriptGameData.icon_modechg_y + 5);
		check(host, host.until(() -> AppKoiGame.FrameLayoutMain[33] != null && ApiMenuData.history_flag, WAIT));
		TextView log = AppKoiGame.FrameLayoutMain[33].findViewById(R.id.LogText);
		check(host, host.until(() -> log.getText().toString().contains("Nice to meet you, Mika."), WAIT));
		tap(host, ViewDlOptHistory.LEFT_ALLOW_HISTORY_X + 10, ViewDlOptHistory.LEFT_ALLOW_HISTORY_Y + 10);
		assertEquals(newest - 1, ApiMenuData.hist_vector_idx);
		check(host, host.until(() -> log.getText().toString().contains("I've been asked to show you around."), WAIT));
		// the forward arrow stands inside the portrait draw area
		tap(host, ApiDispLayoutMgr.BASE_DRAW_AREA_X - 65, ViewDlOptHistory.LEFT_ALLOW_HISTORY_Y + 10);
		assertEquals(newest, ApiMenuData.hist_vector_idx);
		check(host, host.until(() -> log.getText().toString().contains("Nice to meet you, Mika."), WAIT));
		check(host, host.click(33, R.id.GameMenuimageButtonReturn));
		check(host, host.until(() -> AppKoiGame.FrameLayoutMain[1] != null, WAIT));
		assertEquals("1/1/0", pos());
		check(host, host.until(() -> "Nice to meet you, Mika.".equals(ApiScriptGameData.currentScenarioText.texts[0]), WAIT));

		// skip runs through to the choice and waits there
		host.click(1, R.id.GameimageButtonSkip);
		check(host, host.until(() -> ViewGame.isGameStatus(ApiScriptGameData.GAME_SELECT_BIT), WAIT));
		assertEquals("1/2/0", pos());

		// the backlog from the menu at the choice holds the line said just before it
		check(host, host.click(1, R.id.GameimageButtonMenu));
		check(host, host.until(() -> AppKoiGame.FrameLayoutMain[2] != null, WAIT));
		check(host, host.click(2, R.id.GameMenuimageButtonLog));
		check(host, host.until(() -> AppKoiGame.FrameLayoutMain[33] != null && ApiMenuData.history_flag, WAIT));
		TextView atChoice = AppKoiGame.FrameLayoutMain[33].findViewById(R.id.LogText);
		check(host, host.until(() -> atChoice.getText().toString().contains("So... where would you like to go first?"), WAIT));
		check(host, host.click(33, R.id.GameMenuimageButtonReturn));
		check(host, host.until(() -> AppKoiGame.FrameLayoutMain[1] != null, WAIT));
		assertEquals("1/2/0", pos());

		// menu → settings: the text speed is kept; back to the menu, back to play
		check(host, host.click(1, R.id.GameimageButtonMenu));
		check(host, host.until(() -> AppKoiGame.FrameLayoutMain[2] != null, WAIT));
		check(host, host.click(2, R.id.GameMenuimageButtonSetting));
		check(host, host.until(() -> AppKoiGame.FrameLayoutMain[3] != null, WAIT));
		((SeekBar) AppKoiGame.FrameLayoutMain[3].findViewById(R.id.GameSettingSpeedBar)).setProgress(2);
		check(host, host.click(3, R.id.GameMenuimageButtonReturn));
		check(host, host.until(() -> AppKoiGame.FrameLayoutMain[2] != null, WAIT));
		check(host, host.click(2, R.id.GameMenuimageButtonReturn));
		check(host, host.until(() -> AppKoiGame.FrameLayoutMain[1] != null, WAIT));
		assertEquals("1/2/0", pos());

		// menu → title
		check(host, host.click(1, R.id.GameimageButtonMenu));
		check(host, host.until(() -> AppKoiGame.FrameLayoutMain[2] != null, WAIT));
		check(host, host.click(2, R.id.GameMenuimageButtonTitle));
		check(host, Flows.titleMenu(host));

		// the saved settings come back at the next start (a new process starts with 0)
		ApiGameData.op_msg_speed = 0;
		host.open(new Intent(Intent.ACTION_MAIN));
		check(host, Flows.titleScreen(host));
		assertEquals(2, ApiGameData.op_msg_speed);
	}

	/** leaving mid-scenario and coming back through Continue: the same line, the backlog rebuilt */
	@Test
	public void continueResumesWhereThePlayerLeft() throws Exception {
		host = ScenarioSteps.intoPrologue();
		toChoice(host);
		tapRow(host, 1);
		check(host, ScenarioSteps.playing(host, 3, 0, 0));
		next(host);
		assertEquals("3/0/1", pos());
		int pages = ApiMenuData.hist_pager_count;

		host.open(new Intent(Intent.ACTION_MAIN));
		check(host, Flows.titleScreen(host));
		host.click(AppKoiGame.TITLE_SCREEN, R.id.title);
		check(host, host.until(() -> MainView.gameMode == 4 && MainView.menuMode == 0 && AppKoiGame.FrameLayoutMain[0] != null, WAIT));
		MenuSteps.closePopUpAndNews(host);
		check(host, host.click(0, R.id.button_top_story));
		check(host, host.until(() -> MainView.menuMode == 29 && AppKoiGame.FrameLayoutMain[13] != null, WAIT));
		host.server.log.clear();
		check(host, host.click(13, R.id.continueButton));
		check(host, ScenarioSteps.playing(host, 3, 0, 1));
		assertEquals("99001", ApiGameData.app_name);
		// its loading screen is gone once play resumes
		assertNull(AppKoiGame.customIndicator);
		assertEquals(pages, ApiMenuData.hist_pager_count);
		assertEquals(2, ApiGameData.select_selected[1]);
		// a resume asks for the script again but not for the play check
		assertTrue(host.server.log.contains("/script/99001.dat"));
		assertFalse(host.server.log.contains("/appli/play_check/"));
		next(host);
		check(host, ScenarioSteps.playing(host, 6, 0, 0));
	}

	/** a chapter from a link: its end goes on to the next chapter, whose end opens the review, then the chapter page */
	@Test
	public void chapterGoesOnToTheNextAndEndsAtTheChapterPage() throws Exception {
		host = Flows.firstRun();
		host.open(new Intent(Intent.ACTION_VIEW, Uri.parse("com.renralia.g.sp.en://view_id=65&scenario_id=10101")));
		check(host, ScenarioSteps.playing(host, 1, 0, 0));
		assertEquals("10101", ApiGameData.app_name);

		// "No, straight to class" goes on at block 4, past the long way
		toChoice(host);
		tapRow(host, 1);
		check(host, ScenarioSteps.playing(host, 1, 4, 0));
		toEnd(host);
		check(host, host.until(() -> "10102".equals(ApiGameData.app_name) && ScenarioSteps.playing(host, 1, 0, 0), WAIT));
		assertEquals("Hey, Rivers. I'm glad you came to this town.", ApiScriptGameData.currentScenarioText.texts[1]);

		toEnd(host);
		check(host, host.until(() -> ViewDlTranslationReview.translationReview != null, WAIT));
		String review = shadowOf(ViewDlTranslationReview.translationReview).getLastLoadedUrl();
		assertTrue(review, review.contains("view_quality_review.cgi") && review.contains("scenario_id=10102"));
		shadowOf(ViewDlTranslationReview.translationReview).getWebViewClient()
				.shouldOverrideUrlLoading(ViewDlTranslationReview.translationReview, "http://review/?close=ON&completed=ON");
		check(host, host.untilMode(4, 35, WAIT));
		assertEquals(101, ApiGameData.gstory_type_id);
	}
}
