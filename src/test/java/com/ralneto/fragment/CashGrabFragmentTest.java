/*
 * Robolectric tests of the home tab in MainActivity. They cover the header's balance, coupons,
 * tips and counters, the red-packet check that opens the nearest packet, what a scan result leads
 * to, and the version check. setUp keeps the backend so that a test can change server state
 * partway through, as the version test does with setEdition. Scans go through the private scan
 * helper, which taps the scanner, checks that CaptureActivity was requested and feeds a result
 * back into MainActivity.
 */
package com.ralneto.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.ralneto.TestSupport;
import com.ralneto.activity.Consumption.MerchantServices.AwardingEventActivity;
import com.ralneto.activity.Consumption.MerchantServices.AwardingQRCodeActivity;
import com.ralneto.activity.GoodFriend.FriendSteps;
import com.ralneto.activity.GrabRed.GrabRedSteps;
import com.ralneto.activity.GrabRed.RedActivityDetailActivity;
import com.ralneto.activity.GrabRed.RedAnswerDetailActivity;
import com.ralneto.activity.GrabRed.RedCashCouponDetailActivity;
import com.ralneto.activity.GrabRed.ShopActivityDetailActivity;
import com.ralneto.activity.MainActivity;
import com.ralneto.backend.Backend;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.model.QRCodeData;
import com.ralneto.zxing.android.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CashGrabFragmentTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
    }

    @Test
    public void homeHeaderShowsBalanceCouponsTipsAndCounters() {
        MainActivity main = GrabRedSteps.home();

        assertEquals("128.5元", TestSupport.text(main, R.id.tv_home_balance));
        assertEquals("128.5", UserInfoXML.getInstance(main).getBalance());
        // No coupon is held yet, so the count reads 0 with its unit.
        assertEquals("0张", TestSupport.text(main, R.id.tv_home_coupon_numbers));
        // the first tip, then the others from the last back
        assertEquals("红包检测：附近的红包一键找到。领取红包，余额马上到账。参加活动赢大奖。",
                TestSupport.text(main, R.id.ctv_home_cheats_content));
        assertEquals("3", TestSupport.text(main, R.id.tv_home_can_join));
        assertEquals("0", TestSupport.text(main, R.id.tv_home_have_in_hand));
        assertEquals("1", TestSupport.text(main, R.id.tv_home_can_award));
        assertEquals("1", TestSupport.text(main, R.id.tv_home_has_been_award));
    }

    @Test
    public void redPacketCheckOpensThePacketFoundOnTheScreenOfItsType() throws Exception {
        MainActivity main = GrabRedSteps.home();
        // The expected detail screen for packets 1 to 4, in that order; index i belongs to packet
        // i + 1.
        Class<?>[] screens = {RedCashCouponDetailActivity.class, RedAnswerDetailActivity.class,
                RedActivityDetailActivity.class, ShopActivityDetailActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // a fix beside packet i + 1
            FriendSteps.fix(main, 113.30 + 0.01 * i, 23.10 + 0.01 * i);

            // The check button opens the packet nearest the fix just set. The loop moves the fix
            // 0.01 degrees in both axes per pass, so for i = 2 the fix is 113.32, 23.12.
            main.findViewById(R.id.iv_home_red_list_detail).performClick();
            Activity detail = TestSupport.follow(main);
            assertEquals(screens[i], detail.getClass());
            // Besides its type, the started screen must carry the packet number as the string
            // extra "Id".
            assertEquals(String.valueOf(i + 1), detail.getIntent().getStringExtra("Id"));
        }
    }

    @Test
    public void scanResultsGoToTheBrowserTheAwardScreensOrTheResultDialog() {
        MainActivity main = GrabRedSteps.home();
        // JSON scan payload whose %s takes the QRtype. The info part stays the same for every
        // type, so only the type decides the target screen.
        String qr = "{\"QRtype\": \"%s\",\n \"info\": {\"QRCode\": \"A1B2\", \"appNumber\": \"20001\", \"orderId\": \"0\","
                + " \"minAmount\": \"1\", \"maxAmount\": \"10\"}}";

        // A plain URL is handed to the system browser as an ACTION_VIEW intent with the same data
        // string.
        Intent browser = scan(main, "http://www.haowei.example/menu");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.haowei.example/menu", browser.getDataString());

        for (String type : new String[] {"1", "2", "3"}) {
            Intent award = scan(main, String.format(qr, type));
            // Type 3 goes to the event award screen, while types 1 and 2 go to the QR-code award
            // screen. The scanned data travels as the serializable extra "QRCodeData".
            Class<?> screen = type.equals("3") ? AwardingEventActivity.class : AwardingQRCodeActivity.class;
            assertEquals(screen.getName(), award.getComponent().getClassName());
            QRCodeData data = (QRCodeData) award.getSerializableExtra("QRCodeData");
            assertEquals(type, data.getQRtype());
            assertEquals("A1B2", data.getQrInfo().getQRCode());
        }

        // Text that is neither a URL nor this JSON starts nothing and is shown in a result dialog.
        // The space and the newline are dropped, so "店铺 编号\n8848" reads "店铺编号8848".
        assertNull(scan(main, "店铺 编号\n8848"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("扫描结果", shadowOf(dialog).getTitle().toString());
        assertEquals("店铺编号8848", shadowOf(dialog).getMessage().toString());
    }

    /** Taps the scanner on home, hands its result back as Android would and returns what that starts. */
    private static Intent scan(MainActivity main, String content) {
        main.findViewById(R.id.title_right_iv).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), request.getComponent().getClassName());
        // Plays the scanner's reply back as Android would deliver onActivityResult: RESULT_OK with
        // the scanned text under "codedContent".
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("codedContent", content));
        TestSupport.waitFor(() -> true);
        // Gives null when the result started nothing, as with plain text.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void versionCheckOffersANewerEditionOnly() {
        MainActivity main = GrabRedSteps.home();
        // With the server's starting edition, no update offer appears on entering home.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A newer edition is set, then the tab is left and entered again so that home checks the
        // version once more.
        backend.setEdition("1.1", "修复已知问题");
        main.findViewById(R.id.rb_main_gift).performClick();
        main.findViewById(R.id.rb_main_cash).performClick();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.1", shadowOf(offer).getTitle().toString());
        assertEquals("修复已知问题", shadowOf(offer).getMessage().toString());

        // Accepting the offer opens the download address, the hftx.url property followed by
        // "xiazai", in the browser.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(System.getProperty("hftx.url") + "xiazai", download.getDataString());
    }
}
