package com.ralneto.base;

import android.app.Fragment;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ralneto.utils.LoaderProgressDialog;

/**
 * 标签页Fragment的基类（IndicatorFragmentActivity的各页）
 */
public class BaseFragmentActivity extends Fragment {
	protected LoaderProgressDialog dialog;
	private RequestQueue requestQueue;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		dialog = LoaderProgressDialog.createDialog(context);
	}

	/**
	 * This page's request queue: made on first use (by the main thread or a load task), stopped
	 * when the page is destroyed. Replies still on their way are then dropped, as the page has no
	 * activity left to show them in.
	 */
	protected synchronized RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getActivity());
		}
		return requestQueue;
	}

	@Override
	public void onDestroy() {
		synchronized (this) {
			if (requestQueue != null) {
				requestQueue.cancelAll(new RequestQueue.RequestFilter() {
					@Override
					public boolean apply(Request<?> request) {
						return true;
					}
				});
				requestQueue.stop();
			}
		}
		super.onDestroy();
	}
}
