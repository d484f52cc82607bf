/*
 * Base screen for the app's activities. On create, each one locks portrait, drops the title bar,
 * registers itself with CFTXManager's activity list and builds a progress dialog for subclasses.
 * On destroy, it stops its Volley request queue, if one was ever made, and passes itself to
 * CFTXManager.finishActivity.
 */
package com.ralneto.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ralneto.manager.CFTXManager;
import com.ralneto.utils.LoaderProgressDialog;

public abstract class BaseActivity extends Activity {
	public static final String TAGER = "BaseActivity";
	protected LoaderProgressDialog dialog;
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 设置标题状态栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		CFTXManager.getAppManager().addActivity(this);
		dialog = LoaderProgressDialog.createDialog(this);
	}

	/**
	 * This screen's request queue: made on first use (by the main thread or a load task), stopped
	 * when the screen is destroyed.
	 */
	protected synchronized RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return requestQueue;
	}

	@Override
	protected void onDestroy() {
		// Locks the same monitor as getRequestQueue, so a queue made on another thread is seen and
		// stopped here.
		synchronized (this) {
			if (requestQueue != null) {
				requestQueue.stop();
			}
		}
		super.onDestroy();
		CFTXManager.getAppManager().finishActivity(this);;
	}
}
