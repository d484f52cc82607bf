package com.ralneto.base;

import android.app.Fragment;
import android.content.Context;

import com.ralneto.utils.LoaderProgressDialog;

/**
 * 标签页Fragment的基类（IndicatorFragmentActivity的各页）
 */
public class BaseFragmentActivity extends Fragment {
	protected LoaderProgressDialog dialog;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		dialog = LoaderProgressDialog.createDialog(context);
	}
}
