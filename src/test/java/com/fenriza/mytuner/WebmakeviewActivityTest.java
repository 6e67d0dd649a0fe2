/*
 * Checks the feedback page. Submitting text shows the Loading_view1 dialog, and within one second
 * of looper time the dialog closes, a thank-you toast appears and the page finishes. An empty
 * submission is refused with a toast and the page stays. The back button closes the page, and the
 * action bar is expected to be hidden.
 */
package com.fenriza.mytuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.fenriza.mytuner.util.Loading_view1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WebmakeviewActivityTest {
    private final WebmakeviewActivity activity = Robolectric.buildActivity(WebmakeviewActivity.class).setup().get();

    @Test
    public void submitShowsLoadingThenThanksAndCloses() {
        assertFalse(activity.getSupportActionBar().isShowing());
        ((EditText) activity.findViewById(R.id.re_edit_text)).setText("希望增加贝斯调音");
        activity.findViewById(R.id.re_web_back).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof Loading_view1);
        assertTrue(loading.isShowing());
        assertFalse(activity.isFinishing());

        // idleFor moves the main looper clock forward a second and runs delayed callbacks due by
        // then; before this the page must still be open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(loading.isShowing());
        assertEquals("成功提交", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyTextIsRefusedAndPageStays() {
        activity.findViewById(R.id.re_web_back).performClick();
        // The last dialog must not be showing, so no loading dialog stays open for empty text.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("没有反馈内容", ShadowToast.getTextOfLatestToast());
        // Moving time forward a second checks that no delayed finish was scheduled for the refused
        // submission.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backClosesPage() {
        activity.findViewById(R.id.web_makeview_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
