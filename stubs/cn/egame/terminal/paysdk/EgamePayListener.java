// Stand-in for the EgamePay billing SDK's pay listener.
package cn.egame.terminal.paysdk;

import java.util.Map;

public interface EgamePayListener {
	void payCancel(Map<String, String> payParams);

	void payFailed(Map<String, String> payParams, int errorInt);

	void paySuccess(Map<String, String> payParams);
}
