package com.renralia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by AppKoiGame for android.intent.action.CLOSE_SYSTEM_DIALOGS to notice the Home
 * button. Pausing (sound, render loop) is done by AppKoiGame.onPause, so this only records it.
 */
public class ApiBroadcastReceiver extends BroadcastReceiver {

	public ApiBroadcastReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ApiTraceLog.LogD("CLOSE_SYSTEM_DIALOGS reason = " + intent.getStringExtra("reason"));
	}
}
