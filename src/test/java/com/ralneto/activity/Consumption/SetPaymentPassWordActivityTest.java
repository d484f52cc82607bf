/*
 * Tests the payment-password setup that user 50502, who has none, reaches through the cash
 * withdrawal entry. identified() first passes the login-password check, trying a wrong password
 * and then the right one. One test sets a valid password and checks the hash in the backend and in
 * local user info; the other tries each invalid input and checks that nothing is stored.
 */
package com.ralneto.activity.Consumption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralneto.TestSupport;
import com.ralneto.activity.MainActivity;
import com.ralneto.backend.Backend;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetPaymentPassWordActivityTest {

    /** MD5 of 666666. */
    private static final String PAY_666666 = "f379eaf3c831b04de153469d1bec345e";

    /**
     * Kept to read the user's PayPassword in the backend after each attempt.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
    }

    /** 小六 has no payment password: 提现 asks for the login password first. */
    private SetPaymentPassWordActivity identified() {
        MainActivity main = ConsumptionSteps.openTab("50502");
        BindCashAccountActivity check = ConsumptionSteps.open(main, ConsumptionSteps.CASH);
        assertEquals("绑定提现账户", TestSupport.title(check));
        // A wrong login password gives a toast and keeps the check screen open for another try.
        TestSupport.type(check, R.id.et_bind_cash_account, "654321");
        check.findViewById(R.id.btn_bind_account_confirm).performClick();
        TestSupport.expectToast("身份验证失败，请重新输入");

        TestSupport.type(check, R.id.et_bind_cash_account, "123456");
        check.findViewById(R.id.btn_bind_account_confirm).performClick();
        // The right password finishes the check screen, and the screen it started is the one
        // returned.
        assertTrue(check.isFinishing());
        return TestSupport.follow(check);
    }

    @Test
    public void theIdentityCheckLeadsToSettingThePaymentPasswordAndThenToBindingAnAccount() {
        SetPaymentPassWordActivity set = identified();
        assertEquals("设置支付密码", TestSupport.title(set));
        TestSupport.type(set, R.id.et_payment_password, "666666");
        TestSupport.type(set, R.id.et_payment_password_confirm, "666666");
        set.findViewById(R.id.btn_set_payment_password_confirm).performClick();

        TestSupport.expectToast("设置成功");
        // After a successful setup, the flow continues straight to binding an account.
        BindingNewAccountActivity bind = TestSupport.follow(set);
        assertEquals("绑定账户", TestSupport.title(bind));
        // The backend and the local user info both hold the same hash, not the six digits.
        assertEquals(PAY_666666, backend.user("50502").get("PayPassword").getAsString());
        assertEquals(PAY_666666, UserInfoXML.getInstance(set).getPayPassWord());
    }

    @Test
    public void aPasswordNotOfSixOrConfirmedDifferentlyIsNotSent() {
        SetPaymentPassWordActivity set = identified();
        // Submitting with both fields empty is caught first.
        set.findViewById(R.id.btn_set_payment_password_confirm).performClick();
        TestSupport.expectToast("请输入您的支付密码");
        // Seven digits are rejected for length even before the confirmation field is checked.
        TestSupport.type(set, R.id.et_payment_password, "6666666");
        set.findViewById(R.id.btn_set_payment_password_confirm).performClick();
        TestSupport.expectToast("请设置6位支付密码");
        // Three digits in both fields are still rejected for length, so equal entries alone are
        // not enough.
        TestSupport.type(set, R.id.et_payment_password, "666");
        TestSupport.type(set, R.id.et_payment_password_confirm, "666");
        set.findViewById(R.id.btn_set_payment_password_confirm).performClick();
        TestSupport.expectToast("请设置6位支付密码");
        TestSupport.type(set, R.id.et_payment_password, "666666");
        // Six digits each, differing only in the last, give the mismatch toast.
        TestSupport.type(set, R.id.et_payment_password_confirm, "666665");
        set.findViewById(R.id.btn_set_payment_password_confirm).performClick();
        TestSupport.expectToast("请两次输入的密码不同，请重新输入");
        // None of the four attempts reached the backend, so PayPassword is still JSON null.
        assertTrue(backend.user("50502").get("PayPassword").isJsonNull());
    }
}
