package com.ralneto.base;

import android.app.Fragment;
import android.content.Context;
import android.view.View;

import com.ralneto.utils.LoaderProgressDialog;

/**
 * 主界面各标签页的基类
 */
public abstract class BaseFragment extends Fragment {
	protected LoaderProgressDialog dialog;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		dialog = LoaderProgressDialog.createDialog(context);
	}

	protected abstract View initView();
}
