/*
 * Robolectric tests for the screen showing one user's place in an activity he joined, reached from
 * his profile, and for the product reservation opened from it. Each test enters the friends tab as
 * 40401 and uses open() to pick a row on a profile. The screens are then checked against records
 * read back from the test backend: the like count, and the order a reservation writes.
 */
package com.ralneto.activity.GoodFriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ralneto.TestSupport;
import com.ralneto.activity.MainActivity;
import com.ralneto.backend.Backend;
import com.ralneto.hftxapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaParticipateDetailActivityTest {

    private Backend backend;
    private MainActivity main;

    @Before
    public void setUp() {
        // Kept so the tests can read back the records the screens write.
        backend = TestSupport.backend();
        main = FriendSteps.openFriendTab("40401");
    }

    /** The activity on row (from 0) of the user's profile; 40402 小美: 0 早茶点心节, 1 咖啡品鉴周. */
    private TaParticipateDetailActivity open(String appNo, int row) {
        GoodFriendDetailActivity profile = FriendSteps.profile(main, appNo);
        // The row index counts data rows from 0, as in the helper's comment; follow then returns
        // the activity that the tap started from the profile.
        FriendSteps.tapRow(TestSupport.list(profile, R.id.lv_good_friend_detail), row);
        return TestSupport.follow(profile);
    }

    @Test
    public void herPlaceInTheActivityAndItsGiftCouponAreShownAndALikeIsGivenOnce() {
        TaParticipateDetailActivity detail = open("40402", 1);
        assertEquals("活动详情", TestSupport.title(detail));
        assertEquals("咖啡品鉴周", TestSupport.text(detail, R.id.tv_ta_activity_theme));
        assertEquals("书香咖啡", TestSupport.text(detail, R.id.tv_ta_activity_businessname));
        assertEquals("小美", TestSupport.text(detail, R.id.tv_ta_activity_name));
        assertEquals("第2名", TestSupport.text(detail, R.id.tv_ta_activity_rank));
        assertEquals("1", TestSupport.text(detail, R.id.tv_ta_activity_person_num));
        assertEquals("礼品劵", TestSupport.text(detail, R.id.tv_ta_activity_coupon_type));
        assertEquals("手工曲奇,价值15元", TestSupport.text(detail, R.id.tv_ta_activity_coupon_name));
        assertEquals("进店即送，送完为止", TestSupport.text(detail, R.id.tv_ta_activity_condition));
        ListView prizes = detail.findViewById(R.id.lv_ta_activity_detail);
        assertEquals(1 + 2, prizes.getAdapter().getCount());

        // liked already (by 40401): the button sends nothing more
        assertEquals("已点赞", TestSupport.text(detail, R.id.btn_ta_activity_status));
        detail.findViewById(R.id.btn_ta_activity_status).performClick();
        // Gives any request the click could have sent time to finish, so the missing toast and the
        // unchanged count below mean something.
        FriendSteps.idle(1000);
        assertFalse(ShadowToast.showedToast("点赞成功"));
        // Participation 403 still has the single like it had before, so the click wrote nothing.
        assertEquals(1, backend.giftRecord("participations", "Id", "403").get("SupportNum").getAsInt());
    }

    @Test
    public void itsProductIsReservedForAVisitWithAPhoneNumber() {
        TaParticipateDetailActivity detail = open("40402", 0);
        assertTrue(TestSupport.shown(detail, R.id.ly_participate_activity_shop));
        assertEquals("22", TestSupport.text(detail, R.id.tv_participate_activity_product_price));
        TaParticipateGoodsReserveActivity reserve = TestSupport.openFrom(detail, R.id.btn_participate_activity_shop_product);
        assertEquals("商品预定", TestSupport.title(reserve));
        assertEquals("虾饺皇", TestSupport.text(reserve, R.id.tv_goods_reserve_theme));
        // One tap on plus takes the quantity from 1 to 2, so the total is 2 × 22 = 44.0, matching
        // Num 2 in the stored order.
        reserve.findViewById(R.id.btn_goods_reserve_jia).performClick();
        assertEquals("44.0", TestSupport.text(reserve, R.id.tv_goods_reserve_jg_price));

        // Submitting with no phone number is refused with a toast.
        reserve.findViewById(R.id.title_right_textview).performClick();
        TestSupport.expectToast("请输入您的手机号码");
        TestSupport.type(reserve, R.id.et_goods_reserve_phone, "13700130401");
        reserve.findViewById(R.id.title_right_textview).performClick();
        TestSupport.expectToast("预定成功");
        // A successful reservation closes the reserve screen.
        assertTrue(reserve.isFinishing());
        // The order is found by ActivityId 7, the activity behind row 0 of 40402's profile.
        JsonObject order = backend.giftRecord("orders", "ActivityId", "7");
        assertEquals("40401", order.get("AppNo").getAsString());
        assertEquals("13700130401", order.get("Phone").getAsString());
        assertEquals(2, order.get("Num").getAsInt());
        assertEquals("44.0", order.get("OriginalPrice").getAsString());
        // ConsumptionType is 1 here, while the delivery order in GiftsArivableDetailActivityTest
        // stores 2.
        assertEquals(1, order.get("ConsumptionType").getAsInt());
    }

    @Test
    public void theDiscountedReservePriceFollowsTheQuantity() {
        // 60601's 中秋团圆抽奖: 月饼礼盒 at 128, a 9折 coupon with no dates
        TaParticipateDetailActivity detail = open("60601", 0);
        TaParticipateGoodsReserveActivity reserve = TestSupport.openFrom(detail, R.id.btn_participate_activity_shop_product);
        assertEquals("月饼礼盒", TestSupport.text(reserve, R.id.tv_goods_reserve_theme));
        // With no quantity tap yet, 128 at 9折 is 128 × 0.9 = 115.2. One plus tap makes the
        // quantity 2, and the total becomes 2 × 115.2 = 230.4.
        assertEquals("115.2", TestSupport.text(reserve, R.id.tv_goods_reserve_jg_price));
        reserve.findViewById(R.id.btn_goods_reserve_jia).performClick();
        assertEquals("230.4", TestSupport.text(reserve, R.id.tv_goods_reserve_jg_price));
    }
}
