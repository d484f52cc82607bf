/*
 * Hosts three tabbed record lists (cash redemption, electronic redemption and red packets), each
 * backed by its own fragment class.
 */
package com.ralneto.activity.Consumption;

import com.ralneto.utils.IndicatorFragmentActivity;

import java.util.List;

public class MyRedRecordActivity extends IndicatorFragmentActivity {
	public static final int FRAGMENT_ONE = 0;
	public static final int FRAGMENT_TWO = 1;
	public static final int FRAGMENT_THREE = 2;
	@Override
	protected int supplyTabs(List<TabInfo> tabs) {
		tabs.add(new TabInfo(FRAGMENT_ONE, "现金兑奖", CashExchangeRecordFragment.class));
		tabs.add(new TabInfo(FRAGMENT_TWO, "电子兑奖", ExchangeRecordFragment.class));
		tabs.add(new TabInfo(FRAGMENT_THREE, "红包", RedRecordFragment.class));
		// The returned id chooses the tab selected on open: here, the first tab.
		return FRAGMENT_ONE;
	}
}
