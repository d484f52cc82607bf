/*
 * Shows a wheel of eight age ranges and returns the chosen one to the activity that started this
 * one for a result. The wheel's change listener keeps currentIndex in step with the selection. The
 * confirm button puts the range text and its index into the result intent and closes the screen.
 */
package com.ralneto.activity.GoodFriend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralneto.hftxapplication.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

@ContentView(R.layout.activity_age)
public class AgeActicity extends Activity implements View.OnClickListener, OnWheelChangedListener {

    @ViewInject(value = R.id.wheel_age)
    private WheelView wheel_age;
    @ViewInject(value = R.id.btn_age)
    private Button btn_age;
    private AgeAdapter ageAdapter=null;
    /**
     * Starts at 0 to match setCurrentItem(0), so confirming without scrolling returns index 0, the
     * first entry.
     */
    private int currentIndex=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initView, because initView sets a listener on btn_age and that
        // field is null until it is injected.
        ViewUtils.inject(this);
        initView();
        wheel_age.setVisibleItems(4);
        wheel_age.setCurrentItem(0);
        // The adapter must already exist here, and initView is what creates it.
        wheel_age.setViewAdapter(ageAdapter);
        wheel_age.addChangingListener(this);
    };
    private void initView() {
        ageAdapter = new AgeAdapter(this);
        btn_age.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_age:
                Intent intent=new Intent(this,FindStrangeActivity.class);
                Bundle bundle=new Bundle();
                // setResult hands this intent to the caller, and the FindStrangeActivity component
                // named on it does not route it. For example, after scrolling to the third item,
                // age is "18-22岁" and ageIndex is 2.
                bundle.putString("age",ageAdapter.getItemText(currentIndex)+"");
                bundle.putInt("ageIndex",currentIndex);
                intent.putExtras(bundle);
                setResult(RESULT_OK,intent);
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == wheel_age) {
            currentIndex = newValue;
        }
    }
    private class AgeAdapter extends AbstractWheelTextAdapter {
        protected String[] ages = { "不限", "18岁以下", "18-22岁", "23-26岁" ,
                                    "27-35岁", "36-40岁", "41-45岁", "45岁以上" };
        protected AgeAdapter(Context context) {
            // No text view is given to the parent here; setItemTextResource then names the
            // TextView inside age_layout that receives each range string.
            super(context, R.layout.age_layout, NO_RESOURCE);
            setItemTextResource(R.id.age_name);
        }
        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }
        @Override
        public int getItemsCount() {
            return ages.length;
        }
        @Override
        protected CharSequence getItemText(int index) {
            return ages[index];
        }
    }
}
