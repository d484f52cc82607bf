/*
 * Starts consumption screens directly with Robolectric, since no entry in the app opens them, and
 * checks that they load, show the data they are given and save through the backend. setUp logs in
 * user 50501 on the consumption tab, which the first test uses to show that its unfinished entries
 * start nothing. The other tests build intents for the screens themselves through start(), the
 * bank card ones with a card model or a cached bank list.
 */
package com.ralneto.activity.Consumption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;
import com.ralneto.TestSupport;
import com.ralneto.activity.MainActivity;
import com.ralneto.backend.Backend;
import com.ralneto.db.BankTable;
import com.ralneto.hftxapplication.R;
import com.ralneto.model.BindAccountData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The area's screens that nothing starts: they open when started, and the tab still starts none of them. */
@RunWith(RobolectricTestRunner.class)
public class UnlinkedConsumptionScreensTest {

    private Backend backend;
    private MainActivity main;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        main = ConsumptionSteps.openTab("50501");
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // The intent is pointed at the screen's class, so callers only add extras; setup() runs
        // the activity up to resumed.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    @Test
    public void theEntriesNotOpenYetStartNothing() {
        // Four grid entries, from PAYMENT to PAYMENT+3, are tapped in turn.
        for (int entry = ConsumptionSteps.PAYMENT; entry <= ConsumptionSteps.PAYMENT + 3; entry++) {
            TestSupport.tapItem(main, R.id.gv_consumption, entry);
        }
        TestSupport.waitFor(() -> true);
        // No tap produced a started activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theOlderBankCardScreensOpenWithTheCardTheyAreGiven() {
        assertEquals("绑定账户", TestSupport.title(start(BindingAccountActivity.class, new Intent())));
        // A card model whose bank is Id 3, passed to both screens under the bindAccountData key.
        BindAccountData card = BindAccountData.objectFromData("{\"AccountBank\":\"招商银行天河支行\",\"AccountName\":\"周小五\","
                + "\"BankCardNo\":\"6225880000005050\",\"Phone\":\"13800150501\",\"BankCardsId\":1,"
                + "\"Bank\":{\"BankName\":\"招商银行\",\"Code\":308,\"Id\":3}}");
        BoundAccountAlreadyActivity bound = start(BoundAccountAlreadyActivity.class,
                new Intent().putExtra("bindAccountData", card));
        assertEquals("招商银行", TestSupport.text(bound, R.id.tv_bind_already_bank_name));
        assertEquals("6225880000005050", TestSupport.text(bound, R.id.tv_bind_already_account_bank_cardno));
        ModifityBindingAccountActivity modify = start(ModifityBindingAccountActivity.class,
                new Intent().putExtra("bindAccountData", card));
        assertEquals("修改绑定账户", TestSupport.title(modify));
        assertEquals("招商银行天河支行", TestSupport.text(modify, R.id.et_modifie_bind_account_bank));
    }

    @Test
    public void aCardChangedOnlyInItsNameKeepsItsBank() throws Exception {
        // the bank list these screens read, cached as the consumption tab's bank list call would
        JsonArray list = new JsonArray();
        // The bank records with Ids 1 to 3 are copied from the backend, so the cache matches the
        // backend's banks.
        for (String id : new String[] {"1", "2", "3"}) {
            list.add(backend.record("banks", "Id", id));
        }
        BankTable banks = new BankTable();
        banks.setContent(list.toString());
        // replace writes the list into the app's local xUtils database, where the bind screen
        // reads its banks.
        DbUtils.create(RuntimeEnvironment.getApplication()).replace(banks);
        // The cache is written before this screen starts so that its spinner is filled; position 2
        // is then the third bank, Id 3.
        BindingAccountActivity bind = start(BindingAccountActivity.class, new Intent());
        ((Spinner) bind.findViewById(R.id.sp_bind_account_bank)).setSelection(2);
        TestSupport.type(bind, R.id.et_bind_account_khh, "招商银行天河支行");
        TestSupport.type(bind, R.id.et_bind_account_khm, "周小五");
        TestSupport.type(bind, R.id.et_bind_account_bank_no, "6225880000005050");
        TestSupport.type(bind, R.id.et_bind_account_phone, "13800150501");
        bind.findViewById(R.id.btn_bind_account_ok).performClick();
        // waitForToast returns the toast text, so a failure message would show here instead.
        assertEquals("绑定成功", TestSupport.waitForToast());
        JsonObject card = backend.record("bankcards", "AppNo", "50501");
        // The card saved for 50501 points at bank 3, the one picked in the spinner.
        assertEquals(3, card.getAsJsonObject("Bank").get("Id").getAsInt());

        ModifityBindingAccountActivity modify = start(ModifityBindingAccountActivity.class,
                new Intent().putExtra("bindAccountData", BindAccountData.objectFromData(card.toString())));
        // Only the account name is typed; the bank is left as loaded.
        TestSupport.type(modify, R.id.et_modifie_bind_account_name, "周五");
        modify.findViewById(R.id.btn_modifie_bind_ok).performClick();
        assertEquals("修改成功", TestSupport.waitForToast());
        assertEquals("周五", card.get("AccountName").getAsString());
        // The name changed, and the bank is still 3.
        assertEquals(3, card.getAsJsonObject("Bank").get("Id").getAsInt());
    }

    @Test
    public void theOtherDraftsOpen() {
        RedRecordActivity packets = start(RedRecordActivity.class, new Intent());
        assertEquals("红包记录", TestSupport.title(packets));
        PullToRefreshListView list = TestSupport.waitForView(packets, R.id.lv_red_record);
        // The older packet list loads two rows for this user.
        assertEquals(2, TestSupport.waitForRows(list));

        assertEquals("优惠劵", TestSupport.title(start(CouponListActivity.class, new Intent())));

        PaymentActivity payment = start(PaymentActivity.class, new Intent());
        assertEquals("付款", TestSupport.title(payment));
        // The coupons row of the payment screen opens coupon choice.
        payment.findViewById(R.id.ly_payment_coupons).performClick();
        PaymentCouponsChoiseActivity choice = TestSupport.follow(payment);
        assertEquals("优惠劵选择", TestSupport.title(choice));
        assertEquals("优惠劵选择", TestSupport.title(start(PaymentGiftCouponsChoiseActivity.class, new Intent())));

        // the draft of a consumption list: ten blank rows, each opening the consumption detail
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.setContentView(R.layout.activity_indicator);
        // commitNow adds the fragment at once, so its list exists for the lookup below.
        host.getFragmentManager().beginTransaction().add(R.id.indicator_content, new ConsumptionFragment()).commitNow();
        ListView rows = ((PullToRefreshListView) host.findViewById(R.id.lv_consumer)).getRefreshableView();
        // Header and footer views are subtracted, leaving the ten data rows.
        assertEquals(10, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        // Clicking with a null view is enough, because the listener is called with the position.
        rows.performItemClick(null, 1, 0);
        ConsumptionDetailActivity detail = TestSupport.follow(host);
        // The detail loads the account afterwards, so the test waits for its text before reading
        // the fee.
        TestSupport.waitFor(() -> TestSupport.text(detail, R.id.tv_consumption_detail_account)
                .equals("周小五 xiaowu@alipay.example"));
        assertEquals("2.0元/笔", TestSupport.text(detail, R.id.tv_consumption_detail_fees));
    }
}
