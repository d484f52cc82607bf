/*
 * Shows paged stranger-search results in a pull-to-refresh list and opens a detail screen when a
 * row is tapped. Search conditions and a starting page arrive as intent extras. Each refresh runs
 * GetDataTask, whose onPreExecute calls getListData to send a Volley request for the next page.
 * Replies append to findResultListAll, which the adapter displays, while page and totalPage track
 * how far paging has gone. Both requests send the stored token as a header, and an invalid-token
 * reply sends the user to login after closing all activities through the app manager.
 */
package com.ralneto.activity.GoodFriend;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.adapter.FindResultAdapter;
import com.ralneto.base.BaseActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.FindResultListData;
import com.ralneto.model.FriendInterDetailData;
import com.ralneto.model.MessageData;
import com.ralneto.utils.TitleBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * APP查找结果界面
 */
@ContentView(R.layout.activity_find_result)
public class FindResultActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	/**查找结果列表*/
	@ViewInject(R.id.lv_find_result)
	private PullToRefreshListView lv_find_result;
	/**
	 * Holds only the rows from the most recent reply and is replaced on every successful page
	 * load.
	 */
	private List<FindResultListData.FindResultData> findResultList;
	/**
	 * Holds every row loaded so far, in page order. The adapter is built on this same list, so
	 * rows added here appear after notifyDataSetChanged, and row clicks index into it.
	 */
	private List<FindResultListData.FindResultData> findResultListAll;
	FindResultListData findResultListDatas;
	FindResultAdapter adapter;
	/**没有找到结果*/
	@ViewInject(R.id.tv_find_result_text)
	private TextView tv_find_result_text;
    /**
     * Holds the last page requested. getListData increments it before each request, so 0 means the
     * next request asks for page 1.
     */
    int page = 0;
    /**
     * Holds the page count from the last reply. It starts at 1 so the first request passes the
     * bound check before the server has answered.
     */
    int totalPage=1;
    String Sex ="0";
    String Address = "";
    String AgeType="";
    
	UserInfoXML userInfoXML ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initTitle();
		loadData();
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Setting page to 0 and totalPage to 1 makes the next getListData request page 1, and the
		// page-1 reply clears the old rows before adding new ones.
		page = 0;
		totalPage = 1;
		new GetDataTask().execute();
		
	}
	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// A pull-up leaves page unchanged, so getListData asks for the page after the last one
		// requested.
		if (adapter != null) adapter.notifyDataSetChanged();
		new GetDataTask().execute();

	}
	private void loadData(){
		findResultListAll = new ArrayList<>();
		findResultList = new ArrayList<>();
		lv_find_result.setOnRefreshListener(this);
		
		findResultListDatas = (FindResultListData) getIntent().getSerializableExtra("findResultListDatas");
		AgeType = getIntent().getStringExtra("AgeType");
		Sex = getIntent().getStringExtra("Sex");
		Address = getIntent().getStringExtra("Address");
	    // The extra must be a decimal integer string, and FindStrangeActivity sends "1". A
	    // pull-down refresh later resets this value to 0.
	    page = Integer.parseInt(getIntent().getStringExtra("Page"));
		
	    new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
            	lv_find_result.setRefreshing();
            }
        }, 200);
		lv_find_result.setOnRefreshListener(this);
		//设置item事件监听
		lv_find_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// With the list header counted, a tap at position 3 reads index 2 of
			// findResultListAll.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表头部占一个位置
				getDetails(findResultListAll.get(position-1).getAppNo());
			}
			
		});
	}
	/**
	 * Fetches page 1 of the details for one result by its AppNo and opens GoodFriendDetailActivity
	 * with the parsed data as the friendInterDetailData extra. The loading dialog stays up until
	 * one of the two listeners dismisses it.
	 */
	private void getDetails(String appNo){
		dialog.show();
		final UserInfoXML userInfoXML = UserInfoXML.getInstance(this);
		RequestQueue requestQueue = getRequestQueue();
		StringRequest stringRequest = new StringRequest(
				Global.URL + Global.SELECTAPPNO + "?AppNo="+appNo+"&Page=1",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						dialog.dismiss();
						FriendInterDetailData friendInterDetailData = FriendInterDetailData.objectFromData(s);
						//跳转并传数据到详情界面
						Intent intent = new Intent(FindResultActivity.this,GoodFriendDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("friendInterDetailData", friendInterDetailData);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {		
						NetworkResponse response = volleyError.networkResponse;
						if (response != null) {
							byte[] b = response.data;
							String s = new String(b);
							String message = MessageData.messageOf(s);
							dialog.dismiss();
							// Only this exact server message starts the session check; any other
							// message is shown to the user as it is.
							if (message.equals("Token无效或已经过期")) {


								// 判断token是否过期
								SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
								String startTime = sDateFormat.format(new Date());
								String endTime = userInfoXML.getTokenExpired();
								// Both strings use the fixed-width yyyy-MM-dd HH:mm pattern, so
								// string order matches time order. A current time later than the
								// stored expiry means the login has lapsed; otherwise the account
								// is treated as logged in on another device. In either case the
								// user goes to login and all activities are closed.
								if (startTime.compareTo(endTime) > 0) {
									ToastUtil
											.ToastLengthShort(FindResultActivity.this, "登录时效已过期，请重新登录");
									StartActivityUtil.startActivity(FindResultActivity.this, LoginActivity.class);
									CFTXManager.getAppManager().finishAllActivity();
									finish();
								} else {
									ToastUtil.ToastLengthShort(FindResultActivity.this, "此账号已在其它设备上登录，请重新登录");
									StartActivityUtil.startActivity(FindResultActivity.this, LoginActivity.class);
									CFTXManager.getAppManager().finishAllActivity();
									finish();
								}

							} else {
								ToastUtil.ToastLengthShort(FindResultActivity.this, message);
							}
						} else {
							ToastUtil.ToastLengthShort(FindResultActivity.this, "网络异常，请检查网络.....");
							dialog.dismiss();
						}		
					}
				}) {
			// 注意自定义重写StringRequest的方法进行header修改
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// The server reads the login token from this header, and its value comes from the
				// stored user info each time Volley asks for headers.
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Token", userInfoXML.getToken());
				return headers;
			}
		};
		requestQueue.add(stringRequest);
	}
	/**
	 * Drives the list's refresh indicator. The request is sent from onPreExecute on the main
	 * thread, and the background step only waits 200 ms. Both onProgressUpdate and onPostExecute
	 * then bind or refresh the adapter and end the refresh. A Volley reply that arrives later is
	 * shown by its own listener, which calls notifyDataSetChanged once the adapter exists.
	 */
	private class GetDataTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			
			// The first pass creates the adapter over findResultListAll. Later passes only notify
			// it, because it holds that same list object.
			if (adapter == null) {
				adapter = new FindResultAdapter(FindResultActivity.this, findResultListAll);
				lv_find_result.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			lv_find_result.onRefreshComplete();
		}

		@Override
		protected void onPostExecute(Integer integer) {
			if (adapter == null) {
				adapter = new FindResultAdapter(FindResultActivity.this, findResultListAll);
				lv_find_result.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			lv_find_result.onRefreshComplete();
			super.onPostExecute(integer);
		}

		@Override
		protected void onPreExecute() {
			// The page is taken at the pull, so a refresh pulled meanwhile cannot shift it.
			getListData();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				// This 200 ms pause is the only background work; no data is loaded on this thread.
				Thread.sleep(200);
			} catch (Exception e) {
				e.printStackTrace();
			}
			publishProgress(0);
			return 0;
		}
	}
	/**
	 * Shows the no-more-pages toast from a message posted to this handler by getListData.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Toast.makeText(FindResultActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
		};
	};
	/***
	 * 加载数据
	 */
	private void getListData() {
		// Example: with totalPage 3 and page 3, page becomes 4, which is past 3, so only the toast
		// runs and no request is sent. Page stays at 4, so each later pull-up shows the toast
		// again until a pull-down resets it.
		page++;
		if(page > totalPage){
			mHandler.sendEmptyMessage(0);
			return;
		}else{
			userInfoXML = UserInfoXML.getInstance(this);
			RequestQueue requestQueue = getRequestQueue();
			// Fixes the page this request is for, because page may change again before the reply
			// arrives.
			final int requestedPage = page;
			StringRequest stringRequest = new StringRequest(
					Global.URL + Global.SELECTCONDITIONSSTRANGER + "?Sex="+Sex+"&AgeType="+AgeType+"&Address="+Uri.encode(Address)+"&Page="+page,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String s) {
							// Only a page-1 reply clears the old rows, so a refresh replaces the
							// list while later pages append to it.
							if(requestedPage == 1){
								findResultListAll.clear();
							}
							Gson gson = new Gson();
							FindResultListData findResultListDatas=gson.fromJson(s, FindResultListData.class);
							findResultList=findResultListDatas.getList();
							// totalPage follows the latest reply and sets the bound for the next
							// pull-up.
							totalPage = findResultListDatas.getTotalPage();
							// Visibility here follows this reply's own list, not the rows
							// accumulated so far.
							if(findResultList.size()==0){
								tv_find_result_text.setVisibility(View.VISIBLE);
							}else{
								tv_find_result_text.setVisibility(View.GONE);
							}
							for(FindResultListData.FindResultData item:findResultList){
								findResultListAll.add(item);
							}
							if (adapter != null) adapter.notifyDataSetChanged();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {		
							// Page is rolled back only if no newer request has moved it, so the
							// failed page is requested again on the next pull-up. For example, a
							// failed page-2 request leaves page at 1.
							if (page == requestedPage) {
								page--;
							}
							NetworkResponse response = volleyError.networkResponse;
							if (response != null) {
								byte[] b = response.data;
								String s = new String(b);
								String message = MessageData.messageOf(s);
								dialog.dismiss();
								if (message.equals("Token无效或已经过期")) {


									// 判断token是否过期
									SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
									String startTime = sDateFormat.format(new Date());
									String endTime = userInfoXML.getTokenExpired();
									if (startTime.compareTo(endTime) > 0) {
										ToastUtil
												.ToastLengthShort(FindResultActivity.this, "登录时效已过期，请重新登录");
										StartActivityUtil.startActivity(FindResultActivity.this, LoginActivity.class);
										CFTXManager.getAppManager().finishAllActivity();
										finish();
									} else {
										ToastUtil.ToastLengthShort(FindResultActivity.this, "此账号已在其它设备上登录，请重新登录");
										StartActivityUtil.startActivity(FindResultActivity.this, LoginActivity.class);
										CFTXManager.getAppManager().finishAllActivity();
										finish();
									}

								} else {
									ToastUtil.ToastLengthShort(FindResultActivity.this, message);
								}
							} else {
								ToastUtil.ToastLengthShort(FindResultActivity.this, "网络异常，请检查网络.....");
								dialog.dismiss();
							}		
						}
					}) {
				// 注意自定义重写StringRequest的方法进行header修改
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("Token", userInfoXML.getToken());
					return headers;
				}
			};
			requestQueue.add(stringRequest);
		}
		
	}

	/**
	 * The title bar's back image sends its clicks to onClick, where the title_left_iv case closes
	 * the screen.
	 */
	private void initTitle(){
		new TitleBuilder(this).setLeftImageRes(R.drawable.iv_back_bg)
		.setMiddleTitleText("查找结果").setLeftTextOrImageListener(this);
	    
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
