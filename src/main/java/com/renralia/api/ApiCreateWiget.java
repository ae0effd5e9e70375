/*
 * Static helpers used across the app: drawCloseBottan draws the close button scaled by the
 * graphics object's size factors and publishes its screen coordinates through ApiScriptGameData,
 * getOnButton and getExternalButton build tinted overlays of a button image, the
 * returnEncodingCode methods parse response bytes with org.json as Shift_JIS or the default
 * charset depending on ApiGameData.ConnectCodeFlg, and gameplaytime compares the stored next play
 * time with now.
 */
package com.renralia.api;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.renralia.view.ViewWebSite;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiCreateWiget extends Activity{
	private static final int COPY_BMP_ON_ALPHA = 0xD8;
	private static final int COPY_BMP_ON_RED   = 0x08;
	private static final int COPY_BMP_ON_GREEN = 0x08;
	private static final int COPY_BMP_ON_BLUE  = 0x08;
	/**
	 * Fixed once when the class is initialized, from ApiDispLayoutMgr.BASE_DRAW_AREA_X, so
	 * ApiDispLayoutMgr.surfaceCreated must run first; otherwise that field is still 0 and this
	 * becomes -32. In portrait it is 540 - 32 = 508.
	 */
	private static final int CLOSE_X						= ApiDispLayoutMgr.BASE_DRAW_AREA_X - 32;
	private static final int CLOSE_Y						= 6;
	private static int close_x = CLOSE_X;
	private static int close_y = CLOSE_Y;
	private static Bitmap img_close[] = new Bitmap[2];	
	/**
	 * ボタンの表示
	 */
	public static void drawCloseBottan(ApiGraphics gra, int bgSpaceX, int bgSpaceY)
	{
		if(img_close[0] == null){
			img_close[0] = ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity("button_close"));
		}
		if(img_close[1] == null){
			img_close[1] = ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity("button_close"));
		}
		
		// The right edge sits at CLOSE_X minus bgSpaceX in base coordinates and is then scaled,
		// e.g. CLOSE_X 508, bgSpaceX 0, image width 24 and dSizeX 1.5 give (508-0-24)*1.5 = 726.
		close_x = (int)((CLOSE_X - bgSpaceX-img_close[0].getWidth())*gra.dSizeX);
		close_y = (int)((CLOSE_Y+bgSpaceY)*gra.dSizeY);
		
		gra.drawImage(img_close[0], close_x, close_y, 1.2f * gra.dSizeX);
		ApiScriptGameData.icon_history_start_x	= close_x;					// ログアイコン開始X座標
		// Uses the same 1.2 factor as the draw call so the stored range matches the drawn image;
		// in the example above, 726 + (int)(24*1.2*1.5) = 769.
		ApiScriptGameData.icon_history_end_x	= close_x + (int)(img_close[0].getWidth()*1.2f*gra.dSizeX);
		ApiScriptGameData.icon_modechg_x	= (int)(0*gra.dSizeX);
		ApiScriptGameData.icon_modechg_y	= (int)(20*gra.dSizeY);
		ApiScriptGameData.icon_bmp_modechg_x	= (int)(img_close[0].getWidth()*gra.dSizeX);
		ApiScriptGameData.icon_bmp_modechg_y	= (int)(img_close[0].getHeight()*gra.dSizeY);
	}
	/**
	 * Null in, null out. Otherwise returns a new ARGB_8888 bitmap with the original drawn first
	 * and, over it, a copy recolored only where alpha is at least COPY_BMP_ON_ALPHA, so more
	 * transparent pixels keep their original look; the temporary copy is recycled and the caller
	 * owns the result.
	 */
	public static Bitmap getOnButton(Bitmap img) {
		Bitmap copy_bmp_on = null;
		if(img != null){
			copy_bmp_on = img.copy(Bitmap.Config.ARGB_8888, true);	// コピー
			int width = img.getWidth();
			int height = img.getHeight();
			int pixels[] = new int[width*height];
			copy_bmp_on.getPixels(pixels, 0, width, 0, 0, width, height);
			for( int y = 0; y < height; y++ ) {		// Y方向
				for( int x = 0; x < width; x++ ){		// X方向
					int  p = pixels[(y*width)+x];	// 画素を読む
					int  a = Color.alpha( p );		// 画素を読む
					if( a >= COPY_BMP_ON_ALPHA ) {
						pixels[(y*width)+x] = Color.argb( 0xff-0xCC-a, COPY_BMP_ON_RED, COPY_BMP_ON_GREEN, COPY_BMP_ON_BLUE);
					}
				}
			}
			copy_bmp_on.setPixels(pixels, 0, width, 0, 0, width, height);
			Bitmap create_bmp_on = Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888);		// 出力用クラス
			Canvas cv= new Canvas(create_bmp_on);
			cv.drawBitmap(img, 0, 0, null);		// 透明上にコピー
			cv.drawBitmap(copy_bmp_on, 0, 0, null);	// 透明上にコピー
			copy_bmp_on.recycle();
			System.gc();
			return create_bmp_on;
		}
		return null;
	}
	/**
	 * Same overlay steps as getOnButton with its own color and a literal threshold, but img must
	 * be non-null because nothing guards it.
	 */
	public static Bitmap getExternalButton(Bitmap img) {
		Bitmap copy_bmp_on = img.copy(Bitmap.Config.ARGB_8888, true);	// コピー
		int width = img.getWidth();
		int height = img.getHeight();
		int pixels[] = new int[width*height];
		copy_bmp_on.getPixels(pixels, 0, width, 0, 0, width, height);
		for( int y = 0; y < height; y++ ) {		// Y方向
			for( int x = 0; x < width; x++ ){		// X方向
				int  p = pixels[(y*width)+x];	// 画素を読む
				int  a = Color.alpha( p );		// 画素を読む
				if( a >= 0xD8 ) {
					pixels[(y*width)+x] = Color.argb( 0x88-a, 0xf6, 0x9d, 0xc3);
				}
			}
		}
		copy_bmp_on.setPixels(pixels, 0, width, 0, 0, width, height);
		Bitmap create_bmp_on = Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888);		// 出力用クラス
		Canvas cv= new Canvas(create_bmp_on);
		cv.drawBitmap(img, 0, 0, null);		// 透明上にコピー
		cv.drawBitmap(copy_bmp_on, 0, 0, null);	// 透明上にコピー
		copy_bmp_on.recycle();
		System.gc();
		return create_bmp_on;
	}
	public static void returnMailChechFlagUri(int flag){
		JSONObject Jsondata = new JSONObject();
		try {
			Jsondata.put("from_id", flag);	
			Jsondata.put("dlap_uid", ApiGameData.account);	
			// The JSON text is appended as-is right after "ada="; on a JSONException the error is
			// only printed and no address is set.
			ViewWebSite.setUri(ApiDlConnectData.url_mail_address+"ada"+"="
					+Jsondata);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * Returns null when decoding or parsing fails, so callers must check; returnEncodingCodeArrray
	 * follows the same rules for arrays.
	 */
	public static JSONObject returnEncodingCode(byte data[]){
		JSONObject Jsondata = null;
		try {
			if(ApiGameData.ConnectCodeFlg){
			Jsondata = new JSONObject(new String(data, "SJIS"));
			}else{
			Jsondata = new JSONObject(new String(data));	
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return Jsondata;
	}
	public static JSONArray returnEncodingCodeArrray(byte data[]){
		JSONArray Jsondata = null;
		try {
			if(ApiGameData.ConnectCodeFlg){
				Jsondata = new JSONArray(new String(data, "SJIS"));
			}else{
				Jsondata = new JSONArray(new String(data));	
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return Jsondata;
	}
	/**
	 * True only when the stored moment is strictly before now. The month goes from one-based to
	 * Calendar's zero-based value and hhmm is split at its colon, so "18:05" gives hour 18 and
	 * minute 5; seconds and milliseconds keep the current time's values. Any parse error, such as
	 * a null field or no colon, returns false.
	 */
	public static boolean gameplaytime(){
		try {
		Calendar today = Calendar.getInstance(Locale.JAPAN);	// 今の時間を読み込みます。
		Calendar play_check_date = Calendar.getInstance(Locale.JAPAN);
		play_check_date.set(Calendar.YEAR, Integer.parseInt(ApiGameData.next_play_time_YYYY));
		play_check_date.set(Calendar.MONTH, Integer.parseInt(ApiGameData.next_play_time_MM)-1);
		play_check_date.set(Calendar.DATE, Integer.parseInt(ApiGameData.next_play_time_DD));
		play_check_date.set(Calendar.HOUR_OF_DAY, Integer.parseInt(ApiGameData.next_play_time_hhmm.substring(0, ApiGameData.next_play_time_hhmm.indexOf(":"))));
		play_check_date.set(Calendar.MINUTE, Integer.parseInt(ApiGameData.next_play_time_hhmm.substring(ApiGameData.next_play_time_hhmm.indexOf(":")+1, ApiGameData.next_play_time_hhmm.length())));
		ApiTraceLog.LogD("Calendar.YEAR::1");
		ApiTraceLog.LogD("today::"+today.getTime());
		ApiTraceLog.LogD("play_check_date::"+play_check_date.getTime());
		ApiTraceLog.LogD("play_check_date.before( today ) ::"+play_check_date.before(today));
		if(play_check_date.before( today ) == true) {
			return true;
		}else{
			return false;
		}
		} catch (Exception e) {
			ApiTraceLog.LogD("catch the error"+e);
			return false;
		}
	}
}
