// Replacement helper for mp3recorder (com.czt.mp3recorder): with no MP3 encoder (LAME) at hand, recordings are stored as PCM WAV; this writes the 44-byte header.
package com.czt.mp3recorder;

import java.io.IOException;
import java.io.RandomAccessFile;

final class WavHeader {
    static final int SIZE = 44;

    private WavHeader() {
    }

    /** Writes the header of a 16-bit PCM WAV with dataLength bytes of samples at the file's start. */
    static void write(RandomAccessFile file, int sampleRate, int channels, long dataLength) throws IOException {
        int byteRate = sampleRate * channels * 2;
        file.seek(0);
        file.writeBytes("RIFF");
        file.writeInt(Integer.reverseBytes((int) (36 + dataLength)));
        file.writeBytes("WAVEfmt ");
        file.writeInt(Integer.reverseBytes(16));
        file.writeShort(Short.reverseBytes((short) 1));
        file.writeShort(Short.reverseBytes((short) channels));
        file.writeInt(Integer.reverseBytes(sampleRate));
        file.writeInt(Integer.reverseBytes(byteRate));
        file.writeShort(Short.reverseBytes((short) (channels * 2)));
        file.writeShort(Short.reverseBytes((short) 16));
        file.writeBytes("data");
        file.writeInt(Integer.reverseBytes((int) dataLength));
    }
}
