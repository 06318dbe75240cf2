/*
 * Checks what LorlalinActivity.destroyApp does on each channel. It either shows the app's own exit
 * dialog, which pauses the engine and closes only through its buttons, or hands the exit to a
 * channel SDK's alert dialog; a tip variant ends after a delay. killed and engineResumed clear
 * their evidence after reading it, so each check sees only what happened since the last one.
 */
package lorlalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.Process;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zj.matchz.DDActivity;
import com.zj.matchz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	/**
	 * Clears the record after reading, so a later call reports only new kills.
	 */
	static boolean killed() {
		boolean killed = ShadowProcess.wasKilled(Process.myPid());
		ShadowProcess.clearKilledProcesses();
		return killed;
	}

	static boolean engineResumed() {
		boolean resumed = Host.logged("Cocos2dxGLSurfaceView", "onResume");
		ShadowLog.clear();
		return resumed;
	}

	static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		// The click's work is posted, so the main looper is idled to run it before the caller
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void clickSdkDialog(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The SDK alert must be the newest dialog of any kind, so the app's own exit dialog was
		// not shown as well.
		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertTrue(dialog.isShowing());
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void exitDialogPausesTheEngineAndOnlyItsButtonsCloseIt() {
		Host.launch();
		LorlalinActivity.destroyApp();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(Host.logged("Cocos2dxGLSurfaceView", "onPause"));
		assertEquals(R.style.ddTheme_Exit_Win, ((ContextThemeWrapper) dialog.getContext()).getThemeResId());
		assertNotNull(dialog.findViewById(R.id.dd_exit));
		assertEquals("确定", ((TextView) dialog.findViewById(R.id.dd_exit_btn_yes)).getText().toString());
		// A full back press, down then up, must leave the dialog open.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(dialog.isShowing());

		click(dialog, R.id.dd_exit_btn_no);
		assertFalse(dialog.isShowing());
		assertTrue(engineResumed());
		assertFalse(killed());

		LorlalinActivity.destroyApp();
		click(ShadowDialog.getLatestDialog(), R.id.dd_exit_btn_yes);
		assertTrue(killed());
	}

	@Test
	public void channelSdksTakeTheExitOver() {
		Host.launch();
		// Main channels 1, 2 and 5 with no sub channel each show an SDK alert: negative resumes
		// the engine and positive ends the process.
		for (String channel : new String[] { "1000", "2000", "5000" }) {
			LorlalinAppInfo.init("channelId=" + channel);
			LorlalinActivity.destroyApp();
			clickSdkDialog(AlertDialog.BUTTON_NEGATIVE);
			assertTrue(channel, engineResumed());
			LorlalinActivity.destroyApp();
			clickSdkDialog(AlertDialog.BUTTON_POSITIVE);
			assertTrue(channel, killed());
		}
	}

	@Test
	public void channel9ExitsThroughGLib() {
		Host.buildFor(9000);
		Host.launch();
		LorlalinActivity.destroyApp();
		clickSdkDialog(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(killed());
		LorlalinActivity.destroyApp();
		clickSdkDialog(AlertDialog.BUTTON_POSITIVE);
		assertTrue(killed());
	}

	@Test
	public void channel5WithASubChannelAsksTheSdkToExitFirst() {
		Host.launch();
		// With sub channel 3, channel 5 uses the app's own dialog, and yes calls the SDK's exitApp
		// before the process is killed.
		LorlalinAppInfo.init("channelId=5003");
		LorlalinActivity.destroyApp();
		click(ShadowDialog.getLatestDialog(), R.id.dd_exit_btn_yes);
		assertTrue(Host.logged("GameInterface", "exitApp"));
		assertTrue(killed());
	}

	@Test
	public void exitWithATipShowsItThenEnds() {
		Host.launch();
		LorlalinActivity.destroyApp("bye");
		assertEquals("bye", ShadowToast.getTextOfLatestToast());
		// The UI thread is not held while the tip shows.
		assertFalse(killed());
		// 2000 ms of looper time covers the delayed kill that follows the tip.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertTrue(killed());
	}

	@Test
	public void backDoesNotCloseTheActivity() {
		DDActivity activity = Host.launch().get();
		// Back is consumed: the activity is not finishing afterwards.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
	}
}
