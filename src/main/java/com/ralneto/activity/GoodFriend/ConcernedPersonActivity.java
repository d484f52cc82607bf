/*
 * Hosts two tab pages in IndicatorFragmentActivity, each built from a fragment class, and puts a
 * title with a back image on top.
 */
package com.ralneto.activity.GoodFriend;

import android.os.Bundle;
import android.view.View;

import com.ralneto.fragment.ConcernedMePersonFragment;
import com.ralneto.fragment.MyConcernedPersonFragment;
import com.ralneto.hftxapplication.R;
import com.ralneto.utils.IndicatorFragmentActivity;
import com.ralneto.utils.TitleBuilder;

import java.util.List;

/**
 * 我的关注：我关注的人 / 关注我的人 两个标签页
 */
public class ConcernedPersonActivity extends IndicatorFragmentActivity implements View.OnClickListener {
	/**
	 * Ids given to the two TabInfo entries; supplyTabs returns FRAGMENT_ONE as its result.
	 */
	public static final int FRAGMENT_ONE = 0;
	public static final int FRAGMENT_TWO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 标题栏在activity_indicator中，两个标签页共用
		new TitleBuilder(this).setLeftImageRes(R.drawable.iv_back_bg).setMiddleTitleText("我的关注")
				.setLeftTextOrImageListener(this);
	}

	@Override
	protected int supplyTabs(List<TabInfo> tabs) {
		tabs.add(new TabInfo(FRAGMENT_ONE, "我关注的人", MyConcernedPersonFragment.class));
		tabs.add(new TabInfo(FRAGMENT_TWO, "关注我的人", ConcernedMePersonFragment.class));
		return FRAGMENT_ONE;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Only the back image is handled; finishing the activity also removes both tab
			// fragments.
			case R.id.title_left_iv:
				finish();
				break;
			default:
				break;
		}
	}
}
