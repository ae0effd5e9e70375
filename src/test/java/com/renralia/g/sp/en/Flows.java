package com.renralia.g.sp.en;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.renralia.stub.Host;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The steps a player takes that many tests start from. */
public class Flows {

	public static boolean titleScreen(Host host) {
		return host.until(() -> MainView.gameMode == 18 && AppKoiGame.FrameLayoutMain[AppKoiGame.TITLE_SCREEN] != null, 60000);
	}

	/** the terms dialog showing now, or null */
	public static Dialog termsDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && d.findViewById(R.id.imgButton_agreeButton) != null ? d : null;
	}

	/** taps the title screen and agrees to the terms when they are asked */
	public static void tapTitleAndAgree(Host host) {
		check(host, titleScreen(host));
		host.click(AppKoiGame.TITLE_SCREEN, R.id.title);
		host.until(() -> termsDialog() != null || MainView.gameMode != 18, 60000);
		Dialog d = termsDialog();
		if (d != null) {
			d.findViewById(R.id.imgButton_agreeButton).performClick();
			host.idle();
			host.until(() -> ShadowDialog.getLatestDialog() != d && ShadowDialog.getLatestDialog().isShowing(), 30000);
			Dialog thanks = ShadowDialog.getLatestDialog();
			thanks.findViewById(R.id.imgButton_ok).performClick();
			host.idle();
		}
	}

	/** enters the player's name on the sign-up screen and sends it */
	public static void enterName(Host host, String last, String first) {
		EditText l = AppKoiGame.FrameLayoutMain[AppKoiGame.MENU_SIGN_UP_PLAY_NAME].findViewById(R.id.editTextLastName);
		EditText f = AppKoiGame.FrameLayoutMain[AppKoiGame.MENU_SIGN_UP_PLAY_NAME].findViewById(R.id.editTextFirstName);
		l.setText(last);
		f.setText(first);
		host.click(AppKoiGame.MENU_SIGN_UP_PLAY_NAME, R.id.buttonChangePlayName);
	}

	/** answers Yes (or OK) to each login step's question while waiting for the sign-up screen */
	public static boolean signUpName(Host host) {
		return host.until(() -> {
			yes();
			return MainView.gameMode == 4 && MainView.menuMode == 31
					&& AppKoiGame.FrameLayoutMain[AppKoiGame.MENU_SIGN_UP_PLAY_NAME] != null;
		}, 180000);
	}

	/** presses the positive button of the alert dialog showing now; false when none shows */
	public static boolean yes() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (d == null || !d.isShowing()) return false;
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return true;
	}

	/** the title menu: its tutorial layout (slot 28) until the player has been through the tutorial, then slot 0 */
	public static boolean titleMenu(Host host) {
		return host.until(() -> MainView.gameMode == 4 && MainView.menuMode == 0
				&& (AppKoiGame.FrameLayoutMain[0] != null || AppKoiGame.FrameLayoutMain[AppKoiGame.VIEW_DL_SNDED_TITLE_FIRST] != null), 60000);
	}

	/** fails with what shows now */
	public static void check(Host host, boolean ok) {
		assertTrue(host.screen(), ok);
	}

	/** a new player from the start to the title menu */
	public static Host firstRun() throws Exception {
		Host host = Host.launch();
		tapTitleAndAgree(host);
		check(host, signUpName(host));
		enterName(host, "Rivers", "Ann");
		check(host, titleMenu(host));
		return host;
	}
}
