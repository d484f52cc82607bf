/*
 * Shows a pull-to-refresh grid of competitors for the activity id passed in the launching intent,
 * loading them page by page from the server with Volley. Each pull starts a GetDataTask, whose
 * onPreExecute calls getListData on the UI thread to advance the shared page counter and queue a
 * POST. The response is appended to competitorDataListAll, the same list the adapter wraps. The
 * task itself only waits briefly, then creates or refreshes the adapter and ends the spinner, so a
 * response that lands later is shown by the notify in onResponse. Pull-down resets the paging
 * first, and a failed request rolls the page back and may send the user to login.
 */
package com.ralneto.activity.GrabGift;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.adapter.GrabGiftCompetiorAdapter;
import com.ralneto.base.BaseActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.CompetitorListData;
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

@ContentView(R.layout.activity_grab_gift_competitor)
public class GiftsCompetitorActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<GridView>{
	@ViewInject(R.id.lv_grab_gifts_competior)
    private PullToRefreshGridView lv_grab_gifts_competior;
	/**
	 * Created lazily by the first GetDataTask update and bound to competitorDataListAll, so later
	 * appends only need notifyDataSetChanged.
	 */
	GrabGiftCompetiorAdapter adapter;
	/**
	 * Holds only the rows of the most recently parsed page.
	 */
	private List<CompetitorListData.CompetitorData> competitorDataList;
	/**
	 * Every row loaded since the last page-1 response; a page-1 response clears it before
	 * appending.
	 */
	private List<CompetitorListData.CompetitorData> competitorDataListAll;
	CompetitorListData competitorListData;
	int page = 0;   //数据累加页
	/**
	 * Starts at 1 so the first request (page 1) passes the check in getListData before the server
	 * has reported a real count.
	 */
	int totalPage = 1;
	
	/**
	 * Read once from the intent extra and sent as a parameter with every request.
	 */
	String activityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initTitle();
		loadData();
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Resetting to 0 makes getListData request page 1, whose response clears the accumulated
		// rows.
		page = 0;
		totalPage = 1;
		new GetDataTask().execute();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		if (adapter != null) adapter.notifyDataSetChanged();
		// Page and totalPage are kept, so this requests the next page, or only shows the no-more
		// toast once page passes totalPage.
		new GetDataTask().execute();
	}
	//开启一个线程，来刷新数据
    private class GetDataTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// The adapter wraps the shared list, so even if the response came before this point
			// its rows appear when the adapter is created.
			if (adapter == null) {
				adapter = new GrabGiftCompetiorAdapter(GiftsCompetitorActivity.this, competitorDataListAll);
				lv_grab_gifts_competior.setAdapter(adapter);
			}  else {
				adapter.notifyDataSetChanged();
			}
			lv_grab_gifts_competior.onRefreshComplete();
		}

        @Override
        protected void onPreExecute() {
            // The page is taken at the pull, so a refresh pulled meanwhile cannot shift it.
            getListData();
        }

		@Override
        protected Integer doInBackground(Integer... params) {
			try {
				// The 200 ms pause only delays the adapter update and the spinner ending; it does
				// not wait for the network response.
				Thread.sleep(200);
			} catch (Exception e) {
				e.printStackTrace();
			}

			publishProgress(0);
			return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
        	if (adapter == null) {
				adapter = new GrabGiftCompetiorAdapter(GiftsCompetitorActivity.this, competitorDataListAll);
				lv_grab_gifts_competior.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
            lv_grab_gifts_competior.onRefreshComplete();
            super.onPostExecute(result);
        }
    }
    //初始化数据并自动触发一次刷新
	private void loadData() {
		competitorDataList = new ArrayList<CompetitorListData.CompetitorData>();
		competitorDataListAll = new ArrayList<CompetitorListData.CompetitorData>();

		// A missing extra leaves this null, and null is then what getParams puts under ActivityId.
		activityId = getIntent().getStringExtra("ActivityId");

		// Starting the refresh 200 ms later lets the grid appear with its spinner rather than
		// firing inside onCreate.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				lv_grab_gifts_competior.setRefreshing();
			}
		}, 200);

		lv_grab_gifts_competior.setOnRefreshListener(this);
	}
	//初始化标题
	private void initTitle() {
		new TitleBuilder(this)
		.setLeftImageRes(R.drawable.iv_back_bg)
		.setMiddleTitleText("竞争对手")
		.setLeftTextOrImageListener(this);
	}
	//没有更多数据时提示
	private Handler mHandler = new Handler() {
	    // Any message sent to this handler shows the no-more toast; what is in the message is
	    // ignored.
	    @Override
	    public void handleMessage(Message msg) {
        Toast.makeText(getApplicationContext(), "没有更多了",Toast.LENGTH_SHORT).show();
	    }
	};
	//获取竞争对手列表
	private void getListData() {
		// Worked case: after a pull-down page becomes 1; if the server reports totalPage 1, the
		// next pull-up makes page 2, which exceeds it, so the toast is shown and no request is
		// sent.
		page++;
		if (page > totalPage) {
			mHandler.sendEmptyMessage(0);
		}else{
			final UserInfoXML userInfoXML = UserInfoXML.getInstance(this);
			userInfoXML.getToken();
			RequestQueue requestQueue = getRequestQueue();
			// Captured so the response, error handler and params use the page this request was
			// for, even if a pull-down changes page before the reply.
			final int requestedPage = page;
			StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.COMPETITORS,
					//这里是服务器响应
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							if(requestedPage == 1) {
								competitorDataListAll.clear();
							}
							Gson gson = new Gson();
							competitorListData = gson.fromJson(response, CompetitorListData.class);
							competitorDataList = competitorListData.getList();
							totalPage = competitorListData.getTotalPage();
							competitorDataListAll.addAll(competitorDataList);
							if (adapter != null) adapter.notifyDataSetChanged();
						}
					}, new Response.ErrorListener() {
				//出现异常的时候        
				@Override
				public void onErrorResponse(VolleyError error) {
					// Rolling back lets the next pull-up retry the failed page, e.g. a failed page
					// 2 sets page back to 1; if a pull-down has since changed page, it is left
					// alone.
					if (page == requestedPage) {
						page--;
					}
					NetworkResponse response = error.networkResponse;
					if(response != null){
						byte[] b = response.data;
						String s = new String(b);
						String message = MessageData.messageOf(s);
						//Token无效或已经过期
						if("Token无效或已经过期".equals(message)){
							SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");    
							String startTime = sDateFormat.format(new Date());
							String endTime = userInfoXML.getTokenExpired();
							//根据两个时间字符串比较大于0来判断token有效期
							if(startTime.compareTo(endTime)>0){
								ToastUtil.ToastLengthShort(GiftsCompetitorActivity.this,"登录时效已过期，请重新登录");
								//开启登录界面
								StartActivityUtil.startActivity(GiftsCompetitorActivity.this,LoginActivity.class);
								CFTXManager.getAppManager().finishAllActivity();
								finish();
							}else{
								//此账号已在其它设备上登录，请重新登录
								ToastUtil.ToastLengthShort(GiftsCompetitorActivity.this,"此账号已在其它设备上登录，请重新登录");
								StartActivityUtil.startActivity(GiftsCompetitorActivity.this,LoginActivity.class);
								CFTXManager.getAppManager().finishAllActivity();
								finish();
							}
						}else{
							ToastUtil.ToastLengthShort(GiftsCompetitorActivity.this, message);
						}
					}else{
						ToastUtil.ToastLengthShort(GiftsCompetitorActivity.this, "网络异常，请检查网络.....");
					}
				}
			}) {
				//用来放向服务器请求携带的参数（放键值对）
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> map = new HashMap<>();
					// Sent as text, e.g. "2" for the second page.
					map.put("Page", "" + requestedPage);
					map.put("ActivityId", activityId);
					return map;
				}
                //把token信息放在head部分
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<>();
					headers.put("Token", userInfoXML.getToken());
					return headers;
				}
			};
			requestQueue.add(stringRequest);//负责将请求放入队列中等待执行
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_iv:
			finish();//销毁当前页面
			break;
		default:
			break;
		}
	}
}
