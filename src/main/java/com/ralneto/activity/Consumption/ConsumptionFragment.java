/*
 * Shows a pull-to-refresh list of placeholder RedDetailData rows, where each load appends ten
 * empty entries to shopList, the same list the adapter displays. Pull-down empties the list first
 * and pull-up keeps it, so a pull-up grows the list by ten. Either pull starts GetDataTask, which
 * waits two seconds off the main thread, then appends the rows on the main thread and ends the
 * refresh indicator. shopList must exist before getData runs. Tapping a row opens
 * ConsumptionDetailActivity, and the title's back image finishes the host activity.
 */
package com.ralneto.activity.Consumption;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.adapter.MyConsumptionAdapter;
import com.ralneto.base.BaseFragmentActivity;
import com.ralneto.hftxapplication.R;
import com.ralneto.model.RedDetailData;
import com.ralneto.utils.TitleBuilder;
import com.melsarel.base.utils.StartActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class ConsumptionFragment extends BaseFragmentActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView mListView;

    private MyConsumptionAdapter shopAdapter;
    private List<RedDetailData> shopList;
    /**
     * Raised once per added row and reset to 0 by pull-down; starting at 1, the first load of ten
     * leaves it at 11.
     */
    int count=1;
    /**
     * 下拉
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        Toast.makeText(getActivity(), "下拉", Toast.LENGTH_SHORT).show();
        count = 0;
        // Clearing and notifying right away empties the screen during the two-second wait, before
        // the new ten rows arrive.
        shopList.clear();
        shopAdapter.notifyDataSetChanged();
        new GetDataTask().execute();
    }

    /**
     * 上拉
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        Toast.makeText(getActivity(), "上拉", Toast.LENGTH_SHORT).show();
        new GetDataTask().execute();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is set up before inflation and is attached to the host activity, not to the
        // inflated view.
        initTitle();
        return inflater.inflate(R.layout.fragment_consumer, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // The list is created before getData because getData adds into it, and the adapter keeps
        // this same reference, so later additions show after notifyDataSetChanged.
        shopList = new ArrayList<RedDetailData>();
        shopAdapter = new MyConsumptionAdapter(getActivity(), getData());
        mListView.setAdapter(shopAdapter);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row opens the same detail screen; the position is only shown and logged,
                // not passed on.
                Toast.makeText(getActivity(), +position + "", Toast.LENGTH_LONG).show();
                Log.e("position",position+"");
                StartActivityUtil.startActivity(getContext(),ConsumptionDetailActivity.class);
            }
        });
    }

    /**
     * Appends ten new empty RedDetailData entries to shopList and returns that same list.
     */
    private List<RedDetailData> getData() {
        for (int i = 0; i < 10; i++) {
            RedDetailData pmd = new RedDetailData();
            shopList.add(pmd);
            count++;
        }

        return shopList;
    }

    private void initView(View view) {
        mListView = (PullToRefreshListView) view.findViewById(R.id.lv_consumer);
    }

    private void initTitle() {
        new TitleBuilder(getActivity()).setLeftImageRes(R.drawable.iv_back_bg).setMiddleTitleText("消费提现").setLeftTextOrImageListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                getActivity().finish();
                break;

            default:
                break;
        }

    }

    /**
     * The background step only sleeps; publishProgress hands control back to the main thread,
     * where the adapter's list is changed.
     */
    private class GetDataTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Runs on the main thread, so adding rows and notifying the adapter happen on the
            // thread that draws the list.
            getData();
            shopAdapter.notifyDataSetChanged();
            mListView.onRefreshComplete();
            Toast.makeText(getActivity(), "完成了", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                // 两秒钟
                Thread.sleep(2*1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            publishProgress(0);
            return 0;
        }
    }
}
