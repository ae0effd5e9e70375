/*
 * Builds and runs the extra story list screen, a page of up to eight story buttons plus a back
 * button and left and right arrows. init fetches the character list once, inflates the layout on
 * the app handler, wires each button and fills the first page; setExtraStoryButton refills the
 * slots for the current pagerNumber. Clicks set antiRollOpenFlag and post StoryListClickTask or
 * StoryListPagerTask. destroy detaches the listeners, releases the views and removes the layout.
 */
package com.renralia.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlGetListScenario;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.R;

public class ViewDlMenuExtraStoryList {
	
	//---------个别剧情列表-----------//
	public ApiGraphics gra;
	public static int charaIntroNumber;
	public static int pager_number;
	public static int chara_intro_number = 0;
		/**
		 * Holds the absolute list position of the story last chosen, which StoryListClickTask sets
		 * to the slot plus eight times the page.
		 */
		public static int getCharaIntroNumber()
			{
				return chara_intro_number;
			}
				public static void setCharaIntroNumber(int number)
				{
					chara_intro_number = number;
				}
	/**
	 * Icon name for an available story, built from the genre id and the last two digits of the
	 * character id, zero-padded: genre 4 with an id ending in "07" gives
	 * "button_select_s4_07.png".
	 */
	private static final String STORY_IMG_FILE_NAME = "button_select_s%d_%02d.png";
	private static final int STORY_IMG_FILE_NAME_OFF = R.drawable.button_select_s4_cs;
	private static final String STORY_IMG_FILE_NAME_PAID = "button_select_s%d_%02d_paid.png";
	/**
	 * Both arrows share this field, so it holds whichever arrow animation was started last.
	 */
	private static TranslateAnimation moveArrowPager = null;
	  static ImageButton pager_left = null;
	  static ImageButton pager_right = null;
	  
	private static ImageButton buttonReturn = null; 
	private static ImageButton buttonStory1 = null;
	private static ImageButton buttonStory2 = null; 
	private static ImageButton buttonStory3 = null;
	private static ImageButton buttonStory4 = null;
	private static ImageButton buttonStory5 = null;
	private static ImageButton buttonStory6 = null;
	private static ImageButton buttonStory7 = null;
	private static ImageButton buttonStory8 = null;

	/**
	 * Index 0 is the back button and indexes 1 to 8 are the story slots, matching BUTTON_VIEW_ID
	 * by position. The entries are null until init's posted task fills them from the layout, and
	 * destroy sets them to null again.
	 */
	static final ImageButton[] IMAGE_BUTTON = {
		buttonReturn,
		buttonStory1,
		buttonStory2,
		buttonStory3,
		buttonStory4,
		buttonStory5,
		buttonStory6,
		buttonStory7,
		buttonStory8
	};
	static final int[] BUTTON_VIEW_ID = {
		R.id.button_back,
		R.id.button_story1,
		R.id.button_story2,
		R.id.button_story3,
		R.id.button_story4,
		R.id.button_story5,
		R.id.button_story6,
		R.id.button_story7,
		R.id.button_story8
	};
		private static final int[] BUTTON_DRAWABLE_ID = {
			R.drawable.button_back  //戻る
		};
	private static Bitmap onBmpTemp = null;
	/**
	 * pagerの値
	 */
	static int pagerNumber;
	
	/**一度だけ行わせる処理*/
	private static boolean double_flag = false;
	/**
	 * Sets antiRollOpenFlag before posting, and StoryListClickTask clears it when it finishes; any
	 * exception from the post is swallowed.
	 */
	private static View.OnClickListener buttonOnClickListener = new View.OnClickListener(){
		public void onClick(View v)
		{
			try
			{
				ApiMenuData.antiRollOpenFlag = true;
				ApiPackageMgr.getAppKoiGame().mHandler.post(
					new StoryListClickTask(v)
					);				
			}
			catch( Exception e)
			{
			
			}
		}
	};
	/**
	 * Returns false in every case, so the event is not consumed and the click listener still
	 * fires.
	 */
	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				if(v == IMAGE_BUTTON[0]){
					((ImageView) v).setImageBitmap( ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(BUTTON_DRAWABLE_ID[0])));
				}
				for(int i = 1;i < IMAGE_BUTTON.length;i++){
					if( v == IMAGE_BUTTON[i] )
					{
						// Saves the story button's current icon in onBmpTemp so that ACTION_UP can
						// put it back; the back button instead reloads its fixed drawable.
						BitmapDrawable bd = (BitmapDrawable)((ImageView)v).getDrawable();
						Bitmap bmp = bd.getBitmap();
						((ImageView) v).setImageBitmap(ApiCreateWiget.getOnButton(bmp));			
						onBmpTemp = bmp;
					}
				}
				return false; 		
			}
			else if(event.getAction() == MotionEvent.ACTION_UP){
				if(v == IMAGE_BUTTON[0]){
					((ImageView) v).setImageBitmap(ApiBitmapByte.getBitmap(BUTTON_DRAWABLE_ID[0]));
				}else{
					for(int i = 1;i < IMAGE_BUTTON.length;i++){
						if( v == IMAGE_BUTTON[i] )
						{
							((ImageView) v).setImageBitmap(onBmpTemp);		
							onBmpTemp = null;
						}
					}
				}
			}
			return false;
		}	
	};
	  public static View.OnTouchListener buttonTouchPager = new View.OnTouchListener() {
  	  	@Override
  	  	public boolean onTouch(View v, MotionEvent event)
  	  	{
  	  	   	if(event.getAction() == MotionEvent.ACTION_DOWN)
      		{
      			if( v == pager_right )
      			{
    	  			((ImageView) v).setImageBitmap( 
    	  					ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(
    	  							R.drawable.button_right)));  			
      			}else if(v ==pager_left){
      				((ImageView) v).setImageBitmap( 
    	  					ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(
    	  							R.drawable.button_left)));   
      			}
      		}
      		else if(event.getAction() == MotionEvent.ACTION_UP)
      		{
      			if( v == pager_right )
      			{
    	  			((ImageView) v).setImageBitmap( 
    	  					ApiBitmapByte.getBitmap(R.drawable.button_right));	
      			}
      			else if(v ==pager_left){
      				((ImageView) v).setImageBitmap( 
    	  					ApiBitmapByte.getBitmap(R.drawable.button_left));   
      			}
      		}
  	  		return false;
  	  	}
  	  };
  	public static View.OnClickListener buttonClickPager = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			try{
				//複数回表示抑止
				ApiMenuData.antiRollOpenFlag = true;				ApiPackageMgr.getAppKoiGame().mHandler.post(
						new StoryListPagerTask(v)
						);				
			}catch(Exception e){}
		}
	};
	public static void init(ApiGraphics _gra)
	{
		// Runs only while ApiMenuData.initFlg is false, and double_flag also keeps the fetch and
		// inflation from repeating until destroy resets it.
		if(!ApiMenuData.initFlg){
			ApiMenuData.initFlg  = true;
			if(!double_flag){
				double_flag = true;
				// The character list has to be fetched before viewCount is read, because the page
				// count and every slot check depend on the size of ApiGameData.characterId.
				ApiDlGetListScenario.getCharacterDisplayFlag(String.valueOf(ApiGameData.genre_id));
				viewCount = ApiGameData.characterId.size();
				ApiTraceLog.LogV("S4 配信総数:"+viewCount);
				//初期化
				pagerNumber = 0;
				/**
				 * 定義されていたimage_buttonを定義
				 * 定義されていたonTouchListenerを定義
				 */
				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
					@Override
					public void run() {
						// The layout is inflated and searched on the handler, so IMAGE_BUTTON is
						// filled only when this task runs, after init has returned.
						AppKoiGame.setInflater(AppKoiGame.EXTRA_STORY_LIST);
						for(int i=0; i<IMAGE_BUTTON.length;i++){
							IMAGE_BUTTON[i] =
							AppKoiGame.FrameLayoutMain[AppKoiGame.EXTRA_STORY_LIST].findViewById(BUTTON_VIEW_ID[i]);
							IMAGE_BUTTON[i].setOnClickListener(buttonOnClickListener);
							IMAGE_BUTTON[i].setOnTouchListener(buttonOnTouchListener);
						}
						// Called only after the buttons have been found, because it writes to
						// IMAGE_BUTTON[1] through IMAGE_BUTTON[8].
						setExtraStoryButton();
					}});
				ViewDlIndicator.removeIndicator();
				 System.gc();
			}
			
		}
	}
	public static void draw(ApiGraphics _gra){
	}
	/**
	 * Does nothing unless initFlg is set; resetting double_flag lets the next init fetch and
	 * inflate again.
	 */
	public static void destroy(){
		if(ApiMenuData.initFlg){
			double_flag = false;
			for(int i = 0;i < IMAGE_BUTTON.length;i++){
				if(IMAGE_BUTTON[i] != null){
					IMAGE_BUTTON[i].setOnTouchListener(null);
					IMAGE_BUTTON[i].setOnClickListener(null);
					AppKoiGame.cleanupView(IMAGE_BUTTON[i]);
					IMAGE_BUTTON[i] = null;
				}
			}		/**
			 * 定義されていたimage_buttonを呼び出し中で解除
			 * 定義されていたonTouchListenerを呼び出し中で解除
			 * */
			for(int i = 0;i < IMAGE_BUTTON.length;i++){
				AppKoiGame.cleanupView(IMAGE_BUTTON[i]);
				IMAGE_BUTTON[i] = null;
			}
			AppKoiGame.removeInflater(AppKoiGame.EXTRA_STORY_LIST);
			AppKoiGame.resetInitdata();
			 System.gc();
		}
	}
	/**
	 * Finds and wires the right arrow, then starts a long wiggle: a 0 to 2 px TranslateAnimation
	 * runs under CycleInterpolator(34900) over 10,000,000 ms, so each cycle lasts about 286 ms and
	 * the offset swings between -2 and 2 px.
	 */
	public static void drawPagerRight()
	  {
	    pager_right =AppKoiGame.FrameLayoutMain[AppKoiGame.EXTRA_STORY_LIST].findViewById(R.id.pager_extra_right);
	    pager_right.setVisibility(ImageView.VISIBLE);
	    pager_right.setOnTouchListener(buttonTouchPager);
	    pager_right.setOnClickListener(buttonClickPager);
	  	  moveArrowPager = new TranslateAnimation(0,2, 0, 0);
	  	  moveArrowPager.setDuration(10000000);
		  moveArrowPager.setInterpolator(new CycleInterpolator(34900));
	  	  pager_right.startAnimation(moveArrowPager);
	  }
	/**
	 * Works like drawPagerRight for the left arrow, with the translation running from 2 px to 0.
	 */
	public static void drawPagerLeft(){
		pager_left =AppKoiGame.FrameLayoutMain[AppKoiGame.EXTRA_STORY_LIST].findViewById(R.id.pager_extra_left);
		pager_left.setVisibility(ImageView.VISIBLE);
		pager_left.setOnTouchListener(buttonTouchPager);
		pager_left.setOnClickListener(buttonClickPager);
  	  	moveArrowPager = new TranslateAnimation(2,0, 0, 0);
  	  	moveArrowPager.setDuration(10000000);
		moveArrowPager.setInterpolator(new CycleInterpolator(34900));
  	  	pager_left.startAnimation(moveArrowPager);		
	}
	/**
	 * Setting the fields to null makes a later call skip arrows that have already been removed.
	 */
	public static void clearButton(){
		if(pager_left !=null){
			moveArrowPager.cancel();
			pager_left.clearAnimation();
			pager_left.setVisibility(View.INVISIBLE);
			pager_left = null;
		}
		if(pager_right !=null){
			moveArrowPager.cancel();
			pager_right.clearAnimation();
			pager_right.setVisibility(View.INVISIBLE);
			pager_right = null;
		}
	}
	/**個別イベントのボタンをセットします。
	**/
	/** 配信総数 */
	private static int viewCount;
	/**
	 * Posts the slot filling to the handler, so it runs after the arrow calls below. Slot j shows
	 * list position j + 8 × pagerNumber. Positions at or past viewCount, and entries whose display
	 * flag is not "1", get the off image, lose their listeners and are disabled; the others get
	 * their icon and listeners.
	 */
	public static void setExtraStoryButton() {
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			@Override
			public void run() {
			for(int j = 0; j < 8;j++)
			{
				int i = j+(pagerNumber*8);
				if(i < viewCount){
					String charaId = ApiGameData.characterId.get(""+i);
					String dispFlag = ApiGameData.characterDisplayFlag.get(charaId);
					String fname = null;
					ApiTraceLog.LogD(charaId + " = paid :" + charaId);
					ApiTraceLog.LogD(charaId + " = paid :" + ApiPreferences.loadStoryBuyData(Integer.parseInt(charaId), 1));
					
					if(dispFlag.equals("1")){
						// Needs a character id of at least two characters; for example "4012"
						// yields "12" and then 12.
						String subStoryNumber = charaId.substring(charaId.length() - 2);
						int subStoryNumberInt = Integer.parseInt(subStoryNumber);
						Bitmap bmp;
						// A paymentFlag of "1" selects the _paid variant of the file name.
						if(ApiGameData.paymentFlag.get(charaId).equals("1")){
							fname = String.format(STORY_IMG_FILE_NAME_PAID, ApiGameData.genre_id,subStoryNumberInt);
						}else{
							fname = String.format(STORY_IMG_FILE_NAME, ApiGameData.genre_id,subStoryNumberInt);
						}
						ApiTraceLog.LogD("image icon " + fname);
						bmp = ApiBitmapByte.getBitmapFromFileName(fname);
						IMAGE_BUTTON[1+j].setImageBitmap(bmp);
						IMAGE_BUTTON[1+j].setOnTouchListener(buttonOnTouchListener);
						IMAGE_BUTTON[1+j].setOnClickListener(buttonOnClickListener);
						IMAGE_BUTTON[1+j].setEnabled(true);
					}else{
						ApiTraceLog.LogD("image icon " + fname);
						Bitmap bmp;
						bmp = ApiBitmapByte.getBitmap(STORY_IMG_FILE_NAME_OFF);
						IMAGE_BUTTON[1+j].setImageBitmap(bmp);
						IMAGE_BUTTON[1+j].setOnClickListener(null);
						IMAGE_BUTTON[1+j].setOnTouchListener(null);
						IMAGE_BUTTON[1+j].setEnabled(false);
					}
					IMAGE_BUTTON[1+j].setVisibility(View.VISIBLE);
				}else{
					ApiTraceLog.LogD("image icon 未配信 ");
					Bitmap bmp;
					bmp = ApiBitmapByte.getBitmap(STORY_IMG_FILE_NAME_OFF);
					IMAGE_BUTTON[1+j].setImageBitmap(bmp);
					IMAGE_BUTTON[1+j].setOnClickListener(null);
					IMAGE_BUTTON[1+j].setOnTouchListener(null);
					IMAGE_BUTTON[1+j].setEnabled(false);
					IMAGE_BUTTON[1+j].setVisibility(View.VISIBLE);
				}
 			}
			}});
		if(pagerNumber > 0){
			drawPagerLeft();
		}
		// The last page is (viewCount - 1) / 8 in integer division: 17 entries give pages 0 to 2,
		// and 0 entries give 0 because -1 / 8 is 0 in Java, so no right arrow appears.
		if(pagerNumber < ((viewCount-1)/8)){
			drawPagerRight();
		}
	}
}
