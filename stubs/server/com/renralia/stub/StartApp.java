package com.renralia.stub;

// The start: launches the app in its host, Robolectric, with the stand-in server running, runs until
// the title screen shows, then prints which screen shows and writes target/screen.png.
// Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false

import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.MainView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w540dp-h960dp-port-mdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		Host host = Host.launch();
		boolean up = host.until(() -> MainView.gameMode == 18 && AppKoiGame.FrameLayoutMain[AppKoiGame.TITLE_SCREEN] != null, 60000);
		System.out.println((up ? "title screen: " : "not at the title screen: ") + host.screen());
		host.screenshot(new File("target/screen.png"));
		System.out.println("picture: target/screen.png");
		host.close();
		if (!up) throw new AssertionError("the title screen did not show: " + host.screen() + " gameMode " + MainView.gameMode);
	}
}
