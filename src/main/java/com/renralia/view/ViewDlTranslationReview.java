/*
 * Shows a quality-review web page in a WebView inside the TRANSLATION_REVIEW layout slot. init
 * builds the URL from the account and app name, shows a loading indicator, then on the app handler
 * inflates the slot, configures the WebView without caching and with JavaScript enabled, and loads
 * the page while it is still hidden. When a page finishes loading, the indicator is removed and
 * both the page and its background are made visible. shouldOverrideUrlLoading filters navigation:
 * a URL with close=ON ends the screen and records completion if completed=ON is also present, a
 * permitted URL is loaded in place, and any other URL is blocked. destroy shuts down the WebView
 * and removes the slot.
 */
package com.renralia.view;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.MainView;
import com.renralia.g.sp.en.R;

public class ViewDlTranslationReview {

    public static WebView translationReview = null;    

    private static final String URL_PARAM_CLOSE = "close=ON";
    private static final String URL_PARAM_COMPLETED = "completed=ON";  
    private static final String WEBVIEW_PERMIT_SCHEME = "com.renralia.g.sp.en";
    static final String WEBVIEW_PERMIT_DOMAIN = "http://" + define.CONTENTS_SUB_DOMAIN;

    public static void init(ApiGraphics aGra) {
        if(ApiMenuData.initFlg == false){
            ApiMenuData.initFlg = true;

            ViewDlTitle.endInitFlag = false;

            // Formatted on the calling thread before posting, so the runnable uses the account and
            // app name as they are at this moment.
            final String qualityReviewUrl = String.format(ApiDlConnectData.url_quality_review, ApiGameData.account, ApiGameData.app_name);
            ViewDlIndicator.removeIndicator();
            // Any indicator that is already showing is removed first, then a fresh one is set for
            // the page load.
            ViewDlIndicator.setIndicator();

            ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
                public void run() {
                    AppKoiGame.setInflater(AppKoiGame.TRANSLATION_REVIEW);
                    translationReview = AppKoiGame.FrameLayoutMain[AppKoiGame.TRANSLATION_REVIEW].findViewById(R.id.webviewurl);    
    
                    final View bgReview = AppKoiGame.FrameLayoutMain[AppKoiGame.TRANSLATION_REVIEW].findViewById(R.id.bg_review);
                    // The background stays hidden together with the WebView until the first page
                    // finishes, so no partly loaded page is ever shown.
                    bgReview.setVisibility(View.INVISIBLE);
    
                    WebViewClient webViewClient = new WebViewClient()
                    {
                        public boolean shouldOverrideUrlLoading(final WebView view, String url)
                        {
                            // Returning true keeps the WebView from loading the URL itself;
                            // starting at true means a URL that matches neither branch below is
                            // blocked.
                            boolean stopLoading = true;
    
                            ApiTraceLog.LogD("url : " + url);
    
                            // The close check comes first, so a close URL is never loaded even
                            // when its domain is permitted. A URL containing
                            // "close=ON&completed=ON" saves the flag and then closes; one
                            // containing only "close=ON" just closes.
                            if ( url.contains(URL_PARAM_CLOSE) ){
                                if (url.contains(URL_PARAM_COMPLETED) ) {
                                    // Keyed by story type and scenario type; ViewGameProgress
                                    // reads the same key through loadQualityReviewFlag and skips
                                    // this screen once it is true.
                                    ApiPreferences.saveQualityReviewFlag(ApiGameData.gstory_type_id, ApiGameData.scenario_type, true);
                                }
                                ViewDlTranslationReview.destroy();
                                // After teardown the flow goes to isFreeScenarioRead, the same
                                // call ViewGameProgress makes when the review has already been
                                // done.
                                MainView.isFreeScenarioRead();
                            }else if( isPermittedUrl(url) ){
                                translationReview.loadUrl(url); 
                                stopLoading = false;
                            }
                            return stopLoading;
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            // Runs for every page that finishes, including later pages reached
                            // through permitted links, not only the first one.
                            ViewDlIndicator.removeIndicator();
                            translationReview.setVisibility(View.VISIBLE);
                            bgReview.setVisibility(View.VISIBLE);
                        }
                    };
    
                    translationReview.setVisibility(View.INVISIBLE);
                    // Clearing the cache and setting LOAD_NO_CACHE together make each load fetch
                    // the page afresh.
                    translationReview.clearCache(true);


                    translationReview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    translationReview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                    translationReview.getSettings().setJavaScriptEnabled(true);
                    translationReview.getSettings().setPluginsEnabled(true);
                    translationReview.setWebViewClient(webViewClient);
                    translationReview.requestFocus(View.FOCUS_DOWN);
                    translationReview.loadUrl(qualityReviewUrl);
                }
                });
        }
    }
    
    private static boolean isPermittedUrl(String url) {
        if (url == null) {
            return false;
        }
        String schemePrefix = WEBVIEW_PERMIT_SCHEME + ":";
        // regionMatches returns false, rather than throwing, when the URL is shorter than the
        // prefix.
        if (url.regionMatches(true, 0, schemePrefix, 0, schemePrefix.length())) {
            return true;
        }
        int len = WEBVIEW_PERMIT_DOMAIN.length();
        if (!url.regionMatches(true, 0, WEBVIEW_PERMIT_DOMAIN, 0, len)) {
            return false;
        }
        // A domain ending in '/' already contains the boundary. A URL that equals the domain
        // exactly must return here, because charAt(len) would be out of range.
        if (WEBVIEW_PERMIT_DOMAIN.endsWith("/") || url.length() == len) {
            return true;
        }
        char next = url.charAt(len);
        return next == '/' || next == '?' || next == '#';
    }

    /**
     * Stops loading and detaches both clients before the WebView is destroyed, so no callback
     * reaches this class afterwards, then nulls the field.
     */
    public static void destroy(){

        AppKoiGame.cleanupView(translationReview);

        if (translationReview != null) {
            
            translationReview.stopLoading();
            translationReview.setWebChromeClient(null);
            translationReview.setWebViewClient(null);
            ApiActivityMgr.getActivity().unregisterForContextMenu(translationReview);
            translationReview.loadUrl("about:blank");
            translationReview.destroy();
            translationReview = null;
        }

        // The slot is removed only if its layout is present, so a call made before the slot was
        // ever inflated skips removal.
        if (AppKoiGame.FrameLayoutMain[AppKoiGame.TRANSLATION_REVIEW] != null ){
            AppKoiGame.removeInflater(AppKoiGame.TRANSLATION_REVIEW);
        }
        System.gc();
    }    
}
