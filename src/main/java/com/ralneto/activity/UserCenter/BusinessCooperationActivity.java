/*
 * Shows a list of cooperation topics supplied by BusinessCooperationAdapter and opens a Q&A screen
 * for the row the user taps. onCreate injects the views, builds the title bar and then wires the
 * list. The click switch maps list positions straight to screen classes, so the adapter's row
 * order and this switch must stay in step. The title's back image is routed to onClick, which
 * closes the screen.
 */
package com.ralneto.activity.UserCenter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralneto.adapter.BusinessCooperationAdapter;
import com.ralneto.base.BaseActivity;
import com.ralneto.hftxapplication.R;
import com.ralneto.utils.TitleBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melsarel.base.utils.StartActivityUtil;

@ContentView(R.layout.activity_business_cooperation)
public class BusinessCooperationActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.lv_business_cooperation)
	private ListView lv_business_cooperation;
	
	BusinessCooperationAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before initTitle and loadData, because loadData uses the injected
		// ListView and would fail on a null field otherwise.
		ViewUtils.inject(this);
		initTitle();
		loadData();
	}
	
	private void initTitle(){
		 new TitleBuilder(this)
		 .setLeftImageRes(R.drawable.iv_back_bg)
		 .setMiddleTitleText("商户合作").setLeftTextOrImageListener(this);
	}
	
	private void loadData(){
		adapter = new BusinessCooperationAdapter(this);
		lv_business_cooperation.setAdapter(adapter);
		lv_business_cooperation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 to 6 each open one screen. Any other position matches no case and
				// does nothing, so a row added to the adapter needs its own case here.
				switch (position) {
				case 0:
					//广告商合作
					StartActivityUtil.startActivity(BusinessCooperationActivity.this, QAAdvertisementActivity.class);
					break;
				case 1:
					//我要推广
					StartActivityUtil.startActivity(BusinessCooperationActivity.this, QAExtensionActivity.class);
					break;
				case 2:
					StartActivityUtil.startActivity(BusinessCooperationActivity.this, QASelfReleaseActivity.class);
					break;
				case 3:
					StartActivityUtil.startActivity(BusinessCooperationActivity.this, QAActivityPromotionActivity.class);
					break;
				case 4:
					StartActivityUtil.startActivity(BusinessCooperationActivity.this, QAOperationStepsActivity.class);
					break;
				case 5:
					StartActivityUtil.startActivity(BusinessCooperationActivity.this, QANewAdvertisingActivity.class);
					break;
				case 6:
					StartActivityUtil.startActivity(BusinessCooperationActivity.this, QAApplicationScenariosActivity.class);
					break;
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// TitleBuilder registers this activity as the left-image listener, so the back icon's id
		// arrives here.
		switch (v.getId()) {
		case R.id.title_left_iv:
			finish();
			break;
		}
	}
	
}
