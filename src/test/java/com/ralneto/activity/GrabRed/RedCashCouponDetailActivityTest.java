/*
 * Tests the ad packet detail screen: its fields, a single claim that credits the balance and adds
 * a coupon, and the refusal of a second claim. It also tests the title star, which collects and
 * uncollects the packet, and the share screen, which hands the text and link to a send intent.
 * Claims and collections are checked in the backend records, by user or by collected Id. The
 * star's state is read through Robolectric's shadow of its drawable.
 */
package com.ralneto.activity.GrabRed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageButton;

import com.google.gson.JsonObject;
import com.ralneto.TestSupport;
import com.ralneto.activity.MainActivity;
import com.ralneto.backend.Backend;
import com.ralneto.hftxapplication.R;
import com.ralneto.view.ShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RedCashCouponDetailActivityTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
    }

    @Test
    public void adPacketIsShownAndReceivedOnceIntoTheBalance() {
        MainActivity main = GrabRedSteps.home();
        RedCashCouponDetailActivity ad = GrabRedSteps.openPacket(main, 1);
        assertEquals("好味餐厅", TestSupport.text(ad, R.id.tv_cash_detail_name));
        assertEquals("红包：¥5.0", TestSupport.text(ad, R.id.tv_red_detail_money));
        assertEquals("好味餐厅新店开业", TestSupport.text(ad, R.id.tv_cash_detail_theme));
        assertEquals("现金劵", TestSupport.text(ad, R.id.tv_cash_detail_coupon));
        assertEquals("满100元可使用", TestSupport.text(ad, R.id.tv_cash_detail_condition));

        ad.findViewById(R.id.btn_cash_detail_receive).performClick();
        assertEquals("领取成功", TestSupport.waitForToast());
        assertEquals("已领取", TestSupport.text(ad, R.id.btn_cash_detail_receive));
        assertEquals(133.5, backend.record("users", "AppNo", "10001").get("Balance").getAsDouble(), 0.001);
        // The claim also gives the user one coupon, counted across all of 10001's coupons.
        assertEquals(1, backend.records("usercoupons", "10001").size());

        RedCashCouponDetailActivity again = GrabRedSteps.openPacket(main, 1);
        again.findViewById(R.id.btn_cash_detail_receive).performClick();
        assertEquals("您已领取过该红包", TestSupport.waitForToast());
        // There is still only one claim record after the refused tap, so the second attempt writes
        // nothing.
        assertEquals(1, backend.records("redpacketrecords", "10001").size());
    }

    @Test
    public void starCollectsAndUncollectsThePacketShownAfterNext() {
        RedCashCouponDetailActivity first = GrabRedSteps.openPacket(GrabRedSteps.home(), 9);
        // Next from packet 9 leads to packet 10, the Id the collection record is looked up by
        // below.
        first.findViewById(R.id.btn_cash_detail_next_redpac).performClick();
        RedCashCouponDetailActivity next = TestSupport.follow(first);
        assertEquals("鲜果超市蔬菜节", TestSupport.text(next, R.id.tv_cash_detail_theme));

        // title_right_iv is the star, and each tap toggles it between collected and not collected.
        next.findViewById(R.id.title_right_iv).performClick();
        assertEquals("收藏成功", TestSupport.waitForToast());
        assertEquals(R.drawable.iv_title_collection_right_select, star(next));
        JsonObject collected = backend.record("collections", "CollectId", "10");
        assertEquals("10001", collected.get("AppNo").getAsString());
        assertEquals(1, collected.get("Type").getAsInt());
        assertEquals("鲜果超市", collected.get("Business").getAsString());
        assertEquals("鲜果超市蔬菜节", collected.get("Theme").getAsString());

        next.findViewById(R.id.title_right_iv).performClick();
        assertEquals("取消成功", TestSupport.waitForToast());
        assertEquals(R.drawable.iv_title_collection_right, star(next));
        // Uncollecting deletes the record rather than marking it.
        assertNull(backend.record("collections", "CollectId", "10"));
    }

    private static int star(RedCashCouponDetailActivity detail) {
        ImageButton star = (ImageButton) detail.findViewById(R.id.title_right_iv);
        // getCreatedFromResId gives the drawable resource the image was loaded from, which tells
        // the two star states apart.
        return shadowOf(star.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void shareOffersTheChannelsAndHandsOnTheTextAndLink() {
        RedCashCouponDetailActivity ad = GrabRedSteps.openPacket(GrabRedSteps.home(), 1);
        ad.findViewById(R.id.title_right_add_iv).performClick();
        ShareActivity share = TestSupport.follow(ad);
        // The link is the packet's own ShareUrl, so the share screen must pass it through
        // unchanged.
        String link = backend.record("redpackets", "Id", "1").get("ShareUrl").getAsString();
        assertEquals("好味餐厅", TestSupport.text(share, R.id.tv_share_title));
        // The description is the packet theme followed by a fixed slogan in parentheses.
        assertEquals("好味餐厅新店开业(抢啊：买前查优惠，买后中彩票，看促销领红包，来分享中大奖)",
                TestSupport.text(share, R.id.tv_share_description));
        assertEquals(link, TestSupport.text(share, R.id.tv_share_url));
        for (int channel : new int[] {R.id.tv_share_pyq, R.id.tv_share_qqkj, R.id.tv_share_xlwb,
                R.id.tv_share_wxhy, R.id.tv_share_qqhy, R.id.tv_share_dx}) {
            // isShown needs the view and all its ancestors to be visible, so each channel must
            // actually be on screen, not just present in the layout.
            assertTrue(share.findViewById(channel).isShown());
        }

        share.findViewById(R.id.tv_share_wxhy).performClick();
        // getNextStartedActivity returns the intent the share screen asked to start.
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("好味餐厅", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The sent text joins the title, the description and the link with newlines.
        assertEquals("好味餐厅\n" + TestSupport.text(share, R.id.tv_share_description) + "\n" + link,
                sent.getStringExtra(Intent.EXTRA_TEXT));
        // The share screen closes itself after handing off the intent.
        assertTrue(share.isFinishing());
    }
}
