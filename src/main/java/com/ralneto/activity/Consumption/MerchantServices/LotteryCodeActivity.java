/*
 * Two-tab screen built on IndicatorFragmentActivity: supplyTabs adds a usage-record tab (id 0) and
 * a remaining-code tab (id 1) in that order and returns 0.
 */
package com.ralneto.activity.Consumption.MerchantServices;

import com.ralneto.fragment.LotteryCodeRecordFragmetn;
import com.ralneto.fragment.LotteryCodeSurplusFragmetn;
import com.ralneto.utils.IndicatorFragmentActivity;

import java.util.List;

public class LotteryCodeActivity extends IndicatorFragmentActivity {
    public static final int FRAGMENT_ONE = 0;
    public static final int FRAGMENT_TWO = 1;
    @Override
    protected int supplyTabs(List<TabInfo> tabs) {
        tabs.add(new TabInfo(FRAGMENT_ONE, "使用记录", LotteryCodeRecordFragmetn.class));
        tabs.add(new TabInfo(FRAGMENT_TWO, "抽奖码剩余", LotteryCodeSurplusFragmetn.class));
        return FRAGMENT_ONE;
    }
}
