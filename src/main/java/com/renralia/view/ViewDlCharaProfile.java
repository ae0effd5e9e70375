/*
 * Drives the character profile menu: init asks the server which scenarios are displayed, bought
 * and on sale, stores the answers in ApiGameData maps and preferences, then posts to the app
 * handler to fill the layout with a background, a buy button and a free button chosen from those
 * flags. The shared fileName field lets the touch listener redraw the buy button when it is
 * pressed and released. ApiMenuData.antiRollOpenFlag lets a click through only while it is false.
 * Back and free clicks change menu mode and call destroy; buy runs buyButtonPressed, which opens
 * payment or starts the story.
 */
package com.renralia.view;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiConnectMgr;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiIsChargeItem;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiStoryCharaData;
import com.renralia.api.ApiTraceLog;
import com.renralia.dialog.ApiErrorDialog;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.MainView;
import com.renralia.g.sp.en.R;

import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * このクラスは各キャラクターの人物紹介を制御するクラスです。
 * 
 */
public class ViewDlCharaProfile {
    /**
     * Set in init and released in clearButton; the touch listener compares views against it by
     * identity to pick the back image.
     */
    private static ImageButton returnButton;
    private static ImageButton buyButton;
    private static ImageButton freeMainBuyButton;

    private static ImageView bgImageView;
    public static JSONObject play_data;

    /**	ガイドID */
    private static int[] guideId = { R.id.payment_guide01 };
    /**	ガイド表示用ImageView */
    private static ImageView[] guide = new ImageView[ViewDlCharaProfile.guideId.length];

    /**
     * Indexed by BUTTON_BUY and BUTTON_FREE. The entries copy the two fields above while those are
     * still null, and init fills each slot from the layout using the matching id in
     * BUTTON_SELECTABLE_ID.
     */
    private static final ImageButton[] BUTTON_SELECTABLE = { buyButton, freeMainBuyButton };
    private static final int[] BUTTON_SELECTABLE_ID = { R.id.button_buy, R.id.button_free_01 };
    /**
     * Only the BUTTON_FREE slot is filled; the buy button's image is reloaded from fileName
     * instead.
     */
    private static Bitmap[] BUTTON_SELECTABLE_DRAWABLE = new Bitmap[BUTTON_SELECTABLE.length];

    private static final int BUTTON_BUY = 0;
    private static final int BUTTON_FREE = 1;

    /**
     * Formatted with genre_id and the character sort number, e.g. genre 2 and sort number 3 give
     * button_buy_s2_03.png; the paid and background patterns take the same two values.
     */
    private static final String buyButtonFileName = "button_buy_s%d_%02d.png";
    private static final String paidButtonFileName = "button_buy_s%d_%02d_paid.png";
    /**
     * Formatted with genre_id and a fixed 1, e.g. genre 2 gives button_buy_sale_g02_st01.png, so
     * the sale image does not vary by character.
     */
    private static final String buyButtonSale = "button_buy_sale_g%02d_st%02d.png";
    private static final String bgFileName       = "bg_discrip_s%d_%02d.png";

    /**
     * Compared with the sale_flag value that getStoryDisplayFlag stores for each scenario type.
     */
    private static final String SALE_FLAG_ON = "1";


    /** シナリオ一覧 返却値フィールド */
    private static final String CONF_STORY_DISPLAY_FLAG = "scenario%02d";
    /** シナリオ一覧 返却値フィールド */
    private static final String CONF_SCENARIO_TYPE = "scenario_type";
    /** シナリオ一覧 返却値フィールド */
    private static final String CONF_DISPLAY_FLAG = "display_flag";
    /** シナリオ一覧 返却値フィールド */
    private static final String CONF_PAYMENT_FLAG = "payment_flag";
    /** シナリオ一覧 返却値フィールド */
    private static final String CONF_SORT_NUMBER = "sort_number";
    /** シナリオ一覧 返却値フィールド */
    private static final String CONF_SALE_FLAG_PARAM = "sale_flag";
    /**
     * Holds the last scenarioNN entry read by getStoryDisplayFlag; each pass of its loop
     * overwrites it.
     */
    public static JSONObject tp_scenario_list;

    /**
     * Shared by init and the touch listener: init first sets it to the background name, then
     * overwrites it with the buy button name, which the listener reloads on every press and
     * release.
     */
    private static String fileName = "";

    /**
     * Indexed by button index, but only the first entry is read, as scenario type 1 for the buy
     * button at index 0.
     */
    private static int[] scenarioType = { 1, 2, 3, 4, 99 };

    /**
     * 初期化
     * @param graphics　ApiGraphicsインスタンス
     */
    public static void init( ApiGraphics graphics ) {
        // The flag is set before any work, so later calls do nothing until something clears
        // ApiMenuData.initFlg.
        if ( ApiMenuData.initFlg == false ) {
            // 初回のみ開く
            ApiMenuData.initFlg = true;
            // The server request runs on the calling thread; on failure the error dialog is
            // already shown and false leaves the screen unbuilt.
            if ( getStoryDisplayFlag() ) {
                // isChargeItem may ask the server too, so it also runs here, before the post.
                final boolean charged = "1".equals( ApiGameData.storyDisplayFlag.get( Integer.toString( scenarioType[ BUTTON_BUY ] ) ) ) && ApiIsChargeItem.isChargeItem();
                // View lookups and image changes run inside this posted task, after the server
                // data above is in place.
                ApiPackageMgr.getAppKoiGame().mHandler.post ( new Runnable() {
                    public void run() {

                        // Runs before FrameLayoutMain is read for this menu, so the lookups below
                        // use the layout set for MENU_CHARA_PROFILE.
                        AppKoiGame.setInflater( AppKoiGame.MENU_CHARA_PROFILE );

                        FrameLayout layout = AppKoiGame.FrameLayoutMain[ AppKoiGame.MENU_CHARA_PROFILE ];

                        returnButton = layout.findViewById( R.id.button_back );
                        returnButton.setOnTouchListener( buttonOnTouchListener );
                        returnButton.setOnClickListener( returnButtonOnClickListener );

                        bgImageView  = layout.findViewById( R.id.bg_common );

                        // Used when there is neither story data nor a character id map, giving
                        // names such as bg_discrip_s2_01.png for genre 2.
                        int sortNumber = 1;

                        ApiStoryCharaData storyData = ApiGameData.getStoryCharaData();

                        // The sort number comes from the current story character data if present;
                        // otherwise the character intro number from ViewDlStoryChoiceIcon maps to
                        // a character id, and that id maps to a sort number string.
                        if ( storyData != null ) {
                            sortNumber = storyData.getSortNumber();
                            ApiTraceLog.LogD( "sortNumber"
                                    + " : "
                                    + "charaData.getSortNumber()"
                                    + " = " + sortNumber
                            );
                        } else if ( ApiGameData.characterId != null ) {
                            String charId = ApiGameData.characterId.get( "" + ViewDlStoryChoiceIcon.getCharaIntroNumber() );
                            sortNumber = Integer.parseInt( ApiGameData.characterSortNumber.get( charId ) );

                            ApiTraceLog.LogD( "sortNumber"
                                    + " : "
                                    + "Integer.parseInt( ApiGameData.characterSortNumber.get( charId"
                                    + " = " + charId
                                    + " ) ) = " + sortNumber
                            );
                        }

                        // For genre 2 and sort number 3 this is bg_discrip_s2_03.png.
                        fileName = String.format( Locale.US, bgFileName , ApiGameData.genre_id , sortNumber );

                        // On a load failure the indicator is removed and dialog 4000 shown; the
                        // return leaves both buttons without listeners.
                        try {
                            bgImageView.setImageBitmap( ApiBitmapByte.getBitmapFromFileName( fileName ) );
                        } catch ( Exception e ) {
                            ViewDlIndicator.removeIndicator();
                            ApiErrorDialog.CreateDialog( 4000 );
                            return;
                        }


                        // Two passes: index 0 is the buy button and index 1 the free button, told
                        // apart by view id below.
                        for ( int count = 0; count < BUTTON_SELECTABLE.length; count++ ) {
                            // 各ボタンの初期化
                            BUTTON_SELECTABLE[count] = AppKoiGame.FrameLayoutMain[ AppKoiGame.MENU_CHARA_PROFILE ].findViewById( BUTTON_SELECTABLE_ID[count] );
                            BUTTON_SELECTABLE[count].setOnClickListener( buttonSelectableOnClickListener );
                            BUTTON_SELECTABLE[count].setOnTouchListener( buttonOnTouchListener );


                            // When scenario type 1 is displayed, the buy image is the paid one if
                            // charged, else the sale one if its sale flag is "1", else the normal
                            // one; if not displayed, the normal one. storySaleFlag has every key
                            // of storyDisplayFlag because both are filled in one loop.
                            if ( BUTTON_SELECTABLE[count].getId() == BUTTON_SELECTABLE_ID[BUTTON_BUY] ) {
                                // 1.0 main読み込みファイル
                                if (  ApiGameData.storyDisplayFlag.containsKey( Integer.toString( scenarioType[ count ] ) )
                                    && ApiGameData.storyDisplayFlag.get( Integer.toString( scenarioType[ count ] ) ).equals( "1" )
                                    ) {

                                    if ( charged ) {
                                        fileName = String.format( Locale.US, paidButtonFileName , ApiGameData.genre_id , sortNumber );
                                    } else if ( ApiGameData.storySaleFlag.get( Integer.toString( scenarioType[ count ] ) ).equals( SALE_FLAG_ON ) ) {
                                        fileName = String.format( Locale.US, buyButtonSale , ApiGameData.genre_id , 1 );
                                    } else {
                                        fileName = String.format( Locale.US, buyButtonFileName , ApiGameData.genre_id , sortNumber );
                                    }
                                    
                                } else {
                                    fileName = String.format( Locale.US, buyButtonFileName , ApiGameData.genre_id , sortNumber );
                                }

                                try {

                                    // fileName now holds the buy image name for the touch
                                    // listener; a failure here shows dialog 4000 and, since buy is
                                    // index 0, skips the free button setup.
                                    BUTTON_SELECTABLE[count].setImageBitmap( ApiBitmapByte.getBitmapFromFileName( fileName ) );

                                    BUTTON_SELECTABLE[count].setOnTouchListener( buttonOnTouchListener );
                                } catch ( Exception e ) {
                                    ViewDlIndicator.removeIndicator();
                                    ApiErrorDialog.CreateDialog( 4000 );
                                    return;
                                }

                            } else {
                                // 2.1 無料画像読み込み
                                // The touch listener shows this image, pressed and released.
                                BUTTON_SELECTABLE_DRAWABLE[count] = ApiBitmapByte.getBitmap( R.drawable.button_free_01 );
                                // Reads the bought state of scenario type 1 that
                                // getStoryDisplayFlag saved from payment_flag.
                                if ( ApiPreferences.loadStoryBuyData( ApiGameData.gstory_type_id, 1 ) ) {
                                    // メインストーリー読める端末
                                    if ( ApiGameData.genre_id == 1 ) {
                                        // In genre 1, once the main story is bought the free
                                        // button is disabled and hidden.
                                        BUTTON_SELECTABLE[count].setEnabled( false );
                                        BUTTON_SELECTABLE[count].setVisibility( View.GONE );
                                    }
                                    // The guide is shown while paymentGuideFlg is set; destroy
                                    // hides it and clears the flag.
                                    if ( ApiGameData.paymentGuideFlg ) {
                                        // ガイド
                                        guide[0] = AppKoiGame.FrameLayoutMain[ AppKoiGame.MENU_CHARA_PROFILE ].findViewById( guideId[0] );
                                        guide[0].setVisibility( View.VISIBLE );
                                    }
                                } else {
                                    // メインストーリー読めない端末
                                    if ( ApiGameData.genre_id == 1 ) {
                                        // In genre 1 with the main story not bought, the free
                                        // button is shown enabled with its normal image and both
                                        // listeners.
                                        BUTTON_SELECTABLE[count].setEnabled( true );
                                        BUTTON_SELECTABLE[count].setVisibility( View.VISIBLE );
                                        BUTTON_SELECTABLE[count].setOnClickListener( buttonSelectableOnClickListener );
                                        BUTTON_SELECTABLE[count].setImageBitmap( ApiBitmapByte.getBitmap( R.drawable.button_free_01 ) );
                                        BUTTON_SELECTABLE[count].setOnTouchListener( buttonOnTouchListener );
                                    }
                                    if ( ApiGameData.paymentGuideFlg ) {
                                        // ガイド
                                        if ( ApiGameData.genre_id == 1 ) {
                                            // 無料画像(OFF) 設定
                                            BUTTON_SELECTABLE[count].setImageBitmap( ApiBitmapByte.getBitmap( R.drawable.button_free_01_off ) );
                                            // With the guide shown in genre 1, the free button
                                            // keeps the off image and is disabled, so it takes no
                                            // clicks.
                                            BUTTON_SELECTABLE[count].setOnTouchListener( buttonOnTouchListener );
                                            BUTTON_SELECTABLE[count].setEnabled( false );
                                        }
                                        guide[0] = AppKoiGame.FrameLayoutMain[ AppKoiGame.MENU_CHARA_PROFILE ].findViewById( guideId[0] );
                                        guide[0].setVisibility( View.VISIBLE );
                                    }
                                }
                            }
                        }

                        // Removed only after both buttons are set; each error path above removes
                        // it itself before returning.
                        ViewDlIndicator.removeIndicator();
                        System.gc();
                    }
                });
            }
        }
    }

    /**
     * 描画
     * @param graphics　ApiGraphicsインスタンス
     */
    public static void draw( ApiGraphics graphics ) {

    }

    /**
     * 削除
     */
    public static void destroy() {

        // Both flags are cleared so the next screen starts fresh and the click guards accept a new
        // tap.
        ViewDlInternalWebView.isDirectLinkFlag = false;
        ApiMenuData.antiRollOpenFlag = false;

        // Guide views are released only when the guide flag is set, the same condition under which
        // init showed them.
        if ( ApiGameData.paymentGuideFlg ) {

            ApiGameData.paymentGuideFlg = false;

            for( int count = 0; count < guide.length; count++ ) {
                if( guide[count] != null ) {
                    guide[count].setVisibility( View.GONE );
                    AppKoiGame.cleanupView( guide[count] );
                    guide[count] = null;
                }
            }
        }

        // clearButton drops listeners and references first; the button views are then released
        // again by id from the layout, because those references are already null.
        clearButton();
        FrameLayout layout = AppKoiGame.FrameLayoutMain[ AppKoiGame.MENU_CHARA_PROFILE ];
        AppKoiGame.cleanupView( layout.findViewById( R.id.right ) );
        for ( int id : BUTTON_SELECTABLE_ID ) {
            AppKoiGame.cleanupView( layout.findViewById( id ) );
        }
        // The layout is released last, then its inflater slot is removed and the shared init data
        // reset.
        AppKoiGame.cleanupView( layout );
        AppKoiGame.removeInflater( AppKoiGame.MENU_CHARA_PROFILE );
        AppKoiGame.resetInitdata();
    }

    /**
     * ボタンクリア
     */
    public static void clearButton() {
        // 戻るボタン
        if ( returnButton != null ) {
            // Listeners are removed before release so touches no longer reach this class's
            // handlers.
            returnButton.setOnTouchListener( null );
            returnButton.setOnClickListener( null );
            AppKoiGame.cleanupView( returnButton );
            returnButton = null;
        }
        // 各種ボタン
        if ( BUTTON_SELECTABLE != null ) {
            // Each slot is nulled, so the touch listener's identity checks match nothing after
            // cleanup.
            for ( int count = 0; count < BUTTON_SELECTABLE.length; count++ ) {
                if ( BUTTON_SELECTABLE[count] != null ) {
                    BUTTON_SELECTABLE[count].setOnTouchListener( null );
                    BUTTON_SELECTABLE[count].setOnClickListener( null );
                    AppKoiGame.cleanupView( BUTTON_SELECTABLE[count] );
                    BUTTON_SELECTABLE[count] = null;
                }
            }
        }
        // The background view is released here too, so destroy needs no separate step for it.
        AppKoiGame.cleanupView( bgImageView );
        bgImageView = null;
    }

    /**
     * ボタンのタッチリスナー
     */
    public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener() {
        public boolean onTouch( View v, MotionEvent e ) {
            // A press shows a highlighted copy from getOnButton and a release restores the plain
            // image: button_back for back, the cached bitmap for free, and a reload from fileName
            // for buy.
            if ( e.getAction() == MotionEvent.ACTION_DOWN ) {
                // タッチ
                if( v == returnButton ) {
                    // 戻るボタン
                    ( (ImageView) v ).setImageBitmap( ApiCreateWiget.getOnButton( ApiBitmapByte.getBitmap( R.drawable.button_back ) ) );
                }
                for ( int count = 0; count < BUTTON_SELECTABLE.length; count++ ) {
                    // タッチした際のボタン画像処理
                    if ( v == BUTTON_SELECTABLE[count] ) {
                        if( v.getId() == BUTTON_SELECTABLE_ID[BUTTON_FREE] ) {
                            // 無料ボタン
                            ( (ImageView)v ).setImageBitmap( ApiCreateWiget.getOnButton( BUTTON_SELECTABLE_DRAWABLE[BUTTON_FREE] ) );
                        }
                        else if ( v.getId() == BUTTON_SELECTABLE_ID[ BUTTON_BUY ] ) {
                            // 購入ボタン
                            ( (ImageView)v ).setImageBitmap( ApiCreateWiget.getOnButton( ApiBitmapByte.getBitmapFromFileName( fileName ) ) );
                        }
                    }
                }
            } else if ( e.getAction() == MotionEvent.ACTION_UP ) {
                // 離したら
                if( v == returnButton ) {
                    // 戻るボタン
                    ( (ImageView) v ).setImageBitmap( ApiBitmapByte.getBitmap( R.drawable.button_back ) );
                }
                for ( int count = 0; count < BUTTON_SELECTABLE.length; count++ ) {
                    // タッチした際のボタン画像処理
                    if ( v == BUTTON_SELECTABLE[count] ) {
                        if( v.getId() == BUTTON_SELECTABLE_ID[ BUTTON_FREE ] ) {
                            // 無料ボタン
                            ( (ImageView)v ).setImageBitmap( BUTTON_SELECTABLE_DRAWABLE[BUTTON_FREE] );
                        } else {
                            // 購入ボタン
                            ( (ImageView)v ).setImageBitmap( ApiBitmapByte.getBitmapFromFileName( fileName ) );
                        }
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the click listeners still fire after
            // the image change.
            return false;
        }
    };

    /**
     * ボタンのクリックリスナー
     */
    public static View.OnClickListener returnButtonOnClickListener = new View.OnClickListener() {
        public void onClick( View v ) {
            // Lets only one tap through; destroy clears the flag after the switch to menu mode 30.
            if ( ApiMenuData.antiRollOpenFlag == false ) {
                ApiMenuData.antiRollOpenFlag = true;
                ViewDlIndicator.setIndicator();

                ApiPackageMgr.getAppKoiGame().mHandler.post ( new Runnable() {
                    public void run() {

                        ApiMediaMgr.startSoundEffect( "se_02.ogg" );
                        // The mode is changed before destroy tears down the views.
                        MainView.setMenuMode( 30 );
                        ViewDlCharaProfile.destroy();
                    }
                });
            }
        }
    };

    /**
     *  ボタンクリックリスナー（各種）
     */
    public static View.OnClickListener buttonSelectableOnClickListener = new View.OnClickListener() {

        public void onClick( final View v ) {

            // Same one-tap guard as the back button; a second tap returns at once.
            if ( ApiMenuData.antiRollOpenFlag == false ) {
                ApiMenuData.antiRollOpenFlag = true;
            } else {
                return;
            }
            ViewDlIndicator.setIndicator();

            ApiPackageMgr.getAppKoiGame().mHandler.post ( new Runnable() {
                public void run() {

                    ApiMediaMgr.startSoundEffect( "se_01.ogg" );

                    // Switch on view id: free starts the story directly with startrec "0" in menu
                    // mode 35; buy hands over to buyButtonPressed.
                    switch( v.getId() ) {
                        case R.id.button_free_01:
                            // 無料ボタン
                            ApiGameData.scenario_type_id = String.valueOf( ApiGameData.mainStoryOrAnother );
                            ApiGameData.startrec = "0";
                            MainView.setMenuMode( 35 );
                            destroy();
                            break;

                        case R.id.button_buy:
                            // Both buttons set the scenario type id from mainStoryOrAnother before
                            // leaving.
                            ApiGameData.scenario_type_id = String.valueOf( ApiGameData.mainStoryOrAnother );
                            // buyButtonPressed may ask the server: it runs on its own thread.
                            new Thread( new Runnable() {
                                public void run() {
                                    buyButtonPressed();
                                }
                            }).start();
                            break;

                        default: break;
                    }
                }
            });
        }
    };

    /**
     *  キャラクター紹介の「有料画像」がタッチされた場合の処理
     */
    static void buyButtonPressed() {

        // If not charged, the ticket number is looked up by the key
        // "<gstory_type_id>-<mainStoryOrAnother>", e.g. 5 and 1 give "5-1"; optString gives an
        // empty string when the key is absent.
        if ( !ApiIsChargeItem.isChargeItem() ) {

            ViewDlPaymentChoice.setTicketIntroNumber( ApiGameData.paymentIdJsonObject.optString(
                    String.format(  "%d-%d"
                            , ApiGameData.gstory_type_id
                            , ApiGameData.mainStoryOrAnother
                    ) ) );

            // destroy also clears this flag, but only later, when the handler runs it.
            ApiMenuData.antiRollOpenFlag = false;
            ApiPackageMgr.getMainView().setNextGameMode( 9 );
            // destroy touches views, so from this worker thread it is posted to the app handler.
            ApiPackageMgr.getAppKoiGame().mHandler.post ( new Runnable() {
                public void run() {
                    destroy();
                }
            });
        } else {

            // If already charged, the story starts as with the free button: startrec "0" and menu
            // mode 35.
            ApiGameData.startrec = "0";
            MainView.setMenuMode( 35 );
            ApiPackageMgr.getAppKoiGame().mHandler.post ( new Runnable() {
                public void run() {
                    destroy();
                }
            });
        }
    }

    /**
     * DL時の各シナリオ表示フラグ設定
     */
    private static boolean getStoryDisplayFlag() {

        // The request body carries the account and story type; a JSON error shows dialog 1002 and
        // returns false before any server call.
        JSONObject JsonObject = new JSONObject();
        byte[] data = null;
        try {
            JsonObject.put( "dlap_uid", ApiGameData.account );
            JsonObject.put( "gstory_type_id", ApiGameData.gstory_type_id );
        } catch ( Exception ex ) {
            ApiErrorDialog.CreateDialog( 1002 );
            return false;
        }

        // Retries while connectErrorCount is below 3: a null reply tries again, a reply resets the
        // count, and an exception shows dialog 2017 at 3 or more errors, or otherwise the retry
        // dialog 2014.
        while ( 3 > ApiGameData.connectErrorCount ) {

            try {
                data = ApiConnectMgr.httpPostData(
                        ApiDlConnectData.url_story_expression
                        , ApiGameData.ConnectCodeFlg
                        , 3031
                        , JsonObject
                );

                if ( data == null ) {
                    continue;
                }
                ApiGameData.connectErrorCount = 0;

            } catch ( Exception ex ) {
                if ( 3 <= ApiGameData.connectErrorCount ) {
                    ApiGameData.connectErrorCount = 0;
                    ApiErrorDialog.CreateDialog( 2017 );
                } else {
                    // 接続エラーから再試行
                    ApiGameData.reconnectFlg = false;
                    ApiErrorDialog.CreateErrorDialog( 2014, 3005 );
                    // Spins until reconnectFlg becomes true, then retries unless connectErrorFlg
                    // is set.
                    while ( !ApiGameData.reconnectFlg ) {
                        ;
                    }
                    if ( !ApiGameData.connectErrorFlg ) {
                        continue;
                    }
                }
            }
            // Reached after a reply, after dialog 2017, or when connectErrorFlg is set after the
            // retry dialog.
            break;
        }
        try {

            // If the decoded reply is null, the maps keep their previous contents and true is
            // still returned.
            JSONObject playData = ApiCreateWiget.returnEncodingCode( data );

            if ( playData != null ) {

                // All four maps are replaced on each call and keyed by the scenario_type string,
                // so a key present in one is present in all.
                ApiGameData.storyDisplayFlag = new LinkedHashMap<String,String>(); //シナリオフラグ
                ApiGameData.storySortNumber = new LinkedHashMap<String,String>(); //シナリオのソート番号
                ApiGameData.storyPurchaseStatus = new LinkedHashMap<String,String>(); //購入状態
                ApiGameData.storySaleFlag = new LinkedHashMap<String,String>(); //セール状態

                // Entries are read by generated keys scenario00, scenario01 and so on up to length
                // minus one, so a reply with 3 keys yields scenario00 to scenario02; a top-level
                // key outside that run makes getJSONObject throw, ending in dialog 2031.
                for ( int count = 0; count < playData.length(); count++ ) {

                    tp_scenario_list = playData.getJSONObject( String.format( Locale.US, CONF_STORY_DISPLAY_FLAG, count ) );

                    String scenarioTypeId;

                    scenarioTypeId = tp_scenario_list.getString( CONF_SCENARIO_TYPE );

                    ApiGameData.storyDisplayFlag.put( scenarioTypeId, tp_scenario_list.getString( CONF_DISPLAY_FLAG ) );

                    ApiGameData.storySortNumber.put( scenarioTypeId, tp_scenario_list.getString( CONF_SORT_NUMBER ) );

                    ApiGameData.storyPurchaseStatus.put( scenarioTypeId, tp_scenario_list.getString( CONF_PAYMENT_FLAG ) );

                    ApiGameData.storySaleFlag.put( scenarioTypeId, tp_scenario_list.getString( CONF_SALE_FLAG_PARAM ) );

                    // payment_flag "1" saves the scenario as bought and anything else as not
                    // bought; a scenario_type that is not a number makes parseInt throw, which
                    // leads to dialog 2031.
                    if( tp_scenario_list.getString( CONF_PAYMENT_FLAG ).equals( "1" ) ) {
                        ApiPreferences.saveStoryBuyData( ApiGameData.gstory_type_id, Integer.parseInt( scenarioTypeId ), true );
                    } else {
                        ApiPreferences.saveStoryBuyData( ApiGameData.gstory_type_id, Integer.parseInt( scenarioTypeId ), false );
                    }
                }
            }
        } catch ( Exception ex ) {
            // A missing field or bad number shows dialog 2031 and returns false, so init builds
            // nothing, though the maps may already hold some entries.
            ApiErrorDialog.CreateDialog( 2031 );
            return false;
        }
        return true;
    }
}
