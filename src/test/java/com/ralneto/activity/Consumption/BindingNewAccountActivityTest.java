package com.ralneto.activity.Consumption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.ralneto.TestSupport;
import com.ralneto.activity.MainActivity;
import com.ralneto.backend.Backend;
import com.ralneto.hftxapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindingNewAccountActivityTest {

    /**
     * Started and reset to its seeded state before each test, then read afterwards to see what the
     * screens saved.
     */
    private Backend backend;
    private MainActivity main;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        // 小七 has a payment password and no withdrawal account yet
        main = ConsumptionSteps.openTab("50503");
    }

    /**
     * Taps the account button and follows whatever screen it starts. The caller's declared type
     * names the screen it expects: the bind screen before an account exists, the bound-account
     * screen after. Any other screen fails with a ClassCastException at the caller's assignment.
     */
    private <T extends android.app.Activity> T tapAccount() {
        main.findViewById(R.id.btn_bind_consumptionm_account).performClick();
        return TestSupport.follow(main);
    }

    @Test
    public void anAccountIsBoundThenShownAndChanged() {
        BindingNewAccountActivity bind = tapAccount();
        TestSupport.type(bind, R.id.et_bind_account_name, "郑小七");
        TestSupport.type(bind, R.id.et_bind_account_num, "xiaoqi@alipay.example");
        bind.findViewById(R.id.btn_bind_account_new_ok).performClick();
        TestSupport.expectToast("绑定成功");
        // The bind screen closes itself on success, so the next tap starts again from main.
        assertTrue(bind.isFinishing());

        // With the account now stored, the same button leads to the bound-account screen instead
        // of the bind screen.
        BoundNewAccountAlreadyActivity bound = tapAccount();
        assertEquals("郑小七", TestSupport.text(bound, R.id.tv_bind_already_account_bank_name));
        assertEquals("xiaoqi@alipay.example", TestSupport.text(bound, R.id.tv_bind_already_account));
        bound.findViewById(R.id.title_right_textview).performClick();
        ChangeBindCashAccountActivity check = TestSupport.follow(bound);
        // This password is accepted, since follow below must find the modify screen started.
        TestSupport.type(check, R.id.et_bind_cash_account, "123456");
        check.findViewById(R.id.btn_bind_account_confirm).performClick();
        ModifityNewBindingAccountActivity modify = TestSupport.follow(check);
        assertEquals("xiaoqi@alipay.example", TestSupport.text(modify, R.id.et_modifie_bind_account));
        assertEquals("郑小七", TestSupport.text(modify, R.id.et_modifie_bind_account_name));

        // Only the account number is changed; the name has to survive unchanged, which the stored
        // record confirms below.
        TestSupport.type(modify, R.id.et_modifie_bind_account, "13800150503");
        modify.findViewById(R.id.btn_modifie_bind_ok).performClick();
        TestSupport.expectToast("修改成功");
        JsonObject account = backend.record("payaccounts", "AppNo", "50503");
        assertEquals("郑小七", account.get("AccountName").getAsString());
        assertEquals("13800150503", account.get("PayAccount").getAsString());
    }

    @Test
    public void anEmptyNameOrAccountIsNotSent() {
        BindingNewAccountActivity bind = tapAccount();
        TestSupport.type(bind, R.id.et_bind_account_num, "xiaoqi@alipay.example");
        bind.findViewById(R.id.btn_bind_account_new_ok).performClick();
        TestSupport.expectToast("请输入您的支付宝名");
        TestSupport.type(bind, R.id.et_bind_account_name, "郑小七");
        // A lone space is refused just like an empty field.
        TestSupport.type(bind, R.id.et_bind_account_num, " ");
        bind.findViewById(R.id.btn_bind_account_new_ok).performClick();
        TestSupport.expectToast("请输入您的支付宝账号");
        // No payaccounts record for 50503 shows that neither refused tap reached the backend.
        assertEquals(null, backend.record("payaccounts", "AppNo", "50503"));
    }
}
