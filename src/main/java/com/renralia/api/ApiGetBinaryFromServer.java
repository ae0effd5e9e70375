/*
 * Downloads raw bytes over HTTP, either from a file name appended to ApiDlConnectData.url_image_dl
 * or from a full URL, and returns them without decoding. Both methods loop until data arrives or
 * the shared ApiGameData.connectErrorCount equals 3. On an exception they show an error dialog and
 * block the calling thread until ApiGameData.reconnectFlg turns true. They then return null if
 * connectErrorFlg is set, or try again. reDownloadName is a separate static slot where a caller
 * can park a file name for a later retry.
 */
package com.renralia.api;

import com.renralia.dialog.ApiErrorDialog;

/**
 * 画像取得元画像ファイル名のみしかわからない場合のHttpDownload
 * BitmapFactory.decodeByteArrayを実行しない
 */
public class ApiGetBinaryFromServer {

    //再取得用画像ファイル名保持
    public static String reDownloadName = null;

    /**
     * サーバーから画像ダウンロード（画像ファイル名のみしかわからない時）
     *
     * @param urlFileName
     */
    public static byte[] getBinaryFromImgName(String urlFileName) {

        boolean flag = false;
        byte[] dataBitmap = null;

        //アクセスLimit（三回）を超えていない
        while (!flag && 3 != ApiGameData.connectErrorCount) {
            try {
                dataBitmap = ApiConnectMgr.httpGetData(ApiDlConnectData.url_image_dl + urlFileName, false, 3015);

                // A null result without an exception leaves flag false, so the loop calls
                // httpGetData again.
                if (dataBitmap != null) {
                    flag = true;
                    ApiGameData.connectErrorCount = 0;
                }
            } catch (Exception e) {
                ApiTraceLog.LogV("ApiGetBinaryFromServer:Retry");
                // At the limit the counter is reset to 0 before returning, so the next download
                // starts fresh, and dialog 2015 replaces the retry dialog.
                if (3 == ApiGameData.connectErrorCount) {
                    ApiTraceLog.LogV("Max Connect Limit...");
                    ApiGameData.connectErrorCount = 0;
                    ApiErrorDialog.CreateDialog(2015);
                    e.printStackTrace();
                    return null;
                } else {
                    // Cleared before the dialog opens, so the spin below waits for a new signal
                    // rather than a true left over from an earlier failure.
                    ApiGameData.reconnectFlg = false;
                    ApiErrorDialog.CreateErrorDialog(2014, 3015);
                    e.printStackTrace();

                    // Spins on the calling thread until another thread sets reconnectFlg, so this
                    // method must not run on the thread that will set it.
                    while (!ApiGameData.reconnectFlg) {
                        //ボタンをタップするまで
                    }

                    // connectErrorFlg true means give up with null; false sends control back to
                    // the loop for another attempt.
                    if (ApiGameData.connectErrorFlg) {
                        return null;
                    }
                }
            }
        }

        return dataBitmap;
    }


    /**
     * Same retry flow as getBinaryFromImgName, but the argument is used as the complete URL.
     */
    public static byte[] getBinaryFromFullPath(String urlFullPath) {

        boolean flag = false;
        byte[] dataBitmap = null;

        while (!flag && 3 != ApiGameData.connectErrorCount) {
            try {
                dataBitmap = ApiConnectMgr.httpGetData(urlFullPath, false, 3015);
                if (dataBitmap != null) {
                    flag = true;
                    ApiGameData.connectErrorCount = 0;
                }
            } catch (Exception e) {
                ApiTraceLog.LogV("getBinaryFromFullPath:Retry");
                if (3 == ApiGameData.connectErrorCount) {
                    ApiTraceLog.LogV("Max Connect Limit...");
                    ApiGameData.connectErrorCount = 0;
                    ApiErrorDialog.CreateDialog(2015);
                    e.printStackTrace();
                    return null;
                } else {
                    ApiGameData.reconnectFlg = false;

                    ApiErrorDialog.CreateErrorDialog(2014, 3015);
                    e.printStackTrace();


                    while (!ApiGameData.reconnectFlg) {
                        //ボタンをタップするまで
                    }

                    if (ApiGameData.connectErrorFlg) {
                        return null;
                    }
                }
            }
        }

        return dataBitmap;
    }


    /**
     * リトライ用画像ファイル名を登録
     *
     * @param Name : 画像ファイル名
     */
    public static void setRedownloadName(String Name) {
        reDownloadName = Name;
    }

    /**
     * リトライ時に画像ファイル名を取得
     *
     * @return String
     */
    public static String getRedownloadName() {
        return reDownloadName;
    }

}
