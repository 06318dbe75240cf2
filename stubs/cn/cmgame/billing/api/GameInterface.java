// Stand-in for China Mobile's game billing SDK: no charge is made. A billing answers cancelled (3)
// unless a test's own answerNextPay call sets the next result code; the exit dialog is a plain
// AlertDialog.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

public class GameInterface {
	public static final int BILLING_SUCCESS = 1;
	public static final int BILLING_FAIL = 2;
	public static final int BILLING_CANCEL = 3;

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	private static int nextAnswer = BILLING_CANCEL;

	public static void answerNextPay(int resultCode) {
		nextAnswer = resultCode;
	}

	public static void initializeApp(Activity activity) {
		Log.i("GameInterface", "initializeApp " + activity.getPackageName());
	}

	/**
	 * Music is on: this stand-in has no player setting to turn it off.
	 */
	public static boolean isMusicEnabled() {
		return true;
	}

	public static void viewMoreGames(Context context) {
		Log.i("GameInterface", "viewMoreGames");
	}

	public static void doBilling(Context context, int uiType, int billingType, String billingIndex,
			String cpParam, IPayCallback callback) {
		int answer = nextAnswer;
		nextAnswer = BILLING_CANCEL;
		Log.i("GameInterface", "doBilling " + billingIndex + " " + cpParam + " result " + answer);
		callback.onResult(answer, billingIndex, null);
	}

	public static void exit(Context context, final GameExitCallback callback) {
		new AlertDialog.Builder(context)
				.setTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirmExit();
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancelExit();
					}
				}).show();
	}

	public static void exitApp() {
		Log.i("GameInterface", "exitApp");
	}
}
