package com.ralneto.base;

import android.view.View;

/**
 * 主界面各标签页的基类: a tab page (its dialog and request queue) that builds its own view.
 */
public abstract class BaseFragment extends BaseFragmentActivity {

	protected abstract View initView();
}
