package com.renralia.view;

import android.graphics.Bitmap;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiTraceLog;

import java.math.BigDecimal;

/**
 * このクラスは接続エラー画面を制御するクラスです。
 *
 */
public class ViewDlConnectionError {

    /** 画像の横幅に対する画面の横幅比 */
    private static BigDecimal scal;

    /** 背景画像 */
    private static Bitmap bg_error;

    /**  初期化 */
    public static void init() {
        // The bitmap is loaded once and reused until destroy recycles it.
        if(bg_error == null) {
            bg_error = ApiBitmapByte.getBitmap(
                    ApiBitmapByte.getDrawableIdFromActivity( "bg_page_error" )
            );
        }

        // Scale is display width over image width, at 3 decimals rounded half up. For example, 720
        // over 640 gives 1.125.
        BigDecimal scalBase = new BigDecimal( ApiGameData.DISP_SIZE_X );
        BigDecimal scalTarget = new BigDecimal( bg_error.getWidth() );
        scal = scalBase.divide(scalTarget, 3, BigDecimal.ROUND_HALF_UP);
        ApiTraceLog.LogD( "ApiGameData.DISP_SIZE_X" + ApiGameData.DISP_SIZE_X );
        ApiTraceLog.LogD( "ApiMenuData.bg_img.getWidth()" + bg_error.getWidth() );
        ApiTraceLog.LogD( "scal" + scal );
        ApiTraceLog.LogD( "------ViewDlConnectionError init OK-----------" );
    }

    /**
     * 描画
     * @param graphics　ApiGraphicsインスタンス
     */
    public static void draw( ApiGraphics graphics ) {
        // MainView's gameMode 15 calls only draw, so the image is loaded on the first frame.
        if( bg_error == null ) {
            init();
        }
        // Drawn at the origin, scaled so the image spans the display width.
        graphics.drawImage( bg_error, 0, 0  , scal );
    }

    /**
     * bg_errorを終了処理
     */
    public static void destroy() {
        // The reference is cleared after recycle so the next init loads a fresh bitmap.
        if( bg_error != null ) {
            bg_error.recycle();
            bg_error = null;
        }
    }
}
