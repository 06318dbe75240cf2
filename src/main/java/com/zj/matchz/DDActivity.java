/*
 * Sets DDService as the service class before the base onCreate starts and binds it.
 */
package com.zj.matchz;

import android.os.Bundle;

import lorlalin.LorlalinActivity;

public class DDActivity extends LorlalinActivity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		ddServiceClass = DDService.class;
        super.onCreate(savedInstanceState);
    }
	
}
