/*
 * Checks the QR screen a merchant reaches after completing an in-store order and choosing a code
 * batch. setUp walks order list, detail, completion and give-code to reach the batch list. The
 * test then picks batches, decodes the QR images, compares them with the backend's lottery code
 * records, and reloads the code to get a new one.
 */
package com.ralneto.activity.Consumption.MerchantServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.TestSupport;
import com.ralneto.backend.Backend;
import com.ralneto.hftxapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QRCodeActivityTest {

    private Backend backend;
    private GiveLotteryCodeActivity codes;

    /** Orders, the in-store order of 阿强 completed, then 送抽奖码. */
    @Before
    public void setUp() {
        backend = TestSupport.backend();
        OrderRecordActivity orders = MerchantSteps.openService(MerchantSteps.merchant(), 2);
        PullToRefreshListView confirm = TestSupport.waitForView(orders, R.id.lv_order_confirm);
        TestSupport.waitForRows(confirm);
        TestSupport.clickRow(confirm, 0);
        MerchantOrderDetailActivity detail = TestSupport.follow(orders);
        TestSupport.waitFor(() -> TestSupport.shown(detail, R.id.scrollview_merchant_order_detail));
        detail.findViewById(R.id.btn_merchant_order_detail_complete).performClick();
        // Giving a code is enabled only after the completion response, so the click has to wait
        // for it.
        TestSupport.waitFor(() -> detail.findViewById(R.id.btn_merchant_order_detail_give_code).isEnabled());
        detail.findViewById(R.id.btn_merchant_order_detail_give_code).performClick();
        codes = TestSupport.follow(detail);
        assertEquals("兑换码选择", TestSupport.title(codes));
    }

    @Test
    public void aCodeGivenToTheOrderIsShownAsAQrCodeWithTheDownloadCodes() throws Exception {
        PullToRefreshListView batches = TestSupport.waitForView(codes, R.id.lv_give_lottery_code);
        // Three batches are listed; row 2 opens nothing and only shows a toast explaining that its
        // codes are printed from the merchant backend.
        assertEquals(3, TestSupport.waitForRows(batches));
        TestSupport.clickRow(batches, 2);
        TestSupport.expectToast("商家后台下载并打印抽奖码，赠送给客户，由客户在APP端“消费抽奖列表--消费抽奖详情”抽奖");

        TestSupport.clickRow(batches, 0);
        QRCodeActivity qr = TestSupport.follow(codes);
        assertEquals("扫描抽奖", TestSupport.title(qr));
        assertEquals("奖金最高20元,最低5元", TestSupport.text(qr, R.id.tv_qrcode_single_amount));
        // The lottery-code image decodes to JSON text; it is compared as a parsed object, so key
        // order and spacing in the text do not matter.
        JsonObject shown = JsonParser.parseString(MerchantSteps.decodeQr(qr, R.id.iv_merchant_order_lottery_code))
                .getAsJsonObject();
        String code = shown.getAsJsonObject("info").get("QRCode").getAsString();
        // The expected object is built from the decoded code, order 602, and the limits 5 and 20,
        // matching the amount text shown above.
        assertEquals(JsonParser.parseString(MerchantSteps.lotteryCode("2", code, "602", "5", "20")), shown);
        // The code shown exists in the backend and belongs to batch 601.
        assertEquals("601", backend.record("lotterycodes", "Code", code).get("BatchId").getAsString());

        // The download QR codes are built from the base URL the test run provides as a system
        // property.
        String base = System.getProperty("hftx.url");
        assertEquals(base + "xiazai", MerchantSteps.decodeQr(qr, R.id.iv_rqcode_android));
        assertEquals(base + "xiazai?platform=ios", MerchantSteps.decodeQr(qr, R.id.iv_rqcode_ios));

        qr.findViewById(R.id.btn_qrcode_reload).performClick();
        // Decoding can fail while the image is being replaced; that counts as not yet changed
        // rather than failing the test.
        TestSupport.waitFor(() -> {
            try {
                return !MerchantSteps.decodeQr(qr, R.id.iv_merchant_order_lottery_code).contains(code);
            } catch (Exception unreadable) {
                return false;
            }
        });
        String again = JsonParser.parseString(MerchantSteps.decodeQr(qr, R.id.iv_merchant_order_lottery_code))
                .getAsJsonObject().getAsJsonObject("info").get("QRCode").getAsString();
        // Reload issues a new code from the same batch instead of redrawing the old one.
        assertNotEquals(code, again);
        assertEquals("601", backend.record("lotterycodes", "Code", again).get("BatchId").getAsString());
    }
}
