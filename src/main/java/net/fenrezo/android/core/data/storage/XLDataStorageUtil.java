/*
 * Helpers for a file-backed data cache. Keys are hashed to MD5 hex strings, and entities are
 * written to a file path with Java serialization and read back. On read, expired entries are
 * deleted. Bitmaps and serializable objects are converted to and from byte arrays. The two file
 * methods are synchronized on the class, so a write and a read made through this class never
 * interleave. I/O and deserialization errors are logged and swallowed, so callers get null instead
 * of an exception.
 */
package net.fenrezo.android.core.data.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.file.XLFileManager;

/**
 * 工具类
 */
class XLDataStorageUtil {
    private static final String TAG = "XLDataStorageUtil";

    /**
     * Returns the MD5 of the key's UTF-8 bytes as lowercase hex. If MD5 or UTF-8 is unavailable,
     * it falls back to the decimal String.hashCode, which can be negative. A null key throws.
     */
    static String hashKey(final String key) {
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes("UTF-8"));
            // Signum 1 reads the digest as a positive number. toString(16) drops leading zero
            // nibbles, so a digest starting 0x0a yields a hash starting with "a" and shorter than
            // 32 characters.
            cacheKey = new BigInteger(1, mDigest.digest()).toString(16);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    /**
     * FileOutputStream truncates any existing file when it opens. A write that fails midway is
     * only logged and can leave the file empty or partial.
     */
    static synchronized void putDataEntity(String filepath, XLDataStorageEntity storageEntity) {
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(filepath);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(storageEntity);
        } catch (IOException e) {
            LogManager.e(TAG, e);
        } finally {
            closeQuietly(fileOutputStream);
            closeQuietly(objectOutputStream);
        }
    }


    /**
     * Returns null in three cases: the file is missing, the entity cannot be read, or the entity
     * has expired. An expired file is also deleted.
     */
    static synchronized byte[] getDataEntityAsBytes(String filepath) {
        if (!new File(filepath).exists()) {
            return null;
        }
        XLDataStorageEntity storageEntity = null;

        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            fileInputStream = new FileInputStream(filepath);
            objectInputStream = new ObjectInputStream(fileInputStream);
            storageEntity = (XLDataStorageEntity) objectInputStream.readObject();
        } catch (IOException | ClassNotFoundException e) {
            LogManager.e(TAG, e);
        } finally {
            closeQuietly(fileInputStream);
            closeQuietly(objectInputStream);
        }
        // If the read failed, storageEntity is null and counts as not expired, so this falls
        // through to the null return below.
        if (isExpired(storageEntity)) {
            try {
                XLFileManager.delete(filepath);
            } catch (Exception e) {
                LogManager.e(TAG, e);
            }
            return null;
        }
        return storageEntity != null ? storageEntity.bytes : null;
    }

    static byte[] bitmapToBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        byte[] result;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 is ignored by the compressor.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        result = out.toByteArray();
        closeQuietly(out);
        return result;
    }

    static Bitmap bytesToBitmap(byte[] bytes) {
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Returns null if obj, or any object it references, cannot be serialized, because the
     * exception is caught and logged.
     */
    static byte[] objectToBytes(Object obj) {
        byte[] result = null;
        ObjectOutputStream oos = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            result = bos.toByteArray();
        } catch (Exception e) {
            LogManager.e(TAG, e);
        } finally {
            closeQuietly(oos);
        }
        return result;
    }

    /**
     * A null or corrupt array makes the stream constructor or readObject throw. The broad catch
     * then logs it and null is returned.
     */
    static Object bytesToObject(byte[] bytes) {
        Object result = null;
        ObjectInputStream bis = null;
        try {
            bis = new ObjectInputStream(new ByteArrayInputStream(bytes));
            result = bis.readObject();
        } catch (Exception e) {
            LogManager.e(TAG, e);
        } finally {
            closeQuietly(bis);
        }
        return result;
    }

    /**
     * expiration is an absolute time in epoch milliseconds, and 0 means it never expires. For
     * example, with expiration 1000, a time of 1001 is expired and a time of exactly 1000 is not.
     */
    private static boolean isExpired(XLDataStorageEntity entity) {
        if (entity != null && entity.expiration != 0) {
            return System.currentTimeMillis() > entity.expiration;
        }
        return false;
    }

    /**
     * Failures while closing are logged and never thrown, so cleanup in finally blocks cannot mask
     * the outcome.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                LogManager.e(TAG, e);
            }
        }
    }
}
