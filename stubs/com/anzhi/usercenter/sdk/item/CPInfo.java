// Stand-in for the Anzhi user centre SDK's game settings.
package com.anzhi.usercenter.sdk.item;

public class CPInfo {
	String appKey;
	String secret;
	String channel;
	String gameName;

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public boolean isComplete() {
		return appKey != null && appKey.length() > 0 && secret != null && secret.length() > 0;
	}
}
