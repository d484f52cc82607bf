package com.ralneto.activity.Consumption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralneto.TestSupport;
import com.ralneto.activity.MainActivity;
import com.ralneto.backend.Backend;
import com.ralneto.hftxapplication.R;
import com.ralneto.payUi.DialogWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CashActiviyTest {

    /**
     * Ordered by digit value, so KEYS[d] is the dialog key for digit d; key depends on this order.
     */
    private static final int[] KEYS = {R.id.btn_pay_key_0, R.id.btn_pay_key_1, R.id.btn_pay_key_2, R.id.btn_pay_key_3,
        R.id.btn_pay_key_4, R.id.btn_pay_key_5, R.id.btn_pay_key_6, R.id.btn_pay_key_7, R.id.btn_pay_key_8,
        R.id.btn_pay_key_9};

    private Backend backend;
    private MainActivity main;
    private CashActiviy cash;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        // 小五: balance 200.0, payment password 888888, account bound; the fee is 2.0 a withdrawal
        main = ConsumptionSteps.openTab("50501");
        cash = ConsumptionSteps.open(main, ConsumptionSteps.CASH);
    }

    /** The payment password dialog the withdraw button opened; null when it opened none. */
    private DialogWidget payDialog() {
        // The always-true condition makes waitFor run the main looper once, so work posted by the
        // click can show its dialog before the shown dialogs are searched.
        TestSupport.waitFor(() -> true);
        // Earlier dialogs stay in the shown list, so only a DialogWidget that is still showing
        // counts.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof DialogWidget && dialog.isShowing()) {
                return (DialogWidget) dialog;
            }
        }
        return null;
    }

    private void withdraw(String amount) {
        TestSupport.type(cash, R.id.et_cash_money, amount);
        cash.findViewById(R.id.btn_cash_withdrawals).performClick();
    }

    /**
     * Every character must be a digit: '7' - '0' gives index 7, while any other character lands
     * outside 0..9 and throws.
     */
    private static void key(Dialog pay, String digits) {
        for (char digit : digits.toCharArray()) {
            pay.findViewById(KEYS[digit - '0']).performClick();
        }
    }

    @Test
    public void aWithdrawalTakesAmountAndFeeFromTheBalanceHereAndOnTheServer() {
        assertEquals("提现", TestSupport.title(cash));
        assertEquals("周小五xiaowu@alipay.example", TestSupport.text(cash, R.id.tv_cash_bank_card));
        assertEquals("当前余额200.0元", TestSupport.text(cash, R.id.tv_cash_current_balance));
        assertEquals("2.0元/笔", TestSupport.text(cash, R.id.tv_cash_counter_fee));

        withdraw("100");
        DialogWidget pay = payDialog();
        // The amount plus the 2.0 fee: 100 + 2.0 = 102.0.
        assertEquals("¥102.0", ((android.widget.TextView) pay.findViewById(R.id.tv_pay_money)).getText().toString());
        key(pay, "888888");
        TestSupport.expectToast("提交成功");
        assertTrue(cash.isFinishing());

        // Delivers the cash screen's result code and data to main, as a return to it would, before
        // main's balance label is read.
        shadowOf(main).receiveResult(cash.getIntent(), shadowOf(cash).getResultCode(), shadowOf(cash).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(cash).getResultCode());
        // 200.0 - 100 - 2.0 = 98.00, shown with two decimals.
        assertEquals("余额：98.00元", TestSupport.text(main, R.id.btn_bind_consumption_balance));
        assertEquals(98.0, backend.user("50501").get("Balance").getAsDouble(), 0.001);
        // The seeded withdrawals come first, so the one just made is taken from the end of the
        // list.
        JsonArray withdrawals = backend.records("withdrawals", "50501");
        JsonObject latest = withdrawals.get(withdrawals.size() - 1).getAsJsonObject();
        assertEquals(100.0, latest.get("WithdrawalsMoney").getAsDouble(), 0.001);
        assertEquals(2.0, latest.get("Fees").getAsDouble(), 0.001);
        assertEquals(0, latest.get("State").getAsInt());
    }

    @Test
    public void anAmountOverTheBalanceWithTheFeeOrAWrongPaymentPasswordIsRefused() {
        // 199 + 2.0 = 201.0 is over the 200.0 balance, so the warning shows and no dialog opens.
        withdraw("199");
        assertTrue(TestSupport.shown(cash, R.id.tv_cash_amount_over_balance));
        assertNull(payDialog());

        // 100 + 2.0 = 102.0 fits, and the warning from the attempt above hides again.
        withdraw("100");
        assertFalse(TestSupport.shown(cash, R.id.tv_cash_amount_over_balance));
        key(payDialog(), "123456");
        TestSupport.expectToast("支付密码错误");
        assertFalse(cash.isFinishing());
        // A refused password leaves the balance untouched and the withdrawal count at the seeded
        // three.
        assertEquals(200.0, backend.user("50501").get("Balance").getAsDouble(), 0.001);
        assertEquals(3, backend.records("withdrawals", "50501").size());
    }

    @Test
    public void anAmountThatWithTheFeeTakesTheWholeBalanceIsNotOverIt() {
        // 0.28 + 2.0 is 2.2800000000000002 in doubles
        backend.user("50501").addProperty("Balance", 2.28);
        // The screen from setUp was opened before the balance changed, so a new tab and cash
        // screen are opened to read 2.28. A plain sum of 0.28 and 2.0 would compare greater than
        // that balance, yet the warning must stay hidden and the dialog must open.
        cash = ConsumptionSteps.open(ConsumptionSteps.openTab("50501"), ConsumptionSteps.CASH);
        withdraw("0.28");
        assertFalse(TestSupport.shown(cash, R.id.tv_cash_amount_over_balance));
        assertNotNull(payDialog());
    }

    @Test
    public void aClearedAmountOrALonePointWithdrawsNothing() {
        // 50 is typed first, so that the empty amount below is a cleared field rather than one
        // never filled.
        TestSupport.type(cash, R.id.et_cash_money, "50");
        withdraw("");
        assertNull(payDialog());
        // A lone point is no amount either; neither attempt opens the dialog or closes the screen.
        withdraw(".");
        assertNull(payDialog());
        assertFalse(cash.isFinishing());
    }
}
