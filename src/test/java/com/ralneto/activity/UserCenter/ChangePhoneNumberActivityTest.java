/*
 * Robolectric tests that reach the change-phone screen by logging in as account 10001 and going
 * through the user centre and personal information. They type a new number and ask for a code,
 * read the code the test backend recorded, and check the backend record and the locally stored
 * user info. requestCode does the shared opening steps, and each test continues from the screen it
 * returns. The backend handle is taken in setUp, before any screen opens.
 */
package com.ralneto.activity.UserCenter;

import static com.ralneto.TestSupport.expectToast;
import static com.ralneto.TestSupport.openFrom;
import static com.ralneto.TestSupport.text;
import static com.ralneto.TestSupport.type;
import static com.ralneto.activity.UserCenter.UserCenterSteps.openUserCenter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralneto.TestSupport;
import com.ralneto.backend.Backend;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangePhoneNumberActivityTest {

    /**
     * The number expected to be accepted: the first test waits for a code to be recorded for it
     * and then expects both stores to hold it.
     */
    private static final String NEW_PHONE = "13700137007";
    private Backend backend;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
    }

    /** The change-phone screen, reached from personal information, with a code sent to phone. */
    private ChangePhoneNumberActivity requestCode(String phone) {
        PersonalInformationActivity info = openFrom(openUserCenter("10001", "123456"),
                R.id.ly_usercenter_personal_information);
        ChangePhoneNumberActivity change = openFrom(info, R.id.ly_perosnal_change_phone);
        // The screen first shows the account's current number. The wrong-code test expects this
        // same number to still be in the backend at the end.
        assertEquals("13800138001", text(change, R.id.tv_change_phone_number));
        type(change, R.id.et_change_change_number, phone);
        change.findViewById(R.id.btn_change_get_code).performClick();
        return change;
    }

    @Test
    public void theNewNumberIsConfirmedWithItsCode() {
        ChangePhoneNumberActivity change = requestCode(NEW_PHONE);
        // The code arrives asynchronously, so the test polls until the backend has recorded an SMS
        // before it types that code.
        TestSupport.waitFor(() -> backend.smsTo(NEW_PHONE) != null);
        type(change, R.id.et_change_get_code, backend.smsTo(NEW_PHONE));
        change.findViewById(R.id.btn_change_confirm).performClick();

        expectToast("修改成功");
        assertTrue(change.isFinishing());
        assertEquals(NEW_PHONE, backend.user("10001").get("Phone").getAsString());
        // The change must reach the local user info as well as the server record, or the rest of
        // the app would keep showing the old number.
        assertEquals(NEW_PHONE, UserInfoXML.getInstance(change).getPhone());
    }

    @Test
    public void aRegisteredNumberOrAWrongCodeIsRefused() {
        // This number is refused as already registered, so no SMS may be recorded for it.
        ChangePhoneNumberActivity change = requestCode("13900139002");
        expectToast("该手机号已注册");
        assertNull(backend.smsTo("13900139002"));

        type(change, R.id.et_change_change_number, NEW_PHONE);
        change.findViewById(R.id.btn_change_get_code).performClick();
        TestSupport.waitFor(() -> backend.smsTo(NEW_PHONE) != null);
        // A code that always differs from the real one: if the sent code is "000000" it types
        // "111111", otherwise "000000".
        type(change, R.id.et_change_get_code, backend.smsTo(NEW_PHONE).equals("000000") ? "111111" : "000000");
        change.findViewById(R.id.btn_change_confirm).performClick();
        expectToast("验证码错误");
        assertFalse(change.isFinishing());
        assertEquals("13800138001", backend.user("10001").get("Phone").getAsString());
    }
}
