/*
 * Draws a centred progress gauge through ApiGraphics: a background panel, an empty bar and the
 * full meter cut to a percentage width, with an optional upper and lower text line. The three
 * bitmaps are loaded lazily by setImagesProgess and kept in static fields for reuse. drawProg
 * draws the gauge on the given surface. drawProgDownload draws only when gra.lock() returns false;
 * it adds the percentage to the lower line with a cycling dot animation and then calls
 * gra.unlock(). The messages and download_anime are static state shared by every caller.
 */
package com.renralia.view;

import android.graphics.Bitmap;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiGraphics;
import com.renralia.g.sp.en.R;

public class ViewProgressBar {

    /**
     * Design resolution is 800 by 480; the bitmap sizes are scaled by dSizeX and dSizeY to find
     * positions.
     */
    private static final int DSPT_X = 800;
    private static final int DSPT_Y = 480;

    public static final int ALLOW_SP = 3;

    public static int download_anime;
    public static int allow_anime;

    public static ApiGraphics gra;

    private static String loadMessageU = null;
    /**
     * The lower line has a default until setLoadMessage replaces it, and a null message suppresses
     * that line entirely.
     */
    private static String loadMessageL = "ダウンロード中";

    public static Bitmap bmp_menuBg = null;
    public static Bitmap bmp_progbar = null;
    public static Bitmap bmp_progmeter = null;

    public ViewProgressBar() {
    }

    public static void drawProg(ApiGraphics aGra, int aSize, boolean aFlg) {

        int org_x = 0;
        int org_y = 0;
        int prog_size_x = 0;
        int prog_org_y = 0;
        int prog_bar_size_x = 0;
        int width = 0;

        setImagesProgess();

        // Centres the scaled panel on the scaled screen. With a panel 600 wide and dSizeX 1.5, the
        // offset is (1200 - 900) / 2 = 150.
        org_x = (int) ((float) DSPT_X * aGra.dSizeX - (float) (bmp_menuBg.getWidth()) * aGra.dSizeX) / 2;
        org_y = (int) ((float) DSPT_Y * aGra.dSizeY - (float) (bmp_menuBg.getHeight()) * aGra.dSizeY) / 2;
        prog_org_y = (int) ((float) (bmp_menuBg.getHeight()) * aGra.dSizeY - (float) (bmp_progbar.getHeight()) * aGra.dSizeY) / 2;
        // Meter width is a percentage of the unscaled meter bitmap: a meter 400 wide with aSize 25
        // gives 100. aSize is not clamped here.
        prog_size_x = ((bmp_progmeter.getWidth()) * aSize) / 100;
        prog_bar_size_x = (int) ((float) (bmp_menuBg.getWidth()) * aGra.dSizeX - (float) (bmp_progbar.getWidth()) * aGra.dSizeX) / 2;

        aGra.drawImage(bmp_menuBg, org_x, org_y);
        aGra.drawImage(bmp_progbar, org_x + prog_bar_size_x, org_y + prog_org_y);
        aGra.drawImage(bmp_progmeter, org_x + prog_bar_size_x, org_y + prog_org_y, 0, 0, prog_size_x, bmp_progmeter.getHeight());

        if( loadMessageU != null ){
            // Text is centred against the unscaled 800 width, not against the scaled panel.
            width = ( DSPT_X - aGra.fontstringWidth(loadMessageU) ) / 2;
            aGra.drawString(loadMessageU, width,
                    aGra.fontAscent() + org_y + prog_org_y - aGra.fontHeight());
        }

        if( loadMessageL != null ){
            width = ( DSPT_X - aGra.fontstringWidth(loadMessageL) ) / 2;
            aGra.drawString(loadMessageL, width,
                    (int) (aGra.fontAscent() + org_y + prog_org_y + (bmp_progbar.getHeight()) * aGra.dSizeY));
        }
    }

    public static void drawProgDownload(ApiGraphics aGra, int aSize) {
        int org_x = 0;
        int org_y = 0;
        int prog_size_x = 0;
        int prog_org_y = 0;
        int prog_bar_size_x = 0;
        int width = 0;

        if(!gra.lock()){
            setImagesProgess();

            // Unlike drawProg, only the bitmap size is scaled here and DSPT_X is not: with a panel
            // 600 wide and dSizeX 1.2, the offset is (800 - 720) / 2 = 40.
            org_x = (int) ((float) DSPT_X - (bmp_menuBg.getWidth()) * aGra.dSizeX) / 2;
            org_y = (int) ((float) DSPT_Y - (bmp_menuBg.getHeight()) * aGra.dSizeY) / 2;
            // Subtracting one font height raises the bar by a line, which leaves room for the text
            // below it.
            prog_org_y = (int) ((float) (bmp_menuBg.getHeight()) * aGra.dSizeY - (float) (bmp_progbar.getHeight()) * aGra.dSizeY) / 2 - aGra.fontHeight();
            prog_size_x = ((bmp_progmeter.getWidth()) * aSize) / 100;
            prog_bar_size_x = (int) ((float) (bmp_menuBg.getWidth()) * aGra.dSizeX - (float) (bmp_progbar.getWidth()) * aGra.dSizeX) / 2;

            aGra.drawImage(bmp_menuBg, org_x, org_y);
            aGra.drawImage(bmp_progbar, org_x + prog_bar_size_x, org_y + prog_org_y);
            aGra.drawImage(bmp_progmeter, org_x + prog_bar_size_x, org_y + prog_org_y, 0, 0, prog_size_x, bmp_progmeter.getHeight());

            String[] ten = { "・", "・・", "・・・" };
            String lstr = null;

            if (loadMessageU != null) {
                width = (DSPT_X - aGra.fontstringWidth(loadMessageU)) / 2;
                aGra.drawString(loadMessageU, width,
                        aGra.fontAscent() + org_y + prog_org_y - aGra.fontHeight());
            }

            if (loadMessageL != null) {
                // The percentage is placed in the lower line, and the three trailing full-width
                // spaces reserve room for the dots drawn next.
                lstr = loadMessageL + " ( " + aSize + "% )　　　";
                width = (DSPT_X - aGra.fontstringWidth(lstr)) / 2;
                aGra.drawString(lstr, width,
                        (int) (aGra.fontAscent() + org_y + prog_org_y + (bmp_progbar.getHeight()) * aGra.dSizeY));
                // The dots start where the trailing spaces begin, so they fill the reserved space
                // without moving the centred text.
                aGra.drawString(ten[download_anime], width + aGra.fontstringWidth(lstr)
                        - aGra.fontstringWidth("　　　"), (int) (aGra.fontAscent() + org_y + prog_org_y + (bmp_progbar.getHeight()) * aGra.dSizeY));
            }
            // Steps through the dot frames 0, 1, 2, 0 on successive calls, and the modulo keeps
            // the index inside ten.
            download_anime++;
            download_anime %= 3;

            gra.unlock();
        }
    }

    public static void setLoadMessage(String aMessageU, String aMessageL) {
        loadMessageU = aMessageU;
        loadMessageL = aMessageL;
    }

    /**
     * Loads the background, the bar and the meter, each once.
     */
    public static void setImagesProgess() {
        // Each bitmap is fetched only while its field is null, so repeated draw calls reuse the
        // loaded images.
        if (bmp_menuBg == null) {
            bmp_menuBg = ApiBitmapByte.getBitmap(R.drawable.gage_bg);
        }
        if (bmp_progbar == null) {
            bmp_progbar = ApiBitmapByte.getBitmap(R.drawable.gage_no);
        }

        if (bmp_progmeter == null) {
            bmp_progmeter = ApiBitmapByte.getBitmap(R.drawable.gage_full);
        }
    }
}
