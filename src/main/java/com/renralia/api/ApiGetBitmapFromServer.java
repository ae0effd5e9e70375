/*
 * Fetches image bytes by file name or by full URL, using the same retry, dialog and wait sequence
 * as ApiGetBinaryFromServer but with dialog codes 2005 and 3044. The bytes are then decoded with
 * ApiBitmapByte.getBitmapFromByte. The full-URL variant treats a null download as a missing file
 * and stops without retrying, while the file-name variant keeps retrying on null.
 */
package com.renralia.api;

import android.graphics.Bitmap;

import com.renralia.dialog.ApiErrorDialog;

import java.io.FileNotFoundException;

public class ApiGetBitmapFromServer {

	public static String reDownloadName = null;
	
	public static Bitmap getBitmapFromImgName(String urlFileName){
		
		boolean flag = false;
		
		byte[] dataBitmap = null;
		while(flag == false && 3 != ApiGameData.connectErrorCount){
			try{
				dataBitmap = ApiConnectMgr.httpGetData(ApiDlConnectData.url_image_dl+urlFileName, false, 3044);
				if(dataBitmap != null){
					flag = true;
					ApiGameData.connectErrorCount = 0;
				}
			}catch(Exception e){
				ApiTraceLog.LogV("getBitmapFromImgName:Retry");
				if(3 == ApiGameData.connectErrorCount){
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(2005);
					e.printStackTrace();
					return null;
				}else{
					ApiGameData.reconnectFlg = false;
					
					ApiErrorDialog.CreateErrorDialog(2014, 3044);
					e.printStackTrace();
					
					while(ApiGameData.reconnectFlg == false){
						//ボタンをタップするまで
					}

					if(ApiGameData.connectErrorFlg){
						return null;
					}
				}
			}
		}

		// Guards the decode, because the loop ends without data when the counter was already 3 on
		// entry.
		if(dataBitmap == null){
			return null;
		}
		return ApiBitmapByte.getBitmapFromByte(dataBitmap, 0, dataBitmap.length);
	}
	
	public static Bitmap getBitmapFromFullPath(String urlFullPath){
		
		boolean flag = false;
		
		byte[] dataBitmap = null;
		
		while(flag == false && 3 != ApiGameData.connectErrorCount){
			try{
					dataBitmap = ApiConnectMgr.httpGetData(urlFullPath, false, 3044);
					// Turning null into FileNotFoundException sends it to the catch below that
					// breaks out, so a missing file returns null at once instead of retrying.
					if(dataBitmap == null){
						throw new FileNotFoundException();
					}
					
					flag = true;
					ApiGameData.connectErrorCount = 0;
			}catch(FileNotFoundException fe){
				ApiTraceLog.LogV("getBitmapFromFullPath:FileNotFoundException");
				break;
			}
			catch(Exception e){
				ApiTraceLog.LogV("getBitmapFromFullPath:Retry");
				if(3 == ApiGameData.connectErrorCount){
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(2005);
					e.printStackTrace();
					return null;
				}else{
					ApiGameData.reconnectFlg = false;
					
					ApiErrorDialog.CreateErrorDialog(2014, 3044);
					e.printStackTrace();
					
					// reconnectFlg was set false just above, so only a new signal from another
					// thread ends this wait.
					while(ApiGameData.reconnectFlg == false){
						//ボタンをタップするまで
					}

					if(ApiGameData.connectErrorFlg){
						return null;
					}
				}
			}
		}
		
		if(dataBitmap != null){
			return ApiBitmapByte.getBitmapFromByte(dataBitmap, 0, dataBitmap.length);
		}else{
			return null;
		}
	}
	
	public static void setRedownloadName(String Name){
		reDownloadName = Name;
	}
	
	public static String getRedownloadName(){
		return reDownloadName;
	}

}
