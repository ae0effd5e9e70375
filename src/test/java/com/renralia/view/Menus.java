package com.renralia.view;

import static com.renralia.g.sp.en.Flows.check;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.MainView;
import com.renralia.g.sp.en.R;
import com.renralia.stub.Host;

import org.robolectric.Robolectric;

/** Steps of issue 7's tests: past the tutorial to the full title menu, settings, the in-app web page. */
class Menus {

	/** a new player through the tutorial prologue, started again, to the full title menu (slot 0) with the pop-up and news closed */
	static Host pastTutorial() throws Exception {
		Host host = MenuSteps.playerPastTutorial();
		MenuSteps.closePopUpAndNews(host);
		return host;
	}

	/** the title menu's Option button to the settings screen (14, slot 6) */
	static void settings(Host host) {
		check(host, host.click(0, R.id.button_top_option));
		check(host, host.until(() -> MainView.menuMode == 14 && AppKoiGame.FrameLayoutMain[6] != null, 20000));
	}

	/** the in-app web page the app started last (it finishes itself) */
	static ViewWebSite webSite(Host host) {
		check(host, host.until(() -> MainView.gameMode == 7, 20000));
		Intent next = shadowOf(host.activity).getNextStartedActivity();
		check(host, next != null && ViewWebSite.class.getName().equals(next.getComponent().getClassName()));
		check(host, next.getBooleanExtra("MUSIC_FLAG", false));
		check(host, host.activity.isFinishing());
		return Robolectric.buildActivity(ViewWebSite.class, next).setup().get();
	}

	static WebView webView(Activity site) {
		return (WebView) ((ViewGroup) site.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** what the in-app web page starts when it is left */
	static Intent leave(ViewWebSite site) {
		site.onBackPressed();
		return shadowOf(site).getNextStartedActivity();
	}
}
