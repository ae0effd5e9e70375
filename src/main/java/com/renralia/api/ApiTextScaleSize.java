package com.renralia.api;

import android.content.Context;

/**
 * Text size for fixed-size dialog layouts, kept independent of the user's font-size setting.
 */
public class ApiTextScaleSize {

	/** The sp size that shows as baseSp whatever the system font scale is. */
	public static float setScaleSize(Context context, float baseSp) {
		return baseSp / context.getResources().getConfiguration().fontScale;
	}
}
