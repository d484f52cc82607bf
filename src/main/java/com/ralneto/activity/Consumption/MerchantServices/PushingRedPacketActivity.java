/*
 * Shows a paged, pull-to-refresh list of red packets that merchants are pushing, and opens a
 * detail screen for a tapped entry. Each pull, whether the automatic one shortly after creation or
 * one made by the user, runs GetDataTask. That task asks getListData on the UI thread to request
 * the next page over Volley and, after a short sleep, attaches or refreshes the adapter and stops
 * the refresh animation. Page responses append to pushRedPacketListAll, which is cleared when page
 * 1 comes back, and update totalPage, while page counts how many pages have been requested. A tap
 * stores the item's id in Id, and getData fetches that item's detail and picks one of four detail
 * activities by packet type. Both requests send the stored token as a header and share the same
 * error handling, which sends the user to login when the server reports the token invalid.
 */
package com.ralneto.activity.Consumption.MerchantServices;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.ralneto.activity.GrabRed.RedActivityDetailActivity;
import com.ralneto.activity.GrabRed.RedAnswerDetailActivity;
import com.ralneto.activity.GrabRed.RedCashCouponDetailActivity;
import com.ralneto.activity.GrabRed.ShopActivityDetailActivity;
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.adapter.PushingRedPacketAdapter;
import com.ralneto.base.BaseActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.AdvRedDetailData;
import com.ralneto.model.AnswerRedDetailData;
import com.ralneto.model.MessageData;
import com.ralneto.model.PushRedPacketListData;
import com.ralneto.model.RedDetailDatas;
import com.ralneto.model.ShopRedDetailData;
import com.ralneto.utils.TitleBuilder;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity listing pushed red packets; it serves as the title bar's click listener and as the
 * list's pull-down and pull-up listener.
 */
@SuppressLint("HandlerLeak")
public class PushingRedPacketActivity extends BaseActivity implements
		View.OnClickListener ,PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView pushRedPacketLV;
	/**
	 * Items of the most recent page only; replaced on each page response.
	 */
	private List<PushRedPacketListData.ListBean> pushRedPacketList;  //商家推送的红包List
	/**
	 * All items loaded so far, in page order; the adapter and item clicks both read this list, so
	 * index i here is list row i+1.
	 */
	private List<PushRedPacketListData.ListBean> pushRedPacketListAll;  //商家推送的红包总List
	PushingRedPacketAdapter adapter;
	/**
	 * Number of the last page requested; 0 means none, so the next getListData asks for page 1.
	 */
	int page=0;
	/**
	 * Page count reported by the server; starting at 1 lets the first request through before any
	 * response has set it.
	 */
	int totalPage=1;
	/**
	 * Id of the last tapped item; getData reads it for the URL and passes it on as a string extra.
	 */
	int Id;
	RedDetailDatas redDetailData; //红包详情数据
	/**
	 * Source of the token sent with every request and of the expiry time checked on token errors;
	 * it is set in loadData, so no request may run before that.
	 */
	UserInfoXML userInfoXML;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before loadData, which registers listeners on the list view that
		// initView finds.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_push_red_packet);
		initTitle();
		initView();
		loadData();
	}

	private void initView() {
		pushRedPacketLV = (PullToRefreshListView) findViewById(R.id.lv_push_red_packet);
	}

	private void initTitle() {
		// The left image closes the screen through onClick.
		new TitleBuilder(this).setLeftImageRes(R.drawable.iv_back_bg)
				.setMiddleTitleText("正在推送的产品")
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

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to 0 and 1 makes getListData request page 1, whose response clears the
		// accumulated list before adding to it.
		page=0;
        totalPage=1;
        // The data has not changed yet at this point; new rows appear when the page response or
        // the task's later callbacks notify again.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
        new GetDataTask().execute();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // No reset here: page keeps its value, so getListData asks for the page after the last one
        // requested, or shows the no-more toast once page passes totalPage.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
        new GetDataTask().execute();
	}
	
	private void loadData(){
		// Both lists are created before the list view can refresh or be tapped.
		pushRedPacketList=new ArrayList<>();
		pushRedPacketListAll=new ArrayList<>();
		userInfoXML=UserInfoXML.getInstance(this);
		// The delayed setRefreshing runs after the refresh listener below is registered, so it
		// starts the first pull-down load as if the user had pulled.
		new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pushRedPacketLV.setRefreshing();
            }
        }, 200);
		pushRedPacketLV.setOnRefreshListener(this);
        pushRedPacketLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Rows start at 1 because the list view's refresh header takes position 0, hence
            	// position-1 into the accumulated list.
            	Id=pushRedPacketListAll.get(position-1).getId();

                 getData();
            }
        });
	}

	// 获取商家红包详情
	private void getData(){
		// The dialog is dismissed on every response and error path below, including a response
		// with an unrecognized type.
		dialog.show();
        RequestQueue requestQueue = getRequestQueue();
        StringRequest stringRequest = new StringRequest(Global.URL + Global.REDPACKETDETAIL + "?Id="+Id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        dialog.dismiss();
                        // The body is first read as the common detail type only to learn the
                        // packet type; types 1, 2 and 4 are then parsed again into their own
                        // models, while type 3 passes this object unchanged.
                        redDetailData=RedDetailDatas.objectFromData(s);
                        if(redDetailData!=null){
                            // Each type opens its own detail activity with the parsed model, the
                            // id as a string and Flag "1". The request code equals the type, so
                            // type 2 starts RedAnswerDetailActivity with code 2. Any other type
                            // opens nothing.
                            switch (redDetailData.getRedpacket().getRedPacketType()) {
                                case 1:     //广告红包
                                    AdvRedDetailData advRedDetailData = AdvRedDetailData.objectFromData(s);
                                    Intent advertisementIntent = new Intent(PushingRedPacketActivity.this
                                            , RedCashCouponDetailActivity.class);
                                    Bundle advertisementBundle = new Bundle();
                                    advertisementBundle.putSerializable("redDetailData",advRedDetailData);
                                    advertisementBundle.putString("Id",Id+"");
                                    advertisementBundle.putString("Flag","1");
                                    advertisementIntent.putExtras(advertisementBundle);
                                    startActivityForResult(advertisementIntent,1);
                                    break;
                                case 2:     //答题红包
                                    AnswerRedDetailData answerRedDetailData = AnswerRedDetailData.objectFromData(s);
                                    Intent answerIntent = new Intent(PushingRedPacketActivity.this
                                            , RedAnswerDetailActivity.class);
                                    Bundle answerBundle = new Bundle();
                                    answerBundle.putSerializable("redDetailData",answerRedDetailData);
                                    answerBundle.putString("Id",Id+"");
                                    answerBundle.putString("Flag","1");
                                    answerIntent.putExtras(answerBundle);
                                    startActivityForResult(answerIntent,2);
                                    break;
                                case 3:     //活动红包
                                    Intent activityIntent = new Intent(PushingRedPacketActivity.this
                                            , RedActivityDetailActivity.class);
                                    Bundle activityBundle = new Bundle();
                                    activityBundle.putSerializable("redDetailData",redDetailData);
                                    activityBundle.putString("Id",Id+"");
                                    activityBundle.putString("Flag","1");
                                    activityIntent.putExtras(activityBundle);
                                    startActivityForResult(activityIntent,3);
                                    break;
                                case 4:     //商家红包
                                    ShopRedDetailData shopRedDetailData = ShopRedDetailData.objectFromData(s);
                                    Intent shopIntent = new Intent(PushingRedPacketActivity.this
                                            , ShopActivityDetailActivity.class);
                                    Bundle shopBundle = new Bundle();
                                    shopBundle.putSerializable("redDetailData",shopRedDetailData);
                                    shopBundle.putString("Id",Id+"");
                                    shopBundle.putString("Flag", "1");
                                    shopIntent.putExtras(shopBundle);
                                    startActivityForResult(shopIntent,4);
                                    break;
                                default:
                                    break;
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A null networkResponse means no HTTP reply arrived, so it is reported as a
                // network problem; otherwise the server's message is read from the error body.
                NetworkResponse networkResponse = volleyError.networkResponse;
                if (networkResponse != null) {
                    byte[] data = networkResponse.data;
                    String json = new String(data);
                    String message = MessageData.messageOf(json);
                    dialog.dismiss();
                    // Only this exact server message triggers the logout path; any other message
                    // is shown as a toast.
                    if (message.equals("Token无效或已经过期")) {
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String time = df.format(new Date());
                        String expired=userInfoXML.getTokenExpired();
                        // The current minute and the stored expiry are compared as strings, which
                        // matches time order only while the expiry uses the same zero-padded
                        // yyyy-MM-dd HH:mm pattern. A time past expiry means the session ran out;
                        // otherwise the token was replaced by a login elsewhere.
                        if(time.compareTo(expired)>0){
                            ToastUtil.ToastLengthShort(PushingRedPacketActivity.this, "登录时效已过期，请重新登录");
                            StartActivityUtil.startActivity(PushingRedPacketActivity.this, LoginActivity.class);
                            // In both cases every open activity is finished and the login screen
                            // is started, so the user must sign in again.
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        }else{
                            ToastUtil.ToastLengthShort(PushingRedPacketActivity.this, "此账号已在其它设备上登录，请重新登录");
                            StartActivityUtil.startActivity(PushingRedPacketActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                        }
                    } else {
                        ToastUtil.ToastLengthShort(PushingRedPacketActivity.this, message);
                    }

                } else {
                    ToastUtil.ToastLengthShort(PushingRedPacketActivity.this, "网络异常，请检查网络.....");

                    dialog.dismiss();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley calls this when the request is sent, so the token is read at send time,
                // not when the request is built.
                Map<String, String> headers = new HashMap<>();
                headers.put("Token", userInfoXML.getToken());
                return headers;
            }
        };
        requestQueue.add(stringRequest);
	}

	/**
	 * Runs one page load. The request is queued from onPreExecute on the UI thread, and the
	 * background step only waits about 200 ms before the adapter is shown and the refresh spinner
	 * stopped. These steps may therefore run before the page response arrives; that response
	 * notifies the adapter itself.
	 */
	private class GetDataTask extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			// The page is taken at the pull, so a refresh pulled meanwhile cannot shift it.
			getListData();
		}

		protected Integer doInBackground(Integer... params) {
			try {
				// The sleep only delays the UI callbacks; no data is loaded on this thread.
				Thread.sleep(200);
			} catch (Exception e) {
				e.printStackTrace();
			}
			publishProgress(0);
			return 0;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
            // The first completed pull attaches the adapter over the accumulated list; later pulls
            // only notify it.
            if(adapter==null){
                adapter = new PushingRedPacketAdapter(PushingRedPacketActivity.this,pushRedPacketListAll);
                pushRedPacketLV.setAdapter(adapter);
            }else{
                adapter.notifyDataSetChanged();
            }
            // 加载完数据后调用,这个方法不能少,不然刷新图标不会停止转动
            pushRedPacketLV.onRefreshComplete();
		}

		/**
		 * Repeats the progress step; with the adapter already set it only notifies again and stops
		 * the spinner a second time.
		 */
		protected void onPostExecute(Integer a) {
            if(adapter==null){
                adapter = new PushingRedPacketAdapter(PushingRedPacketActivity.this,pushRedPacketListAll);
                pushRedPacketLV.setAdapter(adapter);
            }else{
                adapter.notifyDataSetChanged();
            }
            pushRedPacketLV.onRefreshComplete();
			super.onPostExecute(a);
		}
	}
	private void getListData(){
        // Advance first, then check. With totalPage 3 and page 3, the next pull-up makes page 4,
        // which exceeds 3, so no request is sent and the no-more toast is shown. Page stays past
        // totalPage until a pull-down resets it.
        page++;
        if(page>totalPage){
		    mHandler.sendEmptyMessage(0);
        }else{
            RequestQueue requestQueue = getRequestQueue();
            // The page this request asked for, fixed for the callbacks because page may change
            // before they run.
            final int requestedPage = page;
            StringRequest stringRequest = new StringRequest(Global.URL + Global.PUSHREDPACKET + "?Page="+page,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                        // A page 1 response replaces the list instead of appending, so a pull-down
                        // does not duplicate rows.
                        if (requestedPage == 1){
                            pushRedPacketListAll.clear();
                        }
                        Gson gson = new Gson();
                        PushRedPacketListData pushRedPacketListData = gson.fromJson(s, PushRedPacketListData.class);
                        pushRedPacketList=pushRedPacketListData.getList();
                        // totalPage follows the latest response, so the limit checked by the next
                        // pull is the server's current count.
                        totalPage=pushRedPacketListData.getTotalPage();
                        pushRedPacketListAll.addAll(pushRedPacketList);
                        if(adapter!=null){
                            adapter.notifyDataSetChanged();
                        }
                    }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Rolling back only when no later pull has moved page lets the same page be
                    // requested again: a pull-up to page 2 fails, page returns to 1, and the next
                    // pull-up asks for 2 again.
                    if (page == requestedPage) {
                        page--;
                    }
                    NetworkResponse networkResponse = volleyError.networkResponse;
                    if (networkResponse != null) {
                        byte[] data = networkResponse.data;
                        String json = new String(data);
                        String message = MessageData.messageOf(json);
                        dialog.dismiss();
                        if (message.equals("Token无效或已经过期")) {
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            String time = df.format(new Date());
                            String expired=userInfoXML.getTokenExpired();
                            if(time.compareTo(expired)>0){
                                ToastUtil.ToastLengthShort(PushingRedPacketActivity.this, "登录时效已过期，请重新登录");
                                StartActivityUtil.startActivity(PushingRedPacketActivity.this, LoginActivity.class);
                                CFTXManager.getAppManager().finishAllActivity();
                                finish();
                            }else{
                                ToastUtil.ToastLengthShort(PushingRedPacketActivity.this, "此账号已在其它设备上登录，请重新登录");
                                StartActivityUtil.startActivity(PushingRedPacketActivity.this, LoginActivity.class);
                                CFTXManager.getAppManager().finishAllActivity();
                                finish();
                            }
                        } else {
                            ToastUtil.ToastLengthShort(PushingRedPacketActivity.this, message);
                        }

                    } else {
                        ToastUtil.ToastLengthShort(PushingRedPacketActivity.this, "网络异常，请检查网络.....");

                        dialog.dismiss();
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Token", userInfoXML.getToken());
                    return headers;
                }
            };
            requestQueue.add(stringRequest);
        }
    }

    /*
    * 无更多消息提示
    * */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg){
            // The handler is created with the activity on the main thread, so this toast runs
            // there; the message's what value is ignored.
            Toast.makeText(PushingRedPacketActivity.this,"没有更多了",Toast.LENGTH_SHORT).show();
        }
    };
}
