/*
 * Shows a banner popup with a close button and a link button, at most once per
 * ApiGameData.pop_disp_span hours, tracked by a timestamp in ApiPreferences. init records the time
 * and posts the popup layout's inflation to the main handler, which fills Image_Button from
 * Button_View_Id and wires the shared listeners. A click is latched by
 * ApiMenuData.antiRollOpenFlag and then handled on the handler. Close calls destroy; the link
 * stores a URL on AppKoiGame and asks whether to open the website, and that dialog's Yes switches
 * to CATALOG mode and tears down this popup and ViewDlTitle. destroy removes the views, clears the
 * latches and sets popUpEndFlag.
 */
package com.renralia.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.define.define;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.R;

public class ViewDlPopUp
{
	private static ImageButton buttonReturn = null;
	private static ImageButton	eachlink = null;
	private static ImageView link = null;

	public	static Bitmap lead_link;
	public static boolean popUpEndFlag = false;
	public static boolean popUpViewFlag = false;

	/**
	 * Index i here matches slot i of Image_Button: 0 is the close button and 1 is the link button.
	 */
	private static 	final int[] 	Button_View_Id =
	{
			R.id.browser_back,
			R.id.eachlink,
	};

	private static 	final int[] 	Button_Drawable_Id =
	{
			R.drawable.button_close,
	};

	/**
	 * The initializer only sizes the array at two; init replaces the slots with the inflated views
	 * and leaves buttonReturn and eachlink themselves untouched.
	 */
	public	static	ImageButton[] Image_Button =
			{
					buttonReturn,
					eachlink,
			};

	public static void init(final ApiGraphics aGra)
	{
		// MainView may ask again in the frame racing destroy (isDispPopUpFlag still saw the popup
		// showing): a popup shown within its span is not shown again.
		if (System.currentTimeMillis() - ApiPreferences.loadDispPopUpDate() <= ApiGameData.pop_disp_span * 3600L * 1000L) {
			return;
		}
		// Example: a span of 24 gives 24 * 3600 * 1000 = 86,400,000 ms, and the L suffixes keep
		// that product in long arithmetic. The time is saved here, before inflation runs on the
		// handler, so the span counts from this request.
		popUpViewFlag = true;
		ApiPreferences.saveDispPopUpDate(System.currentTimeMillis());
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable()
		{
			public void run()
			{
				AppKoiGame.setInflater(AppKoiGame.VIEW_DL_SNDED_POPUP);
				link = AppKoiGame.FrameLayoutMain[AppKoiGame.VIEW_DL_SNDED_POPUP].findViewById(R.id.popup_banner);
				link.setImageBitmap(lead_link);
				// Both slots get the same listeners; ButtonClickRunnable tells them apart by
				// reference.
				for(int i = 0; i < Image_Button.length; i++)
				{
					Image_Button[i] = AppKoiGame.FrameLayoutMain[AppKoiGame.VIEW_DL_SNDED_POPUP].findViewById(Button_View_Id[i]);
					Image_Button[i].setOnTouchListener(buttonOnTouchListener);
					Image_Button[i].setOnClickListener(buttonOnClickListener);
				}
			}
		});
	}

	public static void draw(ApiGraphics aGra)
	{
	}

	public static void destroy()
	{
		// Each view is cleaned up by looking up its ID in the layout rather than through
		// Image_Button, so an unfilled slot does not matter; cleanup is skipped while the layout
		// slot is null.
		for(int i = 0; i < Image_Button.length; i++)
		{
			if(AppKoiGame.FrameLayoutMain[AppKoiGame.VIEW_DL_SNDED_POPUP] != null){
				AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[AppKoiGame.VIEW_DL_SNDED_POPUP].findViewById(Button_View_Id[i]));
			}
			if(Image_Button[i] != null)
			{
				Image_Button[i] = null;
			}
		}

		if(AppKoiGame.FrameLayoutMain[AppKoiGame.VIEW_DL_SNDED_POPUP] != null){
			AppKoiGame.removeInflater(AppKoiGame.VIEW_DL_SNDED_POPUP);
		}

		// Clears both latches, including the one the close button's click set, so the next screen
		// accepts taps.
		ApiMenuData.antiRollOpenFlag = false;
		ApiMenuData.antiRollCloseFlag = false;
		popUpEndFlag = true;
		popUpViewFlag = false;
	}

	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener()
	{
		public boolean onTouch(View v, MotionEvent event)
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				// The bound is length - 1, so only index 0, the close button, swaps images;
				// Button_Drawable_Id holds just that one entry, and the link button keeps its own
				// image.
				for(int i = 0; i < Image_Button.length - 1; i++)
				{
					if(v == Image_Button[i])
					{
						ImageView view = (ImageView)v;
						view.setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(Button_Drawable_Id[i])));
					}
				}
			}
			else if (event.getAction() == MotionEvent.ACTION_UP)
			{
				for(int i = 0; i < Image_Button.length - 1; i++)
				{
					if(v == Image_Button[i])
					{
						ImageView view = (ImageView)v;
						view.setImageBitmap(ApiBitmapByte.getBitmap(Button_Drawable_Id[i]));
					}
				}
			}
			return false;
		}
	};

	public static View.OnClickListener buttonOnClickListener = new ButtonClickListener();

	/**
	 * ButtonClickRunnable stores the URL with AppKoiGame.setUri before calling this.
	 */
	public static void webDialog(View v){
		ApiPackageMgr.getAppKoiGame().mHandler.post(new WebDialogRunnable());
	}

	static class ButtonClickListener implements View.OnClickListener
	{
		public void onClick(View v)
		{
			// A second tap is dropped until destroy or a dialog button clears the flag.
			if(!ApiMenuData.antiRollOpenFlag)
			{
				ApiMenuData.antiRollOpenFlag = true;
				ApiPackageMgr.getAppKoiGame().mHandler.post(new ButtonClickRunnable(v));
			}
		}
	}

	static class ButtonClickRunnable implements Runnable
	{
		private final View clickedView;

		ButtonClickRunnable(final View clickedView)
		{
			this.clickedView = clickedView;
		}

		public void run()
		{
			// destroy also clears antiRollOpenFlag, releasing the latch that the click set.
			if (clickedView == ViewDlPopUp.Image_Button[0])
			{
				ApiMediaMgr.startSoundEffect("se_02.ogg");
				ViewDlPopUp.destroy();
			}
			if(clickedView == ViewDlPopUp.Image_Button[1])
			{
				// Key 4 of lead_img_url_map is this popup's link target. The latch stays set until
				// a button of the dialog clears it.
				ApiMediaMgr.startSoundEffect("se_01.ogg");
				AppKoiGame.setUri(ApiGameData.lead_img_url_map.get(4));
				ViewDlPopUp.webDialog(clickedView);
			}
		}
	}

	static class WebDialogRunnable implements Runnable
	{
		public void run()
		{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
			alertDialogBuilder.setMessage("Go to our website?");
			alertDialogBuilder.setPositiveButton(define.COMMON_YES, new WebDialogYesListener());
			alertDialogBuilder.setNegativeButton(define.COMMON_NO, new WebDialogNoListener());
			// Not cancelable, so one of the two buttons always clears antiRollOpenFlag.
			alertDialogBuilder.setCancelable(false);
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
	}

	static class WebDialogYesListener implements DialogInterface.OnClickListener
	{
		public void onClick(DialogInterface dialog, int which)
		{
			// In airplane mode, Yes only releases the latch and the popup stays open. Otherwise
			// both this popup and ViewDlTitle are torn down as CATALOG becomes the next mode.
			if(!AppKoiGame.airPlaneModeFlag()){
				ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.CATALOG);
				ViewDlPopUp.destroy();
				ViewDlTitle.destroy();
			}
			ApiMenuData.antiRollOpenFlag = false;
		}
	}

	static class WebDialogNoListener implements DialogInterface.OnClickListener
	{
		public void onClick(DialogInterface dialog, int which)
		{
			// No: the popup stays open.
			ApiMenuData.antiRollOpenFlag = false;
		}
	}
}
