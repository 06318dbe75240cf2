// Stand-in for the EgamePay billing SDK: no charge is made. A pay answers cancelled unless a
// test's own answerNextPay call sets the next answer; the exit dialog is a plain AlertDialog.
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import java.util.Map;

public class EgamePay {
	public static final int PAY_SUCCESS = 1;
	public static final int PAY_CANCEL = 0;
	/** Any other answer is a failure with that error code. */
	public static final int PAY_ERROR_NOT_INIT = -1;
	public static final int PAY_ERROR_NO_TOOL = -2;

	private static Activity activity;
	private static int nextAnswer = PAY_CANCEL;

	public static void answerNextPay(int answer) {
		nextAnswer = answer;
	}

	public static void init(Activity activity) {
		EgamePay.activity = activity;
		Log.i("EgamePay", "init " + activity.getPackageName());
	}

	public static void moreGame(Activity activity) {
		Log.i("EgamePay", "moreGame");
	}

	public static void pay(Activity activity, Map<String, String> payParams, EgamePayListener listener) {
		int answer = nextAnswer;
		nextAnswer = PAY_CANCEL;
		if (EgamePay.activity == null) {
			answer = PAY_ERROR_NOT_INIT;
		} else if (payParams.get("toolsAlias") == null && payParams.get("toolsPrice") == null) {
			answer = PAY_ERROR_NO_TOOL;
		}
		Log.i("EgamePay", "pay " + payParams + " answer " + answer);
		if (answer == PAY_SUCCESS) {
			listener.paySuccess(payParams);
		} else if (answer == PAY_CANCEL) {
			listener.payCancel(payParams);
		} else {
			listener.payFailed(payParams, answer);
		}
	}

	public static void exit(Activity activity, final EgameExitListener listener) {
		new AlertDialog.Builder(activity)
				.setTitle(activity.getApplicationInfo().loadLabel(activity.getPackageManager()))
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.exit();
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.cancel();
					}
				}).show();
	}
}
