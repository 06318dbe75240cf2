// Stand-in for the cocos2d-x engine's GL view: a plain view with no GL thread, so queued events
// run at once on the calling thread; pause and resume are logged.
package org.cocos2dx.lib;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {
	private static Cocos2dxGLSurfaceView instance;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		instance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return instance;
	}

	public void onPause() {
		Log.i("Cocos2dxGLSurfaceView", "onPause");
	}

	public void onResume() {
		Log.i("Cocos2dxGLSurfaceView", "onResume");
	}

	/**
	 * Android's GLSurfaceView instead runs it later on its GL thread.
	 */
	public void queueEvent(Runnable event) {
		event.run();
	}
}
