package com.renralia.view;

import android.view.View;
import android.widget.ImageView;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiNewBadge;
import com.renralia.api.ApiPackageMgr;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.MainView;
import com.renralia.g.sp.en.R;

/**
 * Click handler for the six selectable title buttons (ViewDlTitle, attached only outside the
 * tutorial, when layout 0 is in use) and for the bundle buy button (ViewDlBundleIntroduction).
 */
class SelectableButtonClickListener implements View.OnClickListener {

    public void onClick(final View v) {
        if(v.getId() == R.id.button_buy_bundle){
        // Taps are dropped while antiRollOpenFlag is set. The flag is set by the posted runnable,
        // not here.
        if(!ApiMenuData.antiRollOpenFlag){
            ApiPackageMgr.getAppKoiGame().mHandler.post(new BundleBuyTask(v));         
        }
        return;
        }

		if(ApiMenuData.initFlg && !ViewDlPopUp.popUpViewFlag && !ApiMenuData.antiRollOpenFlag)
		{
			// Set before posting, so a second tap before the queued work runs is ignored. The
			// dialog buttons and destroy clear it.
			ApiMenuData.antiRollOpenFlag = true;

			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
				public void run(){

					//ボタン音の再生
					ApiMediaMgr.startSoundEffect("se_01.ogg");

					if (v.getId() == R.id.button_top_story) {

						ViewDlIndicator.setIndicator();

						// The genre is set before switching to chapter select, menu mode 29.
						ApiGameData.genre_id = 1;

						//チャプター選択画面へ
						MainView.setMenuMode(ApiMenuData.STORY_CHOICE);

						ViewDlIndicator.setIndicator();
						ViewDlTitle.destroy();

					} else if(v.getId() == R.id.button_top_catalog_sp) {					//Facebookページへ

						// Only checked for null. An installed app gets the fb: page scheme,
						// otherwise the web page is used.
						String activityName = ViewDlTitle.isFaceBookApp();
						if(activityName == null){

							//ない場合
							AppKoiGame.setUri("https://www.facebook.com/100000000000000");
						} else {

							//アプリがある場合
							AppKoiGame.setUri("fb://page/100000000000000");
						}

						ViewDlTitle.webDialog(v);

					} else if(v.getId() == R.id.button_top_catalog_l) {					//カタログ画面へ

						AppKoiGame.setUri("http://catalog.example/index/?");
						ViewDlTitle.webDialog(v);

					} else if(v.getId() == R.id.button_top_help) {		//ヘルプ画面へ

						MainView.setMenuMode(ApiMenuData.MENU_HELP);
						ViewDlTitle.destroy();

					} else if(v.getId() == R.id.button_top_info) {		//お知らせを表示

						//ニュース画面を開いた時にはニュースバッジを非表示にする
						ViewDlTitle.endInitFlag = true;
						String newsUrl = ApiNewBadge.getNewBadgeNewsUrl();
						ViewDlInternalWebView.setInternalWebViewURL(newsUrl);

						ImageView newBadgeIconNews;

						// The normal title slot is correct here because these buttons exist only in
						// the normal layout.
						newBadgeIconNews = AppKoiGame.FrameLayoutMain[AppKoiGame.view_dl_snded_title].findViewById(R.id.newsBadgeImg);

						// The badge is hidden only when the save reports success.
						if(ApiNewBadge.saveNewBadgeFlg(1)){

							newBadgeIconNews.setVisibility(View.INVISIBLE);
						}

						ApiGameData.showedUpdateInfo = false;
						// MainView's update-information block opens it, after a start from a link too,
						// and without the pop-up banner
						ApiGameData.updateInformationFlag = 1;
						ApiGameData.showedPopUpBanner = true;

					} else if(v.getId() == R.id.button_top_option) {		//オプション画面へ

						MainView.setMenuMode(ApiMenuData.OPTION);
						ViewDlTitle.destroy();
					}
				}
			});
		}
    }

}
