package com.renralia.view;

import static org.junit.Assert.assertTrue;

import com.google.ads.conversiontracking.AdWordsRemarketingReporter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.renralia.stub.Host;

/** Issue 7: the ad remarketing report made when a new player signs up with a name. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp-port-mdpi")
public class AdConversionTest {

	private Host host;

	@After
	public void tearDown() {
		if (host != null) host.close();
	}

	@Test
	public void signUpIsReported() throws Exception {
		AdWordsRemarketingReporter.reports.clear();
		host = Menus.newPlayer();
		boolean reported = false;
		synchronized (AdWordsRemarketingReporter.reports) {
			for (AdWordsRemarketingReporter.Report r : AdWordsRemarketingReporter.reports) {
				reported |= "sp-en_username".equals(r.params.get("screen_name"));
			}
		}
		assertTrue(reported);
	}
}
