/*
 * Robolectric tests for the user centre's password settings. They log in with password 123456 and
 * open the settings screen, then change the login password, check that a wrong old password or
 * mismatched new passwords are refused, and change the payment password. The backend stores both
 * passwords as MD5, so the expected values go through the same md5 helper. An account without a
 * payment password is sent to the screen for binding a withdrawal account.
 */
package com.ralneto.activity.UserCenter;

import static com.ralneto.TestSupport.expectToast;
import static com.ralneto.TestSupport.openFrom;
import static com.ralneto.TestSupport.type;
import static com.ralneto.activity.UserCenter.UserCenterSteps.openUserCenter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralneto.TestSupport;
import com.ralneto.activity.Consumption.BindCashAccountActivity;
import com.ralneto.activity.MainActivity;
import com.ralneto.backend.Backend;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.utils.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetPassWordUserCenterActivityTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
    }

    private static String md5(String text) {
        return MD5Util.MD5Encode(text, "utf-8");
    }

    /**
     * Every account used here logs in with the password 123456.
     */
    private static SetPassWordUserCenterActivity openPasswords(String account) {
        return openFrom(openUserCenter(account, "123456"), R.id.ly_usercenter_set_password);
    }

    /**
     * Fills all three fields and submits, so each call replaces whatever the fields held before.
     */
    private static void change(ModifyPassWordActivity modify, String old, String fresh, String again) {
        type(modify, R.id.et_old_password, old);
        type(modify, R.id.et_new_password, fresh);
        type(modify, R.id.et_new_ok_password, again);
        modify.findViewById(R.id.btn_modify_password).performClick();
    }

    @Test
    public void theLoginPasswordChangesAndTheNextLoginTakesTheNewOne() {
        ModifyPassWordActivity modify = openFrom(openPasswords("10001"), R.id.tv_set_password);
        change(modify, "123456", "654321", "654321");
        expectToast("修改成功");
        assertTrue(modify.isFinishing());
        assertEquals(md5("654321"), backend.user("10001").get("Password").getAsString());

        // A full new login with the new password must reach the main screen.
        assertEquals(MainActivity.class, TestSupport.logIn("10001", "654321").getClass());
    }

    @Test
    public void aWrongOldPasswordOrDifferentNewOnesAreRefused() {
        ModifyPassWordActivity modify = openFrom(openPasswords("10001"), R.id.tv_set_password);
        // The old password is right, but the two new ones differ.
        change(modify, "123456", "654321", "654320");
        expectToast("您输入的新密码与确认密码不相同");
        // The new ones now match, but the old password is wrong.
        change(modify, "111111", "654321", "654321");
        expectToast("原密码错误");
        assertFalse(modify.isFinishing());
        // Neither attempt changes the stored login password.
        assertEquals(md5("123456"), backend.user("10001").get("Password").getAsString());
    }

    @Test
    public void thePaymentPasswordChangesWhenTheOldOneIsRight() {
        ModifyPaymentPassWordActivity modify = openFrom(openPasswords("10001"), R.id.tv_set_payment_password);
        type(modify, R.id.et_change_old_pay_password, "111111");
        type(modify, R.id.et_change_new_pay_password, "135790");
        type(modify, R.id.et_change_new_pay_password_confirm, "135790");
        modify.findViewById(R.id.btn_change_password_confirm).performClick();
        expectToast("原支付密码错误");
        // The payment password set up for 10001 is 888888, so the wrong old value leaves it
        // unchanged.
        assertEquals(md5("888888"), backend.user("10001").get("PayPassword").getAsString());

        // Only the old password is retyped. The new ones, 135790, are still in their fields from
        // before.
        type(modify, R.id.et_change_old_pay_password, "888888");
        modify.findViewById(R.id.btn_change_password_confirm).performClick();
        expectToast("修改成功");
        assertEquals(md5("135790"), backend.user("10001").get("PayPassword").getAsString());
        // The local copy of the payment password is updated too, in the same MD5 form.
        assertEquals(md5("135790"), UserInfoXML.getInstance(modify).getPayPassWord());
    }

    @Test
    public void withoutAPaymentPasswordTheUserIsSentToSetOne() {
        // Account 10101 has no payment password, so this entry opens the screen for binding a
        // withdrawal account.
        BindCashAccountActivity bind = openFrom(openPasswords("10101"), R.id.tv_set_payment_password);
        assertEquals("绑定提现账户", TestSupport.title(bind));
    }
}
