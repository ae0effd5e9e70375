/*
 * Sends remarketing events: each public track method passes one fixed screen-name string to
 * tracking, which wraps it in a single-entry map under the screen_name key and reports it through
 * AdWordsRemarketingReporter with the conversion ID and the current activity from ApiActivityMgr.
 */
package com.renralia.api;

import android.app.Activity;

import com.google.ads.conversiontracking.AdWordsRemarketingReporter;

import java.util.HashMap;
import java.util.Map;

//-------------------------------------------------------------------------------
//
// リマーケティング
//
//-------------------------------------------------------------------------------
public class ApiTrackRemarketing {

	// 初期化時
	private static final String TRACK_START = "sp-en_starting";
	// ユーザ名設定時
	private static final String TRACK_USER_NAME = "sp-en_username";
	// プロローグ到達時
    private static final String TRACK_PROLOGUE = "sp-en_prologue";
    // AVGフリー読破時
    private static final String TRACK_FREE_READ = "sp-en_finishedreading-free";
	// 課金実行時
	private static final String TRACK_PURCHASE = "sp-en_purchase";

	// 画面ごとに変化する引数名をキーとする
	private static final String SCREEN_NAME = "screen_name";
	// コンバージョンID
	private static final String CONVERSION_ID = "YOUR_CONVERSION_ID";

	/**
	 * 初期化時のリマーケティングトラッキング
	 */
	public static void trackStart () {
		tracking(TRACK_START);
	}

	/**
	 * ユーザ名設定時のリマーケティングトラッキング
	 */
	public static void trackUserName () {
		tracking(TRACK_USER_NAME);
	}

    /**
     * プロローグ到達時のリマーケティングトラッキング
     */
    public static void trackPrologue () {
		tracking(TRACK_PROLOGUE);
    }

    /**
     * AVGフリー読破時のリマーケティングトラッキング
     */
    public static void trackFreeRead () {
		tracking(TRACK_FREE_READ);
    }

	/**
	 * 課金実行時のリマーケティングトラッキング
	 */
	public static void trackPurchase () {
		tracking(TRACK_PURCHASE);
	}

	/**
	 * リマーケティングトラッキング実行
	 * @param status
	 */
	private static void tracking(String status) {
		Activity act = ApiActivityMgr.getActivity();
		// Without a current activity the event is dropped, not queued or retried, so calls made
		// before an activity is set send nothing.
		if (act != null) {
			Map<String, Object> params = new HashMap<String, Object>();
			// The map holds only this one entry, so the status string is all that tells the events
			// apart.
			params.put(SCREEN_NAME, status);
			AdWordsRemarketingReporter.reportWithConversionId(act, CONVERSION_ID, params);
		}
	}

}
