package com.renralia.view;

import static com.renralia.g.sp.en.Flows.check;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.renralia.api.ApiGameData;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.MainView;
import com.renralia.g.sp.en.R;
import com.renralia.stub.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Issue 4: story choice, characters, profile and chapters. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp-port-mdpi")
public class StoryBrowsingTest {

	private Host host;

	@After
	public void tearDown() {
		if (host != null) host.close();
	}

	@Test
	public void explore() throws Exception {
		host = MenuSteps.playerPastTutorial();
		System.out.println("XX title " + host.screen() + " popupslot=" + (AppKoiGame.FrameLayoutMain[29] != null));
		MenuSteps.closePopUpAndNews(host);
		System.out.println("XX closed " + host.screen());
		host.click(0, R.id.button_top_story);
		check(host, MenuSteps.storyChoice(host));
		System.out.println("XX 29 " + host.screen() + " genre=" + ApiGameData.genre_id);
		View tab2 = AppKoiGame.FrameLayoutMain[13].findViewById(R.id.tab2);
		System.out.println("XX tab2 vis=" + tab2.getVisibility() + " tag=" + tab2.getTag());
		tab2.performClick();
		host.idle();
		System.out.println("XX after tab2 genre=" + ApiGameData.genre_id);
		AppKoiGame.FrameLayoutMain[13].findViewById(R.id.tab1).performClick();
		host.idle();
		System.out.println("XX after tab1 genre=" + ApiGameData.genre_id);
		host.click(13, R.id.choiceButton);
		boolean c30 = host.until(() -> MainView.menuMode == 30 && AppKoiGame.FrameLayoutMain[14] != null, 20000);
		System.out.println("XX 30 " + c30 + " " + host.screen());
		View right = AppKoiGame.FrameLayoutMain[14].findViewById(R.id.right);
		View left = AppKoiGame.FrameLayoutMain[14].findViewById(R.id.left);
		System.out.println("XX arrows l=" + left.getVisibility() + " r=" + right.getVisibility() + " c1=" + AppKoiGame.FrameLayoutMain[14].findViewById(R.id.chara1).getTag());
		right.performClick();
		host.idle();
		System.out.println("XX page2 l=" + left.getVisibility() + " r=" + right.getVisibility() + " c1=" + AppKoiGame.FrameLayoutMain[14].findViewById(R.id.chara1).getTag() + " c3=" + AppKoiGame.FrameLayoutMain[14].findViewById(R.id.chara3).getTag());
		left.performClick();
		host.idle();
		host.click(14, R.id.chara1);
		boolean p33 = host.until(() -> MainView.menuMode == 33 && AppKoiGame.FrameLayoutMain[19] != null, 20000);
		System.out.println("XX 33 " + p33 + " " + host.screen() + " g=" + ApiGameData.gstory_type_id);
		host.until(() -> false, 3000);
		View free = AppKoiGame.FrameLayoutMain[19].findViewById(R.id.button_free_01);
		System.out.println("XX free vis=" + free.getVisibility());
		free.performClick();
		host.idle();
		boolean c35 = host.until(() -> MainView.menuMode == 35 && AppKoiGame.FrameLayoutMain[20] != null && ViewDlChapter.webView != null, 20000);
		System.out.println("XX 35 " + c35 + " " + host.screen() + " url=" + (ViewDlChapter.webView == null ? null : shadowOf(ViewDlChapter.webView).getLastLoadedUrl()));
		host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		boolean b33 = host.until(() -> MainView.menuMode == 33 && AppKoiGame.FrameLayoutMain[19] != null, 20000);
		System.out.println("XX back33 " + b33 + " " + host.screen());
		host.until(() -> false, 3000);
		host.click(19, R.id.button_buy);
		boolean g9 = host.until(() -> MainView.gameMode == 9 || host.activity.isFinishing(), 20000);
		System.out.println("XX buy " + g9 + " " + host.screen() + " next=" + shadowOf(host.activity).getNextStartedActivity());
	}
}
