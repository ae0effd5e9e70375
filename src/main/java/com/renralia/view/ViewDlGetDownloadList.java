/*
 * Runs the startup download pass as an AsyncTask: onPreExecute compares the stored update date
 * with ApiGameData.updateDate to choose one of two screens, doInBackground fetches the download
 * list for ApiGameData.account and saves each newer image or audio file with its version,
 * onProgressUpdate drives the percentage bar, and onPostExecute routes to the menu and tears the
 * chosen screen down. The same date test is repeated in onPreExecute, onProgressUpdate and
 * onPostExecute so that updates and cleanup match the screen that was built. The view fields are
 * static and are nulled during cleanup.
 */
package com.renralia.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiConnectMgr;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGetBinaryFromServer;
import com.renralia.api.ApiGetBitmapFromServer;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.MainView;
import com.renralia.g.sp.en.R;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

public class ViewDlGetDownloadList extends AsyncTask<String, Integer, String>{
	
	private static TextView parsent =null;
	private static TextView dlListText;
	/**
	 * Stored update date, loaded once in onPreExecute and read later on the UI thread; -1 or a
	 * value at or above the server date selects the progress-bar screen.
	 */
	private int updateDate;
	private static TextView updateText;
	ProgressBar progressBar;
	
	private final String EXTENSION_MP3 = ".mp3";
	private final String EXTENSION_OGG = ".ogg";
	private final String EXTENSION_DAT = ".dat";
	private final String EXTENSION_JPG = ".jpg";
	private final String EXTENSION_PNG = ".png";
	private final String EXTENSION_BMP = ".bmp";
	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
		updateDate = ApiPreferences.loadUpdateDate();
		AppKoiGame.setInflater(AppKoiGame.dlprogressbar);
		// Example: stored 5 and server 7 selects the update screen with the indicator; stored -1
		// or 7 selects the progress bar.
		if(updateDate < ApiGameData.updateDate && updateDate > -1){
			setUpdateImageDlViewObject();
		}else{
			setViewObject();
		}
		ApiPreferences.loadPlayName();
		// Old "ver_key<number>" preference entries are purged once; the saved status flag stops
		// later runs from repeating it.
		if(ApiPreferences.loadOldVersionKeyDeleteStatus() == false){
			removeOldVersionKeyFromPreference();
		}
		System.gc();
	}
	
	@Override
	protected String doInBackground(String... params) {
		JSONObject play_data = null;
		JSONObject getdata = null;
		// Up to three attempts. A retry happens only while nothing was fetched. Once the list
		// exists, any later exception ends the loop. The error dialog appears when a failure ends
		// the loop: on the third attempt (j == 2) or once the list was fetched.
		for(int j=0; j<3; j++){
			
			try{
				try{
					// The list is a JSON object keyed "data01", "data02" and so on; the arrays get
					// length+1 slots because entries run from 1 to length and slot 0 stays unused.
					play_data = ApiCreateWiget.returnEncodingCode(ApiConnectMgr.httpGetData(ApiDlConnectData.url_download_list + "?dlap_uid=" + ApiGameData.account, ApiGameData.ConnectCodeFlg, 14));
					ApiGameData.img_thum_story = new String[play_data.length()+1];
					ApiGameData.ver = new String[play_data.length()+1];
					for(int i=1;i<=play_data.length();i++){
						ApiGameData.ver_key = new String[play_data.length()+1];
						// Keys below 10 get a leading zero; for i from 10 to 99 "%2d" yields two
						// digits, e.g. i=12 gives "data12".
						if(i<10){
							getdata = play_data.optJSONObject(String.format("data0%d",i));
						}else{
							getdata = play_data.optJSONObject(String.format("data%2d",i));
						}
						ApiGameData.img_thum_story[i] = getdata.optString("file_name");
						ApiGameData.ver[i] =  getdata.optString("ver");
						ApiGameData.ver_key[i] = ApiGameData.img_thum_story[i];
						// ver_key holds the file name, so the stored version is looked up per file
						// name.
						int Tempver = ApiPreferences.loaddlDataVer(ApiGameData.ver_key[i]);
						
						ApiTraceLog.LogV("***********getDL**********************");
						ApiTraceLog.LogV("ApiGameData.img_thum_story["+i+"]:"+ApiGameData.img_thum_story[i]);
						ApiTraceLog.LogV("iGameData.ver["+i+"] :"+ApiGameData.ver[i]);
						ApiTraceLog.LogV("tempVer :"+Tempver);
						ApiTraceLog.LogV("*********************************");
						
						// A file is fetched only when the server version is greater than the
						// stored one; a non-numeric "ver" throws NumberFormatException and ends
						// this attempt.
						if(Tempver < Integer.parseInt(ApiGameData.ver[i])){
								// Names that are empty, absolute or contain a ".." segment are
								// skipped and keep their entry in img_thum_story.
								if(!isRelativeFileName(ApiGameData.img_thum_story[i])){
									continue;
								}
								//ダウンロードがあったらFlagをtrueにする
								ApiGameData.downloadListUpdateFlag = true;
								// Each item owns a slice of 100/n percent, and the extra term
								// grows as the divisor falls from 16 to 10, nudging the bar within
								// the slice. Example n=4, i=1: 25+25/16=26.56 gives 26, and with
								// divisor 10, 25+2.5 gives 27. For i=n the value passes 100, which
								// onProgressUpdate shows as 99.
								publishProgress((int)((((float)i /  (float)play_data.length()) * 100f) + (1f /  (float)play_data.length() * 100f / 16f * 1f)));
								if(ApiGameData.img_thum_story[i].indexOf(EXTENSION_JPG) != -1 || 
										ApiGameData.img_thum_story[i].indexOf(EXTENSION_PNG) != -1 || 
										ApiGameData.img_thum_story[i].indexOf(EXTENSION_BMP) != -1){
									
									publishProgress((int)((((float)i /  (float)play_data.length()) * 100f) + (1f /  (float)play_data.length() * 100f / 15f * 1f)));
									publishProgress((int)((((float)i /  (float)play_data.length()) * 100f) + (1f /  (float)play_data.length() * 100f / 14f * 1f)));
									publishProgress((int)((((float)i /  (float)play_data.length()) * 100f) + (1f /  (float)play_data.length() * 100f / 13f * 1f)));
									
									// Images are decoded, re-encoded as PNG at quality 100 and
									// saved under the list's file name, whatever its extension.
									ByteArrayOutputStream bos = new ByteArrayOutputStream();
									publishProgress((int)((((float)i /  (float)play_data.length()) * 100f) + (1f /  (float)play_data.length() * 100f / 12f * 1f)));
									Bitmap bmp = ApiGetBitmapFromServer.getBitmapFromImgName(ApiGameData.img_thum_story[i]);
									bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
									// The bitmap is recycled only after compress has written its
									// pixels into bos.
									bmp.recycle();
									publishProgress((int)((((float)i /  (float)play_data.length()) * 100f) + (1f /  (float)play_data.length() * 100f / 11f * 1f)));
									ApiBitmapByte.saveFileData(ApiGameData.img_thum_story[i], bos.toByteArray());
									// The version is saved only once the file is, so a failed file is fetched again.
									ApiPreferences.savedlDataVer(ApiGameData.ver_key[i], Integer.parseInt(ApiGameData.ver[i]));
									publishProgress((int)((((float)i /  (float)play_data.length()) * 100f) + (1f /  (float)play_data.length() * 100f / 10f * 1f)));	
									bos.close();
								}else if(ApiGameData.img_thum_story[i].indexOf(EXTENSION_MP3) != -1 ||
										ApiGameData.img_thum_story[i].indexOf(EXTENSION_OGG) != -1){
									publishProgress((int)((((float)i /  (float)play_data.length()) * 100f) + (1f /  (float)play_data.length() * 100f / 15f * 1f)));
									publishProgress((int)((((float)i /  (float)play_data.length()) * 100f) + (1f /  (float)play_data.length() * 100f / 14f * 1f)));
									publishProgress((int)((((float)i /  (float)play_data.length()) * 100f) + (1f /  (float)play_data.length() * 100f / 13f * 1f)));
									
									// Audio bytes are saved exactly as received, without decoding.
									byte[] data = ApiGetBinaryFromServer.getBinaryFromImgName(ApiGameData.img_thum_story[i]);
									publishProgress((int)((((float)i /  (float)play_data.length()) * 100f) + (1f /  (float)play_data.length() * 100f / 12f * 1f)));
									ApiBitmapByte.saveFileData(ApiGameData.img_thum_story[i], data);
									ApiPreferences.savedlDataVer(ApiGameData.ver_key[i], Integer.parseInt(ApiGameData.ver[i]));
									publishProgress((int)((((float)i /  (float)play_data.length()) * 100f) + (1f /  (float)play_data.length() * 100f / 11f * 1f)));
								}else{
									if(ApiGameData.img_thum_story[i].indexOf(EXTENSION_DAT) != -1){
									}
									// other file types are skipped without clearing the entry
									continue;
								}
								
							System.gc();
						}
						// Entries that were already current or were just saved are cleared;
						// skipped entries keep their name.
						ApiGameData.img_thum_story[i] = null;
					}
					// 100 is published only after every entry was handled, so the bar reads 100
					// only after a full pass.
					publishProgress(100);
					// The date is stored only after a complete pass, so after an interrupted pass
					// the next onPreExecute still compares against the old date.
					if(ApiGameData.updateDate > -1){
						ApiPreferences.saveUpdateDate(ApiGameData.updateDate);
					}
				}catch(Exception e){
					if(j==2 || play_data != null){
						ApiErrorDialog.CreateDialog(2009);	
						e.printStackTrace();
					}
				}
				
				// Both still null means the list request itself failed, so the loop tries again;
				// otherwise this attempt is final.
				if(play_data == null && getdata == null){
				}else{
					System.gc();
					break;
				}
			}catch(Exception e){
				// Reached when the inner handler itself throws, for example while building the
				// error dialog; each frame is logged and the loop stops without retrying.
				StackTraceElement[] elements = e.getStackTrace();
				for(StackTraceElement element : elements){
					ApiTraceLog.LogE("StackTrace = " + element.toString());
				}
				ApiErrorDialog.CreateDialog(2009);
				break;
			}
		}
		System.gc();
		// params[3] is handed to onPostExecute, so callers must pass at least four arguments.
		return params[3];
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		// Only the progress-bar screen is updated; on the update screen the bar and percentage are
		// hidden and the indicator stands in.
		if(updateDate >= ApiGameData.updateDate || updateDate <= -1){
			if(values[0] == 100){
				progressBar.setProgress(100);
				parsent.setText("100　%");
			}else if(values[0] > 99){
				progressBar.setProgress(99);
				parsent.setText("99　%");
			}else{
				progressBar.setProgress(values[0]);
				parsent.setText(values[0]+"　%");
			}	
		}
	}
	
	@Override
	protected void onPostExecute(String result){
		super.onPostExecute(result);
		// A non-empty last_name leads to the top menu, an empty one to play-name sign-up; both
		// branches clear ViewDlLogin.isProcess.
		if(ApiGameData.last_name.length() > 0){
			MainView.setMenuMode(ApiMenuData.TOP);
			ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.MENU);
			ViewDlLogin.isProcess = false;
		}else{
			MainView.setMenuMode(ApiMenuData.SIGN_UP_PLAY_NAME);
			ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.MENU);
			ViewDlLogin.isProcess = false;
		}
		// This must mirror the test in onPreExecute so the views that were set up are the ones
		// cleaned.
		if(updateDate < ApiGameData.updateDate && updateDate > -1){
			cleanupUpdateImageDlViewObj();
		}else{
			cleanupViewObj();
		}
		// destroy runs last because it removes the inflated layout these views belong to.
		destroy();
	}
	
	/**
	 * The update screen hides the bar, percentage and list text and shows the update text with the
	 * loading indicator.
	 */
	private void setUpdateImageDlViewObject(){
		progressBar = AppKoiGame.FrameLayoutMain[AppKoiGame.dlprogressbar].findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.GONE);
		parsent = AppKoiGame.FrameLayoutMain[AppKoiGame.dlprogressbar].findViewById(R.id.parsent);
		parsent.setVisibility(View.GONE);
		dlListText = AppKoiGame.FrameLayoutMain[AppKoiGame.dlprogressbar].findViewById(R.id.dlListText);
		dlListText.setVisibility(View.GONE);
		ViewDlIndicator.setIndicator();
		updateText = AppKoiGame.FrameLayoutMain[AppKoiGame.dlprogressbar].findViewById(R.id.update);
		updateText.setVisibility(View.VISIBLE);
	}
	
	private void cleanupUpdateImageDlViewObj(){
		AppKoiGame.cleanupView(progressBar);
		progressBar = null;
		AppKoiGame.cleanupView(parsent);
		parsent = null;
		AppKoiGame.cleanupView(dlListText);
		dlListText = null;
		AppKoiGame.cleanupView(updateText);
		updateText = null;
		ViewDlIndicator.removeIndicator();
	}
	
	private void setViewObject(){
		progressBar = AppKoiGame.FrameLayoutMain[AppKoiGame.dlprogressbar].findViewById(R.id.progressBar1);
		// The bar range 0 to 100 matches the percentages published from doInBackground.
		progressBar.setProgressDrawable(ApiPackageMgr.getAppKoiGame().getResources().getDrawable(R.drawable.progressbar));
		progressBar.setMax(100);
		progressBar.setProgress(0);
		parsent = AppKoiGame.FrameLayoutMain[AppKoiGame.dlprogressbar].findViewById(R.id.parsent);
		
		dlListText = AppKoiGame.FrameLayoutMain[AppKoiGame.dlprogressbar].findViewById(R.id.dlListText);
		dlListText.setText(define.PROGRESS_DLLIST_MSG);
		
		updateText = AppKoiGame.FrameLayoutMain[AppKoiGame.dlprogressbar].findViewById(R.id.update);
		updateText.setVisibility(View.INVISIBLE);
	}
	
	private void cleanupViewObj(){
		// The drawable assigned in setViewObject is released before the view is cleaned up.
		progressBar.setProgressDrawable(null);
		AppKoiGame.cleanupView(progressBar);
		progressBar = null;
		AppKoiGame.cleanupView(parsent);
		parsent = null;
		
		dlListText.setText(null);
		AppKoiGame.cleanupView(dlListText);
		dlListText = null;
		
		AppKoiGame.cleanupView(updateText);
	}
	
	private void destroy(){
		AppKoiGame.removeInflater(AppKoiGame.dlprogressbar);
		AppKoiGame.resetInitdata();
		System.gc();
	}
	
	/**
	 * Backslashes count as separators. Example: "a\\..\\b.png" becomes "a/../b.png" and is
	 * rejected, while "img/a.png" passes.
	 */
	private static boolean isRelativeFileName(String name){
		if(name == null || name.length() == 0){
			return false;
		}
		String normalized = name.replace('\\', '/');
		if(normalized.startsWith("/")){
			return false;
		}
		for(String part : normalized.split("/")){
			if(part.equals("..")){
				return false;
			}
		}
		return true;
	}
	
	private void removeOldVersionKeyFromPreference(){
		Set<String> preferenceKeys = ApiPreferences.getAllPreferenceKeys();
		Iterator<String> preferenceKeyIterator = preferenceKeys.iterator();

		while(preferenceKeyIterator.hasNext()){
			String key = preferenceKeyIterator.next();
			// matches tests the whole key, so "ver_key12" is removed while "ver_key" or "ver_keyA"
			// stay.
			if(key.matches("ver_key[0-9]+")){
				ApiTraceLog.LogD("************************ key:" + key);
				ApiPreferences.removePreferenceData(key);
			}
		}
		ApiPreferences.saveOldVersionKeyDeleteStatus();
	}
}
