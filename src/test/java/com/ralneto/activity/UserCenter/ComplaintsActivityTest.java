/*
 * Robolectric tests for the complaint screen, opened from the user centre after logging in as
 * 10001. The submit action in the title bar either sends the typed text to the backend and closes,
 * or refuses an empty text and leaves the backend's list of opinions for 10001 empty.
 */
package com.ralneto.activity.UserCenter;

import static com.ralneto.TestSupport.expectToast;
import static com.ralneto.TestSupport.openFrom;
import static com.ralneto.TestSupport.type;
import static com.ralneto.activity.UserCenter.UserCenterSteps.openUserCenter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralneto.TestSupport;
import com.ralneto.backend.Backend;
import com.ralneto.hftxapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ComplaintsActivityTest {

    private Backend backend;
    /**
     * Opened anew in setUp for each test, so every test starts with an empty text field.
     */
    private ComplaintsActivity complaints;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        complaints = openFrom(openUserCenter("10001", "123456"), R.id.ly_usercenter_complains);
    }

    @Test
    public void feedbackIsSentAndTheScreenClosesWithItsDialog() {
        type(complaints, R.id.et_complaint, "红包太少了");
        complaints.findViewById(R.id.title_right_textview).performClick();
        expectToast("提交成功");
        assertTrue(complaints.isFinishing());
        // After a successful send, the dialog most recently shown must also be dismissed, not only
        // the screen finished.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Exactly one opinion, holding the typed text, is recorded for the account.
        assertEquals(Arrays.asList("红包太少了"), backend.opinionsOf("10001"));
    }

    @Test
    public void anEmptyTextIsRefused() {
        // Nothing has been typed, so the field is empty.
        complaints.findViewById(R.id.title_right_textview).performClick();
        expectToast("请输入您的投诉或建议");
        assertFalse(complaints.isFinishing());
        assertEquals(Collections.emptyList(), backend.opinionsOf("10001"));
    }
}
