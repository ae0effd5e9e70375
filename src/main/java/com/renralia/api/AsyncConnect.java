/*
 * Runs one server request off the UI thread and turns failures into retry or finish state.
 * doInBackground picks GET, POST or a no-response call from the constructor arguments and sets
 * retryFlag or finishFlag on errors. onPostExecute then, only when an errorCode was given, shows a
 * retry or finish dialog and counts attempts in the shared ApiGameData.connectRetryCount. Callers
 * read getResult, isRetry and isFinish after the task ends, and build a fresh task with the copy
 * constructor to run the same request again.
 */
package com.renralia.api;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.renralia.define.define;
import com.renralia.g.sp.en.MainView;

import java.io.FileNotFoundException;

import org.json.JSONObject;

//----------------------------------------------------------------------------------------------
//
// サーバ通信を非同期で行うAsyncTaskクラス
// 通信失敗時はリトライ／終了ダイアログを表示する
//
//----------------------------------------------------------------------------------------------
class AsyncConnect extends AsyncTask<Void, Void, Boolean> {

	/** メンバ変数 **/

	// レスポンス情報
	private byte[] result;
	// 通信先URL
	private String path;
	// 通信時にApiConnectMgrへ渡すフラグ
	private boolean aFlag;
	// エラーコード
	private Integer errorCode;
	// POST送信内容
	private JSONObject Jsondata;
	// リトライフラグ
	private boolean retryFlag;
	// 終了フラグ
	private boolean finishFlag;
	// 返り値フラグ
	private boolean responseFlag;

	//----------------------------------------------------------------------------------------------
	//
	// 機　能 : コンストラクタ
	// 引　数 : 通信先URL, 通信フラグ, エラーコード, POST送信内容
	//
	//----------------------------------------------------------------------------------------------
	AsyncConnect(String path, boolean aFlag, Integer errorCode, JSONObject Jsondata) {
		// responseFlag defaults to true, so this form stores the response in result.
		this.path = path;
		this.aFlag = aFlag;
		this.errorCode = errorCode;
		this.Jsondata = Jsondata;
		this.result = null;
		this.retryFlag = false;
		this.finishFlag = false;
		this.responseFlag = true;
	}

	//----------------------------------------------------------------------------------------------
	//
	// 機　能 : コンストラクタ
	// 引　数 : 通信先URL, 通信フラグ, エラーコード, POST送信内容, 返り値フラグ
	//
	//----------------------------------------------------------------------------------------------
	AsyncConnect(String path, boolean aFlag, Integer errorCode, JSONObject Jsondata, boolean responseFlag) {
		this.path = path;
		this.aFlag = aFlag;
		this.errorCode = errorCode;
		this.Jsondata = Jsondata;
		this.result = null;
		this.retryFlag = false;
		this.finishFlag = false;
		this.responseFlag = responseFlag;
	}

	//----------------------------------------------------------------------------------------------
	//
	// 機　能 : コピーコンストラクタ (通信状態は初期化する)
	// 引　数 : AsyncConnect
	//
	//----------------------------------------------------------------------------------------------
	AsyncConnect(AsyncConnect aConnect) {
		// Copies only the request settings and clears result and both flags; an AsyncTask instance
		// can run only once, so a retry needs a new object.
		this.path = aConnect.path;
		this.aFlag = aConnect.aFlag;
		this.errorCode = aConnect.errorCode;
		this.Jsondata = aConnect.Jsondata;
		this.result = null;
		this.retryFlag = false;
		this.finishFlag = false;
		this.responseFlag = aConnect.responseFlag;
	}

	//----------------------------------------------------------------------------------------------
	//
	// 機　能 : バックグラウンドで通信を行う (非同期通信メインメソッド)
	// 引　数 : 無し
	// 返り値 : TRUE=正常、FALSE=エラー
	//
	//----------------------------------------------------------------------------------------------
	@Override
	protected Boolean doInBackground(Void... params) {

		try {
			// With responseFlag false, httpVoid is used and result stays null; otherwise a null
			// Jsondata selects GET and a non-null one selects POST.
			if (responseFlag) {
				if (Jsondata == null) {
					result = ApiConnectMgr.httpGet(path, aFlag);
				} else {
					result = ApiConnectMgr.httpPost(path, aFlag, Jsondata);
				}
			} else {
				ApiConnectMgr.httpVoid(path, aFlag, Jsondata);
			}
		} catch (FileNotFoundException e) {
			// A missing resource is reported as success with finishFlag set, so onPostExecute
			// shows no dialog and resets the retry counter to 0.
			finishFlag = true;
			return true;
		} catch (Exception e) {
			// When no errorCode is given, the retry decision is made here instead of by a dialog;
			// this class increases the counter only in onPostExecute's dialog path.
			if (errorCode == null) {
				if (ApiGameData.connectRetryCount < 3) {
					retryFlag = true;
				} else {
					finishFlag = true;
				}
			}
			return false;
		}

		return true;
	}

	//----------------------------------------------------------------------------------------------
	//
	// 機　能 : 非同期通信メインメソッド処理後の処理
	// 引　数 : 非同期通信メインメソッド処理結果
	// 返り値 : 無し(非同期の場合)
	//
	//----------------------------------------------------------------------------------------------
	@Override
	protected void onPostExecute(Boolean result) {
		// With errorCode null a failure shows no dialog and leaves the counter as is; the caller
		// reads isRetry or isFinish instead.
		if (!result && errorCode != null) {
			// Counter values 0, 1 and 2 show the retry dialog and step it to 1, 2 and 3; the next
			// failure, at 3, shows the finish dialog.
			if (ApiGameData.connectRetryCount < 3) {
				createRetryDialog().show();
				ApiGameData.connectRetryCount++;
			} else {
				createFinishDialog().show();
			}
		} else if (result) {
			// Any success, including the missing-resource case, resets the shared counter so the
			// next request starts with three retries.
			ApiGameData.connectRetryCount = 0;
		}
	}

	//----------------------------------------------------------------------------------------------
	//
	// 機　能 : サーバーから受け取ったフィードバック取得メソッド
	// 引　数 : 無し
	// 返り値 : リターン値
	//
	//----------------------------------------------------------------------------------------------
	public byte[] getResult() {
		// Null until doInBackground finishes, and null for a no-response task or a call that
		// threw.
		return result;
	}

	//----------------------------------------------------------------------------------------------
	//
	// 機　能 : リトライ判定取得メソッド
	// 引　数 : 無し
	// 返り値 : リターン値
	//
	//----------------------------------------------------------------------------------------------
	public boolean isRetry() {
		// Set either in doInBackground or later by the retry dialog's yes button, so its value can
		// change after the task has ended.
		return retryFlag;
	}

	//----------------------------------------------------------------------------------------------
	//
	// 機　能 : 終了判定取得メソッド
	// 引　数 : 無し
	// 返り値 : リターン値
	//
	//----------------------------------------------------------------------------------------------
	public boolean isFinish() {
		return finishFlag;
	}

	//----------------------------------------------------------------------------------------------
	//
	// 機　能 : 通信再実行ダイアログ表示
	// 引　数 : 無し
	// 返り値 : ダイアログ
	//
	//----------------------------------------------------------------------------------------------
	private AlertDialog createRetryDialog() {
		// Shown from onPostExecute, which runs on the UI thread.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());

		alertDialogBuilder.setMessage( define.CONNECT_RETRY + "(" + errorCode + ")");

		alertDialogBuilder.setPositiveButton(define.COMMON_YES,
				new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Nothing here resends the request; the choice is only stored for isRetry.
					retryFlag = true;
				}
			});

		alertDialogBuilder.setNegativeButton(define.COMMON_NO,
				new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// finishApplication clears MainView's loop flag, finishes the current activity
					// and then kills the process.
					finishApplication();
				}
			});

		// ダイアログの外をタッチしてもダイアログが消えないようにする場合は setCancelable(false)
		alertDialogBuilder.setCancelable(false);

		return alertDialogBuilder.create();
	}

	//----------------------------------------------------------------------------------------------
	//
	// 機　能 : 通信終了ダイアログ表示
	// 引　数 : 無し
	// 返り値 : ダイアログ
	//
	//----------------------------------------------------------------------------------------------
	private AlertDialog createFinishDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());

		alertDialogBuilder.setMessage(define.CONNECT_ERROR + "(" + errorCode + ")");

		alertDialogBuilder.setPositiveButton(define.COMMON_OK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finishApplication();
			}
		});

		// キャンセル可能なダイアログにする
		alertDialogBuilder.setCancelable(true);

		// Because this dialog is cancelable, dismissing it with back closes only the dialog,
		// leaving the app running and finishFlag unchanged.
		return alertDialogBuilder.create();
	}

	//----------------------------------------------------------------------------------------------
	//
	// 機　能 : アプリケーション終了
	// 引　数 : 無し
	// 返り値 : 無し
	//
	//----------------------------------------------------------------------------------------------
	private void finishApplication() {
		// Thread Stop
		MainView.thread = false;
		// Task Kill
		ApiActivityMgr.getActivity().finish();
		// Process Kill
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
