/*
 * A full-screen dialog that the user cannot cancel, using a fixed theme and layout. Both
 * constructors call initialize first. The second constructor then replaces the window background
 * with the given drawable resource.
 */
package com.renralia.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup.LayoutParams;

import com.renralia.g.sp.en.R;

public class CustomIndicator extends Dialog {

	/** Context */
	private Context context;

	/** コンストラクタ */
	public CustomIndicator(Context context) {
		super(context, R.style.AppBaseTheme_CustomDialog);
		initialize(context, R.layout.custom_dialog);
	}

	/** コンストラクタ */
	public CustomIndicator(Context context, int resId) {
		super(context, R.style.AppBaseTheme_CustomDialog);
		initialize(context, R.layout.custom_dialog);
		setBackGroundImage(resId);
	}

	/** 初期化処理 */
	private void initialize(Context context, int layoutId) {
		this.context = context;
		setContentView(layoutId);
		getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
		getWindow().getAttributes().height = LayoutParams.MATCH_PARENT;
		// The back key and outside touches do not dismiss the dialog, so the caller must dismiss
		// it.
		setCancelable(false);
	}

	/** 背景セット */
	private void setBackGroundImage(int resId) {
		getWindow().setBackgroundDrawableResource(resId);
	}

}
