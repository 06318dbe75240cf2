// Stand-in for the GameLey GLib SDK: no charge is made. A pay answers cancelled (2) unless a
// test's own answerNextPay call sets the next result code. Its settings come from the app: the
// label and version name, and GLIB_* meta-data in the manifest; what is not given is empty. The
// exit dialog is a plain AlertDialog that ends the app on confirm.
package com.gameley.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.gameley.lib.pay.GLibPayCallback;

public class GLib {
	private static Context context;
	private static Activity activity;
	private static int nextAnswer = GLibPay.PAY_CANCEL;
	private static int orderCount;

	public static void answerNextPay(int payResultCode) {
		nextAnswer = payResultCode;
	}

	/**
	 * The app's meta-data value under key, or "" when the app gives none.
	 */
	static String meta(String key) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			Object value = metaData == null ? null : metaData.get(key);
			return value == null ? "" : value.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static void InitApplication(Application application) {
		context = application;
		Log.i("GLib", "InitApplication");
	}

	public static void onCreate(Activity activity) {
		GLib.activity = activity;
		context = activity.getApplicationContext();
		Log.i("GLib", "onCreate");
	}

	public static void onStart() {
		Log.i("GLib", "onStart");
	}

	public static void onResume() {
		Log.i("GLib", "onResume");
	}

	public static void onPause() {
		Log.i("GLib", "onPause");
	}

	public static void onStop() {
		Log.i("GLib", "onStop");
	}

	public static void onDestroy() {
		Log.i("GLib", "onDestroy");
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("GLib", "onActivityResult " + requestCode + " " + resultCode);
	}

	public static String GetGameId() {
		return meta("GLIB_GAME_ID");
	}

	public static class GLibAbout {
		public static String getGameName() {
			return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		}

		public static String getGameType() {
			return meta("GLIB_GAME_TYPE");
		}

		public static String getGameVersionName() {
			try {
				return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (Exception e) {
				return "";
			}
		}

		public static String getCompanyName() {
			return meta("GLIB_COMPANY_NAME");
		}

		public static String getDisClainmer() {
			return meta("GLIB_DISCLAIMER");
		}

		public static String getServiceCallNumber() {
			return meta("GLIB_SERVICE_CALL_NUMBER");
		}

		public static String getServiceMail() {
			return meta("GLIB_SERVICE_MAIL");
		}
	}

	public static class GLibHelp {
		public static String getNetworkFlowDesc() {
			return meta("GLIB_NETWORK_FLOW_DESC");
		}
	}

	public static class GLibMenu {
		/**
		 * A more-games entry that opens GLIB_MORE_GAMES_URL, or null when the app gives none.
		 */
		public static com.gameley.lib.menu.GLibMenu getMoreGamesMenu() {
			final String url = meta("GLIB_MORE_GAMES_URL");
			if (url.length() == 0) {
				return null;
			}
			return new com.gameley.lib.menu.GLibMenu(new com.gameley.lib.menu.GLibMenu.Cmd() {
				public void action() {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			});
		}

		public static int getPayType() {
			try {
				return Integer.parseInt(meta("GLIB_PAY_TYPE"));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		/**
		 * Music is on: this stand-in has no player setting to turn it off.
		 */
		public static boolean isStartGameNeedsMusic() {
			return true;
		}

		public static void exitGame() {
			new AlertDialog.Builder(activity)
					.setTitle(GLibAbout.getGameName())
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					})
					.setNegativeButton(android.R.string.cancel, null).show();
		}
	}

	public static class GLibPay {
		public static final int PAY_CANCEL = 2;

		public static void pay(int money, GLibPayCallback callback) {
			int answer = nextAnswer;
			nextAnswer = PAY_CANCEL;
			Log.i("GLib", "pay " + money + " result " + answer);
			callback.onPayResult(answer, ++orderCount);
		}
	}
}
