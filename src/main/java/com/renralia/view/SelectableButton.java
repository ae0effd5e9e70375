package com.renralia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * ImageButton used in the title layouts. It holds a normal and a selected image and an
 * explanation text; the screens set the pressed look themselves through ApiCreateWiget.
 */
public class SelectableButton extends ImageButton {

	private String explanationText;
	private Bitmap normalBmp;
	private Bitmap selectedBmp;

	public SelectableButton(Context context) {
		super(context);
	}

	public SelectableButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectableButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setExplanationText(String text) {
		explanationText = text;
	}

	public void setNormalBmp(Bitmap bmp) {
		normalBmp = bmp;
	}

	public void setSelectedBmp(Bitmap bmp) {
		selectedBmp = bmp;
	}
}
