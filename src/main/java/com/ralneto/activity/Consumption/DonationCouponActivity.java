/*
 * Sets up two tabs, one for the people the user follows and one for the people who follow the
 * user. supplyTabs adds them in that order with ids 0 and 1 and returns FRAGMENT_ONE.
 */
package com.ralneto.activity.Consumption;

import com.ralneto.utils.IndicatorFragmentActivity;

import java.util.List;

public class DonationCouponActivity extends IndicatorFragmentActivity {
	public static final int FRAGMENT_ONE = 0;
	public static final int FRAGMENT_TWO = 1;
	@Override
	protected int supplyTabs(List<TabInfo> tabs) {
		tabs.add(new TabInfo(FRAGMENT_ONE, "我关注的人", CouponMyConcernedPersonFragment.class));
		tabs.add(new TabInfo(FRAGMENT_TWO, "关注我的人", CouponConcernedMePersonFragment.class));
		return FRAGMENT_ONE;
	}
}
