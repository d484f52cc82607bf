/*
 * Gift coupon picker started by PaymentActivity with request code 6. It lists entries through
 * GiftCouponAdapter. A row tap returns RESULT_OK with a "giftsCoupons" string built from the row
 * position. The title back arrow returns RESULT_CANCELED without data.
 */
package com.ralneto.activity.Consumption;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralneto.adapter.GiftCouponAdapter;
import com.ralneto.base.BaseActivity;
import com.ralneto.hftxapplication.R;
import com.ralneto.model.CouponListData;
import com.ralneto.model.RedDetailData;
import com.ralneto.utils.TitleBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠劵选择
 */
@ContentView(R.layout.activity_gift_coupons_choise)

public class PaymentGiftCouponsChoiseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled by ViewUtils.inject in onCreate, which must run before loadData uses it.
     */
    @ViewInject(R.id.lv_gift_coupons_choise)
    private ListView lv_gift_coupons_choise;
    /**
     * The list handed to the adapter, created in loadData.
     */
    private List<CouponListData.CouponData> redDetailDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initTitle();
        loadData();
    }

    //标题
    private void initTitle() {
        new TitleBuilder(this)
                .setLeftImageRes(R.drawable.iv_back_bg)
                .setMiddleTitleText("优惠劵选择")
                .setLeftTextOrImageListener(this);
    }

    private void loadData() {
        redDetailDataList = new ArrayList<CouponListData.CouponData>();
        RedDetailData redDetailData = new RedDetailData();

        // The adapter is bound to the same list instance, so the rows come from whatever that list
        // holds.
        GiftCouponAdapter adapter = new GiftCouponAdapter(this, redDetailDataList);
        lv_gift_coupons_choise.setAdapter(adapter);
        lv_gift_coupons_choise.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The target class only carries the extras; setResult delivers them to the
                // caller's onActivityResult whatever component the intent names.
                Intent i = new Intent(getApplicationContext(), PaymentActivity.class);
                Bundle mBundle = new Bundle();
                // The position is zero-based with no header, so the first row yields "0" followed
                // by the fixed suffix. PaymentActivity shows this text unchanged in the gift
                // coupon label.
                mBundle.putString("giftsCoupons", position + "mlgb");
                i.putExtras(mBundle);
                // RESULT_OK is sent with the extras that PaymentActivity reads under request code
                // 6.
                setResult(Activity.RESULT_OK, i);//带着intent返回前一个Activity
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                // The back arrow returns RESULT_CANCELED with no data, so PaymentActivity
                // skips the update.
                setResult(Activity.RESULT_CANCELED);//返回前一个Activity
                finish();
                break;
            default:
                break;
        }
    }
}
