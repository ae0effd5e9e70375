/*
 * Builds, runs and tears down the story-choice menu screen through static state only. init waits
 * once, loads genre payment data, then posts work to the app handler that inflates the
 * STORY_CHOICE frame layout and calls createLayout and createBundleButton. createLayout reads
 * ApiGameData.genre_id and wires tabs, sub-tabs, NEW marks, background and the choice buttons, and
 * a tab click changes genre_id and calls createLayout again. Every listener that leaves the screen
 * sets the next menu or game mode and then calls destroy, which frees the views, resets bundleFlag
 * and initDrawableFlag and calls AppKoiGame.resetInitdata. Click handlers block repeated taps with
 * ApiMenuData.antiRollOpenFlag; the back button uses ApiMenuData.tips_opn_flag instead.
 */
package com.renralia.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlGetListScenario;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGenreData;
import com.renralia.api.ApiGenreLayoutData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.api.ImageData;
import com.renralia.dialog.ApiErrorDialog;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.MainView;
import com.renralia.g.sp.en.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so the screen's state lives in the static fields and in the ApiGameData
 * and ApiMenuData globals, and destroy resets it between visits.
 */
public class ViewDlMenuStoryChoice {

    // LayoutId
    private static final int[] LAYOUT_TAB_IDS = {
            R.id.tab1,
            R.id.tab2,
            R.id.tab3,
            R.id.tab4,
            R.id.tab5,
            R.id.tab6
    };

    /**
     * Index i holds the button for sub-tab number i+1; changeButton looks buttons up with
     * getSubTabNumber() - 1, so sub-tab numbers from 1 to 6 fit the six ids.
     */
    private static final int[] LAYOUT_SUB_TAB_IDS = {
            R.id.subTab1,
            R.id.subTab2,
            R.id.subTab3,
            R.id.subTab4,
            R.id.subTab5,
            R.id.subTab6
    };

    /**
     * NEW marks for the top tabs: settingNewMark shows the view at index i when the map entry for
     * tab number i+1 is true.
     */
    private static final int[] LAYOUT_NEW_TAB_IDS = {
            R.id.tab1new,
            R.id.tab2new,
            R.id.tab3new,
            R.id.tab4new,
            R.id.tab5new,
            R.id.tab6new
    };

    /**
     * NEW marks for the sub-tabs, indexed the same way as LAYOUT_NEW_TAB_IDS: index i holds the
     * mark for sub-tab number i+1.
     */
    private static final int[] LAYOUT_NEW_SUB_TAB_IDS = {
            R.id.subTab1new,
            R.id.subTab2new,
            R.id.subTab3new,
            R.id.subTab4new,
            R.id.subTab5new,
            R.id.subTab6new
    };

    // button
    private static List<ImageData> buttonList;

    // Bundle
    private static final String BUTTON_BUNDLE_IMAGE = "button_bundle_long.png";// バンドル表示お知らせ画像[long]
    /**
     * Set by createBundleButton and cleared by bundleDestroy; when non-null, bundleDestroy also
     * cancels movebuttonBundle, which createBundleButton starts together with it.
     */
    static ImageButton buttonBundle = null;
    /**
     * Close button of the banner; it shares bundleOnClickListener with buttonBundle, and the
     * listener tells the two apart by identity.
     */
    static ImageButton buttonBundleReturn = null;
    // Bundleを表示するフラグ
    static boolean bundleFlag = true;
    /**
     * Holds the last slide animation started: the slide-in from createBundleButton, which
     * transAnimationEndBundle replaces with the slide-out.
     */
    private static TranslateAnimation  movebuttonBundle = null;

    /**
     * データを破棄します。
     */
    public static void destroy() {
        // ボタンをクリーンアップ
        if(buttonList != null) {
            // Each registered button is cleaned up through its ImageData; the list is then dropped
            // so the next createLayout starts a new one.
            for(ImageData imageData: buttonList) {
                AppKoiGame.cleanupView(imageData.getButton());
            }
        }
        buttonList = null;

        // レイアウトと画像解放
        FrameLayout frameLayout = AppKoiGame.FrameLayoutMain[AppKoiGame.STORY_CHOICE];
        // 背景画像解放
        AppKoiGame.cleanupView(frameLayout.findViewById(R.id.background));
        // ヘッダー画像解放
        AppKoiGame.cleanupView(frameLayout.findViewById(R.id.header));
        // 戻るボタン解放
        AppKoiGame.cleanupView(frameLayout.findViewById(R.id.buttonBackButton));
        // ストーリー紹介背景画像解放
        AppKoiGame.cleanupView(frameLayout.findViewById(R.id.storyIntroBg));
        // 「つづきから」ボタン解放
        AppKoiGame.cleanupView(frameLayout.findViewById(R.id.continueButton));
        // 「ストーリーをえらぶ」ボタン解放
        AppKoiGame.cleanupView(frameLayout.findViewById(R.id.choiceButton));
        // 「プロローグを読む」ボタン解放
        AppKoiGame.cleanupView(frameLayout.findViewById(R.id.prologueButton));
        // 「チュートリアル読む」ボタン解放
        AppKoiGame.cleanupView(frameLayout.findViewById(R.id.tutorial));
        // The tutorial prologue button is a separate view from prologueButton, so both are freed.
        AppKoiGame.cleanupView(frameLayout.findViewById(R.id.tutorialPrologueButton));

        // ジャンル選択ボタン解放
        for(int layout_id : LAYOUT_TAB_IDS) {
            // All six ids of each array are cleaned up whether or not changeButton showed them.
            AppKoiGame.cleanupView(frameLayout.findViewById(layout_id));
        }
        for(int layout_id : LAYOUT_SUB_TAB_IDS) {
            AppKoiGame.cleanupView(frameLayout.findViewById(layout_id));
        }
        // NEWマーク解放
        for(int layout_id : LAYOUT_NEW_TAB_IDS) {
            AppKoiGame.cleanupView(frameLayout.findViewById(layout_id));
        }
        for(int layout_id : LAYOUT_NEW_SUB_TAB_IDS) {
            AppKoiGame.cleanupView(frameLayout.findViewById(layout_id));
        }

        // The flag is set back to true before the banner views are freed, so the next init can
        // show the banner again.
        bundleFlag = true;
        bundleDestroy();

        // The frame layout is freed after its child views, and then its STORY_CHOICE inflater
        // entry is removed.
        AppKoiGame.cleanupView(frameLayout);
        AppKoiGame.removeInflater(AppKoiGame.STORY_CHOICE);

        // init系データリセット
        AppKoiGame.resetInitdata();
        // Cleared so that the next init repeats the one-second wait and the genre payment data
        // fetch.
        initDrawableFlag = false;
    }

    /**
     * バンドルお知らせを破棄する。
     */
    public static void bundleDestroy() {

        // Cancel and clearAnimation run before the view is hidden and cleaned up, so the
        // fill-after transform of the slide-in does not stay on the view.
        if (buttonBundle != null) {
            movebuttonBundle.cancel();
            buttonBundle.clearAnimation();
            buttonBundle.setVisibility(View.GONE);
            AppKoiGame.cleanupView(buttonBundle);
            buttonBundle = null;
        }

        // Checked on its own because the close button is set after the banner button in
        // createBundleButton.
        if (buttonBundleReturn != null) {
            buttonBundleReturn.setVisibility(View.GONE);
            AppKoiGame.cleanupView(buttonBundleReturn);
            buttonBundleReturn = null;
        }
    }

    /**
     * 初期化処理
     * @param graphics グラフィックス
     */
    private static boolean initDrawableFlag = false;
    /**
     * Runs only while ApiMenuData.initFlg is false and sets it to true at once, so later calls do
     * nothing until the flag is cleared elsewhere.
     */
    public static void init(ApiGraphics graphics) {

        if (!ApiMenuData.initFlg) {
            ApiMenuData.initFlg = true;
            if(!initDrawableFlag) {
                // 待ち時間を作る
                try {
                    // Blocks the calling thread for 1000 ms, and only when initDrawableFlag is
                    // false, that is on the first init after destroy; an interrupt ends the wait
                    // early and is ignored.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // 例外を無視
                }

                // Genre payment data is fetched on the calling thread before any view work is
                // posted.
                ApiDlGetListScenario.getGenrePaymentData();
                initDrawableFlag = true;

                // Resets the story type selection each time the data above is fetched.
                ApiGameData.gstory_type_id = 0;
            }
            // All view work is posted to the app handler rather than run on the calling thread.
            ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // レイアウトを設定
                    if (AppKoiGame.FrameLayoutMain[AppKoiGame.STORY_CHOICE] == null) {
                        // The layout is inflated only when the STORY_CHOICE slot is empty.
                        AppKoiGame.setInflater(AppKoiGame.STORY_CHOICE);
                    }
                    // Order matters: createLayout builds the screen, createBundleButton puts the
                    // banner over it, and only then is the loading indicator removed.
                    createLayout();
                    // バンドル処理
                    createBundleButton();
                    ViewDlIndicator.removeIndicator();
                }
            });
        }
    }

    /**
     * 描画処理
     * @param graphics　グラフィックレンダラ
     */
    public static void draw(ApiGraphics graphics) {
    }

    /**
     * レイアウトを構築します。
     */
    private static void createLayout() {

        // Called from init and again from every tab click, so it rebuilds the whole screen for the
        // current ApiGameData.genre_id each time.
        FrameLayout frameLayout = AppKoiGame.FrameLayoutMain[AppKoiGame.STORY_CHOICE];

        // チュートリアル中の表示
        if (isTutorial()) {
            // 戻るボタン
            ImageButton imageButton = frameLayout.findViewById(
                    R.id.buttonBackButton);
            // In the tutorial the back and continue buttons lose their listeners and are disabled,
            // but they stay visible.
            disableButton(imageButton);

            // 「つづきから」ボタン
            imageButton = frameLayout.findViewById(R.id.continueButton);
            disableButton(imageButton);

            // The tutorial layout replaces the prologue button with the tutorial prologue button
            // and skips the NEW marks.
            createTutorialLayout();
        }
        else {
            // 戻るボタン
            ImageButton imageButton = frameLayout.findViewById(
                    R.id.buttonBackButton);
            // The touch listener swaps to the pressed image, and addButtonList registers the
            // drawable id it restores on release.
            imageButton.setOnClickListener(createBackClickListener());
            imageButton.setOnTouchListener(createTouchListener());
            addButtonList(R.drawable.button_back, imageButton);

            // 「つづきから」ボタン
            imageButton = frameLayout.findViewById(R.id.continueButton);
            imageButton.setOnClickListener(createContinueClickListener());
            imageButton.setOnTouchListener(createTouchListener());
            // Registered with its base drawable so the touch listener can rebuild the normal and
            // pressed images.
            addButtonList(R.drawable.button_storyselect_next, imageButton);

            // changeButton runs first; settingBgImage and settingNewMark return early when there
            // is no genre data, since changeButton has shown the error already.
            changeButton();
            // ストーリー紹介の背景を設定
            settingBgImage();
            // Newマーク表示
            settingNewMark();
        }
    }

    /**
     * チュートリアル用レイアウトを構築します。
     */
    private static void createTutorialLayout() {

        // changeButton hides tutorialPrologueButton and the tutorial image, so it must run before
        // the lines below show them again.
        changeButton();

        FrameLayout frameLayout = AppKoiGame.FrameLayoutMain[AppKoiGame.STORY_CHOICE];

        // 「プロローグを読む」ボタンを非表示
        ImageButton imageButton = frameLayout.findViewById(R.id.prologueButton);
        // The normal prologue button is hidden but keeps any listener changeButton gave it;
        // tapping it is still blocked because its listener checks isTutorial.
        imageButton.setVisibility(View.INVISIBLE);

        // 「プロローグを読む」ボタンをチェンジ
        imageButton = frameLayout.findViewById(R.id.tutorialPrologueButton);
        // Only this button gets a click listener during the tutorial, and it has no touch
        // listener, so it shows no pressed image.
        imageButton.setOnClickListener(createTutorialClickListener());
        imageButton.setEnabled(true);
        imageButton.setVisibility(View.VISIBLE);
        addButtonList(R.drawable.button_storyselect_read, imageButton);

        // 「チュートリアルを読む」を表示
        ImageView imageView = frameLayout.findViewById(R.id.tutorial);
        // Shows the tutorial notice image in place of the hidden prologue button.
        imageView.setVisibility(View.VISIBLE);

        // ストーリー紹介の背景を設定
        settingBgImage();

    }

    /**
     * 変更ボタンを纏めて設定します。
     */
    private static void changeButton() {

        // A genre_id of 0 is treated as unset and defaults to genre 1 before the genre data is
        // read.
        if ( ApiGameData.genre_id == 0 ) {
            ApiGameData.genre_id = 1;
        }
        FrameLayout frameLayout = AppKoiGame.FrameLayoutMain[AppKoiGame.STORY_CHOICE];

        // A null result shows error dialog 4000 in the final else and leaves the buttons
        // unchanged.
        ApiGenreData genreData = ApiGameData.getGenreData();
        if(genreData != null) {
            // 「プロローグを読む」ボタン
            ImageButton prologueButton = frameLayout.findViewById(R.id.prologueButton);
            // The tutorial widgets are reset on every call; createTutorialLayout shows them again
            // afterwards.
            ImageButton tutorialButton = frameLayout.findViewById(R.id.tutorialPrologueButton);
            tutorialButton.setOnClickListener(null);
            tutorialButton.setEnabled(false);
            tutorialButton.setVisibility(View.INVISIBLE);
            ImageView	imageView = frameLayout.findViewById(R.id.tutorial);
            imageView.setVisibility(View.INVISIBLE);
            // The prologue button is live only when the genre says its prologue can be read;
            // otherwise it is disabled and hidden.
            if(genreData.isReadPrologue()) {
                prologueButton.setOnClickListener(createPrologueClickListener());
                prologueButton.setOnTouchListener(createTouchListener());
                prologueButton.setEnabled(true);
                prologueButton.setVisibility(View.VISIBLE);
                addButtonList(R.drawable.button_storyselect_read, prologueButton);
            }
            else {
                disableButton(prologueButton);
                prologueButton.setVisibility(View.INVISIBLE);
            }

            // 一番上の階層ボタン
            ImageButton[] imageButtons = new ImageButton[LAYOUT_TAB_IDS.length];
            for(int i = 0; i<imageButtons.length; i++) {
                int layoutId = LAYOUT_TAB_IDS[i];
                ImageButton imageButton = frameLayout.findViewById(layoutId);
                viewInvisible(imageButton);
                disableButton(imageButton);
                imageButtons[i] = imageButton;
            }
            // 現在選択のジャンルより一番上の階層ボタンを設定
            Map<Integer, List<ApiGenreLayoutData>> genreLayoutMap =
                    ApiGameData.getStorySelectLayout();
            // Without a layout map the dialog is shown and the rest is skipped, so the tabs stay
            // hidden and the sub-tabs and choice button are left as they were.
            if(genreLayoutMap == null) {
                ViewDlIndicator.removeIndicator();
                ApiErrorDialog.CreateDialog(4000);
                return;
            }

            // 一番上のボタンを表示する
            for(Map.Entry<Integer, List<ApiGenreLayoutData>> entry : genreLayoutMap.entrySet()) {
                List<ApiGenreLayoutData> tabLayoutList = entry.getValue();
                for(ApiGenreLayoutData genreLayoutData : tabLayoutList) {
                    if(genreLayoutData.getSubTabNumber() == 1) {
                        // 階層番号が一番低いものをタブとして設定
                        // ジャンルデータを取得
                        ApiGenreData tabGenreData =
                                ApiGameData.getGenreData(genreLayoutData.getGenreId());
                        // ボタン設定
                        ImageButton imageButton =
                                imageButtons[genreLayoutData.getTabNumber() - 1];
                        // The tag stores the genre id that createTabClickListener parses into
                        // ApiGameData.genre_id.
                        imageButton.setTag(tabGenreData.getGenreId());
                        // 表示
                        if(tabGenreData.isDisplayFlag()) {
                            int genreId = genreLayoutData.getGenreId();
                            if(genreId == ApiGameData.genre_id) {
                                // The selected genre gets its "on" tab image and the others get
                                // the normal one; a file that fails to load sets a null bitmap.
                                Bitmap bitmap = getDownloadPicture(tabGenreData.getTabFileNameOn());
                                imageButton.setImageBitmap(bitmap);
                            }
                            else {
                                Bitmap bitmap = getDownloadPicture(tabGenreData.getTabFileName());
                                imageButton.setImageBitmap(bitmap);
                            }
                            imageButton.setOnClickListener(createTabClickListener());
                            imageButton.setEnabled(true);
                            imageButton.setVisibility(View.VISIBLE);
                        }
                        else {
                            // A tab whose genre has the display flag off stays disabled and hidden
                            // from the reset above, but keeps its tag.
                            disableButton(imageButton);
                        }
                        // Stops after the first sub-tab-1 layout, so one genre supplies each tab's
                        // image.
                        break;
                    }
                }
            }

            // 選択中ジャンルよりジャンルレイアウトを取得
            List<ApiGenreLayoutData> subLayoutList =
                    ApiGameData.getStorySelectLayout(genreData.getTabNumber());

            // サブタブボタンを設定
            ImageButton[] subImageButtons = new ImageButton[LAYOUT_SUB_TAB_IDS.length];
            // The sub-tab buttons are reset the same way as the tabs above.
            for(int i = 0; i<subImageButtons.length; i++) {
                int layoutId = LAYOUT_SUB_TAB_IDS[i];
                ImageButton imageButton = frameLayout.findViewById(layoutId);
                viewInvisible(imageButton);
                disableButton(imageButton);
                subImageButtons[i] = imageButton;
            }
            // Sub-tabs are shown only when the tab has more than one layout; with one layout the
            // sub-tab row stays hidden.
            if(subLayoutList.size() > 1) {
                // 表示物が存在する
                for(ApiGenreLayoutData tempGenreLayoutData : subLayoutList) {
                    // ジャンルデータを取得
                    ApiGenreData subGenreData =
                            ApiGameData.getGenreData(tempGenreLayoutData.getGenreId());
                    // ボタン設定
                    ImageButton imageButton =
                            subImageButtons[tempGenreLayoutData.getSubTabNumber() - 1];
                    // Same tag rule as the tabs: the genre id of this sub-tab.
                    imageButton.setTag(subGenreData.getGenreId());

                    // 表示
                    if(subGenreData.isDisplayFlag()) {
                        int genreId = tempGenreLayoutData.getGenreId();
                        // The selected sub-tab also repaints its parent tab with its own "on" tab
                        // image; if tab 2 holds genres 5 (sub-tab 1) and 6 (sub-tab 2) and
                        // genre_id is 6, the loop above gave tab 2 genre 5's normal image, and
                        // this replaces it.
                        if (genreId == ApiGameData.genre_id) {
                            Bitmap bitmap = getDownloadPicture(subGenreData.getSubTabFileNameOn());
                            imageButton.setImageBitmap(bitmap);

                            ImageButton parentImageButton
                                            = imageButtons[tempGenreLayoutData.getTabNumber() - 1];
                            bitmap
                                = getDownloadPicture(subGenreData.getTabFileNameOn());
                            parentImageButton.setImageBitmap(bitmap);
                        }
                        else {
                            // Unselected sub-tabs get their normal sub-tab image.
                            Bitmap bitmap = getDownloadPicture(subGenreData.getSubTabFileName());
                            imageButton.setImageBitmap(bitmap);
                        }
                        imageButton.setOnClickListener(createTabClickListener());
                        imageButton.setEnabled(true);
                        imageButton.setVisibility(View.VISIBLE);
                    }
                    else {
                        disableButton(imageButton);
                    }
                }
            }

            // ゲストストーリー表示
            if(genreData.isExtraStoryFlag()) {
                // The same choiceButton view opens the extra story list when the genre's extra
                // story flag is set, and the character choice otherwise.
                ImageButton imageButton =
                        frameLayout.findViewById(R.id.choiceButton);
                imageButton.setImageBitmap(
                        ApiBitmapByte.getBitmap(R.drawable.button_scenarioselect));
                imageButton.setOnClickListener(createStoryChoiceClickListener());
                imageButton.setOnTouchListener(createTouchListener());
                imageButton.setEnabled(true);
                // Registered with the same drawable it was given so the pressed image matches.
                addButtonList(R.drawable.button_scenarioselect, imageButton);
            }
            //キャラ選択画面表示
            else {
                ImageButton imageButton =
                        frameLayout.findViewById(R.id.choiceButton);
                imageButton.setImageBitmap(
                        ApiBitmapByte.getBitmap(R.drawable.button_storyselect_charaselect));
                imageButton.setOnClickListener(createCharaChoiceClickListener());
                imageButton.setOnTouchListener(createTouchListener());
                imageButton.setEnabled(true);
                addButtonList(R.drawable.button_storyselect_charaselect, imageButton);
            }
        }
        else {
            // No genre data for the selected id removes the indicator and shows error dialog 4000.
            ViewDlIndicator.removeIndicator();
            ApiErrorDialog.CreateDialog(4000);
        }
    }

    /**
     * 背景を設定します。
     */
    private static void settingBgImage() {
        // With no genre data, changeButton has shown error dialog 4000 already. A null background
        // name raises error dialog 4000. A file that fails to load only hides the view.
        if(ApiGameData.getGenreData() == null) {
            return;
        }
        // getGenreData() is called a second time here for the same selection checked above.
        String fileName = ApiGameData.getGenreData().getBgFileName();
        if(fileName == null) {
            ViewDlIndicator.removeIndicator();
            ApiErrorDialog.CreateDialog(4000);
            return;
        }

        // getDownloadPicture returns null on any load failure, and the null branch below hides the
        // view then.
        Bitmap backgroundBitmap = getDownloadPicture(fileName);
        ImageView storyIntroBgImage = AppKoiGame.FrameLayoutMain[AppKoiGame.STORY_CHOICE].
                findViewById(R.id.storyIntroBg);
        if(backgroundBitmap == null)	{
            viewInvisible(storyIntroBgImage);
        }
        else {
            storyIntroBgImage.setImageBitmap(backgroundBitmap);
            storyIntroBgImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Newマーク表示フラグを設定（表示するImageViewの表示物を設定）します。
     */
    private static void settingNewMark() {

        // 選択中のジャンルデータ
        ApiGenreData nowSelectData = ApiGameData.getGenreData();
        // With no genre data, changeButton has shown error dialog 4000 already.
        if(nowSelectData == null) {
            return;
        }

        // MAP(Newマーク表示結果を格納する用)
        Map<Integer, Boolean> tabNewFlag = new HashMap<Integer, Boolean>();
        Map<Integer, Boolean> subTabNewFlag = new HashMap<Integer, Boolean>();

        // ストーリー選択レイアウトを取得
        Map<Integer, List<ApiGenreLayoutData>> genreLayoutMap = ApiGameData.getStorySelectLayout();
        if(genreLayoutMap != null) {
            // Newマークを表示するタブ・サブタブを調べる
            for(Map.Entry<Integer, List<ApiGenreLayoutData>> entry : genreLayoutMap.entrySet()) {
                List<ApiGenreLayoutData> tabLayoutList = entry.getValue();
                for (ApiGenreLayoutData genreLayoutData : tabLayoutList) {
                    // ジャンルデータを取得
                    ApiGenreData tabGenreData =
                            ApiGameData.getGenreData(genreLayoutData.getGenreId());
                    // Only genres flagged as new can get a mark.
                    if (tabGenreData.isNewFlag()) {
                        // tab設定
                        int tabIndex = genreLayoutData.getGenreId() - 1;
                        //前回タップ時の総話IDを読み込む
                        ApiPreferences.loadGstoryTapFlag(tabIndex);
                        // loadGstoryTapFlag(tabIndex) fills the saveDisplayGstoryId entry at genre
                        // id - 1, the same index the click listeners save with genre_id - 1.
                        int prevGstoryId = ApiGameData.saveDisplayGstoryId.get(tabIndex);
                        // A stored story id that differs from the genre's current one marks the
                        // tab; stored 10 and current 12 show NEW, and equal ids add no entry.
                        if(prevGstoryId != tabGenreData.getGstoryId()) {
                            tabNewFlag.put(genreLayoutData.getTabNumber(),true);
                        }

                        // Sub-tab marks are computed only for genres on the selected tab, the same
                        // row that changeButton shows as sub-tabs.
                        if(nowSelectData.getTabNumber() == genreLayoutData.getTabNumber()) {
                            // 選択中のジャンルの階層を同じ場合
                            // 前回のサブタブごとの总話ID取得
                            int prevSubGstoryId = ApiPreferences.
                                    loadGstorySequelTapFlag(genreLayoutData.getGenreId());

                            // Compared with the sequel tap value stored per genre id, which the
                            // click listeners save only for tabs that have sub-tabs.
                            if (prevSubGstoryId != tabGenreData.getGstoryId()) {
                                // 前回の总話IDと差があるので、Newマークを表示
                                subTabNewFlag.put(genreLayoutData.getSubTabNumber(), true);
                            }
                        }
                    }
                }
            }
            // Set after the loop, so the selected tab and sub-tab never show NEW even if the loop
            // marked them.
            tabNewFlag.put(nowSelectData.getTabNumber(), false);
            subTabNewFlag.put(nowSelectData.getSubTabNumber(), false);

            // 表示を変更する
            FrameLayout frameLayout = AppKoiGame.FrameLayoutMain[AppKoiGame.STORY_CHOICE];
            // タブの表示設定
            for(int i=0; i<LAYOUT_NEW_TAB_IDS.length; i++) {
                ImageView imageView
                        = frameLayout.findViewById(LAYOUT_NEW_TAB_IDS[i]);
                if(tabNewFlag.containsKey(i + 1)) {
                    boolean flag = tabNewFlag.get(i + 1);
                    if(flag) {
                        imageView.setVisibility(View.VISIBLE);
                    }
                    else {
                        imageView.setVisibility(View.INVISIBLE);
                    }
                }
                else {
                    imageView.setVisibility(View.INVISIBLE);
                }
            }
            // サブタブの表示設定
            for(int i=0; i<LAYOUT_NEW_SUB_TAB_IDS.length; i++) {
                ImageView imageView
                        = frameLayout.findViewById(LAYOUT_NEW_SUB_TAB_IDS[i]);
                if(subTabNewFlag.containsKey(i + 1)) {
                    boolean flag = subTabNewFlag.get(i + 1);
                    if(flag) {
                        imageView.setVisibility(View.VISIBLE);
                    }
                    else {
                        imageView.setVisibility(View.INVISIBLE);
                    }
                }
                else {
                    imageView.setVisibility(View.INVISIBLE);
                }
            }
        }
        else {
            // No layout map removes the indicator and shows error dialog 4000, leaving the NEW
            // marks as they were.
            ViewDlIndicator.removeIndicator();
            ApiErrorDialog.CreateDialog(4000);
        }
    }

    /**
     * バンドルお知らせボタンを作成
     */
    private static void createBundleButton() {

        //チュートリアルがまだの場合、バンドル画像は表示しない。
        if (isTutorial()) {
            // No banner while the tutorial flag is 1.
            return;
        }

        // A bundleDisplayFlag of 1 turns the banner off for this visit.
        if (ApiGameData.bundleDisplayFlag == 1) {
            bundleFlag = false;
        }

        // バンドルを表示可能なら
        if (bundleFlag) {

            // Cleared as soon as the banner is shown, so a second call in the same visit does
            // nothing.
            bundleFlag = false;

            buttonBundle = AppKoiGame.FrameLayoutMain[AppKoiGame.STORY_CHOICE].
                    findViewById(R.id.bundle_button);

            //画像を入れ替え
            //バンドル画像読み込み
            Bitmap bundleImgData = null;
            // A load failure is only logged; the button then keeps whatever image it already had.
            try {
                String fileName;
                fileName = BUTTON_BUNDLE_IMAGE;
                ApiTraceLog.LogD("fileName = " + fileName);
                bundleImgData = ApiBitmapByte.getBitmapFromFileName(String.format(fileName));
            } catch (Exception e) {
                ApiTraceLog.LogD("bundleImgData 未取得 ");
            }

            // 画像をセット
            if (bundleImgData != null) {
                ApiTraceLog.LogD("bundleImgData 取得 ");
                buttonBundle.setImageBitmap(bundleImgData);
            }

            // Both the banner and its close button use the one listener, which compares the
            // clicked view with the two fields.
            buttonBundle.setOnClickListener(bundleOnClickListener);
            buttonBundle.setEnabled(true);
            buttonBundle.setVisibility(View.VISIBLE);

            // 閉じる
            buttonBundleReturn = AppKoiGame.FrameLayoutMain[AppKoiGame.STORY_CHOICE].
                    findViewById(R.id.button_bundle_close);

            // Set after buttonBundle is assigned, so the listener can tell the two buttons apart
            // from the start.
            buttonBundleReturn.setOnClickListener(bundleOnClickListener);

            buttonBundleReturn.setEnabled(true);
            buttonBundleReturn.setVisibility(View.VISIBLE);

            // ボタンを下からアニメーションで出す
            transAnimationStartBundle(buttonBundle);

        }
    }

    /**
     * 下からボタンを出す
     * @param v 表示するView
     */
    private static void transAnimationStartBundle(View v) {

        // Moves from two of the view's own heights below its place (Y delta 2.0) up to 0, keeping
        // X fixed.
        movebuttonBundle = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 2.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0);

        // Runs 1500 ms, and the fill settings keep the end position after it finishes.
        movebuttonBundle.setDuration(1500);
        movebuttonBundle.setFillEnabled(true);
        movebuttonBundle.setFillAfter(true);
        v.startAnimation(movebuttonBundle);
    }

    /**
     * 下へ隠す
     * @param v 非表示にするView
     */
    static void transAnimationEndBundle(View v ) {

        // The reverse path, from 0 down to two of its own heights below, over 500 ms and without
        // fill-after.
        movebuttonBundle = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 2.0f);
        movebuttonBundle.setDuration(500);
        v.startAnimation(movebuttonBundle);

        // Both banner views are set GONE right after the slide-out is started.
        buttonBundle.setVisibility(View.GONE);
        buttonBundleReturn.setVisibility(View.GONE);
    }

    /**
     * Bundleバナークリックイベントリスナーを作成します。
     */
    public static View.OnClickListener bundleOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            ApiTraceLog.LogD("bundleOnClickListener!!");
            // bundleFlag is false while the banner is shown, because createBundleButton clears it;
            // a true value only clears the guard.
            if(bundleFlag) {
                // バンドルを表示しない
                ApiMenuData.antiRollOpenFlag = false;
            }
            else {
                // バンドル閉じるボタン連打対策
                if(ApiMenuData.antiRollOpenFlag) {
                    return;
                }
                ApiMenuData.antiRollOpenFlag = true;

                // The work is posted to the app handler; the view is compared with
                // buttonBundleReturn and buttonBundle inside the Runnable.
                ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
                    public void run() {
                        ApiTraceLog.LogD("buttonBundle : " + String.valueOf(v));

                        // The close button plays the back sound and slides the banner out.
                        if (v == buttonBundleReturn) {
                            bundleFlag =false;

                            //SE再生
                            ApiMediaMgr.startSoundEffect("se_02.ogg");

                            transAnimationEndBundle(buttonBundle);
                        }

                        // The banner sets genre_id from its view tag, switches the menu to
                        // BUNDLE_LIST, shows the indicator and destroys this screen.
                        if (v == buttonBundle) {

                            bundleFlag =false;
                            //SE再生
                            ApiMediaMgr.startSoundEffect("se_01.ogg");
                            // Integer.parseInt throws NumberFormatException if the tag text is not
                            // a number.
                            ApiGameData.genre_id = Integer.parseInt(v.getTag().toString());

                            ApiTraceLog.LogD("Bundle button Pressed!!!" );
                            ApiTraceLog.LogD("ApiGameData.genre_id;" + ApiGameData.genre_id);

                            MainView.setMenuMode(ApiMenuData.BUNDLE_LIST);

                            // インデイケータ表示
                            ViewDlIndicator.setIndicator();

                            //画面遷移
                            destroy();

                        }
                    }
                });

                // The guard is cleared once the Runnable is posted, not when it runs.
                ApiMenuData.antiRollOpenFlag = false;
            }
        }
    };

    /**
     * ジャンルタブクリックイベントリスナを作成します。
     * @return ジャンルタブクリックイベントリスナ
     */
    private static View.OnClickListener createTabClickListener() {
        // Every tab and sub-tab button gets its own instance from changeButton.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // チュートリアル中の無効
                if(isTutorial()) {
                    return;
                }
                // The guard is set for the whole synchronous rebuild and cleared at its end.
                if(ApiMenuData.antiRollOpenFlag) {
                    // 連打対策
                    return;
                }
                ApiMenuData.antiRollOpenFlag = true;

                // SE再生
                startSEForward();

                // IDが一致しているのだけ違う色で表示
                ApiGameData.genre_id = Integer.parseInt(v.getTag().toString());

                // 画面更新
                createLayout();

                ApiMenuData.antiRollOpenFlag = false;
            }
        };

        return onClickListener;
    }

    /**
     * プロローグクリックイベントリスナを作成します。
     * @return プロローグクリックイベントリスナ
     */
    private static View.OnClickListener createPrologueClickListener() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // チュートリアル中の無効
                if(isTutorial()) {
                    return;
                }
                if(ApiMenuData.antiRollOpenFlag) {
                    // 連打対策
                    return;
                }
                ApiMenuData.antiRollOpenFlag = true;

                // SE再生
                startSEForward();

                // インジケータ設定
                ViewDlIndicator.setIndicator();

                // MODE変更
                ApiGenreData genreData = ApiGameData.getGenreData();
                // Loads the genre's prologue story and scenario ids with scenario type "1", then
                // asks MainView for LOADING before destroy.
                ApiGameData.gstory_type_id = genreData.getPrologueGstoryId();
                ApiGameData.app_name = genreData.getPrologueScenarioId();
                ApiGameData.scenario_type_id = String.valueOf(1);
                ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.LOADING);

                // destroy runs after the next mode is set, and the guard is cleared afterwards.
                destroy();

                ApiMenuData.antiRollOpenFlag = false;
            }
        };

        return onClickListener;
    }

    /**
     * チュートリアルプロローグクリックイベントリスナを作成します。
     * @return チュートリアルプロローグクリックイベントリスナ
     */
    private static View.OnClickListener createTutorialClickListener() {
        // There is no isTutorial check here because this is the button meant to be live during the
        // tutorial.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            public void onClick(View v) {

                if(ApiMenuData.antiRollOpenFlag) {
                    // 連打対策
                    return;
                }
                ApiMenuData.antiRollOpenFlag = true;

                // SE再生
                startSEForward();

                // インジケータ設定
                ViewDlIndicator.setIndicator();

                // MODE変更
                ApiGenreData genreData = ApiGameData.getGenreData();
                ApiGameData.gstory_type_id = genreData.getPrologueGstoryId();
                ApiGameData.app_name = genreData.getPrologueScenarioId();
                ApiGameData.scenario_type_id = String.valueOf(1);
                // Setting tutorialFlg to 0 and saving it ends the tutorial, so isTutorial returns
                // false from then on.
                ApiGameData.tutorialFlg = 0;
                ApiPreferences.saveTutorialFlg();
                // tutorialFlgが変わったのでこのフラグも初期化
                ApiGameData.showedUpdateInfo = false;

                ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.LOADING);

                destroy();

                ApiMenuData.antiRollOpenFlag = false;
            }
        };

        return onClickListener;
    }

    /**
     * キャラ選択クリックイベントリスナを作成します。
     * @return キャラ選択クリックイベントリスナ
     */
    private static View.OnClickListener createCharaChoiceClickListener() {
        // Leads to the character choice menu after saving which story the genre showed.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // チュートリアル中の無効
                if(isTutorial()) {
                    return;
                }
                if(ApiMenuData.antiRollOpenFlag) {
                    // 連打対策
                    return;
                }
                ApiMenuData.antiRollOpenFlag = true;

                // SE再生
                startSEForward();

                // インジケータ設定
                ViewDlIndicator.setIndicator();

                // 選択したデータを保存
                ApiGenreData genreData = ApiGameData.getGenreData();
                // Saves the genre's current story id at index genre_id - 1; settingNewMark reads
                // that value, so after this tap the tab shows no NEW until the story id changes.
                ApiPreferences.saveGstoryTapFlag(ApiGameData.genre_id - 1, genreData.getGstoryId());
                // The sequel value is saved only when the genre's tab has sub-tabs.
                if(ApiGameData.isSubTabDisplay(genreData.getTabNumber())) {
                    // 次が設定されている場合、保存
                    ApiPreferences.saveGstorySequelTapFlag(
                            ApiGameData.genre_id, genreData.getGstoryId());
                }

                // メニューモードを変更
                MainView.setMenuMode(ApiMenuData.CHARA_CHOICE_ICON);
                destroy();

                ApiMenuData.antiRollOpenFlag = false;
            }
        };

        return onClickListener;
    }

    /**
     * ストーリー選択クリックイベントリスナを作成します。
     * @return ストーリー選択クリックイベントリスナ
     */
    private static View.OnClickListener createStoryChoiceClickListener() {
        // Same as the character choice listener, but switches the menu to EXTRA_STORY_LIST.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // チュートリアル中の無効
                if(isTutorial()) {
                    return;
                }
                if(ApiMenuData.antiRollOpenFlag) {
                    // 連打対策
                    return;
                }
                ApiMenuData.antiRollOpenFlag = true;

                // SE再生
                startSEForward();

                // インジケータ設定
                ViewDlIndicator.setIndicator();

                // 選択したデータを保存
                ApiGenreData genreData = ApiGameData.getGenreData();
                // Saved the same way as in the character choice listener, so the NEW mark clears
                // the same way.
                ApiPreferences.saveGstoryTapFlag(ApiGameData.genre_id - 1, genreData.getGstoryId());
                if(ApiGameData.isSubTabDisplay(genreData.getTabNumber())) {
                    // 次が設定されている場合、保存
                    ApiPreferences.saveGstorySequelTapFlag(
                            ApiGameData.genre_id, genreData.getGstoryId());
                }

                // メニューモードを変更
                MainView.setMenuMode(ApiMenuData.EXTRA_STORY_LIST);
                destroy();

                ApiMenuData.antiRollOpenFlag = false;
            }
        };

        return onClickListener;
    }

    /**
     * 「つづきから」クリックイベントリスナを作成します。
     * @return 「つづきから」クリックイベントリスナ
     */
    private static View.OnClickListener createContinueClickListener() {
        // Resumes the last story read in the current genre, or falls back to the story or
        // character choice when there is none.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // チュートリアル中の無効
                if(isTutorial()) {
                    return;
                }
                if(ApiMenuData.antiRollOpenFlag) {
                    // 連打対策
                    return;
                }
                ApiMenuData.antiRollOpenFlag = true;

                // SE再生
                startSEForward();

                // インジケータ設定
                ViewDlIndicator.setIndicator();

                // 前回読んだストーリーが存在するか確認
                ApiPreferences.loadLatestScenario(ApiGameData.genre_id);
                // 途中のシナリオがあればその位置から (gameMode 12)
                ApiPreferences.loadMidFlag();
                // The scenario status is loaded only when a mid-scenario flag was saved.
                if (ApiGameData.scenario_mid_flag) {
                    ApiPreferences.loadScenarioStatus();
                }
                // An empty app_name after loading means no story was read; the fallback then
                // chooses between the extra story list and the character choice, as choiceButton
                // does.
                if("".equals(ApiGameData.app_name)) {
                    // 前回読んだデータがない場合
                    // ここだけ「ストーリーを選ぶ」と処理が同じ
                    ApiGenreData genreData = ApiGameData.getGenreData();
                    if(genreData.isExtraStoryFlag()) {
                        // ゲストストーリー
                        MainView.setMenuMode(ApiMenuData.EXTRA_STORY_LIST);
                    }
                    else {
                        // 通常ストーリー
                        MainView.setMenuMode(ApiMenuData.CHARA_CHOICE_ICON);
                    }
                }
                else {
                    // 前回読んだデータが存在する場合(つづきから表示)
                    ApiGameData.set_flag = 0;

                    ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.CONTINUE);
                }
                destroy();

                ApiMenuData.antiRollOpenFlag = false;
            }
        };

        return onClickListener;
    }

    /**
     * 戻るクリックイベントリスナを作成します。
     * @return 戻るクリックイベントリスナ
     */
    private static View.OnClickListener createBackClickListener() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // チュートリアル中の無効
                if(isTutorial()) {
                    return;
                }
                // The back button guards with tips_opn_flag rather than antiRollOpenFlag.
                if(ApiMenuData.tips_opn_flag) {
                    // 連打対策
                    return;
                }
                ApiMenuData.tips_opn_flag = true;

                // SE再生
                startSEBack();

                // インジケータ設定
                ViewDlIndicator.setIndicator();
                // MODE変更
                MainView.setMenuMode(ApiMenuData.TOP);
                // Sets both the menu mode (TOP) and the next game mode (MENU), then sets genre_id
                // back to 1 before destroy.
                ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.MENU);
                // ジャンルを初期値にもどす
                ApiGameData.genre_id = 1;
                destroy();

                ApiMenuData.tips_opn_flag = false;
            }
        };

        return onClickListener;
    }

    /**
     * Returns false, so the click listener still runs after the image swap.
     */
    private static View.OnTouchListener createTouchListener() {
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // チュートリアル中の無効
                if(isTutorial()) {
                    return false;
                }
                // Only buttons registered through addButtonList get the pressed image; tab buttons
                // are never registered.
                if(v != null && v instanceof ImageButton && buttonList != null) {
                    ImageButton imageButton = (ImageButton)v;
                    for(ImageData temp : buttonList) {
                        if(temp == null) {
                            continue;
                        }

                        // Buttons are matched by identity; a button added more than once is
                        // repainted once per entry.
                        if(imageButton == temp.getButton()) {
                            // The base bitmap comes from the stored drawable id, so a failed
                            // lookup leaves the image unchanged.
                            Bitmap bitmap = ApiBitmapByte.getBitmap(temp.getId());
                            if(bitmap != null) {
                                // Only ACTION_DOWN and ACTION_UP are handled: down shows the
                                // getOnButton variant and up restores the base image, while other
                                // actions such as cancel leave the image as it is.
                                switch(e.getAction()) {
                                    // ボタンを押された場合
                                    case MotionEvent.ACTION_DOWN: {
                                        bitmap	= ApiCreateWiget.getOnButton(bitmap);
                                        imageButton.setImageBitmap(bitmap);
                                        break;
                                    }
                                    // ボタンが離された場合
                                    case MotionEvent.ACTION_UP: {
                                        imageButton.setImageBitmap(bitmap);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                return false;
            }
        };

        return onTouchListener;
    }

    /**
     * Only a tutorialFlg of exactly 1 counts as the tutorial.
     */
    private final static boolean isTutorial() {
        if(ApiGameData.tutorialFlg == 1) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * ボタンリストに要素を追加します。
     * 画像リサイクルに対応するため、要素を登録してください。
     * @param _id ボタンに該当するリソースID
     * @param _button ボタン本体
     */
    private static void addButtonList(int _id, ImageButton _button) {
        // The list is created on first use after destroy set it to null; entries are appended
        // without checking for duplicates.
        if(buttonList == null) {
            buttonList = new ArrayList<ImageData>();
        }
        ImageData imageData = new ImageData(_id, _button);
        buttonList.add(imageData);
    }

    /**
     * byte配列から画像を生成します。
     * @param bitmapData BitmapData
     * @return 作成したBitmapのインスタンス
     */
    private static Bitmap getBitmapFromByte(byte[] bitmapData){
        // Decodes the whole array; getDownloadPicture calls it only with non-null data.
        Bitmap bitmap = ApiBitmapByte.getBitmapFromByte(bitmapData, 0, bitmapData.length);
        return bitmap;
    }

    /**
     * ダウンロードしてきた画像データを読み込みます。
     * @param fileName ファイル名
     * @return ダウンロードしたBitmap
     */
    private static Bitmap getDownloadPicture(String fileName) {
        // ファイルを読み込む
        byte[] newsImageBuffer = null;
        // Any exception while reading leaves the buffer null, so callers get null instead of an
        // exception.
        try {
            newsImageBuffer = ApiBitmapByte.loadFileData(fileName);
        }
        catch (Exception ex) {
        }
        // データを設定
        return newsImageBuffer == null ? null : getBitmapFromByte(newsImageBuffer);
    }

    /**
     * 画像情報を初期化し非表示にします。
     * @param imageView ImageView
     */
    private static void viewInvisible(ImageView imageView) {
        // Clears the bitmap as well as hiding the view; a null view is ignored.
        if(imageView != null) {
            imageView.setImageBitmap(null);
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * ボタンの設定を無効化します。
     * @param imageButton ImageButton
     */
    private static void disableButton(ImageButton imageButton) {
        // Removes both listeners and disables the button but does not change visibility, so
        // callers hide it separately when needed.
        if(imageButton != null) {
            imageButton.setOnClickListener(null);
            imageButton.setOnTouchListener(null);
            imageButton.setEnabled(false);
        }
    }

    /**
     * 前進の音を再生します。
     */
    private static void startSEForward() {
        // SE再生
        ApiMediaMgr.startSoundEffect("se_01.ogg");
    }

    /**
     * 戻る音を再生します。
     */
    private static void startSEBack() {
        // SE再生
        ApiMediaMgr.startSoundEffect("se_02.ogg");
    }
}
