/*
 * Builds a strip of equal-width text tabs in the activity_indicator layout and shows one fragment
 * at a time in its content area. onCreate asks the subclass for its TabInfo list and start tab id.
 * It then picks up fragments that the FragmentManager kept across recreation, found by their
 * per-position tag, and calls showTab. showTab keeps the strip highlight, fragment visibility and
 * shared title bar text in step. tabs, tabViews and shown are state indexed by tab position.
 */
package com.ralneto.utils;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralneto.base.BaseActivity;
import com.ralneto.hftxapplication.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带标签栏的界面：子类在supplyTabs中给出各标签页，一次显示一页
 */
public abstract class IndicatorFragmentActivity extends BaseActivity {

    private final List<TabInfo> tabs = new ArrayList<TabInfo>();
    private final List<TextView> tabViews = new ArrayList<TextView>();
    /**
     * Position of the visible tab. It is -1 until the first showTab, so that call is never skipped
     * and has nothing to hide.
     */
    private int shown = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indicator);
        LinearLayout strip = (LinearLayout) findViewById(R.id.indicator_tabs);
        // The subclass fills tabs here. The returned id is matched against each TabInfo.id below,
        // and with no match the first tab is shown, so at least one tab is expected.
        int currentId = supplyTabs(tabs);
        int current = 0;
        // Fragments restored by the system are already in the container. Hiding them all in one
        // transaction lets showTab reveal just the chosen one.
        FragmentTransaction restored = getFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            // Tags come from the position; the third tab, for example, is "indicator_tab_2". A
            // restored fragment maps back to its tab only if supplyTabs keeps the same order.
            Fragment kept = getFragmentManager().findFragmentByTag(tabTag(i));
            if (kept != null) {
                tabs.get(i).fragment = kept;
                restored.hide(kept);
            }
            if (tabs.get(i).id == currentId) {
                current = i;
            }
            TextView tab = new TextView(this);
            tab.setText(tabs.get(i).title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
            // Width 0 with weight 1 splits the strip evenly between the tabs.
            strip.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            tabViews.add(tab);
        }
        restored.commit();
        showTab(current);
    }

    private static String tabTag(int index) {
        return "indicator_tab_" + index;
    }

    /**
     * Shows the fragment of tab index and hides the one shown before; a tab's fragment is made on its
     * first showing and kept, so its loads finish with the activity still there. The title that a
     * tab's fragment set comes back with it.
     */
    protected void showTab(int index) {
        if (index == shown) {
            return;
        }
        for (int i = 0; i < tabViews.size(); i++) {
            TextView tab = tabViews.get(i);
            tab.setSelected(i == index);
            tab.setTextColor(getResources().getColor(i == index ? R.color.tab_bottom : R.color.color_deep_gray));
        }
        TextView title = (TextView) findViewById(R.id.title_middle_textview);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (shown >= 0) {
            // Saves what the leaving tab's fragment left in the title bar, so coming back restores
            // it.
            tabs.get(shown).shownTitle = title.getText();
            transaction.hide(tabs.get(shown).fragment);
        }
        TabInfo tab = tabs.get(index);
        if (tab.fragment == null) {
            try {
                // clss needs a public no-argument constructor. Any reflection failure becomes an
                // IllegalStateException naming the class.
                tab.fragment = (Fragment) tab.clss.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(tab.clss.getName(), e);
            }
            transaction.add(R.id.indicator_content, tab.fragment, tabTag(index));
        } else {
            transaction.show(tab.fragment);
            // A tab picked up after recreation has no saved title yet, so the bar keeps its
            // current text.
            if (tab.shownTitle != null) {
                title.setText(tab.shownTitle);
            }
        }
        transaction.commit();
        shown = index;
    }

    /**
     * 添加各标签页，返回初始显示的标签
     */
    protected abstract int supplyTabs(List<TabInfo> tabs);

    /**
     * 标签页信息
     */
    public static class TabInfo {
        /**
         * Matched against supplyTabs' return value to choose the first tab shown.
         */
        private final int id;
        private final String title;
        /**
         * Instantiated by reflection on the tab's first showing and cast to Fragment.
         */
        private final Class<?> clss;
        // made on the tab's first showing, then kept; the title bar's text when the tab was left
        private Fragment fragment;
        private CharSequence shownTitle;

        public TabInfo(int id, String title, Class<?> clss) {
            this.id = id;
            this.title = title;
            this.clss = clss;
        }
    }
}
