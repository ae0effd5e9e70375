/*
 * Builds and runs a paged character-choice screen from the story character data. init runs once
 * while ApiMenuData.initFlg is false: it stops the BGM, loads character data, then posts layout
 * setup to the app handler. settingInitLayout groups characters by type into pages of six, and
 * changePage fills the six buttons and the arrows for the current pageNumber. The click listeners
 * change the page, open a character profile or go back; the last two call destroy to release
 * views. The static buttonList pairs each active button with its image source, and the touch
 * listeners use it to swap between pressed and normal images.
 */
package com.renralia.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlGetListScenario;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGenreData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiStoryCharaData;
import com.renralia.api.ApiTraceLog;
import com.renralia.api.ImageData;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.MainView;
import com.renralia.g.sp.en.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ViewDlStoryChoiceIcon {

	/**
     * < 1ページに表示するキャラ数
     */
    private static final int CHARA_DISP_COUNT = 6;

    /**
     * < キャラボタンのイメージファイル名
     */
    private static final String CHARA_IMAGE = "button_select_chara%02d.png";

    /**
     * < 近日公開イメージファイル名
     */
    private static final String CHARA_IMAGE_CS = "button_select_chara%02d_cs.png";

    /**
     * < 非表示(OFF)イメージファイル名
     */
    private static final String CHARA_IMAGE_OFF = "button_select_chara%02d_off.png";

    /**
     * < 有料イメージファイル名
     */
    private static final String CHARA_IMAGE_PAID = "button_select_chara%02d_paid.png";

    /**
     * < キャラボタン用のボタンID群
     */
    private static final int[] CHARA_BUTTON_IDS = new int[]{R.id.chara1,
            R.id.chara2, R.id.chara3, R.id.chara4, R.id.chara5, R.id.chara6};

    /**
     * < ボタンリスト
     */
    private static List<ImageData> buttonList;

    /**
     * < ページが持つキャラ種別のリスト
     */
    private static List<String> pageCharaTypeList;

    /**
     * < 種別ごとのgstoryIdのリスト群
     */
    private static List<List<Integer>> pageGStoryList;

    /**
     * < 全ページ数
     */
    private static int totalPageCount;

    /**
     * < 選択されたキャラ紹介番号
     */
    public static int chara_intro_number = 0;

    /**
     * < ページ番号
     */
    private static int pageNumber = 1;


	/**
	 * Only the first call after initFlg is cleared does anything; later calls return at once until
	 * the flag is reset.
	 */
	public static void init(ApiGraphics _Graphics){
		if( ApiMenuData.initFlg == false ){
			ApiMenuData.initFlg = true;

			ApiMediaMgr.stopSoundBgm();

			ApiDlGetListScenario.getStoryCharaData();
			ApiGameData.charaChoiceTutoFlag = ApiPreferences.loadCharaChoiceTutoFlg();

			// The layout work is posted to the app handler, so it runs later on that handler's
			// looper thread and not inside this call; pageNumber is reset there so every visit
			// opens on page 1.
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
                @Override
                public void run() {
                    pageNumber = 1;
                    AppKoiGame.setInflater(AppKoiGame.MENU_CHARA_CHOICE);
                    settingInitLayout();
                    ViewDlIndicator.removeIndicator();
                }
            });
		}
	}


	/**
	 * Draws nothing, because the screen is made of views in the inflated layout.
	 */
	public static void draw( ApiGraphics _Graphics ){
	}



	/**
	 * Releases the button entries first, then every child view the screen used, then the layout
	 * itself, and only after that removes the inflater and resets init data; the click listeners
	 * call it last, after the next menu mode is set.
	 */
	public static void destroy(){
		if (buttonList != null) {
            for (ImageData imageData : buttonList) {
                AppKoiGame.cleanupView(imageData.getButton());
            }
        }
        buttonList = null;

        FrameLayout layout = getLayout();

        // 背景画像を削除
        View background = layout.findViewById(R.id.bg_select);
        AppKoiGame.cleanupView(background);

        // ヘッダを削除
        View header = layout.findViewById(R.id.header);
        AppKoiGame.cleanupView(header);

        View charaType = layout.findViewById(R.id.charaType);
        AppKoiGame.cleanupView(charaType);

        View genreImage = layout.findViewById(R.id.genreImage);
        AppKoiGame.cleanupView(genreImage);

        View buttonBack = layout.findViewById(R.id.buttonBackButton);
        AppKoiGame.cleanupView(buttonBack);

        View left = layout.findViewById(R.id.left);
        AppKoiGame.cleanupView(left);

        View right = layout.findViewById(R.id.right);
        AppKoiGame.cleanupView(right);

        // キャラボタンを削除
        for (int charaId : CHARA_BUTTON_IDS) {
            View button = layout.findViewById(charaId);
            AppKoiGame.cleanupView(button);
        }

        // レイアウトを解放
        AppKoiGame.cleanupView(layout);
        AppKoiGame.removeInflater(AppKoiGame.MENU_CHARA_CHOICE);
        AppKoiGame.resetInitdata();
	}


	// -----------------------------------------
	/**
	 * 初期設定処理
	 */
	// -----------------------------------------
	private static void settingInitLayout() {

	    // The layout must already be inflated by the setInflater call in init, since every
	    // findViewById here reads from it.
	    FrameLayout layout = getLayout();

	    // 戻るボタン
	    ImageButton buttonBack = layout
	            .findViewById(R.id.buttonBackButton);
	    buttonBack.setOnClickListener(createClickListenerBack());
        buttonBack.setOnTouchListener(createTouchListener());
        // The back button is stored with a drawable id, so its touch listener loads the normal
        // image through ApiBitmapByte.getBitmap rather than from a file.
        addButtonList(R.drawable.button_back, buttonBack);

	    // ジャンル画像設定
	    ApiGenreData gdata = ApiGameData.getGenreData();
	    ImageView genre = layout.findViewById(R.id.genreImage);
	    genre.setImageBitmap(getDownloadPicture(gdata.getGenreFileName()));
	    genre.setVisibility(View.VISIBLE);

	    // ページング用データを構築
	    pageCharaTypeList = new ArrayList<>();
	    pageGStoryList = new ArrayList<>();
	    totalPageCount = 0;

	    Map<String, List<Integer>> charaTypeMap = ApiGameData.getCharaTypeMap();

	    // *1：CharaTypeIdをソート。（取得データのmapは順序を保証しない）
	    List<Integer> typeIdList = new ArrayList<>();
	    // 種別ごとのページ数
	    Map<Integer, Integer> typePageList = new HashMap<>();
	    for (Map.Entry<String, List<Integer>> entry : charaTypeMap.entrySet()) {

	        // Pages per type round up: 8 characters give ceil(8/6) = 2 pages, 3 give 1, and an
	        // empty list gives 0 pages and no entries.
	        int pageCount = (int) Math.ceil(entry.getValue().size() / (double) CHARA_DISP_COUNT);
	        totalPageCount += pageCount; // 全ページ数

	        // Map keys must be numeric strings, as Integer.parseInt throws NumberFormatException
	        // on any other key.
	        int typeId = Integer.parseInt(entry.getKey());

	        // *1：種別ソート準備
	        typeIdList.add(typeId);

	        // 種別ごとのページ数
	        typePageList.put(typeId, pageCount);
	    }

	    // *1：種別ソート
	    Collections.sort(typeIdList);

	    for (Integer typeId : typeIdList) {

	        // 種別名とそのページ数
	        int pageCount = typePageList.get(typeId);
	        // pageCharaTypeList gets one copy of the type per page, so it lines up index for index
	        // with pageGStoryList.
	        for (int i = 0; i < pageCount; i++) {
	            pageCharaTypeList.add(String.valueOf(typeId));
	        }

	        // 種別に属するキャラのgstoryIdリスト
	        List<Integer> gstoryIdList = charaTypeMap.get(String.valueOf(typeId));

	        List<Integer> sortList = new ArrayList<>();
	        Map<Integer, Integer> gstoryIdBySort = new HashMap<>();

	        for (Integer gstoryId : gstoryIdList) {
	            ApiStoryCharaData chara = ApiGameData.getStoryCharaData(gstoryId);
	            sortList.add(chara.getSortNumber());
	            gstoryIdBySort.put(chara.getSortNumber(), gstoryId);
	        }
	        // Characters are ordered by sort number, not by the order of the list. If two
	        // characters share a sort number, gstoryIdBySort keeps only the last gstoryId put, so
	        // newList holds that id twice.
	        Collections.sort(sortList); // *2

	        // ソート番号順に並び替える
	        List<Integer> newList = new ArrayList<>();
	        for (Integer sort : sortList) { // *2
	            newList.add(gstoryIdBySort.get(sort));
	        }

	        // One entry per page, in ascending type order, as pageCharaTypeList: a type's list is
	        // cut into pages of CHARA_DISP_COUNT characters.
	        for (int i = 0; i < pageCount; i++) {
	            // Example with type 1 holding 8 ids and type 2 holding 3: pages are [ids 0..5 of
	            // type 1], [ids 6..7 of type 1], [ids 0..2 of type 2], and totalPageCount is 3;
	            // subList is a view over newList, not a copy.
	            pageGStoryList.add(newList.subList(i * CHARA_DISP_COUNT, Math.min(newList.size(), (i + 1) * CHARA_DISP_COUNT)));
	        }
	    }

	    // ページ処理
	    changePage();
	}

	/**
     * ページング処理
     */
    private static void changePage() {

        // Requires settingInitLayout to have built pageGStoryList and pageNumber to be from 1 to
        // totalPageCount.
        FrameLayout layout = getLayout();

        // ページ内に表示するキャラを決める

        for (int charaId : CHARA_BUTTON_IDS) {

            // Every button is first reset to the empty-slot image, so slots left over on a short
            // last page show as empty.
            ImageButton charaButton = layout.findViewById(charaId);
            AppKoiGame.cleanupView(charaButton);
            charaButton.setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_select_no));

        }

        // 表示用リストからGStoryIdを取得
        List<Integer> dispList = pageGStoryList.get(pageNumber - 1);

        int index = 0;
        // dispList holds at most six ids, so index stays inside CHARA_BUTTON_IDS.
        for (int gstoryId : dispList) {

            String fileName = null;

            ApiStoryCharaData chara = ApiGameData.getStoryCharaData(gstoryId);

            boolean btnCtrl = false;
            // Only visible characters that are not coming soon get listeners, paid or free;
            // coming-soon and hidden characters show their image but stay inert.
            if (chara.isDisplayFlag()) {// 表示フラグ
                if (chara.isComingSoonFlag()) { // 近日公開フラグ
                    // Locale.US keeps %02d in ASCII digits: sort number 7 gives
                    // "button_select_chara07_cs.png", and 123 gives three digits.
                    fileName = format(CHARA_IMAGE_CS, chara.getSortNumber());
                } else if (chara.isPaymentFlag()) {// 有料フラグ
                    fileName = format(CHARA_IMAGE_PAID, chara.getSortNumber());
                    btnCtrl = true;
                } else {
                    fileName = format(CHARA_IMAGE, chara.getSortNumber());
                    btnCtrl = true;
                }
            } else {
                fileName = format(CHARA_IMAGE_OFF, chara.getSortNumber());
            }

            ImageButton charaButton = layout.findViewById(CHARA_BUTTON_IDS[index]);
            charaButton.setImageBitmap(getDownloadPicture(fileName));
            // The tag stores the gstoryId that the character click listener reads back to pick the
            // profile.
            charaButton.setTag(chara.getGstoryId()); // GStoryIdをセット

            // リスナー設定
            if (btnCtrl) {
                charaButton.setOnClickListener(createClickListenerChara());
                charaButton.setOnTouchListener(createTouchListenerChara());
                addButtonList(fileName, charaButton);
            }

            index++;
        }

        // 左ページボタン
        ImageButton leftPageButton = layout
                .findViewById(R.id.left);
        // On the first page the left arrow is hidden and its listeners and animation are removed,
        // so a stale listener from an earlier page cannot fire.
        if (isDispLeftPager()) {
            leftPageButton.setOnClickListener(createClickListenerLeft());
            leftPageButton.setOnTouchListener(createTouchListener());
            addButtonList(R.drawable.button_left, leftPageButton);
            leftPageButton.setVisibility(View.VISIBLE);
            leftPageButton.startAnimation(createAnimation(true));
        } else {
            leftPageButton.setOnClickListener(null);
            leftPageButton.setOnTouchListener(null);
            leftPageButton.clearAnimation();
            leftPageButton.setVisibility(View.INVISIBLE);
        }

        // 右ページボタン
        ImageButton rightPageButton = layout.findViewById(R.id.right);
        // The right arrow hides on the last page, and also when there is only one page.
        if (isDispRightPager()) {
            rightPageButton.setOnClickListener(createClickListenerRight());
            rightPageButton.setOnTouchListener(createTouchListener());
            addButtonList(R.drawable.button_right, rightPageButton);
            rightPageButton.setVisibility(View.VISIBLE);
            rightPageButton.startAnimation(createAnimation(false));
        } else {
            rightPageButton.setOnClickListener(null);
            rightPageButton.setOnTouchListener(null);
            rightPageButton.clearAnimation();
            rightPageButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * MainViewレイアウト(キャラ選択)を取得
     *
     * @return MainViewレイアウト(キャラ選択)
     */
    private static FrameLayout getLayout() {
        return AppKoiGame.FrameLayoutMain[AppKoiGame.MENU_CHARA_CHOICE];
    }

    /**
	 * 左ページングが必要か判断
	 *
	 * @return true:必要
	 */
	private static boolean isDispLeftPager() {
	    if (1 < pageNumber) {
	        return true;
	    }
	    return false;
	}

	/**
     * 右ページングが必要か判断
     *
     * @return true:必要
     */
    private static boolean isDispRightPager() {
        // With 3 pages: page 1 or 2 gives true and page 3 gives false; with one page it is always
        // false.
        if (1 < totalPageCount && pageNumber != totalPageCount) {
            return true;
        }
        return false;
    }

    /**
     * アニメーションを作成
     *
     * @param isLeft アニメーションを左なら true
     * @return アニメーション
     */
    private static TranslateAnimation createAnimation(boolean isLeft) {
        TranslateAnimation translateAnimation;
        if (isLeft) {
            // The deltas are absolute pixels on the X axis. CycleInterpolator gives
            // sin(2π·cycles·t) in -1..1, so the left arrow moves over 0..4 px and the right one
            // over -2..2 px, in opposite phase.
            translateAnimation = new TranslateAnimation(2, 0, 0, 0);
        } else {
            translateAnimation = new TranslateAnimation(0, 2, 0, 0);
        }

        // 10,000,000 ms with 34,900 cycles gives one sway about every 286.5 ms, lasting roughly
        // 2.8 hours before the animation ends.
        translateAnimation.setDuration(10000000);
        translateAnimation.setInterpolator(new CycleInterpolator(34900));

        return translateAnimation;
    }

    /**
     * クリックリスナー(右ページ)
     *
     * @return 右ページのクリックリスナー
     */
    private static View.OnClickListener createClickListenerRight() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // antiRollOpenFlag is shared by every listener here, so clicks that arrive while
                // it is set are dropped; it is cleared once changePage returns.
                if (!ApiMenuData.antiRollOpenFlag) {
                    ApiMenuData.antiRollOpenFlag = true;
                    // The arrow is only visible when there is a next page, which keeps pageNumber
                    // within totalPageCount.
                    pageNumber++;
                    changePage();
                    ApiMenuData.antiRollOpenFlag = false;
                }
            }
        };
    }

    /**
     * クリックリスナー(左ページ)
     *
     * @return 左ページのクリックリスナー
     */
    private static View.OnClickListener createClickListenerLeft() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ApiMenuData.antiRollOpenFlag) {
                    ApiMenuData.antiRollOpenFlag = true;
                    // The left arrow only exists above page 1, so pageNumber does not drop below
                    // 1.
                    pageNumber--;
                    changePage();
                    ApiMenuData.antiRollOpenFlag = false;
                }
            }
        };
    }

    /**
     * クリックリスナー(キャラ選択)
     *
     * @return キャラ選択のクリックリスナー
     */
    private static View.OnClickListener createClickListenerChara() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // View型のnullチェック
                if (!(v instanceof ImageButton)) {
                    return;
                }

                // The instanceof check above also rejects null, so the cast below cannot fail.
                if (!ApiMenuData.antiRollOpenFlag) {
                    ApiMenuData.antiRollOpenFlag = true;
                    ViewDlIndicator.setIndicator();
                    ApiMediaMgr.startSoundEffect( "se_04.ogg" );

                    ImageButton button = (ImageButton) v;

                    // The menu mode is set before destroy, so the next screen is chosen before
                    // this one's views are released.
                    MainView.setMenuMode(ApiMenuData.CHARA_PROFILE);

                    ApiGameData.gstory_type_id = (Integer) button.getTag();

                    ApiStoryCharaData storyData = ApiGameData
                            .getStoryCharaData(ApiGameData.gstory_type_id);
					// The intro number is zero-based: a character with sort number 3 stores 2.
					ViewDlStoryChoiceIcon.setCharaIntroNumber(storyData.getSortNumber() - 1);

                    destroy();
                    ApiMenuData.antiRollOpenFlag = false;
                }
            }
        };
    }

    /**
     * クリックリスナー(戻る)
     *
     * @return 戻るのクリックリスナー
     */
    private static View.OnClickListener createClickListenerBack() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ApiMenuData.antiRollOpenFlag) {
                    ApiMenuData.antiRollOpenFlag = true;
                    ViewDlIndicator.setIndicator();
					ApiMediaMgr.startSoundEffect( "se_02.ogg" );
                    MainView.setMenuMode(ApiMenuData.STORY_CHOICE);
                    destroy();
                    ApiMenuData.antiRollOpenFlag = false;
                }
            }
        };
    }

    /***
	 * タッチ処理(ボタン操作).
	 *
	 *
	 * @return タッチ処理(ボタン操作).
	 */
	private static View.OnTouchListener createTouchListener(){
		// Shared by the back and arrow buttons, which store drawable ids in buttonList.
		return new View.OnTouchListener(){
            @SuppressLint("ClickableViewAccessibility")
            @Override
			public boolean onTouch( View view, MotionEvent event ){
		    	Bitmap onBitmap;
		    	Bitmap offBitmap;
		    	if( view != null &&
	        		view instanceof ImageButton &&
	        		buttonList != null ){
		    		// The touched view is matched by identity against each stored entry; a view
		    		// added more than once is handled once per matching entry.
		    		for(ImageData imageData: buttonList){
		    			if(imageData != null && view == imageData.getButton()){
		    				offBitmap = ApiBitmapByte.getBitmap( imageData.getId() );
		    				if(offBitmap != null){
		    					switch ( event.getAction() ){
		    		            case MotionEvent.ACTION_DOWN:
		    		            	// Pressing swaps in the image that ApiCreateWiget.getOnButton
		    		            	// derives from the normal bitmap, and ACTION_UP puts the
		    		            	// normal one back; other actions leave the image as it is.
		    		            	onBitmap = ApiCreateWiget.getOnButton( offBitmap );
		    		            	((ImageButton) view).setImageBitmap( onBitmap );
		    		                break;
		    		            case MotionEvent.ACTION_UP:
		    		            	((ImageButton) view).setImageBitmap( offBitmap );
		    		                break;
		    		            default:
		    		                break;
		    					}
		    				}
		    			}
		    		}
		    	}
				// Returning false leaves the event unconsumed, so the button's OnClickListener
				// still receives the click.
				return false;
			}
		};
	}

    /**
     * タッチ処理(キャラ)
     *
     * @return タッチ処理(キャラ)
     */
    private static View.OnTouchListener createTouchListenerChara() {
        return new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                Bitmap onBitmap;
                Bitmap offBitmap;
                if (view != null &&
                        view instanceof ImageButton &&
                        buttonList != null) {
                    for (ImageData imageData : buttonList) {
                        if (imageData != null && view == imageData.getButton()) {

                            // Entries made from a drawable id have no file name and are skipped,
                            // so this listener only handles character buttons.
                            if (imageData.getFileName() == null) {
                                continue;
                            }

                            // The normal image is read from the downloaded file again on each
                            // event rather than taken from cache.
                            offBitmap = getDownloadPicture(imageData.getFileName());
                            if (offBitmap != null) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        onBitmap = ApiCreateWiget.getOnButton(offBitmap);
                                        // Unlike the shared listener, this one keeps the current
                                        // image if no pressed image can be made.
                                        if (onBitmap != null) {
                                            ((ImageButton) view).setImageBitmap(onBitmap);
                                        }
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        ((ImageButton) view).setImageBitmap(offBitmap);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }
                return false;
            }
        };
    }

    /***
     * ボタンリストへの追加処理 画像番号のみのデータに対応
     *
     * @param  _id				画像番号.
     * @param  _button			ボタン
     */
    private static void addButtonList(int _id, ImageButton _button){
    	// The list is created lazily because destroy sets it to null and the next setup adds to it
    	// again.
    	if (buttonList == null) {
            buttonList = new ArrayList<>();
        }
    	// The entry keeps only a drawable id, which createTouchListener uses to load the image.
    	ImageData imageData = new ImageData(_id, _button );
    	buttonList.add( imageData );
    }

    /***
     * ボタンリストへの追加処理 ファイル名のみのデータに対応
     *
     * @param  _fileName		ファイル名.
     * @param  _button			ボタン
     */
    private static void addButtonList(String _fileName, ImageButton _button){
    	if (buttonList == null) {
            buttonList = new ArrayList<>();
        }
    	// The entry keeps only a file name, which createTouchListenerChara uses to load the image.
    	ImageData imageData = new ImageData(_fileName, _button );
    	buttonList.add( imageData );
    }

    /**
     * ファイルから画像データを読み込んでBitmapを返す
     *
     * @param  fileName			ファイル名.
     * @return Bitmap データ      		取得できない場合null.
     */
    private static Bitmap getDownloadPicture(String fileName) {
        byte[] imgData = null;
        ApiTraceLog.LogD("fileName: " + fileName);
        // Any exception while reading, like a missing file, gives null instead of being thrown, so
        // callers get null for both read errors and empty reads.
        try {
            imgData = ApiBitmapByte.loadFileData(fileName);
		} catch (Exception e) {
			return null;
		}
		if (imgData == null) {
			return null;
		}

        return getBitmapFromByte(imgData);
    }

    /**
     * バイトデータを元にbitmapデータをデコードしたものを返す
     *
     * @param data データ
     * @return Bitmap データ
     */
    private static Bitmap getBitmapFromByte(byte[] data) {
        // Decodes the whole array, from offset 0 to its full length.
        return ApiBitmapByte.getBitmapFromByte(data, 0, data.length);
    }

    /**
     * 文字列フォーマット作成処理
     *
     * @param fmt パラメータ付文字列
     * @param args パラメータ
     * @return フォーマットした文字列
     */
    private static String format(String fmt, Object... args) {
        // Locale.US gives the same digits and output on every device locale.
        return String.format(Locale.US, fmt, args);
    }

    /**
     * Holds the zero-based value that the character click listener sets just before leaving for
     * the profile screen.
     */
    public static int getCharaIntroNumber(){
    	return chara_intro_number;
    }
    public static void setCharaIntroNumber(int number){
    	chara_intro_number = number;
    }
}
