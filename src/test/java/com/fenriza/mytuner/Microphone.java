package com.fenriza.mytuner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAudioRecord;

/**
 * The microphone for runs and tests: a sine fed through Robolectric's AudioRecord shadow, paced
 * like a real microphone, until end() makes every reader see the end of the stream. Each read
 * starts the sine afresh, so readers on several threads each get a clean tone.
 */
public class Microphone implements ShadowAudioRecord.AudioRecordSource {
    private static final int SAMPLE_RATE = 22050;
    private volatile double hertz;
    private volatile boolean ended;

    public static Microphone play(double hertz) {
        Microphone microphone = new Microphone();
        microphone.hertz = hertz;
        ShadowAudioRecord.setSource(microphone);
        return microphone;
    }

    public void setHertz(double hertz) {
        this.hertz = hertz;
    }

    @Override
    public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
        int samples = sizeInBytes / 2;
        sleep(samples * 1000L / SAMPLE_RATE);
        if (ended) {
            return -1;
        }
        for (int i = 0; i < samples; i++) {
            short value = (short) (16000 * Math.sin(2 * Math.PI * hertz * i / SAMPLE_RATE));
            audioData[offsetInBytes + 2 * i] = (byte) value;
            audioData[offsetInBytes + 2 * i + 1] = (byte) (value >> 8);
        }
        return samples * 2;
    }

    /** Ends the sound and waits until each detection thread has read its end. */
    public void end() {
        ended = true;
        sleep(200);
    }

    /** Runs the main looper until the view shows the text, for at most five seconds. */
    public static void awaitText(TextView view, String text) {
        for (int i = 0; i < 250 && !text.equals(view.getText().toString()); i++) {
            sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, view.getText().toString());
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
