/*
 * Sets up three coupon tabs on IndicatorFragmentActivity, for cash, discount and gift coupons,
 * each backed by its own fragment class and indexed 0 to 2. The first tab is returned as the one
 * to open.
 */
package com.ralneto.activity.Consumption;

import com.ralneto.utils.IndicatorFragmentActivity;

import java.util.List;

public class CouponActivity extends IndicatorFragmentActivity {

	public static final int FRAGMENT_ONE = 0;
	public static final int FRAGMENT_TWO = 1;
	public static final int FRAGMENT_THREE = 2;

	@Override
	protected int supplyTabs(List<TabInfo> tabs) {
		tabs.add(new TabInfo(FRAGMENT_ONE, "代金券", CashCouponFragment.class));
		tabs.add(new TabInfo(FRAGMENT_TWO, "打折劵", CouponsFragment.class));
		tabs.add(new TabInfo(FRAGMENT_THREE, "礼品劵", GiftCouponFragment.class));
		return FRAGMENT_ONE;
	}
}
