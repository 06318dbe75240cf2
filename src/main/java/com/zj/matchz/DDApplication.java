/*
 * Puts a DDBroadcastReceiver into the inherited field before the base onCreate runs.
 */
package com.zj.matchz;

import lorlalin.LorlalinApplication;

public class DDApplication extends LorlalinApplication {

	@Override
	public void onCreate() {
		ddBroadcastReceiver = new DDBroadcastReceiver();
		super.onCreate();
	}
}
