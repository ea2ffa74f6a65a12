/*
 * Computes MD5 digests and writes them as 32 lower-case hex digits, for a UTF-8 text, a whole
 * file, a buffer's remaining bytes or one block of a file. The block form can feed a second digest
 * as it reads. A caller that steps through a file block by block gets each block's hash and, by
 * then calling messageDigestToHex on that second digest, the whole file's.
 */
package net.fenrezo.android.common.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex: of a text, of a whole file, or of one block of a file.
 */
public class MD5 {

    public static String encode(String text) {
        if (text == null) {
            // A null text gives "" rather than a hash.
            return "";
        }
        MessageDigest digest = newDigest();
        digest.update(text.getBytes(Charset.forName("UTF-8")));
        return messageDigestToHex(digest);
    }

    public static String encode(File file) {
        // Missing paths and directories give "" without opening anything.
        if (file == null || !file.isFile()) {
            return "";
        }
        MessageDigest digest = newDigest();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return messageDigestToHex(digest);
        } catch (IOException e) {
            // A read error part way through drops the partial digest and returns "".
            return "";
        } finally {
            close(in);
        }
    }

    public static String encode(ByteBuffer buffer) {
        MessageDigest digest = newDigest();
        // The duplicate is consumed instead of the buffer itself, so the caller's position stays
        // put; the digest covers position to limit.
        digest.update(buffer.duplicate());
        return messageDigestToHex(digest);
    }

    /**
     * The MD5 of the block of length bytes at offset; the block also goes into fileDigest (when
     * given), so that after all blocks fileDigest holds the whole file's digest.
     */
    public static String encode(File file, long offset, long length, MessageDigest fileDigest) {
        // fileDigest only ends up as the whole file's hash when the caller passes the blocks in
        // order and without gaps.
        MessageDigest digest = newDigest();
        RandomAccessFile in = null;
        try {
            in = new RandomAccessFile(file, "r");
            in.seek(offset);
            byte[] buffer = new byte[8192];
            // left counts down the bytes still to read; at most 8192 are asked for at a time, so
            // the cast to int never overflows.
            long left = length;
            while (left > 0) {
                int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                // End of file stops the loop early, so a block that runs past the end hashes only
                // the bytes that exist.
                if (read == -1) {
                    break;
                }
                digest.update(buffer, 0, read);
                if (fileDigest != null) {
                    fileDigest.update(buffer, 0, read);
                }
                left -= read;
            }
            return messageDigestToHex(digest);
        } catch (IOException e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static String messageDigestToHex(MessageDigest digest) {
        // digest() also resets the digest, so a digest passed in cannot go on to collect more data
        // for the same hash.
        byte[] bytes = digest.digest();
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The shift keeps the sign bits of a negative byte, and the mask removes them: 0xAB
            // (-85) gives -6 & 0xf = 10 and -85 & 0xf = 11, written "ab".
            builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return builder.toString();
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this exception is turned into an
            // unchecked one.
            throw new IllegalStateException(e);
        }
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
