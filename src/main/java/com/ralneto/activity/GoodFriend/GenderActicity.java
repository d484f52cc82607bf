/*
 * Lets the user spin a three-item wheel and confirm with a button. currentIndex follows the wheel
 * through onChanged, and the button returns the shown text and the index, both as strings, with
 * RESULT_OK.
 */
package com.ralneto.activity.GoodFriend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralneto.base.BaseActivity;
import com.ralneto.hftxapplication.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * 选择性别界面(查找陌生人条件)，返回"gender"(显示的文字)和"genderPosition"(0不限，1男，2女)
 */
@ContentView(R.layout.activity_gender)
public class GenderActicity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {

    @ViewInject(value = R.id.wheel_gender)
    private WheelView wheel_gender;
    @ViewInject(value = R.id.btn_gender)
    private Button btn_gender;
    /**
     * Created in initView, which must run before onCreate sets it on the wheel.
     */
    private GenderAdapter genderAdapter = null;
    /**当前选中的下标，即性别编号*/
    private int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initView();
        // Three visible items show the whole list at once. Item 0 matches currentIndex's starting
        // value, so confirming without spinning returns 不限 and "0".
        wheel_gender.setVisibleItems(3);
        wheel_gender.setCurrentItem(0);
        wheel_gender.setViewAdapter(genderAdapter);
        // The changing listener fires whenever the current item changes, keeping currentIndex in
        // step with the wheel.
        wheel_gender.addChangingListener(this);
    }

    private void initView() {
        genderAdapter = new GenderAdapter(this);
        btn_gender.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_gender:
                //返回选择的性别，FindStrangeActivity用字符串读取两个值
                Intent intent = new Intent(this, FindStrangeActivity.class);
                Bundle bundle = new Bundle();
                // Appending "" turns the CharSequence into a String. For example, index 2 gives
                // gender 女 and genderPosition "2".
                bundle.putString("gender", genderAdapter.getItemText(currentIndex) + "");
                bundle.putString("genderPosition", currentIndex + "");
                intent.putExtras(bundle);
                // setResult hands these extras to whichever activity started this one; the
                // intent's FindStrangeActivity target plays no part in that delivery.
                setResult(RESULT_OK, intent);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == wheel_gender) {
            currentIndex = newValue;
        }
    }

    private class GenderAdapter extends AbstractWheelTextAdapter {
        /**下标即性别编号：0不限，1男，2女*/
        protected String[] genders = {"不限", "男", "女"};

        protected GenderAdapter(Context context) {
            // With NO_RESOURCE for the label, setItemTextResource puts each item's text into the
            // gender_name view inside gender_layout.
            super(context, R.layout.gender_layout, NO_RESOURCE);
            setItemTextResource(R.id.gender_name);
        }

        @Override
        public int getItemsCount() {
            return genders.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // index comes from the wheel, which getItemsCount limits to 0 through 2.
            return genders[index];
        }
    }
}
