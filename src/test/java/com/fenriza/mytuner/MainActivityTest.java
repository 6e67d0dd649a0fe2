/*
 * Checks MainActivity's tab wiring under Robolectric: the guitar screen shows at start, each tuner
 * tab swaps in its own fragment type, and the feedback tab starts WebmakeviewActivity.
 */
package com.fenriza.mytuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsGuitarFirstSwitchesTunersAndOpensFeedback() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shownFragment(activity) instanceof GuitarTunerFragment);

        activity.findViewById(R.id.tab_uk).performClick();
        assertTrue(shownFragment(activity) instanceof UkTunerFragment);
        activity.findViewById(R.id.tab_general).performClick();
        assertTrue(shownFragment(activity) instanceof GeneralTunerFragment);
        activity.findViewById(R.id.tab_guitar).performClick();
        assertTrue(shownFragment(activity) instanceof GuitarTunerFragment);

        activity.findViewById(R.id.tab_feedback).performClick();
        // getNextStartedActivity gives the intent recorded by startActivity; only its target class
        // name is compared.
        assertEquals(WebmakeviewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static Fragment shownFragment(MainActivity activity) {
        // showFragment's commit runs on the main looper, so the looper is idled first; without it
        // the lookup would still find the previous fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
