package com.renralia.vlink.sdk;

// Stand-in for the maker's link SDK (VLinkManager): opens the URL it is given in the device's
// browser or store with an ACTION_VIEW intent.

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class VLinkManager {

	public static void openStoreLink(Context context, String url, String siteId, String linkId, String dlapUid) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
