/*
 * Shows the user's collected items in a pull-to-refresh list, loaded page by page from a
 * token-authenticated POST, and opens a matching detail screen when a row is tapped. A pull, or a
 * return from a detail screen, starts GetDataTask. Its onPreExecute calls getListData to queue the
 * page request, the response listener fills myCollectionAll in place, and the task's callbacks
 * bind or refresh the adapter and end the refresh spinner. page and totalPage are shared by the
 * pull handlers, getListData and its listeners. A tap stores the item's type and id in fields that
 * getData or getActivityData then read.
 */
package com.ralneto.activity.UserCenter;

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
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.activity.GrabGift.RedGiftsCouponDetailActivity;
import com.ralneto.activity.GrabRed.RedActivityDetailActivity;
import com.ralneto.activity.GrabRed.RedAnswerDetailActivity;
import com.ralneto.activity.GrabRed.RedCashCouponDetailActivity;
import com.ralneto.activity.GrabRed.ShopActivityDetailActivity;
import com.ralneto.adapter.MyCollectionAdapter;
import com.ralneto.base.BaseActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.AdvRedDetailData;
import com.ralneto.model.AnswerRedDetailData;
import com.ralneto.model.CanActivityDetailData;
import com.ralneto.model.CollectionData;
import com.ralneto.model.MessageData;
import com.ralneto.model.RedDetailDatas;
import com.ralneto.model.ShopRedDetailData;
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

/**
 * 我的收藏
 */
@ContentView(R.layout.activity_my_collection)
public class MyCollectionActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{
    @ViewInject(R.id.lv_my_collection)
    private PullToRefreshListView lv_my_collection;
    
    /**
     * Holds only the most recently received page; its items are then appended to myCollectionAll.
     */
    private List<CollectionData.CollectData> myCollection;
    /**
     * The adapter is built on this exact list object, so it must only be changed in place (clear,
     * addAll); assigning a new list after the adapter exists would leave the adapter showing the
     * old one.
     */
    private List<CollectionData.CollectData> myCollectionAll;
    /**
     * Last page number requested; 0 means none yet, and getListData increments it before use, so
     * the first request asks for page 1.
     */
    int page = 0;
    /**
     * Page count reported by the server. It starts at 1 so that page 1 always passes the check in
     * getListData before any response has arrived.
     */
    int totalPage = 1;
    MyCollectionAdapter adapter;
    UserInfoXML userInfoXML = UserInfoXML.getInstance(this);
    String latitude, longitude;
    /**
     * Set from the tapped row and read later by getData, getActivityData and their request
     * parameters and extras.
     */
    int Id, type;
    RedDetailDatas redDetailData;

    /**
     * Drives one list load: onPreExecute queues the network request, the background step only
     * waits, and the UI callbacks bind or refresh the adapter and stop the refresh indicator.
     */
    private class GetDataTask extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);                 
            if(adapter == null){
                //设置adapter
                adapter = new MyCollectionAdapter(MyCollectionActivity.this, myCollectionAll);
                lv_my_collection.setAdapter(adapter);     
            }else{
                adapter.notifyDataSetChanged();
            }
            lv_my_collection.onRefreshComplete();
        }

        @Override
        protected void onPostExecute(Integer integer) {            
            if(adapter == null){
                //设置adapter
                adapter = new MyCollectionAdapter(MyCollectionActivity.this, myCollectionAll);
                lv_my_collection.setAdapter(adapter);            
            }else{            
                adapter.notifyDataSetChanged();
            }
            lv_my_collection.onRefreshComplete();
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
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
            publishProgress(0);
            return 0;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 0;
        totalPage = 1;
        new GetDataTask().execute();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        new GetDataTask().execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be injected before initTitle and loadData, both of which use injected views.
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initTitle();     
        loadData();
    }    

    /**
     * Reads the stored location once, creates empty lists and wires the refresh and click
     * listeners. The first load comes from the delayed setRefreshing call, not from a direct
     * request.
     */
    private void loadData() {
        longitude = userInfoXML.getLongitude();
        latitude = userInfoXML.getLatitude();        
        myCollection = new ArrayList<CollectionData.CollectData>();        
        myCollectionAll = new ArrayList<CollectionData.CollectData>();
        // After 200 ms, setRefreshing puts the list into its refreshing state and fires the
        // refresh listener registered below, which runs onPullDownToRefresh and loads page 1.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                lv_my_collection.setRefreshing();
            }
        }, 200);
        // Registered synchronously, so it is in place before the delayed setRefreshing runs.
        lv_my_collection.setOnRefreshListener(this);
        lv_my_collection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicked positions count the pull-to-refresh header row as position 0, so the
                // item index is position - 1.
                type = myCollectionAll.get(position - 1).getType();
                Id = myCollectionAll.get(position -1).getCollectId();   
                // Type 1 items are fetched as red-packet details and type 2 as activity details;
                // any other type does nothing.
                switch(type){
                    case 1:
                        getData();
                        break;
                    case 2:
                        getActivityData();
                        break;
                }                               
            }
        });    
        
    }
    
    //从详情返回后重新加载列表
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Every detail screen opened here uses startActivityForResult, and any result, whatever
        // its code, reloads the list from page 1 through the same reset as a pull-down.
        super.onActivityResult(requestCode, resultCode, data);                            
            page = 0;
            totalPage = 1;
            if (adapter != null) adapter.notifyDataSetChanged();
            new GetDataTask().execute();    

        
    }
    
    /**
     * Shows the dialog, POSTs the tapped Id with the stored coordinates, then opens the coupon
     * detail screen with the parsed response; the dialog is dismissed on each path.
     */
    private void getActivityData(){
        dialog.show();
        RequestQueue requestQueue = getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST , Global.URL + Global.CANACTIVITYDETAIL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();  
                        Gson gson = new Gson();
                        // The whole response body is parsed into the model and passed on as a
                        // Serializable extra.
                        CanActivityDetailData canActivityDetailData = CanActivityDetailData.objectFromData(response);
                        Intent intent = new Intent(MyCollectionActivity.this, RedGiftsCouponDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("canActivityDetailData",canActivityDetailData);
                        bundle.putString("activityId", Id + "");
                        bundle.putString("Flag", "1");
                        intent.putExtras(bundle);
                        // Request code 4 is shared with the shop screen in getData;
                        // onActivityResult does not look at the code, so they are never told
                        // apart.
                        startActivityForResult(intent, 4);    
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {            
                       // A missing networkResponse means no HTTP reply was received, which is
                       // reported as a network error; otherwise the body is read for the server's
                       // message.
                       NetworkResponse response = error.networkResponse;
                       if(response != null){
                           byte[] b = response.data;
                           String s = new String(b);
                           String message = MessageData.messageOf(s);
                           dialog.dismiss();
                           // Only this exact server message is treated as a session problem. Any
                           // other message is shown as is.
                           if(message.equals("Token无效或已经过期")){
                               SimpleDateFormat sDateFormat   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm");     
                               String startTime = sDateFormat.format(new Date());
                               String endTime = userInfoXML.getTokenExpired();
                               // Both sides are compared as text. With zero-padded fields from
                               // year to minute, text order matches time order, for example
                               // "12:05" sorts after "11:59". This holds when the stored expiry
                               // string uses the same pattern. Later than the expiry means the
                               // token ran out; otherwise it is taken as a login from another
                               // device.
                               if(startTime.compareTo(endTime) > 0){
                                   ToastUtil.ToastLengthShort(MyCollectionActivity.this, "登录时效已过期，请重新登录");     
                                   StartActivityUtil.startActivity(MyCollectionActivity.this, LoginActivity.class);
                                   // Both branches open the login screen, then close every tracked
                                   // activity and this one, so none of them stays behind it.
                                   CFTXManager.getAppManager().finishAllActivity();
                                   finish();
                               }else{
                                   ToastUtil.ToastLengthShort(MyCollectionActivity.this, "此账号已在其它设备上登录，请重新登录");     
                                   StartActivityUtil.startActivity(MyCollectionActivity.this, LoginActivity.class);
                                   CFTXManager.getAppManager().finishAllActivity();
                                   finish();
                               }
                              
                           }else{
                               ToastUtil.ToastLengthShort(MyCollectionActivity.this, message);     
                           }
                           
                       }else{
                           ToastUtil.ToastLengthShort(MyCollectionActivity.this, "网络异常，请检查网络.....");     
                           dialog.dismiss();
                       }                         
                    }
                }) {        
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("ActivityId", "" + Id );
                map.put("Longitude", longitude);
                map.put("Latitude", latitude);
                return map;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Token", userInfoXML.getToken());
                return headers;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Issues a GET with the Id in the query string, then picks the detail screen from the red
     * packet type in the response.
     */
    private void getData() {
        dialog.show();
        RequestQueue requestQueue = getRequestQueue();
        StringRequest stringRequest = new StringRequest(Global.URL + Global.REDPACKETDETAIL + "?Id=" + Id ,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        dialog.dismiss();
                        // First parsed into the general model only to read the red packet type.
                        // The same body is then parsed again into the type-specific model, except
                        // type 3, which reuses this object.
                        redDetailData = RedDetailDatas.objectFromData(s);
                        if (redDetailData != null) {
                            // Types 1 to 4 each open a different screen with request codes 1 to 4.
                            // Any other type, or a null parse result, leaves the user on the list
                            // with the dialog already dismissed.
                            switch (redDetailData.getRedpacket().getRedPacketType()) {
                                case 1:
                                    AdvRedDetailData advRedDetailData = AdvRedDetailData.objectFromData(s);
                                    Intent advertisementIntent = new Intent(MyCollectionActivity.this, RedCashCouponDetailActivity.class);
                                    Bundle advertisementBundle = new Bundle();
                                    advertisementBundle.putSerializable("redDetailData", advRedDetailData);
                                    advertisementBundle.putString("Id", Id + "");
                                    advertisementBundle.putString("Flag", "1");
                                    advertisementIntent.putExtras(advertisementBundle);
                                    startActivityForResult(advertisementIntent, 1);
                                    break;
                                case 2:
                                    AnswerRedDetailData answerRedDetailData = AnswerRedDetailData.objectFromData(s);
                                    Intent answerIntent = new Intent(MyCollectionActivity.this, RedAnswerDetailActivity.class);
                                    Bundle answerBundle = new Bundle();
                                    answerBundle.putSerializable("redDetailData", answerRedDetailData);
                                    answerBundle.putString("Id", Id + "");
                                    answerBundle.putString("Flag", "1");
                                    answerIntent.putExtras(answerBundle);
                                    startActivityForResult(answerIntent, 2);
                                    break;
                                case 3:
                                    Intent activityIntent = new Intent(MyCollectionActivity.this, RedActivityDetailActivity.class);
                                    Bundle activityBundle = new Bundle();
                                    activityBundle.putSerializable("redDetailData", redDetailData);
                                    activityBundle.putString("Id", Id + "");
                                    activityBundle.putString("Flag", "1");
                                    activityIntent.putExtras(activityBundle);
                                    startActivityForResult(activityIntent, 3);
                                    break;
                                case 4:
                                    ShopRedDetailData shopRedDetailData = ShopRedDetailData.objectFromData(s);
                                    Intent shopIntent = new Intent(MyCollectionActivity.this, ShopActivityDetailActivity.class);
                                    Bundle shopBundle = new Bundle();
                                    shopBundle.putSerializable("redDetailData", shopRedDetailData);
                                    shopBundle.putString("Id", Id + "");
                                    shopBundle.putString("Flag", "1");
                                    shopIntent.putExtras(shopBundle);
                                    startActivityForResult(shopIntent, 4);
                                    break;
    	
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    // Same handling as in getActivityData: no reply means a network error, the
                    // token-invalid message sends the user to login, and any other message is
                    // shown.
                    NetworkResponse response = volleyError.networkResponse;                    
                    if (response != null) {
                        byte[] b = response.data;
                        String s = new String(b);
                        String message = MessageData.messageOf(s);
                        dialog.dismiss();
                        if (message.equals("Token无效或已经过期")) {
                        	SimpleDateFormat sDateFormat   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm");
                            String startTime = sDateFormat.format(new Date());
                            String endTime = userInfoXML.getTokenExpired();
                            if (startTime.compareTo(endTime) > 0) {
                                ToastUtil.ToastLengthShort(MyCollectionActivity.this, "登录时效已过期，请重新登录");     
                            StartActivityUtil.startActivity(MyCollectionActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                            } else {
                            	ToastUtil.ToastLengthShort(MyCollectionActivity.this, "此账号已在其它设备上登录，请重新登录");     
                            StartActivityUtil.startActivity(MyCollectionActivity.this, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                            finish();
                            }                              
                            } else {
                                ToastUtil.ToastLengthShort(MyCollectionActivity.this, message);     
                            }
                        } else {
                            ToastUtil.ToastLengthShort(MyCollectionActivity.this, "网络异常，请检查网络.....");
                            dialog.dismiss();
                        }
                }
                }) {     
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Token", userInfoXML.getToken());
                return headers;
                }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Any message posted here shows the "no more" toast; getListData posts one when the requested
     * page is past totalPage.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg){
            Toast.makeText(MyCollectionActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
        }
    };
    
    /**
     * Claims the next page number and queues its request. It does not block, so the list is
     * updated when the response listener runs, independently of GetDataTask.
     */
    private void getListData(){
        page = page + 1;
        // Example: after page 1 reports totalPage 1, a pull-up makes page 2, and 2 > 1 posts the
        // toast instead of sending a request.
        if(page > totalPage ){
            mHandler.sendEmptyMessage(0);
        }else{
            RequestQueue requestQueue = getRequestQueue();
            // Captured so that the parameters and the response handling use the page number from
            // when this request was made, even if a pull-down has reset page since.
            final int requestedPage = page;
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.MYCOLLECT, new Response.Listener<String>() {
                        @Override    
                        public void onResponse(String response) {  
                            // Only a page-1 response clears the list. Later pages append, so a
                            // page that arrives more than once would add its items twice.
                            if(requestedPage == 1){
                                myCollectionAll.clear();
                            }
                            Gson gson = new Gson();
                            CollectionData collectListData = gson.fromJson(response, CollectionData.class);                
                            myCollection = collectListData.getList();                            
                            // Updated from every response, so the limit checked in getListData
                            // follows what the server last reported.
                            totalPage = collectListData.getTotalPage();
                            myCollectionAll.addAll(myCollection);                                                               
                            // Notifies right away when the adapter exists, so a response arriving
                            // after GetDataTask finished still appears.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                           // Steps page back so the next pull retries the same page, but only when
                           // no other request has moved page since; a reset from a pull-down is
                           // left untouched.
                           if (page == requestedPage) {
                               page--;
                           }
                           NetworkResponse response = error.networkResponse;
                           if(response != null){
                               byte[] b = response.data;
                               String s = new String(b);
                               String message = MessageData.messageOf(s);
                               dialog.dismiss();
                               if(message.equals("Token无效或已经过期")){
                                   SimpleDateFormat sDateFormat   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm");     
                                   String startTime = sDateFormat.format(new Date());
                                   String endTime = userInfoXML.getTokenExpired();
                                   if(startTime.compareTo(endTime) > 0){
                                       ToastUtil.ToastLengthShort(MyCollectionActivity.this, "登录时效已过期，请重新登录");     
                                       StartActivityUtil.startActivity(MyCollectionActivity.this, LoginActivity.class);
                                       CFTXManager.getAppManager().finishAllActivity();
                                       finish();
                                   }else{
                                       ToastUtil.ToastLengthShort(MyCollectionActivity.this, "此账号已在其它设备上登录，请重新登录");     
                                       StartActivityUtil.startActivity(MyCollectionActivity.this, LoginActivity.class);
                                       CFTXManager.getAppManager().finishAllActivity();
                                       finish();
                                   }
                                  
                               }else{
                                   ToastUtil.ToastLengthShort(MyCollectionActivity.this, message);     
                               }
                               
                           }else{
                               ToastUtil.ToastLengthShort(MyCollectionActivity.this, "网络异常，请检查网络.....");     
                               dialog.dismiss();
                           }                               
                        }
                    }) {        
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();
                    // Sends the captured page number, not the current field.
                    map.put("Page", "" + requestedPage + "");
                    return map;
                }                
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
     * 初始化标题
     */
    private void initTitle() {
        // Sets the back image and title; clicks on the left control go to onClick.
        new TitleBuilder(this)
                .setLeftImageRes(R.drawable.iv_back_bg)
                .setMiddleTitleText("我的收藏")
                .setLeftTextOrImageListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the title's back image is handled, and it closes this screen.
        switch (view.getId()) {
            case R.id.title_left_iv:
                finish();
                break;

            default:
                break;
        }
    }
}
