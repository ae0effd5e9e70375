/*
 * Shows and hides one shared loading dialog held in AppKoiGame.customIndicator, used by the
 * image-update screen of ViewDlGetDownloadList.
 */
package com.renralia.view;

import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.customview.CustomIndicator;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.R;

public class ViewDlIndicator {

	public static void setIndicator(){
		// An existing indicator is kept, so repeated calls create at most one.
		if(AppKoiGame.customIndicator == null){
			AppKoiGame.customIndicator = new CustomIndicator(ApiActivityMgr.getActivity(), R.drawable.bg_loading);
			ApiTraceLog.LogD("customIndicator.isShowing():" + AppKoiGame.customIndicator.isShowing());
			if(!ApiActivityMgr.getActivity().isFinishing() &&
				AppKoiGame.customIndicator.isShowing() == false){
				AppKoiGame.customIndicator.show();		
			}
		}
	}
		
	public static void removeIndicator(){
		if(AppKoiGame.customIndicator != null){
			ApiTraceLog.LogD("AppKoiGame.customIndicator" + AppKoiGame.customIndicator);
			// Dismiss errors are ignored; the reference is cleared either way so the next
			// setIndicator builds a fresh one.
			try{
				AppKoiGame.customIndicator.dismiss();						
			}catch(IllegalArgumentException e){
				
			}
			AppKoiGame.customIndicator = null;
		}

	}
}
