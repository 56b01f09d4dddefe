package be.tarsos.dsp.io.android;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import be.tarsos.dsp.AudioDispatcher;
import be.tarsos.dsp.io.TarsosDSPAudioFormat;
import be.tarsos.dsp.io.TarsosDSPAudioInputStream;

/**
 * Stand-in for TarsosDSP's Android module, which no registry here serves (its core is served): the
 * default microphone, read through AudioRecord (mono, 16-bit PCM), as a TarsosDSP audio stream in
 * an AudioDispatcher. Stopping the dispatcher closes the stream, which stops and releases the
 * AudioRecord.
 */
public class AudioDispatcherFactory {

    public static AudioDispatcher fromDefaultMicrophone(final int sampleRate, final int audioBufferSize, final int bufferOverlap) {
        // An audioBufferSize below the device minimum is raised to it here. TarsosDSP's own
        // factory throws IllegalArgumentException instead.
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // Two bytes a sample.
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minBufferSize, audioBufferSize * 2));
        TarsosDSPAudioFormat format = new TarsosDSPAudioFormat(sampleRate, 16, 1, true, false);
        audioRecord.startRecording();
        return new AudioDispatcher(new AudioRecordInputStream(audioRecord, format), audioBufferSize, bufferOverlap);
    }

    private static class AudioRecordInputStream implements TarsosDSPAudioInputStream {
        private final AudioRecord audioRecord;
        private final TarsosDSPAudioFormat format;

        AudioRecordInputStream(AudioRecord audioRecord, TarsosDSPAudioFormat format) {
            this.audioRecord = audioRecord;
            this.format = format;
        }

        @Override
        public long skip(long bytesToSkip) {
            throw new UnsupportedOperationException("A microphone can't skip");
        }

        @Override
        public int read(byte[] b, int off, int len) {
            return audioRecord.read(b, off, len);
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
    }
}
