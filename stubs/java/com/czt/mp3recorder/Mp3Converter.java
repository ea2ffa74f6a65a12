// Replacement for mp3recorder's Mp3Converter (com.czt.mp3recorder): with no MP3 encoder (LAME) at hand it does not make MP3; it rewrites a PCM WAV recording as a plain 16-bit PCM WAV (other chunks dropped) beside it.
package com.czt.mp3recorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * convert() reads the input WAV's format and samples and writes them with the 44-byte header
 * alone to the output path (the input's name with ".converted.wav"). False when the input is no
 * 16-bit PCM WAV or can't be read, and the caller keeps the input.
 */
public class Mp3Converter {
    private final String mInputPath;
    private final String mOutputPath;

    public Mp3Converter(String inputPath) {
        mInputPath = inputPath;
        int dot = inputPath == null ? -1 : inputPath.lastIndexOf('.');
        int slash = inputPath == null ? -1 : inputPath.lastIndexOf(File.separatorChar);
        String base = dot > slash ? inputPath.substring(0, dot) : inputPath;
        mOutputPath = base + ".converted.wav";
    }

    public String getOutputPath() {
        return mOutputPath;
    }

    public boolean convert() {
        if (mInputPath == null || !new File(mInputPath).isFile()) {
            return false;
        }
        try (RandomAccessFile in = new RandomAccessFile(mInputPath, "r")) {
            if (!"RIFF".equals(readTag(in)) || in.skipBytes(4) != 4 || !"WAVE".equals(readTag(in))) {
                return false;
            }
            int channels = 0;
            int sampleRate = 0;
            while (in.getFilePointer() + 8 <= in.length()) {
                String tag = readTag(in);
                long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                long next = in.getFilePointer() + size + (size & 1);
                if ("fmt ".equals(tag)) {
                    int format = Short.reverseBytes(in.readShort());
                    channels = Short.reverseBytes(in.readShort());
                    sampleRate = Integer.reverseBytes(in.readInt());
                    in.skipBytes(6);
                    int bits = Short.reverseBytes(in.readShort());
                    if (format != 1 || bits != 16 || channels < 1) {
                        return false;
                    }
                } else if ("data".equals(tag)) {
                    if (channels == 0) {
                        return false;
                    }
                    size = Math.min(size, in.length() - in.getFilePointer());
                    copy(in, size, sampleRate, channels);
                    return true;
                }
                in.seek(next);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void copy(RandomAccessFile in, long size, int sampleRate, int channels) throws IOException {
        try (RandomAccessFile out = new RandomAccessFile(mOutputPath, "rw")) {
            out.setLength(0);
            WavHeader.write(out, sampleRate, channels, size);
            byte[] buffer = new byte[8192];
            long left = size;
            while (left > 0) {
                int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (read < 0) {
                    break;
                }
                out.write(buffer, 0, read);
                left -= read;
            }
        }
    }

    private static String readTag(RandomAccessFile in) throws IOException {
        byte[] tag = new byte[4];
        in.readFully(tag);
        return new String(tag, "US-ASCII");
    }
}
