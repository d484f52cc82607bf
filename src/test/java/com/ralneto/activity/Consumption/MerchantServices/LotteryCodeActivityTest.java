/*
 * Checks the merchant's lottery screen (grid item 3). The first tab lists drawn codes with their
 * winner, code, amount, payment mode and merchant. A code with no order opens an explanatory
 * dialog, while a code tied to an order opens that order's detail with its id and type passed as
 * string extras. The second tab lists the remaining code batches. A paper batch only shows
 * instructions in a toast, and a QR batch opens its code screen.
 */
package com.ralneto.activity.Consumption.MerchantServices;

import static com.ralneto.TestSupport.rowText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.TestSupport;
import com.ralneto.hftxapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LotteryCodeActivityTest {

    private LotteryCodeActivity lottery;
    private PullToRefreshListView records;

    @Before
    public void setUp() {
        // The return value is unused; the call is made before the merchant logs in.
        TestSupport.backend();
        lottery = MerchantSteps.openService(MerchantSteps.merchant(), 3);
        records = TestSupport.waitForView(lottery, R.id.lv_lottery_code_record);
    }

    @Test
    public void drawnCodesAreListedAndACodeOfAnOrderOpensTheOrder() {
        assertEquals("抽奖码", TestSupport.title(lottery));
        assertEquals(2, TestSupport.waitForRows(records));
        assertEquals("小美(APP号：60601)", rowText(records, 0, R.id.item_lottery_code_record_name));
        assertEquals("LC60602", rowText(records, 0, R.id.item_lottery_code_record_number));
        // The amount is shown as a bare number, with no currency sign or unit.
        assertEquals("30", rowText(records, 0, R.id.item_lottery_code_record_price));
        assertEquals("现金给付", rowText(records, 0, R.id.item_lottery_code_record_status));
        assertEquals("好味餐厅(APP号：20001)", rowText(records, 0, R.id.item_lottery_code_record_man));
        // The status text depends on how the prize is paid: 现金给付 for cash and 直接打入APP余额 for the
        // balance.
        assertEquals("直接打入APP余额", rowText(records, 1, R.id.item_lottery_code_record_status));

        TestSupport.clickRow(records, 0);
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(notice).getTitle().toString());
        assertEquals("该客户由：消费抽奖—抽奖码剩余—扫码抽奖，无法关联订单，无订单详情记录。", shadowOf(notice).getMessage().toString());

        // Unlike row 0, row 1 is tied to order 604. It opens the order detail with Id "604" and
        // type "3", both as strings.
        TestSupport.clickRow(records, 1);
        MerchantOrderDetailActivity order = TestSupport.follow(lottery);
        assertEquals("604", order.getIntent().getStringExtra("Id"));
        assertEquals("3", order.getIntent().getStringExtra("type"));
        // The order detail fills its fields after it opens, so the buyer's name is waited for
        // rather than read at once.
        TestSupport.waitFor(() -> TestSupport.text(order, R.id.tv_merchant_order_detail_user_name).equals("阿强"));
    }

    @Test
    public void remainingBatchesAreListedAndAQrBatchOpensItsCode() {
        TestSupport.waitForRows(records);
        // The test switches tabs only after the records tab has its rows and has stopped
        // refreshing.
        TestSupport.waitFor(() -> !records.isRefreshing());
        ((LinearLayout) lottery.findViewById(R.id.indicator_tabs)).getChildAt(1).performClick();
        PullToRefreshListView batches = TestSupport.waitForView(lottery, R.id.lv_lottery_code_surplus);
        assertEquals(3, TestSupport.waitForRows(batches));
        assertEquals("扫描二维码抽奖", rowText(batches, 0, R.id.item_lottery_code_surplus_title));
        // This screen writes the range as "最高20元, 最低5元", with a space after the comma. The QR
        // screen writes "奖金最高20元,最低5元" without one.
        assertEquals("最高20元, 最低5元", rowText(batches, 0, R.id.item_lottery_code_surplus_price));
        assertEquals("50", rowText(batches, 0, R.id.item_lottery_code_surplus_total));
        // The batch shows 48 codes left out of a total of 50.
        assertEquals("48", rowText(batches, 0, R.id.item_lottery_code_surplus_surplus_number));
        assertEquals("奖金直接打入客户APP账户余额", rowText(batches, 0, R.id.item_lottery_code_surplus_type));
        assertEquals("最高50元, 最低10元", rowText(batches, 1, R.id.item_lottery_code_surplus_price));
        assertEquals("当面抽奖，现金兑奖", rowText(batches, 1, R.id.item_lottery_code_surplus_type));
        assertEquals("纸质抽奖券", rowText(batches, 2, R.id.item_lottery_code_surplus_title));

        // A paper batch opens no screen; it only shows the toast.
        TestSupport.clickRow(batches, 2);
        TestSupport.expectToast("商家后台下载并打印抽奖码，赠送给客户，由客户在APP端“消费抽奖列表--消费抽奖详情”抽奖");
        TestSupport.clickRow(batches, 0);
        QRCodeActivity qr = TestSupport.follow(lottery);
        Intent asked = qr.getIntent();
        assertEquals("1", asked.getStringExtra("type"));
        // The QR batch's id reaches the code screen as the exchangeId extra "601", together with
        // type "1".
        assertEquals("601", asked.getStringExtra("exchangeId"));
        TestSupport.waitFor(() -> TestSupport.text(qr, R.id.tv_qrcode_single_amount).equals("奖金最高20元,最低5元"));
    }
}
