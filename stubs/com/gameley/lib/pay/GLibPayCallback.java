// Stand-in for the GameLey GLib SDK's pay callback.
package com.gameley.lib.pay;

public interface GLibPayCallback {
	void onPayResult(int payResultCode, int orderId);
}
