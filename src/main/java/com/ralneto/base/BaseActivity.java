package com.ralneto.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.ralneto.manager.CFTXManager;
import com.ralneto.utils.LoaderProgressDialog;

public abstract class BaseActivity extends Activity {
	public static final String TAGER = "BaseActivity";
	protected LoaderProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Orientation and the no-title feature are set here, so subclasses must call
		// super.onCreate before setContentView; window features cannot be requested afterwards.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 设置标题状态栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		CFTXManager.getAppManager().addActivity(this);
		dialog = LoaderProgressDialog.createDialog(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CFTXManager.getAppManager().finishActivity(this);;
	}
}
