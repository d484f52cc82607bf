/*
 * Swaps pages in one container as the bottom radio group changes. The checked button's child index
 * picks a class from TAB_FRAGMENTS. showTab removes the page held in current, applies that removal
 * at once, then builds and adds a fresh instance, so a page is recreated on every tab change.
 * current is the shared state, and it is also used to forward activity results.
 */
package com.ralneto.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralneto.base.BaseActivity;
import com.ralneto.fragment.CashGrabFragment;
import com.ralneto.fragment.ConsumptionFragment;
import com.ralneto.fragment.FriendInterFragment;
import com.ralneto.fragment.GrabGiftsFragment;
import com.ralneto.hftxapplication.R;

/**
 * 主界面：底部四个标签（抢现金、抢礼品、好友互动、消费提现），一次显示一个标签页
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    /** 各标签页，与底部标签的顺序一致 */
    private static final Class<?>[] TAB_FRAGMENTS = {CashGrabFragment.class, GrabGiftsFragment.class,
            FriendInterFragment.class, ConsumptionFragment.class};

    /**
     * Its child order must match TAB_FRAGMENTS, since any other child placed in the group would
     * shift the index that picks the page.
     */
    @ViewInject(R.id.rg_main_tabs)
    private RadioGroup rg_main_tabs;

    private Fragment current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        rg_main_tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTab(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
        // Picks up a page the fragment manager already holds in the container, so the first
        // showTab removes it instead of stacking a second page on top of it.
        current = getFragmentManager().findFragmentById(R.id.fl_main_content);
        // The listener is set before this call so that the check, when it changes the selection,
        // reaches showTab and adds the cash page.
        rg_main_tabs.check(R.id.rb_main_cash);
    }

    private void showTab(int index) {
        if (index < 0 || index >= TAB_FRAGMENTS.length) {
            return;
        }
        // The page shown goes first: each page finds its title bar as the first one in the window.
        if (current != null) {
            getFragmentManager().beginTransaction().remove(current).commit();
            getFragmentManager().executePendingTransactions();
        }
        try {
            // Each page class needs a public no-argument constructor; any reflection failure is
            // rethrown with the class name attached.
            current = (Fragment) TAB_FRAGMENTS[index].newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(TAB_FRAGMENTS[index].getName(), e);
        }
        getFragmentManager().beginTransaction().add(R.id.fl_main_content, current).commit();
    }

    /**
     * Results of requests the activity itself started go on to the tab shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (current != null) {
            current.onActivityResult(requestCode, resultCode, data);
        }
    }
}
