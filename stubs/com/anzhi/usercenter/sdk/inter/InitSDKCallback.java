// Stand-in for the Anzhi user centre SDK's init callback.
package com.anzhi.usercenter.sdk.inter;

public interface InitSDKCallback {
	void ininSdkCallcack();
}
