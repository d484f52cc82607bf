/*
 * Checks the merchant's shake-to-draw lottery. A scanned QRtype 1 code, which carries a minimum
 * and a maximum amount, opens the draw screen. Shaking the emulated accelerometer draws a prize,
 * and the result opens an alert. Results from the alert and the complaint screen are handed back
 * to the draw screen with MerchantSteps.returnResult, and what happens next depends on that
 * result. There are three outcomes: a balance prize is claimed into the account, a cash prize is
 * complained about, and an already-used code is refused in a dialog.
 */
package com.ralneto.activity.Consumption.MerchantServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ralneto.TestSupport;
import com.ralneto.backend.Backend;
import com.ralneto.hftxapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class AwardingQRCodeActivityTest {

    private Backend backend;
    private PushingEventActivity events;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        // The accelerometer has to be added before the draw screen opens, because the screen looks
        // for a sensor to listen to when it opens.
        MerchantSteps.accelerometer();
        events = MerchantSteps.openService(MerchantSteps.merchant(), 1);
        TestSupport.waitFor(() -> TestSupport.rows(TestSupport.waitForView(events, R.id.lv_push_event)) > 0);
    }

    /** Scans a lottery code of the merchant (LC60603 pays into the balance, LC60604 in cash) and shakes. */
    private AwardingQRCodeActivity scanAndShake(String code, String min, String max) {
        MerchantSteps.scan(events, MerchantSteps.lotteryCode("1", code, "0", min, max));
        AwardingQRCodeActivity draw = TestSupport.follow(events);
        assertEquals("幸运兑奖", TestSupport.title(draw));
        // The range text is built from the scanned min and max; for example, 5 and 20 give
        // "奖金最高20元,最低5元".
        assertEquals("奖金最高" + max + "元,最低" + min + "元", TestSupport.text(draw, R.id.tv_merchant_award_qrcode_amount));
        MerchantSteps.shake();
        return draw;
    }

    @Test
    public void aScannedCodeIsDrawnByShakingAndThePrizeClaimedIntoTheBalance() {
        // The balance is read before the draw because the prize amount is not fixed by the test.
        // It is read back from the code's record after the draw.
        BigDecimal before = backend.user("20001").get("Balance").getAsBigDecimal();
        AwardingQRCodeActivity draw = scanAndShake("LC60603", "5", "20");
        AwardingQRCodeAlert alert = TestSupport.follow(draw);
        JsonObject code = backend.record("lotterycodes", "Code", "LC60603");
        String amount = code.get("Amount").getAsString();
        assertEquals("抽奖成功", TestSupport.text(alert, R.id.tv_alert_award_qrcode_title));
        assertEquals("恭喜您抽中" + amount + "元，领取后打入APP余额", TestSupport.text(alert, R.id.tv_alert_award_qrcode_info));
        // A balance prize shows no complaint button.
        assertFalse(TestSupport.shown(alert, R.id.btn_alert_complaint));
        assertEquals("20001", code.get("AppNo").getAsString());

        alert.findViewById(R.id.btn_alert_ok).performClick();
        TestSupport.waitFor(alert::isFinishing);
        // The alert is checked as finished before its result is handed to the draw screen. That
        // result makes the draw screen finish.
        MerchantSteps.returnResult(draw, alert);
        assertEquals(true, draw.isFinishing());
        assertNotNull(backend.record("lotterycodes", "Code", "LC60603").get("ReceiveTime").getAsString());
        // The new balance must equal the old balance plus the drawn amount; for example, 100 plus
        // 12 gives 112. BigDecimal.equals also compares scale, so the stored balance must keep the
        // same scale as this sum.
        assertEquals(before.add(new BigDecimal(amount)), backend.user("20001").get("Balance").getAsBigDecimal());
    }

    @Test
    public void aCashPrizeCanBeComplainedAboutWhichClosesTheDrawScreen() {
        AwardingQRCodeActivity draw = scanAndShake("LC60604", "10", "50");
        AwardingQRCodeAlert alert = TestSupport.follow(draw);
        alert.findViewById(R.id.btn_alert_complaint).performClick();
        // The alert's complaint result, once handed to the draw screen, makes it open the
        // complaint screen.
        MerchantSteps.returnResult(draw, alert);
        ComplaintAlert complaint = TestSupport.follow(draw);

        complaint.findViewById(R.id.btn_complaint_ok).performClick();
        // Submitting an empty complaint is refused with a prompt, and the screen stays open.
        TestSupport.expectToast("请输入投诉内容");
        ((EditText) complaint.findViewById(R.id.et_alert_info)).setText("说好的现金没有给");
        complaint.findViewById(R.id.btn_complaint_ok).performClick();
        TestSupport.expectToast("投诉已提交，我们会尽快处理");
        MerchantSteps.returnResult(draw, complaint);
        assertEquals(true, draw.isFinishing());
        // The complaint text is stored on the code's record under _Complaint.
        assertEquals("说好的现金没有给", backend.record("lotterycodes", "Code", "LC60604").get("_Complaint").getAsString());
    }

    @Test
    public void aCodeAlreadyDrawnIsRefusedInADialogAndAnotherShakeDrawsAgain() {
        AwardingQRCodeActivity draw = scanAndShake("LC60601", "5", "20");
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("抽奖失败", shadowOf(dialog).getTitle().toString());
        assertEquals("该抽奖码已使用", shadowOf(dialog).getMessage().toString());
        // A refused code leaves the draw screen open, so the user can shake again.
        assertFalse(draw.isFinishing());

        // after the refusal is closed, another shake draws again
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> true);
        MerchantSteps.shake();
        // The second shake is seen as a dialog that is a different object from the first.
        // Afterwards the code's Amount still reads 8.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        assertEquals("8", backend.record("lotterycodes", "Code", "LC60601").get("Amount").getAsString());
    }
}
