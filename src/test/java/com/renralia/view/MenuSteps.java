package com.renralia.view;

import static com.renralia.g.sp.en.Flows.check;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renralia.api.ApiGameData;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.Flows;
import com.renralia.g.sp.en.MainView;
import com.renralia.g.sp.en.R;
import com.renralia.stub.Host;

import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Steps of issue 4's tests: a player past the tutorial, at the title menu's normal layout. */
class MenuSteps {

	/** a new player taps the tutorial's story button and reads the tutorial prologue */
	static void readTutorialPrologue(Host host) {
		check(host, host.until(() -> AppKoiGame.FrameLayoutMain[AppKoiGame.VIEW_DL_SNDED_TITLE_FIRST] != null, WAIT));
		host.click(AppKoiGame.VIEW_DL_SNDED_TITLE_FIRST, R.id.tuto_button_top_story);
		check(host, storyChoice(host));
		host.click(AppKoiGame.STORY_CHOICE, R.id.tutorialPrologueButton);
		check(host, host.until(() -> MainView.gameMode == 5 && AppKoiGame.FrameLayoutMain[1] != null, 30000));
	}

	static boolean storyChoice(Host host) {
		return host.until(() -> MainView.gameMode == 4 && MainView.menuMode == 29
				&& AppKoiGame.FrameLayoutMain[AppKoiGame.STORY_CHOICE] != null && ApiGameData.getGenreData() != null, WAIT);
	}

	/** the title menu's normal layout after a start from the launcher */
	static boolean titleMenu(Host host) {
		return host.until(() -> MainView.gameMode == 4 && MainView.menuMode == 0 && AppKoiGame.FrameLayoutMain[0] != null, 30000);
	}

	/** waits on a loaded machine: the steps' timeouts are generous */
	static final long WAIT = 40000;

	/** a new player through the tutorial prologue, then started again from the launcher to the title menu */
	static Host playerPastTutorial() throws Exception {
		Host host = Flows.firstRun();
		readTutorialPrologue(host);
		host.open(new Intent(Intent.ACTION_MAIN));
		check(host, Flows.titleScreen(host));
		host.click(AppKoiGame.TITLE_SCREEN, R.id.title);
		check(host, titleMenu(host));
		return host;
	}

	/** closes the pop-up banner, then the news, that a start from the launcher shows on the title menu */
	static void closePopUpAndNews(Host host) {
		check(host, host.until(() -> AppKoiGame.FrameLayoutMain[AppKoiGame.VIEW_DL_SNDED_POPUP] != null, WAIT));
		host.click(AppKoiGame.VIEW_DL_SNDED_POPUP, R.id.browser_back);
		check(host, host.until(() -> AppKoiGame.FrameLayoutMain[12] != null && ViewDlInternalWebView.internalWebView != null, WAIT));
		host.click(12, R.id.browser_back);
		check(host, host.until(() -> AppKoiGame.FrameLayoutMain[12] == null, WAIT));
	}

	/** the links of the page at url, as the stand-in serves it (the host's web view shows no page) */
	static List<String> links(String url) throws Exception {
		List<String> out = new ArrayList<String>();
		try (InputStream in = new URL(url).openStream()) {
			Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			while (m.find()) out.add(m.group(1).replace("&amp;", "&"));
		}
		return out;
	}

	/** the first link of the page at url holding part */
	static String link(String url, String part) throws Exception {
		for (String l : links(url)) {
			if (l.contains(part)) return l;
		}
		throw new AssertionError("no link with " + part + " in " + links(url));
	}

	/** a tap on a link of the web view: what its client makes of it */
	static boolean tapLink(Host host, WebView view, String url) {
		boolean r = shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
		host.idle();
		return r;
	}

	/** the alert dialog showing now with this message, waiting for it */
	static AlertDialog dialog(Host host, String message, AlertDialog old) {
		check(host, host.until(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d != old && d.isShowing() && shadowOf(d).getMessage().toString().startsWith(message);
		}, WAIT));
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
