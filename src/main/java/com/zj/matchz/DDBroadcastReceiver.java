/*
 * Tells the base receiver to use DDService as its service class.
 */
package com.zj.matchz;

import lorlalin.LorlalinBroadcastReceiver;

public class DDBroadcastReceiver extends LorlalinBroadcastReceiver {

	@Override
	protected Class serviceClass() {
		return DDService.class;
	}

}
