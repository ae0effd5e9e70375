package com.renralia.stub;

// Part of the stand-in for the game's server: the list of every area's endpoints.
// Each area adds one line here.

public class Endpoints {

	public static void registerAll(StandInServer s) {
		CoreEndpoints.register(s);
		StoryEndpoints.register(s);
		BillingEndpoints.register(s);
		PlayEndpoints.register(s);
	}
}
