/*
 * Builds the title screen from inflated Android views and leaves it when the player taps and the
 * terms are agreed. init posts its work to the app handler, which inflates the TITLE_SCREEN slot,
 * wires the tap listener on the title image and starts a fade animation on the start prompt; each
 * time the fade ends, it is started again two seconds later. A tap runs the agreement check on a
 * worker thread: if the terms are agreed, nextView registers the user, sets the menu mode and the
 * LOGIN game mode and calls destroy; otherwise the policy dialog is shown. The static view fields
 * are shared by the UI callbacks and destroy, and antiRollOpenFlag blocks repeat taps until
 * nextView has finished.
 */
package com.renralia.view;

import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.renralia.api.ApiAppliPolicyDialog;
import com.renralia.api.ApiDlGetAgreement;
import com.renralia.api.ApiDlGetUserEx;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.MainView;
import com.renralia.g.sp.en.R;

public class ViewDlTitleScreen {
    /**
     * Pause in milliseconds between the end of one fade run and the start of the next, so the
     * prompt rests two seconds between blinks.
     */
    private static final int startImageViewDuration = 2000;

    /**
     * Set on the handler thread in init and cleared by destroy; the delayed blink restart checks
     * startImageView for null, so it stops once the screen has been torn down.
     */
    static ImageView viewTitle, startImageView;
    /**
     * A compile-time constant, which lets it serve as the case label in buttonOnClickListener's
     * switch.
     */
    private static final int viewTitleId = R.id.title;

    public static void init(ApiGraphics aGra) {
        // Only a call made while initFlg is false builds the screen; later calls do nothing until
        // the flag is cleared elsewhere.
        if (ApiMenuData.initFlg == false) {
            ApiMenuData.initFlg = true;

            ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
                public void run() {
                    ApiTraceLog.LogD("Create Start");
                    // The layout must be inflated first, because both lookups below go through
                    // FrameLayoutMain[TITLE_SCREEN].
                    AppKoiGame.setInflater(AppKoiGame.TITLE_SCREEN);
                    
                    viewTitle = AppKoiGame.FrameLayoutMain[AppKoiGame.TITLE_SCREEN].findViewById(viewTitleId);
                    viewTitle.setOnClickListener(buttonOnClickListener);
                    
                    startImageView = AppKoiGame.FrameLayoutMain[AppKoiGame.TITLE_SCREEN].findViewById(R.id.startImageView);
                    final Animation fadeInFastLoop  = AnimationUtils.loadAnimation(ApiPackageMgr.getAppKoiGame(), R.anim.fade_in_fast_loop);
                    fadeInFastLoop.setAnimationListener(new AnimationListener()
                    {
                        public void onAnimationEnd(Animation arg0) 
                        {
                            // A Handler made with no arguments binds to the looper of the thread
                            // delivering this callback, so the delayed restart runs on that same
                            // thread.
                            final Handler handler = new Handler();
                            // Reusing the same Animation object gives an endless cycle: each end
                            // schedules the next start 2000 ms later, until the guard below fails.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //画面破棄後もしくは、ダイアログ表示時は点滅呼び出ししない
                                    if (startImageView != null && !ApiAppliPolicyDialog.isDialog()) {
                                        startImageView.startAnimation(fadeInFastLoop);
                                    }
                                }
                            }, startImageViewDuration);
                        }

                        public void onAnimationRepeat(Animation arg0) 
                        {
                        }
    
                        public void onAnimationStart(Animation arg0) 
                        {
                            
                        }});

                    // Starts the first run; every later run is started by onAnimationEnd.
                    startImageView.startAnimation(fadeInFastLoop);
                    
                    // The loading indicator is removed only after the views and the animation are
                    // in place.
                    ViewDlIndicator.removeIndicator();
                }
            });
        }
    }

    /**
     * Nothing is painted through ApiGraphics, because the whole screen is made of inflated views.
     */
    public static void draw(ApiGraphics aGra) {

    }

    public static void destroy() {

        // The listener is detached before cleanup and the field is nulled, so a late tap or a late
        // blink restart finds no view to act on.
        if (viewTitle != null) {
            viewTitle.setOnClickListener(null);
            AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[AppKoiGame.TITLE_SCREEN].findViewById(viewTitleId));
            viewTitle = null;
        }
        
        if (startImageView != null) {
            startImageView.clearAnimation();
            AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[AppKoiGame.TITLE_SCREEN].findViewById(R.id.startImageView));
            startImageView = null;
        }

        // The slot's inflater is removed only after both views have been released.
        AppKoiGame.removeInflater(AppKoiGame.TITLE_SCREEN);
        System.gc();
    }

    public static OnClickListener buttonOnClickListener = new OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case viewTitleId:
                    // The agreement check runs off the calling thread. Later taps are dropped
                    // until nextView clears antiRollOpenFlag.
                    if (ApiMenuData.antiRollOpenFlag) {
                        break;
                    }
                    // The flag is set before the thread starts, so a second tap that arrives while
                    // the check is still running hits the break above.
                    ApiMenuData.antiRollOpenFlag = true;
                    Thread th = new Thread(new Runnable() {
                        public void run() {
                            ApiPreferences.loadLoginFlag();
                            // true while the terms are NOT agreed (ApiDlGetAgreement).
                            boolean notAgreed = ApiDlGetAgreement.policyAgreementCheck();
                            ApiTraceLog.LogD("policyAgreementCheck : " + notAgreed);
                            
                            // notAgreed is false once the terms are agreed, and only then does the
                            // flow move on to login.
                            if (!notAgreed) { 
                                nextView();
                            } else {
                                // antiRollOpenFlag stays set on this path, so taps remain ignored
                                // while the policy dialog handles the next step.
                                ApiAppliPolicyDialog.callPolicyDialog(ApiPackageMgr.getAppKoiGame(), 500);
                            }
                        }
                    });
                    th.start();
                    break;
            }
        }
    };

    /**
     * Menu mode 5 is chosen when ViewDlLogin.isDataDLFlg is false, otherwise 4. The modes are set
     * before destroy() removes slot 11, and antiRollOpenFlag is cleared last.
     * Called from the tap's worker thread and from the policy dialog's OK on the UI thread: the
     * registration runs on a worker thread, the rest on the UI thread, which owns the views.
     */
    public static void nextView() {
        new Thread(new Runnable() {
            public void run() {
        // nextView is reached only once the terms are agreed. A new player agreed before having
        // an account, so that agreement went out with an empty id: it is sent again for the
        // account the registration gives.
        ApiPreferences.loadAplUid();
        // Read before registration so it reflects the account as it was; a null or empty account
        // gives false, and the agreement is sent again once registration has run.
        boolean hadAccount = ApiGameData.account != null && ApiGameData.account.length() > 0;
        ApiDlGetUserEx.registrationUserEx();
        if (!hadAccount) {
            ApiDlGetAgreement.policyAgreementReg();
        }
                // The UI-thread part is posted only after registration and any repeated agreement
                // call have returned, so the mode changes follow them.
                ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
                    public void run() {
        if (ViewDlLogin.isDataDLFlg == false) {
            MainView.setMenuMode(5);
            
        } else {
            MainView.setMenuMode(4);
        }
        ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.LOGIN);
        ApiMenuData.is_menu_flag = true;
        destroy();
        ApiMenuData.antiRollOpenFlag = false;
                    }
                });
            }
        }).start();
    }
}
