/*
 * Plays app audio through static Android MediaPlayer objects. One shared player holds either a
 * resource sound or a background track read from app-private files. Each sound effect gets its own
 * short-lived player, and a separate player carries menu background music. The name fields
 * remember which track each music player has loaded, so asking again for the same name leaves it
 * playing. stopSoundBgm and stopMenuModeBGM release their player and clear that name, while
 * playSound, stopSound and pauseSound act on whatever mp holds and do nothing while it is null.
 */
package com.renralia.api;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

import com.renralia.dialog.ApiErrorDialog;

import java.io.FileInputStream;
import java.io.IOException;

public class ApiMediaMgr implements OnCompletionListener
{
	/**
	 * Shared by the resource-sound methods and the background-music methods; null means no player,
	 * and stopSoundBgm releases it and sets it back to null.
	 */
	private static MediaPlayer mp = null;
	/**
	 * Holds only the latest effect; earlier effects keep playing and release themselves in their
	 * completion listeners.
	 */
	private static MediaPlayer soundplayer;
	/**
	 * Name of the track startSoundBgm loaded into mp, or empty when none; compared against new
	 * requests to skip reloading.
	 */
	private static String bgm = "";
	private static String menuBGM = "";

	public static void loadSound(int resId)
	{
		// MediaPlayer.create returns an already prepared player, so playSound can start it at
		// once; if creation fails it returns null, and the play, stop and pause methods then do
		// nothing.
		mp = MediaPlayer.create(ApiActivityMgr.getActivity(), resId);
	}

	public static void startSoundEffect(int playId) {
		// Every exception is swallowed, so a resource that cannot be created simply plays nothing.
		try {
			soundplayer = MediaPlayer.create(ApiActivityMgr.getActivity(), playId);
			soundplayer.start();
			soundplayer.setOnCompletionListener(new OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.stop();
					mp.reset();
	                mp.release();
				}
			});
		}catch(Exception e){}
	}

	public static void startSoundEffect(String fileName) {
		try {
			soundplayer = new MediaPlayer();
			// The file is read from app-private storage through openFileInput, not from resources.
			// On any failure no sound plays.
			FileInputStream fis = ApiPackageMgr.getAppKoiGame().openFileInput(fileName);
			soundplayer.setDataSource(fis.getFD());
			fis.close();
			// A player built with new needs setDataSource and prepare before start; the stream may
			// be closed as soon as setDataSource returns.
			soundplayer.prepare();
			soundplayer.start();
			soundplayer.setOnCompletionListener(new OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.stop();
					mp.reset();
	                mp.release();
				}
			});
		}catch(Exception e){
			// The player of an effect that fails to load is released.
			e.printStackTrace();
			soundplayer.release();
		}
	}

	public static void loadSound(String defType, String fileName)
	{
		int resId = getResIdFromFileName(defType, fileName);
		mp = MediaPlayer.create(ApiActivityMgr.getActivity(), resId);
	}

	public static int getResIdFromFileName(String defType, String fileName)
	{
		return ApiActivityMgr.getContext().getResources().getIdentifier(fileName, defType, ApiActivityMgr.getActivity().getPackageName());
	}

	public static void updateSoundData(int resId)
	{
		stopSound();
		mp = null;
		mp = MediaPlayer.create(ApiActivityMgr.getContext(), resId);
		playSound();

	}

	public void updateSoundData(String defType, String fileName)
	{
		stopSound();
		mp = null;
		int resId = getResIdFromFileName(defType, fileName);
		mp = MediaPlayer.create(ApiActivityMgr.getContext(), resId);
		playSound();
	}

	public boolean isLooping() {
		return mp.isLooping();
	}

	public static void playSound()
	{
		if(mp != null) {
			if(!mp.isPlaying())
				mp.start();
		}
	}
	public static void stopSound()
	{
		// A stopped player cannot start again until it is prepared, so prepare runs right after
		// stop to keep mp usable by playSound; a paused player is left paused.
		if(mp != null) {
			if(mp.isPlaying()) {
				mp.stop();
				try {
					mp.prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	public static void pauseSound()
	{
		if(mp != null) {
			if(mp.isPlaying())
				mp.pause();
		}
	}


	public static void startSoundBgm(String bgmName) {

		if(bgmName != null && !bgmName.equals("")) {

			// If the same name is already playing, that track keeps playing without interruption.
			if(!bgm.equals(bgmName)) {
				// stopSoundBgm releases mp and sets it to null, so a new player is normally built
				// just below.
				stopSoundBgm();
				try {
					if(mp == null)
						mp = new MediaPlayer();

					FileInputStream fis = ApiPackageMgr.getAppKoiGame().openFileInput(bgmName);
					mp.setDataSource(fis.getFD());
					fis.close();
					// Restarting on completion makes the track loop until stopSoundBgm removes
					// this listener.
					mp.setOnCompletionListener(new OnCompletionListener() {
	        			public void onCompletion(MediaPlayer mp) {
	        				mp.start();
	        			}
	        		});
					mp.prepare();
					mp.start();
				} catch(Exception e) {
					e.printStackTrace();
					// A track that fails to load is released and not recorded, so a later
					// request for it loads it again.
					mp.release();
					mp = null;
					return;
				}

			}
			// Reached on success or when the name was already playing; a failed load returns
			// earlier, so its name is not recorded.
			bgm = bgmName;

		} else {
			stopSoundBgm();
			System.gc();
		}

	}
	public void onCompletion(MediaPlayer mediaPlayer) {
        if (!mediaPlayer.equals(soundplayer)) {
        	mediaPlayer.equals(bgm);
        }
    }


	public static void stopSoundBgm() {
		try {
			if(mp != null) {
				// The listener is removed first so the looping listener cannot restart the track
				// during teardown; any exception is logged and reported through an error dialog
				// with code 1023.
				mp.setOnCompletionListener(null);
				mp.pause();
				mp.stop();
				mp.reset();
				mp.release();
				mp = null;
				bgm = "";
				System.gc();
			}
		} catch(Exception e) {
			e.printStackTrace();
			ApiErrorDialog.CreateDialog(1023);
		}

	}

	public static String getPlayBGMName() {
		return bgm;
	}


	public static void startMenuModeBGM(String bgmName) {
		if(bgmName != null && !bgmName.equals("")) {

			if(!menuBGM.equals(bgmName)) {
				stopMenuModeBGM();

				if(getMenuModeBGMPlayer() == null)
					setMenuModeBGMPlayer(new MediaPlayer());

				try {
					FileInputStream fis = ApiPackageMgr.getAppKoiGame().openFileInput(bgmName);
					getMenuModeBGMPlayer().setDataSource(fis.getFD());
					fis.close();
					getMenuModeBGMPlayer().prepare();
					getMenuModeBGMPlayer().start();

					getMenuModeBGMPlayer().setOnCompletionListener(new OnCompletionListener() {
	        			public void onCompletion(MediaPlayer mp) {
							mp.start();
	        			}
	        		});

				} catch(Exception e) {
					e.printStackTrace();
					stopMenuModeBGM();
				}

				// Unlike startSoundBgm, the name is recorded even after a failed load, so a repeat
				// request for the same name does nothing until stopMenuModeBGM clears it.
				menuBGM = bgmName;
				System.gc();
			}
		} else {
			stopMenuModeBGM();
		}
	}

	public static void stopMenuModeBGM() {
		try {
			if(getMenuModeBGMPlayer() != null) {

				getMenuModeBGMPlayer().setLooping(false);
				getMenuModeBGMPlayer().setOnCompletionListener(null);
				getMenuModeBGMPlayer().pause();
				getMenuModeBGMPlayer().stop();
				getMenuModeBGMPlayer().reset();
				getMenuModeBGMPlayer().release();
				setMenuModeBGMPlayer(null);
				menuBGM = "";
				System.gc();
			}
		} catch(Exception e) {
			e.printStackTrace();
			ApiErrorDialog.CreateDialog(1023);
		}
	}

	// MenuModeBGMPlayerのゲッターメソッド
	public static MediaPlayer getMenuModeBGMPlayer() {
		return menuModeBGMPlayer;
	}

	// MenuModeBGMPlayerのセッターメソッド
	public static void setMenuModeBGMPlayer(MediaPlayer menuModeBGMPlayer) {
		ApiMediaMgr.menuModeBGMPlayer = menuModeBGMPlayer;
	}

	// MenuModeBGM用のプレイヤーオブジェクト
	private static MediaPlayer menuModeBGMPlayer = null;
}
