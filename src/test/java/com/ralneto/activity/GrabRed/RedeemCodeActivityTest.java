/*
 * Tests the consumption-lottery list opened from the home screen: its single page of three rows,
 * the no-more toast on pulling up, and a row opening its detail. It also covers a pull made before
 * the first page arrives, and an expired login. The expired case changes the token on the server
 * by logging in again over HTTP, and marks the local token as past its time before tapping a row.
 */
package com.ralneto.activity.GrabRed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralneto.TestSupport;
import com.ralneto.activity.GrabGift.CurrencyCodeInformationDetailActivity;
import com.ralneto.activity.MainActivity;
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.utils.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class RedeemCodeActivityTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    /**
     * Opens the list from home's iv_home_reddom_code button; callers wait for the rows themselves.
     */
    private static RedeemCodeActivity lotteryList(MainActivity main) {
        main.findViewById(R.id.iv_home_reddom_code).performClick();
        return TestSupport.follow(main);
    }

    @Test
    public void lotteryListPagesAndARowOpensItsDetail() {
        RedeemCodeActivity list = lotteryList(GrabRedSteps.home());
        TestSupport.waitFor(() -> TestSupport.rows(list.findViewById(R.id.lv_red_redeem_code)) == 3);
        assertEquals("消费抽奖列表", TestSupport.title(list));
        assertEquals("好味餐厅", TestSupport.rowText(list.findViewById(R.id.lv_red_redeem_code), 0, R.id.tv_redeem_code_name));
        assertEquals("最高50元,最低5元", TestSupport.rowText(list.findViewById(R.id.lv_red_redeem_code), 0, R.id.tv_redeem_money));

        GrabRedSteps.pullUp(list, R.id.lv_red_redeem_code);
        // All three rows fit on the first page, so the first pull already gets the no-more toast.
        assertEquals("没有更多了", TestSupport.waitForToast());

        // Row 1 is the second entry, and its detail shows its own business and limits, not those
        // of row 0.
        CurrencyCodeInformationDetailActivity detail = GrabRedSteps.openRow(list, R.id.lv_red_redeem_code, 1);
        assertEquals("消费抽奖详情", TestSupport.title(detail));
        assertEquals("鲜果超市", TestSupport.text(detail, R.id.tv_currency_business_name));
        assertEquals("现金兑奖", TestSupport.text(detail, R.id.tv_currency_highest));
        assertEquals("最高20元，最低2元", TestSupport.text(detail, R.id.tv_currency_number));
    }

    @Test
    public void pullUpBeforeTheFirstPageStillLoadsIt() {
        RedeemCodeActivity list = lotteryList(GrabRedSteps.home());
        // There is no wait for rows before this pull, so a load-more may come before the first
        // page; the list must still end with all three rows.
        GrabRedSteps.pullUp(list, R.id.lv_red_redeem_code);
        TestSupport.waitFor(() -> TestSupport.rows(list.findViewById(R.id.lv_red_redeem_code)) == 3);
    }

    @Test
    public void anExpiredLoginIsToldAsExpiredAndGoesToLogin() throws Exception {
        RedeemCodeActivity list = lotteryList(GrabRedSteps.home());
        TestSupport.waitFor(() -> TestSupport.rows(list.findViewById(R.id.lv_red_redeem_code)) == 3);
        logInElsewhere();
        // The local expiry is set to a past time after the server token has changed.
        UserInfoXML.getInstance(list).setTokenExpired("2020-01-01 08:00");

        TestSupport.clickRow(list.findViewById(R.id.lv_red_redeem_code), 0);
        assertEquals("登录时效已过期，请重新登录", TestSupport.waitForToast());
        // The expired-login path starts LoginActivity, and the intent is read from the shadow.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The same account logs in on another device: the server's token changes. */
    private static void logInElsewhere() throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(Global.URL + Global.Login).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        // Closing the stream ends the request body before the response code is read. The password
        // is sent as MD5Util.MD5Encode of 123456, for user 10001 as in home().
        try (OutputStream out = http.getOutputStream()) {
            out.write(("Name=10001&Password=" + MD5Util.MD5Encode("123456", "utf-8")).getBytes(StandardCharsets.UTF_8));
        }
        // A 200 shows the server accepted the second login.
        assertEquals(200, http.getResponseCode());
        http.disconnect();
    }
}
