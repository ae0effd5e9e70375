package com.renralia.stub;

// The host's part of a device, for Robolectric (the app's host here): builds AppKoiGame, gives MainView
// its surface as a device would, idles the main looper while the render thread runs, taps, and
// reports or pictures what shows. Used by the start (StartApp) and the tests.

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.renralia.api.ApiPackageMgr;
import com.renralia.g.sp.en.AppKoiGame;
import com.renralia.g.sp.en.MainView;
import com.renralia.view.ViewDlVideoView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

public class Host {

	public final StandInServer server;
	public ActivityController<AppKoiGame> controller;
	public AppKoiGame activity;

	public Host(StandInServer server) {
		this.server = server;
	}

	/** starts the stand-in server and the app */
	public static Host launch() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		// the device's player takes any sound file as one second long
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Host h = new Host(StandInServer.start());
		h.open(new Intent(Intent.ACTION_MAIN));
		return h;
	}

	/** starts the app (again) with the given intent, as the launcher or a link would */
	public AppKoiGame open(Intent intent) {
		stopApp();
		intent.setClassName("com.renralia.g.sp.en", AppKoiGame.class.getName());
		controller = Robolectric.buildActivity(AppKoiGame.class, intent);
		controller.create().start().resume().visible();
		activity = controller.get();
		idle();
		controller.windowFocusChanged(true);
		MainView mv = ApiPackageMgr.getMainView();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(mv).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceCreated(holder);
			cb.surfaceChanged(holder, 0, mv.getWidth(), mv.getHeight());
		}
		idle();
		return activity;
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		playVideo();
	}

	/** plays a started video to its end, as a device's player would (Robolectric's plays nothing) */
	private void playVideo() {
		VideoView v = ViewDlVideoView.videoView;
		if (v == null) return;
		ShadowVideoView sv = shadowOf(v);
		if (sv.getCurrentVideoState() == ShadowVideoView.START && sv.getOnCompletionListener() != null) {
			sv.getOnCompletionListener().onCompletion(null);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** idles and waits until cond holds; false after timeoutMs */
	public boolean until(BooleanSupplier cond, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			idle();
			if (cond.getAsBoolean()) return true;
			SystemClock.sleep(20);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		idle();
		return cond.getAsBoolean();
	}

	public boolean untilMode(int gameMode, int menuMode, long timeoutMs) {
		return until(() -> MainView.gameMode == gameMode && (menuMode < 0 || MainView.menuMode == menuMode), timeoutMs);
	}

	/** a finger down and up on the game surface at (x, y) in view pixels */
	public void tap(float x, float y) {
		MainView mv = ApiPackageMgr.getMainView();
		long t = SystemClock.uptimeMillis();
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** clicks the view with this id in the layout slot */
	public boolean click(int slot, int id) {
		FrameLayout f = AppKoiGame.FrameLayoutMain[slot];
		View v = f == null ? null : f.findViewById(id);
		if (v == null) return false;
		v.performClick();
		idle();
		return true;
	}

	/** the layout slots showing now */
	public String slots() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < AppKoiGame.FrameLayoutMain.length; i++) {
			if (AppKoiGame.FrameLayoutMain[i] != null) sb.append(sb.length() == 0 ? "" : ",").append(i);
		}
		return sb.toString();
	}

	public String screen() {
		return "gameMode=" + MainView.gameMode + " menuMode=" + MainView.menuMode + " slots=[" + slots() + "]";
	}

	/** writes a PNG of the window */
	public void screenshot(File png) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		png.getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** ends the render thread and the activity, as the system would */
	public void stopApp() {
		if (controller == null) return;
		MainView mv = ApiPackageMgr.getMainView();
		MainView.thread = false;
		if (mv != null && mv.th != null) {
			try {
				mv.th.join(5000);
			} catch (InterruptedException ignored) {
			}
		}
		try {
			controller.pause().stop().destroy();
		} catch (RuntimeException ignored) {
			// the app may have finished itself already
		}
		idle();
		controller = null;
	}

	public void close() {
		stopApp();
		server.stop();
	}
}
