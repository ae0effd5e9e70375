/*
 * Runs a background job that prepares game data while a loading indicator is shown, then picks the
 * next game mode on the UI thread. params[3] must parse as an int: any value other than 5 resets
 * play data from params[0..2] and prepares a fresh scenario, while 5 loads the set status and may
 * download the next scenario. onPostExecute reads the shared ApiGameData flags to choose the next
 * step: on a scenario clear it goes to the review screen or to isFreeScenarioRead, on a character
 * choice it goes to a menu, and otherwise it goes to GAME. It then dismisses the indicator.
 */
package com.renralia.view;

import android.os.AsyncTask;

import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiSetStatus;
import com.renralia.api.ApiTrackRemarketing;
import com.renralia.customview.CustomIndicator;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.MainView;
import com.renralia.g.sp.en.R;
import com.renralia.script.ScriptConvertGameData;

public class ViewGameProgress extends AsyncTask<String, Void, String> {
    public ApiGraphics gra;
    public static final String CHAPTER_FIRST_REC = "0";
    private static final String CHARA_CHOICE_FLAG_DEFAULT = "0";
    private static final String SCENARIO_CLEAR_FLAG_DEFAULT = "0";
    /**
     * Story type id compared with gstory_type_id to tell the prologue apart from the other
     * stories.
     */
    private int PROLOGUE = 99;

    public ViewGameProgress() {
    }

    protected void onPreExecute() {
        super.onPreExecute();

        // An indicator is created and shown only when none exists; an indicator that is already
        // present is left as it is.
        if (AppKoiGame.customIndicator == null) {
            AppKoiGame.customIndicator = new CustomIndicator(ApiActivityMgr.getActivity(), R.drawable.bg_loading);
            if (!AppKoiGame.customIndicator.isShowing()) {
                AppKoiGame.customIndicator.show();
            }
        }
        
    }

    @Override
    protected String doInBackground(String... params) {
        
        // params must hold at least four entries and params[3] must parse as an int, or parseInt
        // throws. For example, "5" takes the else branch and "0" takes this one.
        if (Integer.parseInt(params[3]) != 5) {
            ApiMediaMgr.stopSoundBgm();
            ApiGameData.download_scenario_flag = 0;
            ApiPreferences.saveDownloadScenarioFlag();
            ApiGameData.set_flag = 0;
            
            ApiPreferences.initPreferencePlayData(Integer.parseInt(params[0]), params[1], params[2]);
            
            // Both flags are reset to "0" before preparePlayGameScenario, so onPostExecute starts
            // from "0" unless later code changes them.
            ApiGameData.chara_choice_flag = CHARA_CHOICE_FLAG_DEFAULT;
            ApiGameData.scenario_clear_flag = SCENARIO_CLEAR_FLAG_DEFAULT;
            ScriptConvertGameData.preparePlayGameScenario();
        } else {
            ApiMediaMgr.stopSoundBgm();
            ApiGameData.set_flag = 1;
            ApiSetStatus.getDlSetStatus();
            // The next scenario is downloaded only when both flags read 0, meaning neither a
            // character choice nor a clear is pending.
            if ((Integer.parseInt(ApiGameData.chara_choice_flag) == 0) && (Integer.parseInt(ApiGameData.scenario_clear_flag) == 0)) {
                ViewGame.downLoadNextScenario(ApiGameData.next_scenario_id);
            }
        }
        
        return params[3];
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        ApiGameData.SoundFlg = true;
        ApiMediaMgr.stopSoundBgm();
        //セーブデータ用のシナリオIDに変更されていた場合のセーブ保存
        if(Integer.parseInt(ApiGameData.story_save_flag) == 1){

            ApiPreferences.saveLatestScenario(ApiGameData.next_scenario_id, ApiGameData.gstory_type_id, ApiGameData.genre_id);
            AppKoiGame.resetInitdata();
            ApiGameData.story_save_flag = CHAPTER_FIRST_REC;
        }

        //クリア時の処理
        if (Integer.parseInt(ApiGameData.scenario_clear_flag) == 1) {

            // The review screen appears only until ViewDlTranslationReview records a completed
            // review for this story type and scenario type.
            if(!ApiPreferences.loadQualityReviewFlag(ApiGameData.gstory_type_id, ApiGameData.scenario_type)){
                ViewDlTranslationReview.init(gra);
            }else{
                MainView.isFreeScenarioRead();
            }

         //選択肢の処理
       } else if (Integer.parseInt(ApiGameData.chara_choice_flag) == 1) {
            // The choice flag is cleared first, so the next run of onPostExecute does not enter
            // this branch again.
            ApiGameData.chara_choice_flag = "0";
            if (ApiGameData.gstory_type_id == PROLOGUE) {
                if (ApiGameData.genre_id == 1) {
                    ApiTrackRemarketing.trackPrologue();
                }
                AppKoiGame.resetInitdata();
                MainView.setMenuMode(ApiMenuData.CHARA_CHOICE_ICON);
                ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.MENU);
                ViewGame.relGame();
                System.gc();

            } else {
                ApiGameData.startrec = "8";
                ViewGame.relGame();
                AppKoiGame.resetInitdata();
                ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.MENU);
                MainView.setMenuMode(ApiMenuData.CHAPTER);
            }
        } else {
           ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.GAME);
        }

        // dismiss may throw IllegalArgumentException when the indicator is no longer attached,
        // which is ignored. The field is nulled either way, so the next onPreExecute creates a new
        // indicator.
        if (AppKoiGame.customIndicator != null) {
            try {
            AppKoiGame.customIndicator.dismiss();
            } catch (IllegalArgumentException e) { //既に画面から外れている場合は無視
            }
            AppKoiGame.customIndicator = null;
        }
        
        System.gc();
    }
}
