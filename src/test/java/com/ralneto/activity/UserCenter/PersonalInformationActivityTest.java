/*
 * Robolectric tests that open personal information from the user centre as account 10001, check
 * the values shown, edit the nickname and sex on the edit screen, and check the backend record and
 * the redisplay after returning. A nickname of only spaces must be refused and must leave the
 * stored nickname alone.
 */
package com.ralneto.activity.UserCenter;

import static com.ralneto.TestSupport.expectToast;
import static com.ralneto.TestSupport.openFrom;
import static com.ralneto.TestSupport.text;
import static com.ralneto.TestSupport.type;
import static com.ralneto.activity.UserCenter.UserCenterSteps.comeBackTo;
import static com.ralneto.activity.UserCenter.UserCenterSteps.openUserCenter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.ralneto.TestSupport;
import com.ralneto.backend.Backend;
import com.ralneto.hftxapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonalInformationActivityTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
    }

    private PersonalInformationActivity openPersonalInformation() {
        return openFrom(openUserCenter("10001", "123456"), R.id.ly_usercenter_personal_information);
    }

    @Test
    public void personalInformationIsShownEditedAndShownAgainOnReturn() {
        PersonalInformationActivity info = openPersonalInformation();
        // Values shown for account 10001 as the backend holds it at the start of each test. Money
        // gets a 元 suffix and the love grade gets 分.
        assertEquals("小明", text(info, R.id.tv_personal_name));
        assertEquals("10001", text(info, R.id.tv_personal_app_no));
        assertEquals("128.5元", text(info, R.id.tv_personal_money));
        assertEquals("36分", text(info, R.id.tv_personal_love_grade));
        assertEquals("13800138001", text(info, R.id.tv_personal_phone_number));
        assertEquals("1995-06-18", text(info, R.id.tv_personal_birthday));
        assertEquals("男", text(info, R.id.tv_personal_sex));
        assertEquals("广东省", text(info, R.id.tv_personal_address));

        ChangePersonalInformation change = openFrom(info, R.id.title_right_textview);
        type(change, R.id.et_change_nickname, "明仔");
        // Choosing female is stored as Sex 2. The birthday, which was not touched, must come back
        // unchanged.
        change.findViewById(R.id.rb_change_female).performClick();
        change.findViewById(R.id.title_right_textview).performClick();
        expectToast("修改成功");
        assertTrue(change.isFinishing());
        JsonObject user = backend.user("10001");
        assertEquals("明仔", user.get("NickName").getAsString());
        assertEquals(2, user.get("Sex").getAsInt());
        assertEquals("1995-06-18", user.get("Birthday").getAsString());

        // Returning to the information screen must make it show the edited values, not the ones it
        // loaded when it first opened.
        comeBackTo(info);
        assertEquals("明仔", text(info, R.id.tv_personal_name));
        assertEquals("女", text(info, R.id.tv_personal_sex));
    }

    @Test
    public void anEmptyNickNameIsRefused() {
        ChangePersonalInformation change = openFrom(openPersonalInformation(), R.id.title_right_textview);
        // Only spaces are typed, so the nickname counts as empty and is refused.
        type(change, R.id.et_change_nickname, "  ");
        change.findViewById(R.id.title_right_textview).performClick();
        expectToast("请输入您的昵称");
        assertFalse(change.isFinishing());
        assertEquals("小明", backend.user("10001").get("NickName").getAsString());
    }
}
