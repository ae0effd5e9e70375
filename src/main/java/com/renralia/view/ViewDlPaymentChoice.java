package com.renralia.view;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.sp.en.R;

public class ViewDlPaymentChoice
{
	public	static ImageButton	buttonTicket1;
	public	static ImageButton	buttonTicket2;
	public	static ImageButton	buttonTicket3;
	public	static ImageButton	buttonTicket4;
	public	static ImageButton	buttonTicket5;
	public	static ImageButton	buttonTicket6;
	public  static Button buttonTicket7;
	public	static ImageButton	buttonTicket8;
	public	static boolean return_dispFlag = false;
	static boolean isProcessFlag = false;
	private static String ticket_intro_number; //購入するチケットの商品ID
	
	private static 	final int[] 	Button_Drawable_Id =
	{
			R.drawable.button_back,
	};
	
	/**
	 * Filled from the buttonTicket fields at class load, so it keeps the references they held
	 * then; assigning a field later leaves this array unchanged. Indexes 0 to 4 are tickets and 5
	 * and 6 are the exit buttons.
	 */
	static	ImageButton[] Image_Button =
		{
			buttonTicket1,
			buttonTicket2,
			buttonTicket3,
			buttonTicket4,
			buttonTicket5,
			buttonTicket6,
			buttonTicket8,
		};
	/**
	 * One bitmap per ticket button: 7 - 2 = 5 entries.
	 */
	private static Bitmap[]	Ticket_Bitmap = new Bitmap[Image_Button.length-2];
	
	public static void init(ApiGraphics gra)
	{
	}
	
	public static void draw(ApiGraphics gra)
	{
	}
	
	public static void destroy()
	{
	}

	/**
	 * The flag is set before posting, so repeated taps queue at most one purchase dialog. While it
	 * stays true, further calls do nothing.
	 */
	public static void buyTicketDialog(){
		if(!isProcessFlag){
			isProcessFlag = true;
			ApiPackageMgr.getAppKoiGame().mHandler.post(new ViewDlPaymentChoice$4());
		}
		
	}
	public static void webDialog(){
		ApiPackageMgr.getAppKoiGame().mHandler.post(new ViewDlPaymentChoice$5());
	}

	public static String getTicketIntroNumber() {
		return ticket_intro_number;
	}

	public static void setTicketIntroNumber(String producId) {
		ticket_intro_number = producId;
	}
	
	
	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener()
	{
	    public boolean onTouch(View v, MotionEvent event)
	    {
	        if (event.getAction() == MotionEvent.ACTION_DOWN)
	        {
	        	ApiTraceLog.LogD("Button Down");
	        	for(int i = 0; i < Image_Button.length; i++)
	        	{
	        		if(v == Image_Button[i])
	        		{
	        			// The last two entries have no ticket bitmap and take their image from
	        			// Button_Drawable_Id.
	        			if(i < Image_Button.length - 2)
	        			{
	        				Image_Button[i].setImageBitmap(ApiCreateWiget.getOnButton(Ticket_Bitmap[i]));
	        			}
	        			else
	        			{
	        				int i_test = (i+1)-Image_Button.length;
	        				ApiTraceLog.LogD("i + 1 - Image_Button.length = " + i_test);
	        				// Both exit buttons (5 and 6) return to the menu and show the back drawable.
	        				Image_Button[i].setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(Button_Drawable_Id[0])));
	        			}
	        		}
	        	}
	            // Returning false leaves the touch unconsumed, so the click listener still runs.
	            return false;
	        }
	        else if (event.getAction() == MotionEvent.ACTION_UP)
	        {
	        	ApiTraceLog.LogD("Button UP");
	        	for(int i = 0; i < Image_Button.length; i++)
	        	{
	        		if(v == Image_Button[i])
	        		{
	        			if(i < Image_Button.length - 2)
	        			{
	        				Image_Button[i].setImageBitmap(Ticket_Bitmap[i]);
	        			}
	        			else
	        			{
	        				Image_Button[i].setImageBitmap(ApiBitmapByte.getBitmap(Button_Drawable_Id[0]));
	        			}
	        		}
	        	}
	        }
	        return false;
	    }
	};
	
	public static View.OnClickListener buttonOnClickListener = new ViewDlPaymentChoice$1();

	public static View.OnClickListener Ticket7OnClickListener = new ViewDlPaymentChoice$3();
}
