/*
 * Sets up screen scaling when the drawing surface is created: surfaceCreated picks a base layout
 * of 540x960 or 960x540 from the activity's orientation, snaps the display size to the largest
 * same-aspect size that fits, and writes the resulting scale factors, matrix, margins and draw
 * area into the main view's graphics object and ApiGameData. Other classes read the public
 * BASE_DRAW_AREA fields it sets, such as ApiCreateWiget for its close-button position, so
 * surfaceCreated has to run before them. The remaining methods test the configuration's
 * orientation.
 */
package com.renralia.api;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

/**
* ディスプレイの解像度を処理する
 */
public class ApiDispLayoutMgr {
	/**
	 * Step sizes for growing the base size; each step keeps the 9:16 or 16:9 aspect.
	 */
	private static final int DISP_RATIO_X_PORT = 9;
	private static final int DISP_RATIO_Y_PORT = 16;
	private static final int DISP_RATIO_X_LAND = 16;
	private static final int DISP_RATIO_Y_LAND = 9;
	private static int	DISP_RATIO_X;
	private static int	DISP_RATIO_Y;

	private static final int DRAW_AREA_X_PORT	= 540;	// 描画領域Ｘ(ポートレート)
	private static final int DRAW_AREA_Y_PORT	= 960;	// 描画領域Ｙ(ポートレート)
	private static final int DRAW_AREA_X_LAND	= 960;	// 描画領域Ｘ(ランドスケープ / スクエア)
	private static final int DRAW_AREA_Y_LAND	= 540;	// 描画領域Ｙ(ランドスケープ / スクエア)
	public static int BASE_DRAW_AREA_X;	// 描画領域Ｘ
	public static int BASE_DRAW_AREA_Y;	// 描画領域Ｙ

	/**
	 * Divisors for the scale factors; they equal the chosen base draw area, so each dSize is
	 * display size over base size.
	 */
	private static float DISP_FORMAT_X;
	private static float DISP_FORMAT_Y;
	private static float DISP_FORMAT_X_PORT	= DRAW_AREA_X_PORT;
	private static float DISP_FORMAT_Y_PORT	= DRAW_AREA_Y_PORT;
	private static float DISP_FORMAT_X_LAND	= DRAW_AREA_X_LAND;
	private static float DISP_FORMAT_Y_LAND	= DRAW_AREA_Y_LAND;

	public static void surfaceCreated(SurfaceHolder holder) {
		ApiTraceLog.LogD("--------layout サーフィス----------");

		// ORIENTATIONがSQUAREになる場合は対応しない。
		if (isOrientationPortrait(ApiActivityMgr.getActivity().getResources().getConfiguration())) {
			// ポートレート
			BASE_DRAW_AREA_X = DRAW_AREA_X_PORT;
			BASE_DRAW_AREA_Y = DRAW_AREA_Y_PORT;
			DISP_RATIO_X = DISP_RATIO_X_PORT;
			DISP_RATIO_Y = DISP_RATIO_Y_PORT;
			DISP_FORMAT_X = DISP_FORMAT_X_PORT;
			DISP_FORMAT_Y = DISP_FORMAT_Y_PORT;
		} else if (isOrientationLandScape(ApiActivityMgr.getActivity().getResources().getConfiguration())) {
			// ランドスケープ
			BASE_DRAW_AREA_X = DRAW_AREA_X_LAND;
			BASE_DRAW_AREA_Y = DRAW_AREA_Y_LAND;
			DISP_RATIO_X = DISP_RATIO_X_LAND;
			DISP_RATIO_Y = DISP_RATIO_Y_LAND;
			DISP_FORMAT_X = DISP_FORMAT_X_LAND;
			DISP_FORMAT_Y = DISP_FORMAT_Y_LAND;
		} else {
			// 想定に無き場合は適当な値を設定しておく
			BASE_DRAW_AREA_X = DRAW_AREA_X_PORT;
			// Any orientation other than portrait or landscape, including square or undefined,
			// gets the portrait values.
			BASE_DRAW_AREA_Y = DRAW_AREA_Y_PORT;
			DISP_RATIO_X = DISP_RATIO_X_PORT;
			DISP_RATIO_Y = DISP_RATIO_Y_PORT;
			DISP_FORMAT_X = DISP_FORMAT_X_PORT;
			DISP_FORMAT_Y = DISP_FORMAT_Y_PORT;
		}

		Display disp = ((WindowManager)ApiActivityMgr.getActivity().getSystemService( Context.WINDOW_SERVICE )).getDefaultDisplay();
		ApiGameData.DISP_SIZE_X = disp.getWidth();		// 表示サイズX
		ApiGameData.DISP_SIZE_Y = disp.getHeight();	// 表示サイズY

		ApiTraceLog.LogV("DispSize: X = " + ApiGameData.DISP_SIZE_X + " Y = " + ApiGameData.DISP_SIZE_Y);

		// 標準ピクセルよりもワイドである場合、ディスプレイの自動調整を行う
		if (   (ApiGameData.DISP_SIZE_X	>= BASE_DRAW_AREA_X)
			&& (ApiGameData.DISP_SIZE_Y	>= BASE_DRAW_AREA_Y) ) {

			// Runs only when both raw sides are at least the base size; both sides then grow in
			// ratio steps until either would overflow. For a 720x1300 portrait display, width
			// allows 20 steps of 9 and height 21 steps of 16, so the loop stops after 20 steps at
			// 720x1280. A smaller display, e.g. 480x800, keeps its raw size.
			int	size_x	= BASE_DRAW_AREA_X;
			int	size_y	= BASE_DRAW_AREA_Y;

			while(    (size_x + DISP_RATIO_X <= ApiGameData.DISP_SIZE_X)
				   && (size_y + DISP_RATIO_Y <= ApiGameData.DISP_SIZE_Y) ) {

				size_x	+= DISP_RATIO_X;
				size_y	+= DISP_RATIO_Y;
			}

			ApiGameData.DISP_SIZE_X = size_x;
			ApiGameData.DISP_SIZE_Y = size_y;
		}
		ApiTraceLog.LogV("DispResize: X = " + ApiGameData.DISP_SIZE_X + " Y = " + ApiGameData.DISP_SIZE_Y);

		// リサイズ比率を計算
		ApiPackageMgr.getMainView().gra.dSizeX = ApiGameData.DISP_SIZE_X / DISP_FORMAT_X;
		ApiPackageMgr.getMainView().gra.dSizeY = ApiGameData.DISP_SIZE_Y / DISP_FORMAT_Y;
		// For 720x1280 over 540x960 both factors are about 1.333, but unsnapped sizes such as
		// 480x800 give unequal factors (0.889 and 0.833), so the matrix can scale unevenly.
		ApiPackageMgr.getMainView().matrix = new Matrix();
		ApiPackageMgr.getMainView().matrix.postScale(ApiPackageMgr.getMainView().gra.dSizeX, ApiPackageMgr.getMainView().gra.dSizeY);

		ApiTraceLog.LogV( "Resize Raito: X = "+ApiPackageMgr.getMainView().gra.dSizeX+" Y = "+ApiPackageMgr.getMainView().gra.dSizeY );

		// 現在の最大描画領域を計算
		ApiGameData.GAME_DRAW_AREA_X	= (int) (BASE_DRAW_AREA_X * ApiPackageMgr.getMainView().gra.dSizeX);
		// Scaled base area in screen pixels, compared below with the raw display size to get the
		// margins.
		ApiGameData.GAME_DRAW_AREA_Y	= (int) (BASE_DRAW_AREA_Y * ApiPackageMgr.getMainView().gra.dSizeY);
		ApiTraceLog.LogV( "Draw Aria: X = "+ApiGameData.GAME_DRAW_AREA_X+" Y = "+ApiGameData.GAME_DRAW_AREA_Y );

		// 表示幅に対する最大描画領域を計算
		ApiPackageMgr.getMainView().gra.dispbscx		= (disp.getWidth()	- ApiGameData.GAME_DRAW_AREA_X) / 2;
		// Integer halves of the leftover raw space; in the 720x1300 example dispbscx is 0 and
		// dispbscy is 10.
		ApiPackageMgr.getMainView().gra.dispbscy		= (disp.getHeight()	- ApiGameData.GAME_DRAW_AREA_Y) / 2;
		ApiTraceLog.LogV( "Remain Draw Aria: X = "+ApiPackageMgr.getMainView().gra.dispbscx+" Y = "+ApiPackageMgr.getMainView().gra.dispbscy );

		//解像度取得
		if(disp.getWidth() == 540&&disp.getHeight() ==960){

			// These flags are set only on an exact raw match of 540x960 or 320x480 and are never
			// cleared here.
			ApiGameData.qHD = 1;
			ApiTraceLog.LogV("This Phone is "+"【qHD】"+"!!");
		}else if(disp.getWidth() == 320&&disp.getHeight() ==480){

			ApiGameData.QVGA = 1;
			ApiTraceLog.LogV("This Phone is "+"【QVGA】"+"!!");
		}

		// Centers the snapped area inside the main view's width and height, using the same halving
		// as the margins above.
		ApiPackageMgr.getMainView().gra.setDrawArea( (ApiPackageMgr.getMainView().width  - ApiGameData.DISP_SIZE_X) / 2,
						   (ApiPackageMgr.getMainView().height - ApiGameData.DISP_SIZE_Y) / 2,
						   ApiGameData.DISP_SIZE_X, ApiGameData.DISP_SIZE_Y );
		ApiTraceLog.LogV( "Draw Aria: ARIA SIZE = "+(ApiPackageMgr.getMainView().width  - ApiGameData.DISP_SIZE_X) / 2 + ", "
				 +(ApiPackageMgr.getMainView().height - ApiGameData.DISP_SIZE_Y) / 2 + ", "
				 +ApiGameData.DISP_SIZE_X+", "+ApiGameData.DISP_SIZE_Y );

		// 基本サイズに対するフォント倍率を計算
		ApiPackageMgr.getMainView().gra.setFont( ApiFont.getNormalTextSize() );

	}
	/**
	 * Both branches return config.orientation, so any value passes through unchanged.
	 */
	public int getScreenOrientation(Configuration config) {
		int orientation;
		if ( (config.orientation == Configuration.ORIENTATION_LANDSCAPE) ||
				(config.orientation == Configuration.ORIENTATION_PORTRAIT) ){
			orientation = config.orientation;
		} else {
			orientation = config.orientation;
		}
		return orientation;
	}
	public static boolean isOrientationLandScape(Configuration config) {
		return(config.orientation == Configuration.ORIENTATION_LANDSCAPE);

	}
	/**
	* 縦画面状態かどうかに関してスクエア状態を除外して判断するメソッド
	*/
	public static boolean isOrientationPortrait(Configuration config) {
				return(config.orientation == Configuration.ORIENTATION_PORTRAIT);
	}
	/**
	* スクエア状態かどうかに関して判断するメソッド
	*/
	public boolean isOrientationSquare(Configuration config) {
			return(config.orientation == Configuration.ORIENTATION_SQUARE);
	}
}
