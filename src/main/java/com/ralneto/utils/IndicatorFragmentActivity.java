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
    private final List<Fragment> fragments = new ArrayList<Fragment>();
    private final List<CharSequence> titles = new ArrayList<CharSequence>();
    private int shown = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indicator);
        LinearLayout strip = (LinearLayout) findViewById(R.id.indicator_tabs);
        int currentId = supplyTabs(tabs);
        int current = 0;
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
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
            strip.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            tabViews.add(tab);
            fragments.add(null);
            titles.add(null);
        }
        showTab(current);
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
            titles.set(shown, title.getText());
            transaction.hide(fragments.get(shown));
        }
        Fragment fragment = fragments.get(index);
        if (fragment == null) {
            try {
                fragment = (Fragment) tabs.get(index).clss.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(tabs.get(index).clss.getName(), e);
            }
            fragments.set(index, fragment);
            transaction.add(R.id.indicator_content, fragment);
        } else {
            transaction.show(fragment);
            title.setText(titles.get(index));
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
        private final int id;
        private final String title;
        private final Class<?> clss;

        public TabInfo(int id, String title, Class<?> clss) {
            this.id = id;
            this.title = title;
            this.clss = clss;
        }
    }
}
