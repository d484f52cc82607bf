/*
 * Builds a plain list of region names from a string-array resource and closes with the tapped
 * choice as a RESULT_OK result; the title's back image closes without setting any result.
 */
package com.ralneto.activity.GoodFriend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralneto.base.BaseActivity;
import com.ralneto.hftxapplication.R;
import com.ralneto.utils.TitleBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 地区选择 界面：返回 "address"。flag "1"（查找条件）多一项"不限"，返回时不带地区
 */
@ContentView(R.layout.activity_address)
public class AddressActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.lv_address)
    private ListView lv_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        new TitleBuilder(this).setLeftImageRes(R.drawable.iv_back_bg).setMiddleTitleText("选择地区")
                .setLeftTextOrImageListener(this);
        // Any flag other than "1", including no flag, leaves out the 不限 row.
        final boolean anyRegion = "1".equals(getIntent().getStringExtra("flag"));
        final List<String> regions = new ArrayList<String>();
        if (anyRegion) {
            regions.add("不限");
        }
        // With 不限 present, every resource region moves down one position, which is why the click
        // handler checks position 0 only in that mode.
        regions.addAll(Arrays.asList(getResources().getStringArray(R.array.address_regions)));
        lv_address.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, regions));
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // With flag "1", position 0 is 不限 and sends no extra, while position 1 sends the
                // first resource region. Without the flag, position 0 is that first region.
                if (!(anyRegion && position == 0)) {
                    intent.putExtra("address", regions.get(position));
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Finishing without setResult leaves the caller with RESULT_CANCELED.
        case R.id.title_left_iv:
            finish();
            break;
        }
    }
}
