/*
 * Bridges the game to the GLib SDK. Its static methods forward activity and application lifecycle
 * events, read about, help and menu data from the SDK, and run payments. SDK calls that show UI
 * are posted to LorlalinActivity.ddActivity's UI thread. Payment outcomes arrive later through
 * DDPurchase.payCallback, and onMenuMoreGame acts only on a menu that getMenuMoreGame has already
 * cached.
 */
package lorlalin.exts;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.gameley.lib.GLib;
import com.gameley.lib.menu.GLibMenu;
import com.gameley.lib.pay.GLibPayCallback;

import lorlalin.LorlalinActivity;
import lorlalin.LorlalinAppInfo;

public class GameLey
{
	public static final int MAIN_CHANNEL_ID = 9;

	private static GLibMenu moreGamesMenu = null;
	
	/**
	 * Returns true only when the primary payment channel equals MAIN_CHANNEL_ID, after queueing
	 * the SDK's exit flow on the UI thread; a false result means nothing was queued.
	 */
	public static boolean exitApp()
	{
		if (LorlalinAppInfo.mainChannelIdForPSdk()!=MAIN_CHANNEL_ID)
			return false;
		
		LorlalinActivity.ddActivity.runOnUiThread(new Runnable()
		{
			
			public void run()
			{
				GLib.GLibMenu.exitGame();
			}
		});
		
		return true;
	}
	
	public static String getAbout()
	{
		// Each Chinese caption (game name, type, version, company, disclaimer, service phone,
		// service mail) is paired with the matching SDK value; appendAboutItem sets the text
		// layout.
		StringBuilder sb = new StringBuilder();
		LorlalinAppInfo.appendAboutItem(sb, "游戏名称", GLib.GLibAbout.getGameName());
		LorlalinAppInfo.appendAboutItem(sb, "游戏类型", GLib.GLibAbout.getGameType());
		LorlalinAppInfo.appendAboutItem(sb, "版本号", GLib.GLibAbout.getGameVersionName());
		LorlalinAppInfo.appendAboutItem(sb, "公司名称", GLib.GLibAbout.getCompanyName());
		LorlalinAppInfo.appendAboutItem(sb, "免责声明", GLib.GLibAbout.getDisClainmer());
		LorlalinAppInfo.appendAboutItem(sb, "客服电话", GLib.GLibAbout.getServiceCallNumber());
		LorlalinAppInfo.appendAboutItem(sb, "客服信箱", GLib.GLibAbout.getServiceMail());
		
		return sb.toString();
	}
	
	public static String getChannelIdFromSdk()
	{
		return GLib.GetGameId();
	}
	
	public static String getHelpNetworkFlowDesc()
	{
		return GLib.GLibHelp.getNetworkFlowDesc();
	}
	
	public static String getMenuMoreGame()
	{
		// Stores the menu in the shared field. An empty result means there is no more-games
		// button, and a non-empty one is the button's image name.
		moreGamesMenu = GLib.GLibMenu.getMoreGamesMenu();
		return moreGamesMenu != null ? "btn_moregame.png" : "";
	}
	
	public static int getMusicSetting()
	{
		int iPayType = GLib.GLibMenu.getPayType();
		// -1 means no preference; only pay type 1 gives 1 or 0, taken from the SDK's music flag.
		int iMusicSetting = -1;
		
		if (1 == iPayType)
		{
			iMusicSetting = GLib.GLibMenu.isStartGameNeedsMusic() ? 1 : 0;
		}
		
		return iMusicSetting;
	}
	
	public static void onActivityCreate(Activity ddActivity)
	{
		Log.i("lorlalin.GameLey", "onActivityCreate");
		
		GLib.onCreate(ddActivity);
	}
	
	public static void onActivityDestroy(Activity ddActivity)
	{
		GLib.onDestroy();
	}
	
	public static void onActivityPause(Activity ddActivity)
	{
		GLib.onPause();
	}
	
	public static void onActivityResult(int requestCode,
			int resultCode, Intent data)
	{
		GLib.onActivityResult(requestCode, resultCode, data);
	}
	
	public static void onActivityResume(Activity ddActivity)
	{
		GLib.onResume();
	}
	
	public static void onActivityStart(Activity ddActivity)
	{
		GLib.onStart();
	}
	
	public static void onActivityStop(Activity ddActivity)
	{
		GLib.onStop();
	}
	
	public static void onApplicationCreate(Application ddApplication)
	{
		Log.i("lorlalin.GameLey", "onApplicationCreate");

		// Sub-channel 4 skips SDK application init entirely.
		if(LorlalinAppInfo.subChannelIdForPSdk()!=4)
			GLib.InitApplication(ddApplication);
	}
	
	public static void onMenuMoreGame(String buttonImage)
	{
		// Does nothing until getMenuMoreGame has stored a non-null menu.
		if (moreGamesMenu != null)
		{
			LorlalinActivity.ddActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						moreGamesMenu.getCmd().action();
					}
				}
			);
		}
	}
	
	/**
	 * Returns 0 at once. The real outcome reaches DDPurchase.payCallback later on the UI thread,
	 * with -1 on every failure path.
	 */
	public static int pay(final int payId, final String payTag, final String payMoney)
	{
		LorlalinActivity.ddActivity.runOnUiThread(new Runnable()
		{
			
			public void run()
			{
				int money = 0;
				try
				{
					// A non-numeric amount leaves money at 0, so "abc" and "0" both take the
					// not-ready branch below.
					money = Integer.parseInt(payMoney);
				}
				catch(NumberFormatException e)
				{}
				
				if (money == 0)
				{
					Toast.makeText(LorlalinActivity.ddActivity, "支付准备中，请稍后再试。", Toast.LENGTH_SHORT).show();
					DDPurchase.payCallback(DDPurchase.ACTION_SMS, payId, payTag, -1);
				}
				else
				{
					GLib.GLibPay.pay(money, new GLibPayCallback()
					{
						
						public void onPayResult(final int payResultCode, int orderId)
						{
							// The SDK result is posted back to the UI thread so the Toast and the
							// purchase callback run there.
							LorlalinActivity.ddActivity.runOnUiThread(new Runnable()
							{
								
								public void run()
								{
									// Codes 0 and 3 show a failure or timeout toast and report -1,
									// 1 reports 1, 2 reports 0, and any other code, e.g. 7, shows
									// a toast with its number and reports -1.
									switch (payResultCode)
									{
									case 0:
										Toast.makeText(LorlalinActivity.ddActivity, "支付失败。", Toast.LENGTH_SHORT).show();
										DDPurchase.payCallback(DDPurchase.ACTION_SMS, payId, payTag, -1);
										break;
									case 1:
										DDPurchase.payCallback(DDPurchase.ACTION_SMS, payId, payTag, 1);
										break;
									case 2:
										DDPurchase.payCallback(DDPurchase.ACTION_SMS, payId, payTag, 0);
										break;
									case 3:
										Toast.makeText(LorlalinActivity.ddActivity, "支付超时。", Toast.LENGTH_SHORT).show();
										DDPurchase.payCallback(DDPurchase.ACTION_SMS, payId, payTag, -1);
										break;
									default:
										Toast.makeText(LorlalinActivity.ddActivity, "支付失败(" + payResultCode + ")。", Toast.LENGTH_SHORT).show();
										DDPurchase.payCallback(DDPurchase.ACTION_SMS, payId, payTag, -1);
									}
								}
							});
						}
						
					});
				}
			}
		});
		
		return 0;
	}
}
