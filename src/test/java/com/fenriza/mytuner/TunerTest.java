/*
 * Runs each tuner screen with the microphone granted and a sine fed into it, then reads the labels
 * the screen writes as detection results arrive. open grants the permission, starts the tone,
 * builds MainActivity and switches tabs. Tests then pick a string or note, wait for the detected
 * frequency text and check the target, the difference and the band label. band retunes the tone in
 * place, so one activity covers all nine bands. A stack-trace thread count checks the dispatchers
 * across pause and resume.
 */
package com.fenriza.mytuner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import be.tarsos.dsp.AudioDispatcher;

/** The three tuner screens with the microphone granted, as MainActivity shows them. */
@RunWith(RobolectricTestRunner.class)
public class TunerTest {
    private Microphone microphone;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Runs after every test, so each test must call open first; ending the sound lets dispatcher
     * threads finish before the next test starts its own.
     */
    @After
    public void endSound() {
        microphone.end();
    }

    private void open(int tab, double hertz) {
        // The grant comes before the activity is built, so the screen can start listening as soon
        // as it resumes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        microphone = Microphone.play(hertz);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Clicking the guitar tab still replaces the start fragment with a new one.
        activity.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    private void assertText(int id, String expected) {
        assertEquals(expected, text(id).getText().toString());
    }

    @Test
    public void guitarShowsGapToChosenString() {
        open(R.id.tab_guitar, 110);
        // Picking E2 and then A2 checks that a new choice unselects the previous string.
        activity.findViewById(R.id.img_e2).performClick();
        activity.findViewById(R.id.img_a2).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_e2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.img_button_e2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.img_a2).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_button_a2).getVisibility());
        // The target readout stays hidden until a frequency arrives, but the chosen-note text
        // shows the target at once.
        assertEquals(View.GONE, activity.findViewById(R.id.expected_note_general).getVisibility());
        assertText(R.id.expected_note_generaltext, "A2(110.0)Hz");

        Microphone.awaitText(text(R.id.current_hertz_general), "110.0 Hz");
        assertText(R.id.expected_note_general, "A2(110.0)Hz");
        // 110 Hz against A2 at 110.0 differs by 0, which reads as standard (标准).
        assertText(R.id.tuner_diff_general, "0");
        assertText(R.id.tv_text_h, "标准");
    }

    @Test
    public void ukuleleShowsGapToChosenString() {
        open(R.id.tab_uk, 270);
        activity.findViewById(R.id.img_d3).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_button_d3).getVisibility());
        assertText(R.id.expected_note_generaltext, "C(261.6)Hz");

        Microphone.awaitText(text(R.id.current_hertz_general), "270.0 Hz");
        assertText(R.id.expected_note_general, "C(261.6)Hz");
        // 270 against C at 261.6 differs by 8.4, shown as 8 Hz in the close (接近) band above the
        // target, while the lower label stays empty.
        assertText(R.id.tuner_diff_general, "8 Hz");
        assertText(R.id.tv_text_h, "接近");
        assertText(R.id.tv_text_l, "");
    }

    @Test
    public void chromaticShowsGapToChosenNote() {
        open(R.id.tab_general, 494);
        activity.findViewById(R.id.img_g18).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_button_g18).getVisibility());
        assertText(R.id.expected_note_generaltext, "B(493.88)Hz");

        Microphone.awaitText(text(R.id.current_hertz_general), "494.0 Hz");
        assertText(R.id.expected_note_general, "B(493.88)Hz");
        // 494 against B at 493.88 differs by 0.12 and shows 0, with 标准 on the lower label.
        assertText(R.id.tuner_diff_general, "0");
        assertText(R.id.tv_text_l, "标准");
    }

    @Test
    public void gapBandsLabelAndColourEachSide() {
        open(R.id.tab_guitar, 329.6);
        activity.findViewById(R.id.img_e4).performClick();
        int orange = Color.rgb(255, 145, 0);
        // Gaps from E4 at 329.6 are 4.6, 19.6, 39.6 and 69.6 below, and 4.4, 22.4, 40.4 and 70.4
        // above. Labels below go to tv_text_l and labels above to tv_text_h.
        band(329.6, R.id.tv_text_l, "标准", Color.GREEN);
        band(325, R.id.tv_text_l, "接近", 0xFFA3FCA9);
        band(310, R.id.tv_text_l, "稍低", Color.YELLOW);
        band(290, R.id.tv_text_l, "偏低", orange);
        band(260, R.id.tv_text_l, "太低", Color.RED);
        band(334, R.id.tv_text_h, "接近", 0xFFA3FCA9);
        band(352, R.id.tv_text_h, "稍高", Color.YELLOW);
        band(370, R.id.tv_text_h, "偏高", orange);
        band(400, R.id.tv_text_h, "太高", Color.RED);
    }

    @Test
    public void pauseReleasesMicrophoneAndResumeOpensItOnce() {
        open(R.id.tab_guitar, 110);
        // Each screen is checked in turn on the same activity.
        for (int tab : new int[] {R.id.tab_guitar, R.id.tab_uk, R.id.tab_general}) {
            activity.findViewById(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            controller.pause();
            // After pause, no dispatcher thread may still be running.
            awaitDetectionThreads(0);
            controller.resume();
            // An extra pause and resume must not leave a second dispatcher, so exactly one thread
            // is expected.
            controller.pause().resume();
            awaitDetectionThreads(1);
        }
    }

    /** Waits up to a second for the number of running dispatcher threads, then checks it. */
    private static void awaitDetectionThreads(int expected) {
        // -1 never equals a valid count, so the loop always samples at least once.
        int count = -1;
        for (int i = 0; i < 50 && count != expected; i++) {
            Microphone.sleep(20);
            count = 0;
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                for (StackTraceElement frame : stack) {
                    // A thread is counted once if any frame on its stack is AudioDispatcher.run;
                    // break stops a second matching frame from counting it twice.
                    if (frame.getClassName().equals(AudioDispatcher.class.getName()) && frame.getMethodName().equals("run")) {
                        count++;
                        break;
                    }
                }
            }
        }
        // If the count never settles within 50 rounds of 20 ms, the last sample is the one that
        // fails.
        assertEquals(expected, count);
    }

    private void band(double hertz, int label, String text, int colour) {
        // setHertz changes the tone from the next read onward, so the running dispatcher picks it
        // up without reopening.
        microphone.setHertz(hertz);
        Microphone.awaitText(text(label), text);
        assertEquals(colour, text(label).getCurrentTextColor());
        // The difference readout must take the same colour as the band label.
        assertEquals(colour, text(R.id.tuner_diff_general).getCurrentTextColor());
    }
}
