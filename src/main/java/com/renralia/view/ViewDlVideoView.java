/*
 * Plays the opening video from the app's raw resources in the VIEW_VIDEO slot, then hands over to
 * the title screen. init posts the setup to the app handler; if the game mode has already left
 * VIDEO by the time it runs, it only resets the init data. Otherwise it inflates the slot, starts
 * playback if nothing is playing yet, and registers a tap-to-skip listener and a completion
 * listener, both of which call destroy. destroy releases the listeners, hides and removes the
 * slot, sets TITLE_SCREEN as the next mode and resets the init data.
 */
package com.renralia.view;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.MainView;
import com.renralia.g.sp.en.R;

public class ViewDlVideoView {

    //タイトル動画
    public static VideoView videoView;

    final static String FILE_PATH_VIDEO = "android.resource://" + ApiActivityMgr.getActivity().getPackageName() + "/" + R.raw.opening;
    public static final int OPENING = 0;

    public static void init(ApiGraphics aGra) {
        if(ApiMenuData.initFlg == false){
            ApiMenuData.initFlg = true;

            ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
                public void run() {
                    // destroy() may have ended the video while this frame was in mode 17
                    if (MainView.gameMode != ApiGameData.VIDEO) {
                        AppKoiGame.resetInitdata();
                        return;
                    }
                    AppKoiGame.setInflater(AppKoiGame.VIEW_VIDEO);
                    videoView = AppKoiGame.FrameLayoutMain[AppKoiGame.VIEW_VIDEO].findViewById(R.id.titlevideoView1);

                    // While the video is already playing, the URI is not set again, so playback is
                    // not restarted.
                    if (!videoView.isPlaying()) {
                        videoView.setVideoURI(Uri.parse(FILE_PATH_VIDEO));
                        videoView.requestFocus();
                        // Places the video surface above the other window layers so it is not
                        // hidden behind them.
                        videoView.setZOrderOnTop(true);
                        videoView.start();
                    }

                    //動画タッチにてスキップ
                    videoView.setOnTouchListener(new VideoView.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                // 画面をタップしたら動画を中断
                                videoView.setVisibility(View.INVISIBLE);
                                destroy();
                            }
                            // Returning false leaves the touch event unconsumed, and the skip
                            // happens on ACTION_UP only.
                            return false;
                        }
                    });

                    videoView.setOnCompletionListener(new OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            destroy();
                        }
                    });

                }
                });

            // Runs on the calling thread right after posting, so the indicator may go before the
            // video has actually started.
            ViewDlIndicator.removeIndicator();
        }
    }

    public static void draw(ApiGraphics aGra){

    }

    static void destroy() {

        if (videoView != null) {
            videoView.setOnCompletionListener(null);
            videoView.setOnTouchListener(null);
            videoView.setOnClickListener(null);

            AppKoiGame.cleanupView(videoView);
            videoView = null;
        }

        // The slot is hidden before its inflater is removed.
        AppKoiGame.FrameLayoutMain[AppKoiGame.VIEW_VIDEO].setVisibility(View.GONE);
        AppKoiGame.removeInflater(AppKoiGame.VIEW_VIDEO);
        // On to the title screen; set before initFlg is cleared so mode 17 does not init again.
        ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.TITLE_SCREEN);
        AppKoiGame.resetInitdata();
        System.gc();
    }
}
