/*
 * Loads image and raw data for the game through the Activity held by ApiActivityMgr, so every
 * method except getBitmapFromByte and getCompoundBitmap needs that Activity to be set. Bitmaps are
 * decoded as ARGB_8888 from drawable resources, byte ranges or files in the app's private files
 * directory, with getBitmapFromFileName reading through loadFileData. The byte helpers read raw
 * resources, assets and private files and write private files. Three reflection helpers map a
 * resource name to its id in the package's R class, and getCompoundBitmap overlays one bitmap on
 * another.
 */
package com.renralia.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;

public class ApiBitmapByte {
	
	//ビットマップデータの取得
    public static Bitmap getBitmap(int resId) {
        //通常のBitmap取得
        @SuppressWarnings("deprecation")
		BitmapFactory.Options options = new BitmapFactory.Options();
      	// inPurgeable is a deprecated decoding hint, hence the suppression above; ARGB_8888 keeps
      	// a full alpha channel at four bytes per pixel.
      	options.inPurgeable = true;
    	options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    	
        // resId is a drawable resource id. Returns null when the data cannot be decoded.
        return 	BitmapFactory.decodeResource(ApiActivityMgr.getActivity().getResources(), resId, options);
    }
    
        //バイトデータからBitmapの構成
        public static Bitmap getBitmapFromByte(byte[] data, int offset, int size) {
    	//通常のBitmap取得
        @SuppressWarnings("deprecation")
		BitmapFactory.Options options = new BitmapFactory.Options();
      	options.inPurgeable = true;
    	options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    	
        // Decodes size bytes starting at offset, so offset plus size must stay within data.
        return 	BitmapFactory.decodeByteArray(data, offset, size, options);
        }
        
        //ファイルネームからbitmapの構成
        public static Bitmap getBitmapFromFileName(String file_path)
        {
          //ファイルから画像読み込み
        	byte[] img = null;
        	
        	// Any read failure is swallowed and ends as a null return, the same as a missing file,
        	// for which loadFileData also gives null.
        	try {
        		img = loadFileData(file_path);
        	} catch (Exception e) {
        	}
        	
        	// 読み込めなかった場合
        	if (img == null) {
        		return null;
        	}
        	
            @SuppressWarnings("deprecation")
			BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
            factoryOptions.inPurgeable = true;
            factoryOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        	return 	BitmapFactory.decodeByteArray(img, 0, img.length, factoryOptions);
        }
        
    public static byte[] getResDataForByte(int res_id) throws Exception {
    	BufferedInputStream in = null;
    	
    	try {
    		in = new BufferedInputStream(ApiActivityMgr.getActivity().getResources().openRawResource(res_id));
    		// The buffer is sized from available() and filled by a single read, so the returned
    		// length equals what the stream reported right after opening.
    		byte[] b = new byte[in.available()];
    		in.read(b);
    		in.close();
    		return b;
    	} catch (Exception e) {
    		// On failure the stream is closed quietly, each stack frame is logged, and the
    		// original exception is rethrown to the caller.
    		if (in != null) {
        		try {
        			in.close();
        		} catch (Exception ee) {
        			// スルー
        		}
        	}
    		StackTraceElement stack[] = e.getStackTrace();
    		for (StackTraceElement s : stack)
    		{
    			ApiTraceLog.LogE("StackTrace = " + s.toString());
    		}
    		throw e;
    	}
    }
    
    /**
     * Same pattern as getResDataForByte for a file under assets, except that only IOException is
     * caught, logged and rethrown; other exceptions are not intercepted.
     */
    public static byte[] getAssetDataForByte(String fname) throws IOException {
    	BufferedInputStream in = null;
    	
    	try {
    		in = new BufferedInputStream(ApiActivityMgr.getActivity().getAssets().open(fname));
    		byte[] b = new byte[in.available()];
    		in.read(b);
    		in.close();
    		return b;
    	} catch (IOException e) {
    		if (in != null) {
    			try {
    				in.close();
    			} catch (Exception ee) {
    				// スルー
    			}
    		}
    		StackTraceElement stack[] = e.getStackTrace();
    		for (StackTraceElement s : stack)
    		{
    			ApiTraceLog.LogE("StackTrace = " + s.toString());
    		}
    		throw e;
    	}
    }
    
    public static byte[] loadFileData(String fname) throws Exception
    {
    	ApiTraceLog.LogD("loadFileData = " + fname);
    	byte[] b = null;
    	BufferedInputStream in = null;
    	// The absolute path is built only for the existence check; openFileInput resolves the same
    	// name inside getFilesDir, so save.dat, for example, means <filesDir>/save.dat in both
    	// places.
    	String inFilepath = ApiActivityMgr.getActivity().getFilesDir().getAbsolutePath() +"/"+ fname;
    	
    	File inFile = new File( inFilepath );
    	// A missing file returns null rather than throwing, while an existing empty file gives a
    	// zero-length array.
    	if(inFile.exists())
    	{
        	try {
        		in = new BufferedInputStream( ApiActivityMgr.getActivity().openFileInput(fname) );
        		int size = in.available();
        		b = new byte[size];
        		in.read( b );
        		in.close();
        		
        	} catch ( Exception e ) {
        		if (in != null ) {
        			try {
        				in.close();
        			} catch (Exception e1) {
        				// If closing also fails, that close exception propagates instead of the
        				// read error.
        				throw e1;
        			}
        		}
        		throw e;
        	}
        }
        return b;
    }
    
    public static void saveFileData(String fname, byte[] b ) throws Exception
    {
    	BufferedOutputStream out = null;
    	// b must be non-null, because its length is read here before any file is opened.
    	ApiTraceLog.LogD("saveFileData = " + fname + " size " + b.length );
        	try {
        		// MODE_PRIVATE replaces any existing file of the same name with the contents of b.
        		out = new BufferedOutputStream( ApiActivityMgr.getActivity().openFileOutput(fname, Context.MODE_PRIVATE) );
        		out.write( b, 0, b.length );
        		out.close();
        	} catch ( Exception e ) {
        		if (out != null ){
        			try {
        				out.close();
        			} catch ( Exception e1 ) {
        				/* none */
        			}
        		}
        		throw e;
        	}
        	// Reached only after a successful write, since the failure path rethrows.
        	System.gc();
    }
    
	// アプリ内リソースからdrawableのid取得
	public static int getDrawableIdFromActivity(String drawname)
	{
		@SuppressWarnings("rawtypes")
		Class clss;
		int drawid = 0;
		
		try
		{
			// The R class name is built from the package name: package a.b and name icon load
			// a.b.R$drawable and read its static int field icon; an empty package falls back to a
			// top-level R class.
			String package_name = ApiActivityMgr.getActivity().getPackageName();
			String rclssname;
			
			if(TextUtils.isEmpty(package_name))
			{
				rclssname = "R";
			} else {
				rclssname = package_name + ".R";
			}
			
			ClassLoader clssloader = ApiActivityMgr.getContext().getClassLoader();
			clss = clssloader.loadClass(rclssname + "$drawable");
			java.lang.reflect.Field field = clss.getField(drawname);
			drawid = field.getInt(null);
		} catch (ClassNotFoundException e) {
		
		} catch (IllegalArgumentException e) {
		
		} catch (SecurityException e) {
			
		} catch (IllegalAccessException e) {
			
		} catch (NoSuchFieldException e) {
			
		} finally {
			ApiTraceLog.LogD( "class Releasse" );
		}
		
		// 0 signals failure, because each caught reflection exception leaves drawid at its initial
		// value; exceptions not listed propagate after the finally log.
		return drawid;
	}
	
	// アプリ内リソースからのid取得
	public static int getIdFromActivity(String idname)
	{
		int id = 0;
		
		try
		{
			String package_name = ApiActivityMgr.getActivity().getPackageName();
			String rclssname;
			
			if(TextUtils.isEmpty(package_name))
			{
				rclssname = "R";
			} else {
				rclssname = package_name + ".R";
			}
			
			ClassLoader clssloader = ApiActivityMgr.getContext().getClassLoader();
			@SuppressWarnings("rawtypes")
			Class clss = clssloader.loadClass(rclssname + "$id");
			java.lang.reflect.Field field = clss.getField(idname);
			id = field.getInt(null);
		} catch (ClassNotFoundException e) {
		
		} catch (IllegalArgumentException e) {
		
		} catch (SecurityException e) {
			
		} catch (IllegalAccessException e) {
			
		} catch (NoSuchFieldException e) {
			
		}
		
		return id;
	}
	
	// アプリ内リソースからのRAWのid取得
	public static int getRawIdFromActivity(String rawname)
	{
		@SuppressWarnings("rawtypes")
		Class clss;
		int rawid = 0;
		
		try
		{
			String package_name = ApiActivityMgr.getActivity().getPackageName();
			String rclssname;
			
			if(TextUtils.isEmpty(package_name))
			{
				rclssname = "R";
			} else {
				rclssname = package_name + ".R";
			}
			
			ClassLoader clssloader = ApiActivityMgr.getContext().getClassLoader();
			// Same lookup against the raw class; the id it returns is the kind that
			// getResDataForByte passes to openRawResource.
			clss = clssloader.loadClass(rclssname + "$raw");
			java.lang.reflect.Field field = clss.getField(rawname);
			rawid = field.getInt(null);
		} catch (ClassNotFoundException e) {
		
		} catch (IllegalArgumentException e) {
		
		} catch (SecurityException e) {
			
		} catch (IllegalAccessException e) {
			
		} catch (NoSuchFieldException e) {
			
		}
		
		return rawid;
	}
    
    /* ベースビットマップに対してトップビットマップを重ねて合成したビットマップを返す */
    public static Bitmap getCompoundBitmap(Bitmap baseBitmap, Bitmap frontBitmap)
    {
		// The result always takes the base's size and the front is drawn at the origin and
		// clipped, so a 200x200 front over a 100x50 base keeps only its top-left 100x50.
		Bitmap compoundBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		try {
			Canvas compoundCanvas = new Canvas(compoundBitmap);
			compoundCanvas.drawBitmap(baseBitmap, 0, 0, null);
			compoundCanvas.drawBitmap(frontBitmap, 0, 0, null);
		} catch(Exception e) {
			// If drawing throws, the base bitmap itself is returned and the new bitmap is dropped,
			// so callers may receive their own input back.
			compoundBitmap = baseBitmap;
		}
        return compoundBitmap;
    }
}
