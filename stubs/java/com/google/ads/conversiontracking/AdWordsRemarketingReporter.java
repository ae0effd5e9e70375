package com.google.ads.conversiontracking;

// Stand-in for Google's conversion-tracking SDK (AdWordsRemarketingReporter): ad remarketing reports.
// No network: each report is kept in a list (and logged) so it can be looked at.

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdWordsRemarketingReporter {

	/** one report: the conversion id and the parameters sent with it */
	public static class Report {
		public final String conversionId;
		public final Map<String, Object> params;

		Report(String conversionId, Map<String, Object> params) {
			this.conversionId = conversionId;
			this.params = params;
		}
	}

	/** every report made, in order */
	public static final List<Report> reports = Collections.synchronizedList(new ArrayList<Report>());

	public static void reportWithConversionId(Context context, String conversionId, Map<String, Object> params) {
		Map<String, Object> copy = params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params);
		reports.add(new Report(conversionId, copy));
		Log.d("AdWordsRemarketing", "report " + conversionId + " " + copy);
	}
}
