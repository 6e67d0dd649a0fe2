/*
 * Stand-in for TarsosDSP's Android adapter (be.tarsos.dsp.io.android), which no registry serves.
 * Own code, written from the app's calls: it opens the microphone with android.media.AudioRecord
 * and hands it to the served be.tarsos.dsp.AudioDispatcher as a TarsosDSP audio stream.
 */
package be.tarsos.dsp.io.android;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import be.tarsos.dsp.AudioDispatcher;
import be.tarsos.dsp.io.TarsosDSPAudioFormat;
import be.tarsos.dsp.io.TarsosDSPAudioInputStream;

public class AudioDispatcherFactory {

    /**
     * Records mono 16-bit PCM at sampleRate from the microphone. The stream ends when a read fails.
     */
    public static AudioDispatcher fromDefaultMicrophone(int sampleRate, int audioBufferSize, int bufferOverlap) {
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minBufferSize, audioBufferSize * 2));
        final TarsosDSPAudioFormat format = new TarsosDSPAudioFormat(sampleRate, 16, 1, true, false);
        audioRecord.startRecording();
        TarsosDSPAudioInputStream stream = new TarsosDSPAudioInputStream() {
            @Override
            public long skip(long bytesToSkip) {
                throw new UnsupportedOperationException("a microphone cannot skip");
            }

            @Override
            public int read(byte[] b, int off, int len) {
                int read = audioRecord.read(b, off, len);
                return read < 0 ? -1 : read;
            }

            @Override
            public void close() {
                audioRecord.stop();
                audioRecord.release();
            }

            @Override
            public TarsosDSPAudioFormat getFormat() {
                return format;
            }

            @Override
            public long getFrameLength() {
                return -1;
            }
        };
        return new AudioDispatcher(stream, audioBufferSize, bufferOverlap);
    }
}
