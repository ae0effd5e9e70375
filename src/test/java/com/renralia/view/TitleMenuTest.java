package com.renralia.view;

import static com.renralia.g.sp.en.Flows.check;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.renralia.api.ApiGameData;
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

/** Issue 4: the title menu and what its buttons open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp-port-mdpi")
public class TitleMenuTest {

	private Host host;

	@After
	public void tearDown() {
		if (host != null) host.close();
	}

	@Test
	public void explore() throws Exception {
		host = Flows.firstRun();
		System.out.println("XX after firstRun " + host.screen() + " tut=" + ApiGameData.tutorialFlg);
		check(host, host.until(() -> AppKoiGame.FrameLayoutMain[AppKoiGame.VIEW_DL_SNDED_TITLE_FIRST] != null, 10000));
		host.click(AppKoiGame.VIEW_DL_SNDED_TITLE_FIRST, R.id.tuto_button_top_story);
		check(host, host.until(() -> MainView.menuMode == 29 && AppKoiGame.FrameLayoutMain[13] != null, 20000));
		System.out.println("XX story choice " + host.screen());
		host.click(13, R.id.tutorialPrologueButton);
		boolean six = host.until(() -> MainView.gameMode == 5 && AppKoiGame.FrameLayoutMain[1] != null, 30000);
		System.out.println("XX prologue " + six + " " + host.screen() + " tut=" + ApiGameData.tutorialFlg);
		host.open(new Intent(Intent.ACTION_MAIN));
		check(host, Flows.titleScreen(host));
		host.click(AppKoiGame.TITLE_SCREEN, R.id.title);
		check(host, Flows.titleMenu(host));
		check(host, host.until(() -> AppKoiGame.FrameLayoutMain[0] != null, 10000));
		System.out.println("XX title again " + host.screen() + " popup=" + ViewDlPopUp.popUpViewFlag);
		host.click(0, R.id.button_top_help);
		boolean help = host.until(() -> MainView.menuMode == 36 && AppKoiGame.FrameLayoutMain[21] != null, 20000);
		System.out.println("XX help " + help + " " + host.screen());
		host.click(21, R.id.button_help_faq);
		boolean faq = host.until(() -> MainView.menuMode == 37 && AppKoiGame.FrameLayoutMain[22] != null, 20000);
		System.out.println("XX faq " + faq + " " + host.screen());
		host.click(22, R.id.button_faq_back);
		boolean back = host.until(() -> MainView.menuMode == 36 && AppKoiGame.FrameLayoutMain[21] != null, 20000);
		System.out.println("XX back " + back + " " + host.screen());
		host.click(21, R.id.button_help_back);
		boolean title = host.until(() -> MainView.menuMode == 0 && AppKoiGame.FrameLayoutMain[0] != null, 20000);
		System.out.println("XX title " + title + " " + host.screen());
		host.click(0, R.id.button_top_info);
		boolean info = host.until(() -> AppKoiGame.FrameLayoutMain[12] != null, 10000);
		System.out.println("XX info " + info + " " + host.screen() + " anti=" + com.renralia.api.ApiMenuData.antiRollOpenFlag);
	}
}
