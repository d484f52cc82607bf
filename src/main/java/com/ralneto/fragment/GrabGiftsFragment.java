/*
 * Hosts the grab-gifts page. It inflates its layout, sets the title, and puts a child fragment
 * into a content frame whenever the checked tab of the radio group changes. onCreateView must run
 * before onViewCreated, because initView stores the radio group that onViewCreated then connects
 * to this listener. On first creation the grab-now tab is checked, which fires onCheckedChanged
 * and loads the first child. After a restore the check is skipped, leaving the child fragment
 * manager's restored child in place.
 */
package com.ralneto.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.ralneto.base.BaseFragment;
import com.ralneto.hftxapplication.R;
import com.ralneto.utils.TitleBuilder;

/**
 * 抢礼品：两个子标签，马上抢（GrabGiftsCanFragment）和已参加（GrabGiftsAeableFragment），一次显示一个
 */
public class GrabGiftsFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    private View rootView;
    private RadioGroup rg_grab_gifts_tabs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_grab_gifts, container, false);
        // initView reads rootView, so the inflate on the line above must come first.
        return initView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is attached before check(). The default selection therefore triggers the
        // first load; in the reverse order no child would be added.
        rg_grab_gifts_tabs.setOnCheckedChangeListener(this);
        if (savedInstanceState == null) {
            //默认显示马上抢
            rg_grab_gifts_tabs.check(R.id.rb_grab_gifts_can);
        }
    }

    /**
     * 绑定标题和子标签
     */
    @Override
    protected View initView() {
        //标题栏在本页布局里，按本页的根视图查找
        new TitleBuilder(rootView)
                .setMiddleTitleText("抢礼品");
        rg_grab_gifts_tabs = (RadioGroup) rootView.findViewById(R.id.rg_grab_gifts_tabs);
        return rootView;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Fragment fragment;
        switch (checkedId) {
            case R.id.rb_grab_gifts_aeable:
                //已参加的活动
                fragment = new GrabGiftsAeableFragment();
                break;
            case R.id.rb_grab_gifts_can:
                //马上抢
                fragment = new GrabGiftsCanFragment();
                break;
            default:
                // Any other id adds nothing and keeps the current child.
                return;
        }
        //每次切换都换上新的子页，列表重新加载
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_grab_gifts_content, fragment)
                .commit();
    }
}
