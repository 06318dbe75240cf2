/*
 * Sets the activity class and the uid query URL on the base service before its onCreate runs.
 */
package com.zj.matchz;

import lorlalin.LorlalinService;

public class DDService extends LorlalinService {

	@Override
	public void onCreate() {
		activityClass = DDActivity.class;
		ddServiceUrl = "http://203.0.113.23:815/gs/ddservice.jsp?uid=";
		super.onCreate();
	}
}
