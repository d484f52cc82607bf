/*
 * Three-tab order screen built on IndicatorFragmentActivity: supplyTabs adds tabs for orders being
 * confirmed (id 0), in delivery (id 1) and completed (id 2) in that order and returns 0.
 */
package com.ralneto.activity.Consumption.MerchantServices;

import com.ralneto.fragment.OrderInCompleteFragment;
import com.ralneto.fragment.OrderInConfirmFragment;
import com.ralneto.fragment.OrderInDeliveryFragment;
import com.ralneto.utils.IndicatorFragmentActivity;

import java.util.List;

public class OrderRecordActivity extends IndicatorFragmentActivity {
    public static final int FRAGMENT_ONE = 0;
    public static final int FRAGMENT_TWO = 1;
    public static final int FRAGMENT_THREE = 2;
    @Override
    protected int supplyTabs(List<TabInfo> tabs) {
        tabs.add(new TabInfo(FRAGMENT_ONE, "订单确认中", OrderInConfirmFragment.class));
        tabs.add(new TabInfo(FRAGMENT_TWO, "送货中", OrderInDeliveryFragment.class));
        tabs.add(new TabInfo(FRAGMENT_THREE, "已完成", OrderInCompleteFragment.class));
        return FRAGMENT_ONE;
    }
}
