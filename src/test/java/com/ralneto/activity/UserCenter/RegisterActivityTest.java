/*
 * Robolectric tests for registration, which has two steps: a form with phone, SMS code, nickname,
 * passwords and the agreement tick, and then a profile screen with sex, birthday, region and head
 * picture that ends logged in on the main screen. Each test starts with preferences cleared, the
 * phone-state permission granted and a device id set. fillForm completes the first step. answer
 * hands a result back to the screen that asked for it, because the started screens are never
 * finished for real. Other tests cover the phone-number check, the code button countdown, each
 * missing or wrong field, a wrong code, a picked picture that cannot be read and the agreement
 * page.
 */
package com.ralneto.activity.UserCenter;

import static com.ralneto.TestSupport.openFrom;
import static com.ralneto.TestSupport.text;
import static com.ralneto.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.ralneto.TestSupport;
import com.ralneto.activity.GoodFriend.AddressActivity;
import com.ralneto.activity.MainActivity;
import com.ralneto.backend.Backend;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.utils.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * The number the registration is made with. The first test expects the new backend user to
     * hold it.
     */
    private static final String PHONE = "13700137007";
    private Backend backend;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        TestSupport.clearPrefs();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000005678");
    }

    private RegisterActivity openRegister() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        return openFrom(login, R.id.tv_register);
    }

    /** The first form filled in and its code requested and typed, as the user does. */
    private RegisterActivity fillForm() {
        // Asks for the code, waits until the backend has recorded it, and types it. Then it fills
        // the nickname and two matching passwords and ticks the agreement, so only the next click
        // is left.
        RegisterActivity register = openRegister();
        type(register, R.id.et_register_phone_number, PHONE);
        register.findViewById(R.id.btn_register_get_code).performClick();
        TestSupport.waitFor(() -> backend.smsTo(PHONE) != null);
        type(register, R.id.et_register_get_code, backend.smsTo(PHONE));
        type(register, R.id.et_register_nick_name, "阿新");
        type(register, R.id.et_register_password, "abc123");
        type(register, R.id.et_register_ok_password, "abc123");
        register.findViewById(R.id.cb_register).performClick();
        return register;
    }

    /** Hands the result back to the screen that asked for it, as Android does. */
    private static void answer(Activity asker, Intent request, Intent result) {
        shadowOf(asker).receiveResult(request, Activity.RESULT_OK, result);
    }

    @Test
    public void registerFillTheProfileAndArriveLoggedIn() {
        RegisterActivity register = fillForm();
        register.findViewById(R.id.btn_register_next).performClick();
        PerfectPersonalInformationActivity perfect = TestSupport.follow(register);
        assertEquals("阿新", text(perfect, R.id.tv_perfect_nickname));

        perfect.findViewById(R.id.rb_perfect_female).performClick();
        perfect.findViewById(R.id.ly_perfect_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so month 4 here is May and is stored as "1998-05-20".
        date.updateDate(1998, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AddressActivity address = openFrom(perfect, R.id.ly_perfect_address);
        ListView regions = address.findViewById(R.id.lv_address);
        // Picks the row at position 2 of the region list, which the backend later holds as "河北省".
        regions.performItemClick(regions.getChildAt(2), 2, 2);
        // The result the region screen set is handed to the profile screen by hand.
        answer(perfect, address.getIntent(), shadowOf(address).getResultIntent());
        perfect.findViewById(R.id.ly_head_icon).performClick();
        PopupWindow choice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        choice.getContentView().findViewById(R.id.pw_btn_camera).performClick();
        Intent camera = shadowOf(perfect).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera reply carries a small 8×8 bitmap in the "data" extra, as a thumbnail capture
        // does.
        answer(perfect, camera, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));

        perfect.findViewById(R.id.btn_perfect_ok).performClick();
        assertEquals(MainActivity.class, TestSupport.follow(perfect).getClass());
        // The new account number is assigned by the backend, so it is read from the stored user
        // info.
        JsonObject user = backend.user(UserInfoXML.getInstance(perfect).getAppNo());
        assertEquals(PHONE, user.get("Phone").getAsString());
        // The password is stored as the MD5 of the typed text, never as the plain text.
        assertEquals(MD5Util.MD5Encode("abc123", "utf-8"), user.get("Password").getAsString());
        assertEquals(2, user.get("Sex").getAsInt());
        assertEquals("1998-05-20", user.get("Birthday").getAsString());
        assertEquals("河北省", user.get("Address").getAsString());
        // The uploaded picture is stored as a path under /images/.
        assertTrue(user.get("HeadPortrait").getAsString().contains("/images/"));
        assertEquals(user.get("Token").getAsString(), UserInfoXML.getInstance(perfect).getToken());
    }

    @Test
    public void aPickedPictureWithoutAFileIsRefused() {
        RegisterActivity register = fillForm();
        register.findViewById(R.id.btn_register_next).performClick();
        PerfectPersonalInformationActivity perfect = TestSupport.follow(register);
        perfect.findViewById(R.id.ly_head_icon).performClick();
        PopupWindow choice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        choice.getContentView().findViewById(R.id.pw_btn_photo).performClick();
        Intent gallery = shadowOf(perfect).getNextStartedActivity();
        // A content URI with no readable file behind it, so loading the picture fails.
        answer(perfect, gallery, new Intent().setData(Uri.parse("content://com.example.documents/document/1")));

        assertEquals("图片读取失败，请重新选择", TestSupport.waitForToast());
    }

    @Test
    public void phoneFormatIsCheckedAndTheCodeButtonCountsDownSixtySeconds() {
        RegisterActivity register = openRegister();
        type(register, R.id.et_register_phone_number, "12345678901");
        // The number is checked as soon as it is typed, and again when a code is requested.
        // "12345678901" fails both checks and gets no SMS.
        assertEquals("请输入正确的手机号码", TestSupport.waitForToast());
        register.findViewById(R.id.btn_register_get_code).performClick();
        assertEquals("请输入正确的手机号码", TestSupport.waitForToast());
        assertNull(backend.smsTo("12345678901"));

        type(register, R.id.et_register_phone_number, PHONE);
        register.findViewById(R.id.btn_register_get_code).performClick();
        TestSupport.waitFor(() -> text(register, R.id.btn_register_get_code).endsWith("秒后重新获取"));
        assertFalse(register.findViewById(R.id.btn_register_get_code).isClickable());
        // Moves the main looper's clock past the 60-second countdown, so the button returns to its
        // normal label and can be clicked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", text(register, R.id.btn_register_get_code));
        assertTrue(register.findViewById(R.id.btn_register_get_code).isClickable());
    }

    @Test
    public void eachMissingFieldDifferentPasswordsAndTheUntickedAgreementAreRefused() {
        RegisterActivity register = openRegister();
        // Each row gives the expected toast, then the key of a field and the value typed into it
        // before the next click. The rows follow the order of the checks: phone, nickname,
        // password, confirmation, match, code, agreement. "ok" is typed twice: first "abc124" to
        // get the mismatch, then "abc123" to get past it.
        String[][] steps = {
            {"请输入您的手机号码", null, null},
            {"请输入您的昵称", "phone", PHONE},
            {"请输入您的密码", "nick", "阿新"},
            {"请输入您的确认密码", "pwd", "abc123"},
            {"您的密码与确认密码不相同", "ok", "abc124"},
            {"请输入您的验证码", "ok", "abc123"},
            {"请同意注册协议", "code", "123456"},
        };
        for (String[] step : steps) {
            if (step[1] != null) {
                // The first row types nothing, so the phone check is reached with every field
                // empty.
                type(register, field(step[1]), step[2]);
            }
            register.findViewById(R.id.btn_register_next).performClick();
            assertEquals(step[0], TestSupport.waitForToast());
        }
        // No row ever gets past the checks, so no next screen is started.
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    private static int field(String name) {
        switch (name) {
            case "phone": return R.id.et_register_phone_number;
            case "nick": return R.id.et_register_nick_name;
            case "pwd": return R.id.et_register_password;
            case "ok": return R.id.et_register_ok_password;
            // Any other key, here "code", goes to the SMS code field.
            default: return R.id.et_register_get_code;
        }
    }

    @Test
    public void aWrongCodeIsRefusedByTheServer() {
        RegisterActivity register = fillForm();
        // A code that always differs from the one sent: "111111" when the real code is "000000",
        // otherwise "000000".
        String wrong = backend.smsTo(PHONE).equals("000000") ? "111111" : "000000";
        type(register, R.id.et_register_get_code, wrong);
        register.findViewById(R.id.btn_register_next).performClick();
        assertEquals("验证码错误", TestSupport.waitForToast());
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void theAgreementPageOpens() {
        // The agreement link opens a page with a title and a text that is not empty.
        RegisteProtocol protocol = openFrom(openRegister(), R.id.tv_register_protocol);
        assertEquals("注册协议", TestSupport.title(protocol));
        assertFalse(text(protocol, R.id.tv_text_page).isEmpty());
    }
}
