/*
 * Shows the friend-interaction screen: a pull-to-refresh list with a clickable header of five
 * rows, each of which opens its own activity. onViewCreated sets the title, builds the views,
 * attaches the header and then calls loadData, which binds an adapter to an empty list. The
 * fragment itself is the click listener for the header rows, and onClick routes each click by view
 * id. Every list item opens FriendMsgActivity with no extras.
 */
package com.ralneto.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.activity.GoodFriend.ConcernedPersonActivity;
import com.ralneto.activity.GoodFriend.FindActivity;
import com.ralneto.activity.GoodFriend.FindStrangeActivity;
import com.ralneto.activity.GoodFriend.FriendMsgActivity;
import com.ralneto.activity.GoodFriend.NewFriendlActivity;
import com.ralneto.activity.GoodFriend.SearchFriendActivity;
import com.ralneto.adapter.FriendInterAdapter;
import com.ralneto.base.BaseFragment;
import com.ralneto.hftxapplication.R;
import com.ralneto.model.MyConcernedListData;
import com.ralneto.utils.TitleBuilder;
import com.melsarel.base.utils.StartActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友互动
 */
public class FriendInterFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Backing list handed to the adapter in loadData; it is created empty there.
     */
    private List<MyConcernedListData.MyConcernedData> redDetailDataList;

    private LinearLayout ly_search_app;

    private Context ctx;
    private ListView lv_friend_inter;
    private View headView;

    private LinearLayout ly_find_strange;
    private LinearLayout ly_new_friend;
    private LinearLayout ly_near_friend;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        ctx = context;
        Log.e("onAttach","onAttach:3");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself;
        // passing container still lets the layout's root params resolve.
        return inflater.inflate(R.layout.fragment_friend, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitle();
        initView(view);
        // The header is not selectable, so taps on it reach only the row listeners and not the
        // item listener. It must run after initView has inflated headView and before loadData
        // calls setAdapter, because older ListView versions reject headers added after an adapter.
        lv_friend_inter.addHeaderView(headView,null,false);
        loadData();
    }

    private void loadData() {
        redDetailDataList = new ArrayList<>();

        // The adapter holds the same list instance, so rows later added to redDetailDataList
        // appear after notifyDataSetChanged.
        FriendInterAdapter adapter = new FriendInterAdapter(getContext(),redDetailDataList);
        lv_friend_inter.setAdapter(adapter);

        lv_friend_inter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position is ignored: every row opens the same activity.
                StartActivityUtil.startActivity(getContext(), FriendMsgActivity.class);

            }
        });
    }

    private void initTitle() {
        new TitleBuilder(getActivity())
                .setMiddleTitleText("好友互动");
    }

    private void initView(View view) {

        // The header and adapter go on the ListView wrapped inside the PullToRefreshListView,
        // which getRefreshableView returns, not on the wrapper.
        lv_friend_inter = ((PullToRefreshListView) view.findViewById(R.id.lv_friend_inter)).getRefreshableView();
        // Inflated with a null root, so it stays detached until addHeaderView adds it in
        // onViewCreated.
        headView = View.inflate(getContext(), R.layout.friend_head_view, null);
        ly_search_app = (LinearLayout) headView.findViewById(R.id.ly_search_app);
        ly_find_strange = (LinearLayout) headView.findViewById(R.id.ly_find_strange);
        ly_search_app.setOnClickListener(this);
        ly_find_strange.setOnClickListener(this);
        ly_new_friend = (LinearLayout) headView.findViewById(R.id.ly_new_friend);
        ly_near_friend = (LinearLayout) headView.findViewById(R.id.ly_near_friend);
        ly_new_friend.setOnClickListener(this);
        ly_near_friend.setOnClickListener(this);
        // This row keeps no field; only its listener is needed.
        headView.findViewById(R.id.ly_concerned_person).setOnClickListener(this);
    }

    @Override
    protected View initView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Ids not matched below fall through with no action.
        switch (v.getId()){
            case R.id.ly_search_app:
                StartActivityUtil.startActivity(getContext(), SearchFriendActivity.class);
                break;
            case R.id.ly_find_strange:
                StartActivityUtil.startActivity(getContext(), FindStrangeActivity.class);
                break;
            case R.id.ly_new_friend:
                StartActivityUtil.startActivity(getContext(), NewFriendlActivity.class);
                break;
            case R.id.ly_near_friend:
                StartActivityUtil.startActivity(getContext(), FindActivity.class);
                break;
            case R.id.ly_concerned_person:
                StartActivityUtil.startActivity(getContext(), ConcernedPersonActivity.class);
                break;
        }
    }
}
