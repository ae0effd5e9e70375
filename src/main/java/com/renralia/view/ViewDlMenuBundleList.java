/*
 * Builds and runs the bundle selection menu. It shows a page of eight story buttons and a back
 * button, with left and right arrows that move between pages of eight. init checks each bundle's
 * purchase state, using the saved value or else an HTTP query. It then inflates the layout on the
 * app handler, binds the buttons and fills them through setBundleButton. All state is static and
 * shared (IMAGE_BUTTON, pagerNumber, viewCount, the arrow buttons and ApiMenuData flags), so init
 * must run before any listener fires, and destroy unbinds and clears it all.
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
import com.renralia.api.ApiConnectMgr;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiDlGetListScenario;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.dialog.ApiErrorDialog;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.MainView;
import com.renralia.g.sp.en.R;

import java.util.Locale;

public class ViewDlMenuBundleList {

    public ApiGraphics gra;

    public static int charaIntroNumber;
    /**
     * Zero-based page shown; page p covers positions p*8 to p*8+7 of ApiGameData.characterId.
     */
    static int pagerNumber;
    public static int pager_number;
    /**
     * Number of delivered bundles, taken from the characterId size in init; it bounds both the
     * slots that get real images and the last page.
     */
    private static int viewCount;
    /**
     * Position of the bundle last picked, stored by the story click and read through
     * getCharaIntroNumber.
     */
    public static int chara_intro_number = 0;
    /**
     * Shared by both arrows: each drawPager call replaces it, so clearButton cancels whichever
     * animation was created last.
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


    // リソース情報
    static final ImageButton IMAGE_BUTTON[] = {
        ViewDlMenuBundleList.buttonReturn,
        ViewDlMenuBundleList.buttonStory1,
        ViewDlMenuBundleList.buttonStory2,
        ViewDlMenuBundleList.buttonStory3,
        ViewDlMenuBundleList.buttonStory4,
        ViewDlMenuBundleList.buttonStory5,
        ViewDlMenuBundleList.buttonStory6,
        ViewDlMenuBundleList.buttonStory7,
        ViewDlMenuBundleList.buttonStory8,
    };

    /**
     * Parallel to IMAGE_BUTTON: slot 0 is the back button and slots 1 to 8 are the story buttons
     * of the current page. IMAGE_BUTTON starts out with null entries, and init fills each slot
     * with the view whose id sits at the same index here.
     */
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

    /**
     * Only the back button has a fixed image; story buttons build their pressed image from
     * whatever bitmap they currently show.
     */
    private static final int[] BUTTON_DRAWABLE_ID = {
        R.drawable.button_back,
    };
    /**
     * Formatted with the one-based bundle position, so position 4 gives
     * button_select_bundle_05.png; the _PAID variant is used when a purchase is recorded.
     */
    private static final String STORY_IMG_FILE_NAME = "button_select_bundle_%02d.png";
    private static final String STORY_IMG_FILE_NAME_PAID = "button_select_bundle_%02d_paid.png";
    /**
     * Image for slots past the delivered count or whose display flag is not "1".
     */
    private static final int STORY_IMG_FILE_NAME_OFF = R.drawable.button_select_s4_cs;
    /**
     * Holds a story button's unpressed bitmap between touch down and up; one slot shared by all
     * buttons.
     */
    private static Bitmap onBmpTemp = null;

    /**
     * Second guard against binding twice; destroy clears it.
     */
    private static boolean double_flag = false;

    /**
     * Returns at once if ApiMenuData.initFlg is already set. The purchase checks run on the
     * calling thread and may wait on network calls. View lookup and binding are posted to the app
     * handler and run after the BUNDLE_LIST layout is inflated there.
     */
    public static void init(ApiGraphics gra) {

        if( ApiMenuData.initFlg != true ) {
            ApiMenuData.initFlg = true;
        } else {
            return;
        }

        if(double_flag != false) return;
        double_flag = true;

        // Runs before viewCount is read from characterId, which every page and billing lookup
        // indexes by position.
        ApiDlGetListScenario.getCharacterDisplayFlag(String.valueOf(ApiGameData.genre_id));
        viewCount = ApiGameData.characterId.size();
        ApiTraceLog.LogV("BUNDLE 配信総数:"+ viewCount);
        // Each visit starts on the first page.
        pagerNumber = 0;

        // Must follow the viewCount assignment: it walks positions 0 to viewCount-1 and saves
        // purchases, which setBundleButton reads to pick the paid image.
        setBundleBillingCheck();

        ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() { public void run() {
            // ボタンを配信したゲーム状況に応じて表示
            AppKoiGame.setInflater(AppKoiGame.BUNDLE_LIST);

            for (int i=0; i<IMAGE_BUTTON.length; i++) {
                // Looked up in the frame that setInflater prepared for BUNDLE_LIST, which is why
                // the lookup follows that call.
                IMAGE_BUTTON[i] = AppKoiGame.FrameLayoutMain[AppKoiGame.BUNDLE_LIST].findViewById(BUTTON_VIEW_ID[i]);
                IMAGE_BUTTON[i].setOnClickListener(buttonOnClickListener);
                IMAGE_BUTTON[i].setOnTouchListener(ViewDlMenuBundleList.buttonOnTouchListener);
            }

            // Called after the loop because it writes into IMAGE_BUTTON[1..8].
            setBundleButton();

            ViewDlIndicator.removeIndicator();
            }
        });
    }

    public static void draw(ApiGraphics gra) {
    }

    public static int getCharaIntroNumber() { return ViewDlMenuBundleList.chara_intro_number; }
    public static void setCharaIntroNumber(int number) { ViewDlMenuBundleList.chara_intro_number = number; }

    private static View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
        public void onClick(final View view){

            // antiRollOpenFlag drops further taps; this listener never clears it, since both paths
            // leave the screen.
            if( !ApiMenuData.antiRollOpenFlag ) {
                ApiMenuData.antiRollOpenFlag = true;

                ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() { public void run () {

                if( view == IMAGE_BUTTON[0] ) {
                    // 戻るボタン
                    ApiMediaMgr.startSoundEffect("se_02.ogg");
                    ApiGameData.genre_id = 1;
                    MainView.setMenuMode(ApiMenuData.STORY_CHOICE);
                    ViewDlIndicator.setIndicator();
                    // Unbinds and nulls every button, so IMAGE_BUTTON must not be used after this.
                    destroy();

                } else {
                    // 各バンドール　ボタン
                    for (int i=1; i< IMAGE_BUTTON.length; i++) {
                        if ( BUTTON_VIEW_ID[i] == view.getId() ) {
                            ApiMediaMgr.startSoundEffect("se_01.ogg");
                            // Slot i on page p maps to position (i-1)+p*8, so button_story3 on
                            // page 1 gives 2+8=10 and key "10".
                            String charId = ApiGameData.characterId.get("" + ((i-1) + (pagerNumber * 8)));
                            ApiGameData.gstory_type_id = Integer.parseInt(charId);
                            ApiTraceLog.LogD("gstory_type_id" + ApiGameData.gstory_type_id);

                            setCharaIntroNumber(((i-1) + (pagerNumber * 8)));
                            MainView.setMenuMode(ApiMenuData.BUNDLE_INTRODUCTION);
                            ViewDlIndicator.setIndicator();
                            destroy();
                            // Ends the search once the tapped button is handled; destroy has
                            // already nulled the array.
                            return;
                        }
                    }
                }
                }});
            }
            return;
        }
    };

    public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
        // Swaps in the pressed image on down and restores it on up. Returning false lets the click
        // listener still get the tap.
        if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
            if ( v == IMAGE_BUTTON[0] )
                ((ImageView)v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(BUTTON_DRAWABLE_ID[0])));

            for (int i=1; i< IMAGE_BUTTON.length; i++) {
                if ( v == IMAGE_BUTTON[i] ) {
                    // The current bitmap is saved in onBmpTemp so ACTION_UP can restore it;
                    // setImageBitmap leaves a BitmapDrawable, which makes the cast hold.
                    BitmapDrawable bd = (BitmapDrawable) ((ImageView)v).getDrawable();
                    Bitmap prevUnCheckBmp = bd.getBitmap();
                    ((ImageView)v).setImageBitmap(ApiCreateWiget.getOnButton(prevUnCheckBmp));
                    onBmpTemp = prevUnCheckBmp;
                }
            }
        }
        else if ( event.getAction() == MotionEvent.ACTION_UP ) {
            if ( v == IMAGE_BUTTON[0] )
                ((ImageView)v).setImageBitmap(ApiBitmapByte.getBitmap(BUTTON_DRAWABLE_ID[0]));
            else {
                for (int i=1; i< IMAGE_BUTTON.length; i++) {
                    if (v == IMAGE_BUTTON[i]) {
                        ((ImageView) v).setImageBitmap(onBmpTemp);
                        onBmpTemp = null;
                    }
                }
            }
        }

        return false;
        }
    };

    /**
     * Same pressed and released swap as buttonOnTouchListener, for the arrows, which have fixed
     * images.
     */
    public static View.OnTouchListener buttonTouchPager = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
                if ( v ==  pager_right)
                    ((ImageView)v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(R.drawable.button_right)));
                else if ( v ==  pager_left)  ((ImageView)v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(R.drawable.button_left)));
            }
            else if ( event.getAction() == MotionEvent.ACTION_UP ) {
                if ( v ==  pager_right)
                    ((ImageView)v).setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_right));
                else if ( v ==  pager_left)
                    ((ImageView)v).setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_left));
            }

            return false;
        }
    };

    public static View.OnClickListener buttonClickPager = new View.OnClickListener() {
        public void onClick(final View v){

            // Unlike the back and story clicks, each page change clears antiRollOpenFlag again so
            // the arrows stay usable.
            if( !ApiMenuData.antiRollOpenFlag ) {
                ApiMenuData.antiRollOpenFlag = true;

                ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() { public void run() {

                if( v == pager_right ) {
                    // Hides both arrows before the page changes, so setBundleButton shows only
                    // those valid for the new page.
                    clearButton();
                    pagerNumber = pagerNumber + 1;
                    setBundleButton();
                    // After moving right an earlier page always exists, so the left arrow is
                    // shown.
                    drawPagerLeft();
                    ApiMenuData.antiRollOpenFlag = false;
                } else if( v == pager_left ) {
                    clearButton();
                    pagerNumber = pagerNumber - 1;
                    setBundleButton();
                    drawPagerRight();
                    ApiMenuData.antiRollOpenFlag = false;
                }
                }});
            }
            return;
        }
    };

    /**
     * Does nothing unless initFlg is set, and it does not clear initFlg itself. Resetting
     * double_flag lets a later init bind again.
     */
    public static void destroy( ) {

        if(ApiMenuData.initFlg != true) return;

        double_flag = false;
        clearButton();

        for (int i=0; i< IMAGE_BUTTON.length; i++) {
            if( IMAGE_BUTTON[i] != null ) {
                IMAGE_BUTTON[i].setOnTouchListener(null);
                IMAGE_BUTTON[i].setOnClickListener(null);
                AppKoiGame.cleanupView( IMAGE_BUTTON[i]);
                IMAGE_BUTTON[i] = null;
            }
        }

        for (int i=0; i< IMAGE_BUTTON.length; i++) {
            AppKoiGame.cleanupView( IMAGE_BUTTON[i]);
            IMAGE_BUTTON[i] = null;
        }

        // Drops the inflated BUNDLE_LIST layout after its buttons are released.
        AppKoiGame.removeInflater(AppKoiGame.BUNDLE_LIST);
        AppKoiGame.resetInitdata();
        System.gc();
    }

    /**
     * Returns true when the purchase for gstory_id and the second number is saved locally or
     * reported by the server. A server answer of 1 is saved so later calls skip the network.
     * Failures show an error dialog and return false.
     */
    private static boolean isChargeItem(int gstory_id, int mainStoryOrAnother){
        byte[] b = null;
        String url;

        if(ApiPreferences.loadStoryBuyData(gstory_id, mainStoryOrAnother) == true){
            return true;
        }
        else{
            try {
                // The item id is looked up under a key such as "12-1" for gstory_id 12 and
                // mainStoryOrAnother 1; any exception while building the URL goes to the catch.
                String itemId = (String) ApiGameData.paymentIdJsonObject.opt(String.format("%d-%d", gstory_id, mainStoryOrAnother));
                url = String.format(ApiDlConnectData.url_buy_check, ApiGameData.account, itemId);

            } catch (Exception e) {
                ApiErrorDialog.CreateDialog(1031);
                return false;
            }
            // 接続失敗時は最大3回まで再接続する
            while(3 != ApiGameData.connectErrorCount) {
                try {
                    b = ApiConnectMgr.httpGetData(url, false, 3031);
                    if(b == null) continue;
                    ApiGameData.connectErrorCount = 0;
                    break;
                } catch (Exception e) {
                    ApiTraceLog.LogV("isChargeItem(引数有)：Retry");
                    // At the limit the counter is reset and the loop ends with b still null, so
                    // false is returned.
                    if(3 == ApiGameData.connectErrorCount ){
                        ApiTraceLog.LogV("Max Connect Limit...");

                        ApiGameData.connectErrorCount = 0;
                        ApiErrorDialog.CreateDialog(1039);
                        e.printStackTrace();
                        break;
                    } else {
                        // Below the limit a dialog is shown and the thread spins until
                        // reconnectFlg is set; connectErrorFlg then decides between retrying and
                        // giving up.
                        ApiGameData.reconnectFlg = false;
                        ApiErrorDialog.CreateErrorDialog(2014, 3037);
                        e.printStackTrace();

                        while(!ApiGameData.reconnectFlg);
                        if( !ApiGameData.connectErrorFlg ) continue;
                        else break;
                    }
                }
            }
            if(b == null) {
                return false;
            }
            // The body is read as a plain integer, where 1 means purchased.
            int result = Integer.parseInt(new String(b));

            if(result == 1) {
                ApiPreferences.saveStoryBuyData(gstory_id, mainStoryOrAnother, true);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Binds and shows the right arrow, then starts its nudge: a 2-pixel shift through a
     * CycleInterpolator with 34900 cycles over 10,000,000 ms, about 286.5 ms per swing.
     */
    public static void drawPagerRight() {
        pager_right = AppKoiGame.FrameLayoutMain[AppKoiGame.BUNDLE_LIST].findViewById(R.id.pager_extra_right);
        pager_right.setVisibility(View.VISIBLE);
        pager_right.setOnTouchListener(buttonTouchPager);
        pager_right.setOnClickListener(buttonClickPager);

        moveArrowPager = new TranslateAnimation(0, 2, 0, 0);
        moveArrowPager.setDuration(10000000);
        moveArrowPager.setInterpolator(new CycleInterpolator(34.90f*1000));
        pager_right.startAnimation(moveArrowPager);
    }

    public static void drawPagerLeft() {
        pager_left = AppKoiGame.FrameLayoutMain[AppKoiGame.BUNDLE_LIST].findViewById(R.id.pager_extra_left);
        pager_left.setVisibility(View.VISIBLE);
        pager_left.setOnTouchListener(buttonTouchPager);
        pager_left.setOnClickListener(buttonClickPager);

        // Mirror of the right arrow, shifting from 2 back to 0.
        moveArrowPager = new TranslateAnimation(2, 0, 0, 0);
        moveArrowPager.setDuration(10000000);
        moveArrowPager.setInterpolator(new CycleInterpolator(34.90f*1000));
        pager_left.startAnimation(moveArrowPager);
    }

    /**
     * Hides whichever arrows are bound and drops their references. moveArrowPager is non-null
     * whenever an arrow is, because only the drawPager methods set an arrow and each also creates
     * the animation.
     */
    public static void clearButton() {
        if( pager_left != null ) {
            moveArrowPager.cancel();
            pager_left.clearAnimation();
            pager_left.setVisibility(View.INVISIBLE);
            pager_left=null;
        }
        if( pager_right != null ) {
            moveArrowPager.cancel();
            pager_right.clearAnimation();
            pager_right.setVisibility(View.INVISIBLE);
            pager_right=null;
        }
    }

    // PAGERボタン数設定
    public static void setBundleButton() {
        // The image update is queued on the handler, while the arrow checks below run at once. On
        // the handler's own thread the images change only after the current task ends.
        ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() { public void run() {

        for (int i=0; i<8; i++) {

            // Position of slot i on this page; page 1 slot 0 is position 8.
            int j = i + (pagerNumber * 8);

            // バンドル配信済
            if( j < viewCount ) {

                String charaId = ApiGameData.characterId.get(""+(j));
                String dispFlag = ApiGameData.characterDisplayFlag.get(charaId);
                String fname = null;

                // Only flag "1" gives a live button; any other value shows the off image and
                // disables the slot.
                if (dispFlag.equals("1") ) {

                    // Reads the purchase saved by setBundleBillingCheck to choose the paid image.
                    if(ApiPreferences.loadStoryBuyData(Integer.parseInt(charaId), 1) == true)
                        fname = String.format(Locale.US, STORY_IMG_FILE_NAME_PAID, j + 1 );
                    else
                        fname = String.format(Locale.US, STORY_IMG_FILE_NAME, j + 1 );

                    ApiTraceLog.LogD("image icon " + fname);

                    Bitmap bmp = ApiBitmapByte.getBitmapFromFileName(fname);
                    IMAGE_BUTTON[i+1].setImageBitmap(bmp);

                    IMAGE_BUTTON[i+1].setOnTouchListener(ViewDlMenuBundleList.buttonOnTouchListener);
                    IMAGE_BUTTON[i+1].setOnClickListener(buttonOnClickListener);
                    IMAGE_BUTTON[i+1].setEnabled(true);

                } else {

                    ApiTraceLog.LogD("image icon " + fname);

                    Bitmap bmp = ApiBitmapByte.getBitmap(STORY_IMG_FILE_NAME_OFF);
                    IMAGE_BUTTON[i+1].setImageBitmap(bmp);

                    IMAGE_BUTTON[i+1].setOnClickListener(null);
                    IMAGE_BUTTON[i+1].setOnTouchListener(null);
                    IMAGE_BUTTON[i+1].setEnabled(false);
                }

                IMAGE_BUTTON[i+1].setVisibility(View.VISIBLE);
            }
            else {
                // Slots past viewCount still show, disabled, so each page keeps eight visible
                // buttons.
                ApiTraceLog.LogD("image icon 未配信 ");

                Bitmap bmp = ApiBitmapByte.getBitmap(STORY_IMG_FILE_NAME_OFF);
                IMAGE_BUTTON[i+1].setImageBitmap(bmp);

                IMAGE_BUTTON[i+1].setOnClickListener(null);
                IMAGE_BUTTON[i+1].setOnTouchListener(null);
                IMAGE_BUTTON[i+1].setEnabled(false);

                IMAGE_BUTTON[i+1].setVisibility(View.VISIBLE);
            }
        }

        }});

        // Left arrow whenever an earlier page exists.
        if (pagerNumber > 0) {
            drawPagerLeft();
        }

        // (viewCount-1)/8 is the last page index. With 20 bundles it is 19/8 = 2, so pages 0 to 2
        // exist and the last shows positions 16 to 19 plus four off slots. With 0 bundles,
        // truncating division gives 0 and no arrow.
        if (pagerNumber < (viewCount - 1) / 8)  {
            drawPagerRight();
        }
    }

    /**
     * Calls isChargeItem for every delivered position. Its result is unused; only the purchases it
     * saves matter here.
     */
    public static void setBundleBillingCheck() {

        for (int i=0; i< viewCount; i++) {
            String charaId = ApiGameData.characterId.get(""+(i));
            isChargeItem(Integer.parseInt(charaId), 1);

            ApiTraceLog.LogD(charaId + " = paid :" + charaId);
            ApiTraceLog.LogD(charaId + " = paid :" + ApiPreferences.loadStoryBuyData(Integer.parseInt(charaId), 1));
        }

    }


}
