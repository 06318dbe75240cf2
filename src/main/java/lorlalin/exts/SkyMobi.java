/*
 * Configures and launches SkyMobi SMS payments. initPay writes the account, channel, app and
 * prefix settings into static fields on the UI thread, and pay later reads those fields to build a
 * SkyMobiPay request. Both post their work to the UI thread, so initPay must be posted before pay,
 * or the request goes out with unset fields.
 */
package lorlalin.exts;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.skymobi.pay.app.PayApplication;

import lorlalin.LorlalinActivity;
import lorlalin.LorlalinAppInfo;

public class SkyMobi
{
	public static final int MAIN_CHANNEL_ID = 7;
	
	/**
	 * initPay writes these fields and pay reads them, and both do so only inside runnables on the
	 * UI thread.
	 */
	static String accountId;
	static String channelId;
	static String appId;
	static String appVersion;
	static String debugMode;
	static String payChannel = "sms";
	static String appName;
	static String serviceCode = "300024";
	static String payCodePrefix;
	static String chargeMode = "1";

	public static void exitApp()
	{
	}
	
	public static void initPay(final String accountId, final String channelId, final String appId)
	{
		LorlalinActivity.ddActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				try
				{
					Log.i("lorlalin.SkyMobi", "initPay");
					
					SkyMobi.accountId = accountId;
					SkyMobi.channelId = channelId;
					SkyMobi.appId = appId;
					appVersion = String.valueOf(LorlalinActivity.getVersion());
					appName = LorlalinActivity.getAppName();
					debugMode = "0";
					
					// Sub-channels 0 and 1 get fixed prefixes; any other, e.g. 5, gives
					// "daiji_c5".
					switch (LorlalinAppInfo.subChannelIdForPSdk())
					{
					case 0	: payCodePrefix = "1_zhiyifu_"; break;
					case 1	: payCodePrefix = "9_zhiyifu_"; break;
					default	: payCodePrefix = "daiji_c" + LorlalinAppInfo.subChannelIdForPSdk(); break;
					}
				
					Log.i("lorlalin.SkyMobi", "initPay appId=" + appId+" appName=" + appName);
				}
				catch (Exception e)
				{
					// An exception here leaves the fields only partly set, with no retry.
					Log.e("lorlalin", "", e);
				}
			}
		});
	}

	public static void onApplicationCreate(Context applicationContext)
	{
		Log.i("lorlalin.SkyMobi", "onApplicationCreate");
		
		new PayApplication().applicationOnCreat(applicationContext);
	}

	public static int pay(final int payId, final String payTag, final String productInfo, 
			final int payMoney)
	{
		LorlalinActivity.ddActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Null or empty product info fails at once with status -1 and never reaches
				// SkyMobiPay.
				if (productInfo == null || productInfo.length()==0)
				{
					Toast.makeText(LorlalinActivity.ddActivity, "支付失败，产品信息不完整。", Toast.LENGTH_SHORT).show();
					DDPurchase.payCallback(DDPurchase.ACTION_SMS, payId, payTag, -1);
				}
				else
				{
					SkyMobiPay.pay(LorlalinActivity.ddActivity, payChannel, channelId, accountId, appId, 
							productInfo, appVersion, String.valueOf(payMoney), serviceCode, payCodePrefix, 
							chargeMode, debugMode, appName, payId, payTag);
				}
			}
		});
		
		return 0;
	}
}
