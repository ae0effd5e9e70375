/*
 * Keeps an encoded copy of the transfer IDs in a private file and checks it against ApiGameData.
 * saveTxtUserId joins account, transferMainId and transferSubId with underscores, encodes them
 * with ApiConnectMgr.encode and writes the file. userIdCompare migrates an old-name file, decodes
 * the saved copy and compares it with the same joined string. On a mismatch, or on a missing file
 * while the IDs are set, it posts an error log, clears preferences and the file, calls
 * ApiDlGetStatus.getUserId with an empty string and writes the file anew.
 */
package com.renralia.api;

import android.app.Activity;

import com.renralia.dialog.ApiErrorDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

//-------------------------------------------------------------------------------
//
// 引き継ぎ用dlapコードチェッククラス
//
//-------------------------------------------------------------------------------
public class ApiTransfer {

	// 新旧ファイルネーム
    private static final String FILE_NAME = "C2iW8GgY.e8A";
    private static final String OLD_FILE_NAME = "verification.txt";

    // JSON更新のKey（エラーログ送信時のみ使用）
    private static final String KEY_PLIST_DLAP_UID = "plist_dlap_uid";
    private static final String KEY_TEXT_DLAP_UID  = "text_dlap_uid";

	// dlapコードをファイルに保存する
	public static void saveTxtUserId() {

		// Without an account nothing is written and any existing file is left untouched.
		if (ApiGameData.account != null && ApiGameData.account.length() > 0) {
			// 必要情報不足時にAPI実行
			if (ApiGameData.transferMainId == null || ApiGameData.transferMainId.length() <= 0 ||
				ApiGameData.transferSubId == null || ApiGameData.transferSubId.length() <= 0)
			{
				// The string below is formatted after this call, so whatever IDs it leaves in
				// ApiGameData are the ones saved.
				ApiDlGetStatus.getUserId(ApiGameData.account);
			}

			// For account abc, main ID 1 and sub ID 2 the plain code is abc_1_2; a null field is
			// formatted as the text null.
			String str = String.format("%s_%s_%s", ApiGameData.account, ApiGameData.transferMainId, ApiGameData.transferSubId);
			String dlapCode = ApiConnectMgr.encode(str);

			byte[] b = dlapCode.getBytes();

			BufferedOutputStream outputStream = null;
			try {
				outputStream =
					new BufferedOutputStream( ApiActivityMgr.getActivity().openFileOutput(FILE_NAME, Activity.MODE_PRIVATE) );
				outputStream.write(b, 0, b.length);
				outputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (Exception ee) {
						// スルー
					}
				}
			}
		}
	}


	// dlapコード比較
	// 不一致の場合は引き継ぎ情報（plist）とファイル情報（txt）をエラーログに送信し、保存データを削除する
    public static void userIdCompare() {

    	// Formatted before the account check, with the same layout saveTxtUserId writes, so an
    	// unchanged file decodes to exactly this string.
    	String saveId = String.format("%s_%s_%s", ApiGameData.account, ApiGameData.transferMainId, ApiGameData.transferSubId);
        String textId = "";
        byte   b[]    = null;

        // アカウント無しの場合、比較を行わない
        if (ApiGameData.account != null  && ApiGameData.account.length() > 0) {

            // 旧ファイルパスの取得
            String       inOldFilepath = ApiActivityMgr.getActivity().getFilesDir().getAbsolutePath() + "/" + OLD_FILE_NAME;
            File         inOldFile     = new File(inOldFilepath);

            // ファイルパスの取得
            String       inFilepath    = ApiActivityMgr.getActivity().getFilesDir().getAbsolutePath() + "/" + FILE_NAME;
            File         inFile        = new File(inFilepath);

            // 旧ファイルが存在すれば現ファイルを更新し、旧ファイルを削除する
            if (inOldFile.exists()) {
            	// The old file is only deleted, not read; saveTxtUserId then writes the new file,
            	// so the check below reads what was just written.
            	ApiActivityMgr.getActivity().deleteFile(OLD_FILE_NAME);

                // サーバと内部情報を保存
            	saveTxtUserId();
            }

            // ファイルが存在したら、このファイルのdlapコードをチェックする
            if(inFile.exists()) {
    			BufferedInputStream inputStream = null;
    			try {
    			    // 保存済みファイルの読み込み
    			    inputStream = new BufferedInputStream( ApiActivityMgr.getActivity().openFileInput(FILE_NAME ) );
    			    // If opening or reading throws, b may stay null and is still passed to decode
    			    // below, where any exception is caught and textId stays empty.
    			    int size = inputStream.available();
    			    b = new byte[size];
    			    inputStream.read(b, 0, b.length);
    			    inputStream.close();
    			} catch (Exception e) {
    				e.printStackTrace();
    				if (inputStream != null) {
    					try {
    						inputStream.close();
    					} catch (Exception ee) {
    						// スルー
    					}
    				}
    			}

            	try {
                    // 読み込んだdlapコードをデコードする
                    byte[] btextId = ApiConnectMgr.decode(b);
                    // When decoding fails, textId keeps its empty start value, which never equals
                    // saveId because saveId always contains two underscores, so the reset path
                    // runs.
                    textId = new String(btextId, "SJIS");

                } catch (UnsupportedEncodingException e) {
                	e.printStackTrace();
                } catch (Exception e) {
					e.printStackTrace();
				}

            	// 比較して一致しなければエラーログを残して保存データを削除する
                if(!textId.equals(saveId)) {

                    // The first token is the account stored in the file; for an empty textId,
                    // split returns one empty element, so array[0] is empty, not out of range.
                    String[] array = textId.split("_");

                    // エラーログの送信
                    postErrorLog(ApiGameData.account, array[0]);

                    // 保存データとファイルの削除
                    try {
						ApiPreferences.removePreferencesData();
						ApiActivityMgr.getActivity().deleteFile(FILE_NAME);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// サーバからdlapコードを取得する
					ApiDlGetStatus.getUserId("");
					// 新しいアカウントのファイルを保存
					saveTxtUserId();
                }
            } else if (ApiGameData.account.length() > 0 &&
            		   ApiGameData.transferMainId != null &&
            		   ApiGameData.transferSubId != null) {
            	// アカウントがあるのにdlapコードファイルがなければID比較(FILEREMOVE)
                postErrorLog(ApiGameData.account, "FILEREMOVE");
                // 保存データとファイルの削除
                try {
					ApiPreferences.removePreferencesData();
					ApiActivityMgr.getActivity().deleteFile(FILE_NAME);
					} catch (Exception e) {
						e.printStackTrace();
					}
				ApiDlGetStatus.getUserId("");
				saveTxtUserId();
            }
        }
    }

	//---------------------------------------------------------------------------
	//
	// エラーログ送信
	//
	//---------------------------------------------------------------------------
	private static void postErrorLog(String prf, String txt) {
        JSONObject    Jsondata = new JSONObject();

        try {
            Jsondata.put(KEY_PLIST_DLAP_UID, prf);
            Jsondata.put(KEY_TEXT_DLAP_UID, txt);
        } catch(Exception error) {
        	StackTraceElement[] elems = error.getStackTrace();
        	for ( StackTraceElement elem : elems )
        	{
            	ApiTraceLog.LogE( "StackTrace = " + elem.toString() );
        	}
            ApiErrorDialog.CreateDialog( 1034 );
        }
        if (ApiConnectMgr.httpPostData(ApiDlConnectData.url_transfer_error_log, ApiGameData.ConnectCodeFlg, null, Jsondata) == null) {
        }
	}

}
