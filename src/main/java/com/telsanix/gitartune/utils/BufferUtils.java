/*
 * Computes recording buffer sizes for 44100 Hz mono 16-bit capture: the platform minimum, plus a
 * PCM size scaled from it.
 */
package com.telsanix.gitartune.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;

public class BufferUtils {

    /**
     * 通过 AudioRecord.getMinBufferSize 获取最小缓冲区大小
     * sampleRateInHz：音频采样频率：该频率为 44100，意味着 1 秒钟会有 44100 次采样
     * channelConfig：通道数的配置，这里为 CHANNEL_IN_MONO(单通道)
     * audioFormat：返回的音频数据的格式，这里为 ENCODING_PCM_16BIT（16bit）
     * 返回值：[0] 为最小缓冲区大小，[1] 为录制的pcm缓冲区大小
     */
    public static int[] getMaxBuffer() {
        int bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);

        int blockSize = 1024;// 读取的缓冲区大小
        // Ceiling division by blockSize: for example, 3584 bytes gives 3 with remainder 512, which
        // is bumped to 4 blocks.
        int size = bufferSize / blockSize;
        int remainder = bufferSize % blockSize;
        if (remainder > 0) {
            size++;
        }
        // Each block maps to 768, so 4 blocks give 3072.
        int bufferSizePCM = size * 768;// 录制的pcm缓冲区大小
        return new int[]{bufferSize, bufferSizePCM};
    }
}
