/*
 * Opens activity packet 3 from a logged-in home screen and checks its theme, time and prize list.
 * It then joins the activity and reopens the packet to show that a second join is refused and
 * stores nothing new.
 */
package com.ralneto.activity.GrabRed;

import static org.junit.Assert.assertEquals;

import android.view.View;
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

@RunWith(RobolectricTestRunner.class)
public class RedActivityDetailActivityTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
    }

    @Test
    public void activityPacketShowsItsPrizesAndIsJoinedOnce() {
        MainActivity main = GrabRedSteps.home();
        RedActivityDetailActivity activity = GrabRedSteps.openPacket(main, 3);
        assertEquals("年终健身卡大抽奖", TestSupport.text(activity, R.id.tv_can_activity_theme));
        assertEquals("2026-12-01至2027-01-31", TestSupport.text(activity, R.id.tv_can_activity_time));
        ListView prizes = (ListView) activity.findViewById(R.id.lv_can_activity_detail);
        // The adapter has five rows, written as 1 + 4. Position 1 holds the first prize, so
        // position 0 comes before the prize rows.
        assertEquals(1 + 4, prizes.getAdapter().getCount());
        View top = prizes.getAdapter().getView(1, null, prizes);
        assertEquals("一等奖:健身年卡", TestSupport.text(top, R.id.tv_activity_prize));

        activity.findViewById(R.id.btn_can_activity_join).performClick();
        assertEquals("参加活动成功", TestSupport.waitForToast());
        assertEquals("已参加", TestSupport.text(activity, R.id.btn_can_activity_join));
        // The join is found by its packet Id and names the user and activity 301.
        JsonObject join = backend.record("redpacketjoins", "RedPacketId", "3");
        assertEquals("10001", join.get("AppNo").getAsString());
        assertEquals(301, join.get("ActivityId").getAsInt());

        RedActivityDetailActivity again = GrabRedSteps.openPacket(main, 3);
        again.findViewById(R.id.btn_can_activity_join).performClick();
        assertEquals("您已参加过该活动", TestSupport.waitForToast());
        // The total of 3 counts all of 10001's joins in the backend, not only the one made above,
        // so a record from the refused tap would make this fail.
        assertEquals(3, backend.records("redpacketjoins", "10001").size());
    }
}
