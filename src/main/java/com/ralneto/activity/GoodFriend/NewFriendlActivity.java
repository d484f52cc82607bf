/*
 * Shows the new-friends screen: onCreate injects the annotated views, builds a title bar with a
 * back image, then binds a list adapter and an item-click handler. The adapter gets a list created
 * empty here, so the list starts with no rows. Tapping any row opens GoodFriendDetailActivity with
 * no extras, and the back image routes to onClick, which closes the screen.
 */
package com.ralneto.activity.GoodFriend;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralneto.adapter.NewFriendAdapter;
import com.ralneto.base.BaseActivity;
import com.ralneto.hftxapplication.R;
import com.ralneto.model.RedDetailData;
import com.ralneto.utils.TitleBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melsarel.base.utils.StartActivityUtil;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_new_friend)
public class NewFriendlActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.lv_new_friend)
    private  ListView lv_new_friend;
    private List<RedDetailData> redDetailDataList ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadData dereferences lv_new_friend, which stays null until this injection fills it from
        // the layout, so the injection must come first.
        ViewUtils.inject(this);
        initTitle();
        loadData();

    }

    private void loadData(){
        redDetailDataList = new ArrayList<RedDetailData>();
        RedDetailData redDetailData =new RedDetailData();
        NewFriendAdapter adapter = new NewFriendAdapter(NewFriendlActivity.this,redDetailDataList);
        lv_new_friend.setAdapter(adapter);
        lv_new_friend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every position opens the same screen; neither position nor id is passed on.
                StartActivityUtil.startActivity(getApplicationContext(),
                        GoodFriendDetailActivity.class);
            }
        });
    }
    private void initTitle() {
        new TitleBuilder(this)
                .setLeftImageRes(R.drawable.iv_back_bg)
                .setMiddleTitleText("新的好友")
                .setLeftTextOrImageListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;

            default:
                break;
        }
    }
}
