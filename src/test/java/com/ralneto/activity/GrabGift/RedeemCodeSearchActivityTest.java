/*
 * Robolectric tests for searching redeem codes from the 消费抽奖 screen and redeeming a code that was
 * found, logged in as 10001. setUp walks from the home tab to the search screen and keeps its
 * result list. search() types a query and presses the search button. Results, the empty-result
 * text and the redeem outcome are checked on screen, while the new balance and the code's owner
 * are read back from the backend.
 */
package com.ralneto.activity.GrabGift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralneto.TestSupport;
import com.ralneto.activity.GrabRed.RedeemCodeActivity;
import com.ralneto.activity.MainActivity;
import com.ralneto.backend.Backend;
import com.ralneto.hftxapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RedeemCodeSearchActivityTest {

    private Backend backend;
    private RedeemCodeSearchActivity search;
    private PullToRefreshListView list;

    /** From the home tab: 消费抽奖 (the redeem-code icon), then its title's search icon. */
    @Before
    public void setUp() {
        backend = TestSupport.backend();
        MainActivity main = TestSupport.logIn("10001", "123456");
        TestSupport.waitForView(main, R.id.iv_home_reddom_code).performClick();
        RedeemCodeActivity lottery = TestSupport.follow(main);
        lottery.findViewById(R.id.title_right_iv).performClick();
        search = TestSupport.follow(lottery);
        assertEquals("搜索", TestSupport.title(search));
        // The list is looked up once; each search reloads this same view.
        list = search.findViewById(R.id.lv_redeem_code_list);
    }

    private void search(String text) {
        ((EditText) search.findViewById(R.id.et_redeem_code_search)).setText(text);
        search.findViewById(R.id.btn_redeem_code_search).performClick();
    }

    @Test
    public void codesAreSearchedPageByPage() {
        search("");
        TestSupport.expectToast("请输入您要搜索的兑换码");

        // Chinese and a space go in the query as they are typed.
        search("餐饮 抽奖");
        // One shop matches the query and is shown with its prize range.
        assertEquals(1, TestSupport.waitForRows(list));
        assertEquals("好味餐厅", TestSupport.rowText(list, 0, R.id.tv_redeem_code_name));
        assertEquals("最高50元,最低5元", TestSupport.rowText(list, 0, R.id.tv_redeem_money));
        // The no-result text stays hidden while the list has rows.
        assertEquals(View.GONE, search.findViewById(R.id.tv_redeem_code_text).getVisibility());
        GiftSteps.pull(list, true);
        TestSupport.expectToast("没有更多了");

        search("没有这家店");
        // A query with no match shows that text and empties the list instead of keeping the
        // earlier row.
        TestSupport.waitFor(() -> search.findViewById(R.id.tv_redeem_code_text).getVisibility() == View.VISIBLE);
        assertEquals(0, TestSupport.rows(list));
    }

    @Test
    public void aFoundCodeIsRedeemedOnce() {
        search("hw8888");
        TestSupport.waitForRows(list);
        TestSupport.clickRow(list, 0);
        CurrencyCodeInformationDetailActivity detail = TestSupport.follow(search);
        assertEquals("消费抽奖详情", TestSupport.title(detail));
        assertEquals("好味餐厅", ((TextView) detail.findViewById(R.id.tv_currency_business_name)).getText().toString());
        EditText code = detail.findViewById(R.id.et_currency_text);
        View ok = detail.findViewById(R.id.btn_currency_ok);

        ok.performClick();
        TestSupport.expectToast("请输入您的兑换码");
        // HW1688 has already been used, so it is refused with a toast.
        code.setText("HW1688");
        ok.performClick();
        TestSupport.expectToast("该兑换码已被使用");

        code.setText("HW8888");
        ok.performClick();
        // A successful redeem answers with a dialog instead of a toast.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("兑换成功", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("恭喜你获取8.0元现金"));
        // The balance after the 8.0 cash is 136.5. It is compared within 0.001 because it is read
        // as a double.
        assertEquals(136.5, backend.user("10001").get("Balance").getAsDouble(), 0.001);
        // The code's record now belongs to 10001.
        assertEquals("10001", backend.giftRecord("exchangecodes", "Code", "HW8888").get("AppNo").getAsString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog closes the detail screen.
        TestSupport.waitFor(detail::isFinishing);
    }
}
