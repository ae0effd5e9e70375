package com.renralia.api;

import android.graphics.Typeface;

/**
 * The typeface and the normal text size of the game's texts.
 */
public class ApiFont {

	// 基本サイズ (ApiDispLayoutMgr が描画用フォントに設定する大きさと同じ)
	private static final int NORMAL_TEXT_SIZE = 27;

	public static Typeface setFontType() {
		return Typeface.DEFAULT;
	}

	public static int getNormalTextSize() {
		return (int) (NORMAL_TEXT_SIZE * ApiPackageMgr.getMainView().gra.dSizeX);
	}
}
