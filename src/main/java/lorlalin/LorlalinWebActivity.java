/*
 * Builds a WebView in code as the whole content of the activity and loads the URL passed in the
 * intent extra.
 */
package lorlalin;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page named by the extra "lorlalin.startLorlalinWebActivity.url" in a WebView.
 */
public class LorlalinWebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		// If the extra is absent, getStringExtra gives null here.
		webView.loadUrl(getIntent().getStringExtra("lorlalin.startLorlalinWebActivity.url"));
	}
}
