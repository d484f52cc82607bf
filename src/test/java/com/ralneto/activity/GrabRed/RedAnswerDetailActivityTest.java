/*
 * Tests the survey packet screen. Every question must be answered before the packet can be
 * claimed, and the claim stores the chosen answers and credits the balance. The screen's coupon
 * fields come from the packet's coupon data, including a fractional reduction.
 */
package com.ralneto.activity.GrabRed;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ralneto.TestSupport;
import com.ralneto.backend.Backend;
import com.ralneto.hftxapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RedAnswerDetailActivityTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
    }

    @Test
    public void questionsAnsweredClaimThePacketAndAnUnansweredOneIsRefused() {
        RedAnswerDetailActivity survey = GrabRedSteps.openPacket(GrabRedSteps.home(), 2);
        ListView questions = (ListView) survey.findViewById(R.id.lv_answer_detail_question);
        // Rows become children only after the list lays them out, so the wait comes before
        // getChildAt.
        TestSupport.waitFor(() -> questions.getChildCount() == 2);
        View first = questions.getChildAt(0);
        View second = questions.getChildAt(1);
        assertEquals("用餐体验调查", TestSupport.text(survey, R.id.tv_answer_detail_theme));
        assertEquals("1、您多久来本店用餐一次？", TestSupport.text(first, R.id.tv_text_question));
        assertEquals("C、汤品", TestSupport.text(second, R.id.radio2));

        first.findViewById(R.id.radio1).performClick();
        survey.findViewById(R.id.btn_answer_detail_receive).performClick();
        // Answering only the first question makes the toast name the unanswered second one.
        assertEquals("请回答第2题", TestSupport.waitForToast());

        second.findViewById(R.id.radio2).performClick();
        survey.findViewById(R.id.btn_answer_detail_receive).performClick();
        assertEquals("领取成功", TestSupport.waitForToast());
        assertEquals("已领取", TestSupport.text(survey, R.id.btn_answer_detail_receive));
        JsonObject claim = backend.record("redpacketrecords", "RedPacketId", "2");
        assertEquals("5", claim.get("RedPacketMoney").getAsString());
        // Answers are stored as problem and answer ids. radio1 on question 21 is stored as 212,
        // and radio2 (option C) on question 22 as 223.
        assertEquals("[{\"answer\":\"212\",\"problem\":\"21\"},{\"answer\":\"223\",\"problem\":\"22\"}]",
                claim.get("_Answers").toString());
        // 133.5 is the same balance the ad and shop tests expect after one claim from a fresh
        // backend.
        assertEquals(133.5, backend.record("users", "AppNo", "10001").get("Balance").getAsDouble(), 0.001);
    }

    @Test
    public void aCashCouponWithAFractionalAmountIsListedAndShown() {
        // The coupon is edited on the object the backend returns, before the screen opens. The
        // amounts checked below show the screen reads the edited values.
        JsonObject coupon = backend.record("redpackets", "Id", "2").getAsJsonObject("Coupon");
        coupon.addProperty("CouponType", 1);
        coupon.addProperty("Reduce", 1.1);
        coupon.addProperty("Condition", 10);
        coupon.addProperty("StartTime", "2026-12-01");
        RedAnswerDetailActivity survey = GrabRedSteps.openPacket(GrabRedSteps.home(), 2);
        // 1.1 is shown as it is, not rounded to a whole amount.
        assertEquals("¥1.1", TestSupport.text(survey, R.id.tv_answer_detail_reduce));
        assertEquals("满10元可使用", TestSupport.text(survey, R.id.tv_answer_detail_condition));
    }
}
