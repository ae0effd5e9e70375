/*
 * Smoke test: it launches the app through Host on a fixed portrait screen. It then waits up to 30
 * seconds for game mode 18 with the title layout inflated.
 */
package com.renralia.g.sp.en;

import static org.junit.Assert.assertTrue;

import com.renralia.stub.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp-port-mdpi")
public class StartTest {

	private Host host;

	@After
	public void tearDown() {
		// Closes the host even when the test failed.
		if (host != null) host.close();
	}

	@Test
	public void startReachesTheTitleScreen() throws Exception {
		host = Host.launch();
		boolean up = host.until(() -> MainView.gameMode == 18 && AppKoiGame.FrameLayoutMain[AppKoiGame.TITLE_SCREEN] != null, 30000);
		// On failure the message is host.screen(), showing what was up at the time.
		assertTrue(host.screen(), up);
	}
}
