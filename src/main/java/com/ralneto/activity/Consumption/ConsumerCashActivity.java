/*
 * Hosts three record tabs, for orders, withdrawals and coupon use, each shown by its own fragment
 * class, and returns FRAGMENT_ONE from supplyTabs.
 */
package com.ralneto.activity.Consumption;

import com.ralneto.utils.IndicatorFragmentActivity;

import java.util.List;

/**
 * 描述：消费提现主界面
 */
public class ConsumerCashActivity extends IndicatorFragmentActivity {
    /**
     * These values are the tab ids, numbered in the order the tabs are added.
     */
    public static final int FRAGMENT_ONE = 0;
    public static final int FRAGMENT_TWO = 1;
    public static final int FRAGMENT_THREE = 2;

    @Override
    protected int supplyTabs(List<TabInfo> tabs) {
        tabs.add(new TabInfo(FRAGMENT_ONE, "订单记录", OrderRecordFragment.class));
        tabs.add(new TabInfo(FRAGMENT_TWO, "提现记录", ConsumerFragment.class));
        tabs.add(new TabInfo(FRAGMENT_THREE, "优惠劵使用记录", CouponRecordFragment.class));
        return FRAGMENT_ONE;
    }
}
