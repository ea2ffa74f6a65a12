/*
 * Cuts a file into fixed-size blocks for chunked upload by copying one block at a time into a
 * single temporary file under external storage. getBlock reads the block at a given index, and
 * initPath supplies the temp folder, creating it once.
 */
package net.fenrezo.commons.upload.helper;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import net.fenrezo.android.common.tools.IOUtil;

public class BlockUploadHelper {

    public static final int BUFFER_SIZE = 1024;//要用到的缓冲区大小
    /**
     * Block size in bytes: 100 × 1024 × 1024 = 104857600. Block n starts at byte n × step.
     */
    public static long step = (100 * 1024 * 1024);//每段文件大小100M
    private static final File parentPath = Environment.getExternalStorageDirectory();
    private static final String DST_FOLDER_NAME = "updatetemp";
    private static String storagePath = "";

    /**
     * Each call deletes and rewrites the same temp.temp file, so a returned block stays valid only
     * until the next call. The last block of a file is shorter than step, and an IOException
     * returns null.
     */
    public static File getBlock(File file, long position) {
        File blockFile;
        FileInputStream fis = null;
        FileOutputStream blockStream = null;
        try {
            fis = new FileInputStream(file);
            fis.skip(step * position);
            long size = 0;
            int len;
            byte[] buf = new byte[BUFFER_SIZE];
            blockFile = new File(initPath() + "/temp.temp");
            if (blockFile.exists()) {
                blockFile.delete();
            }
            blockStream = new FileOutputStream(blockFile);
            while (size < step) {
                len = fis.read(buf, 0, buf.length);
                if (len <= 0) {
                    break;
                }
                blockStream.write(buf, 0, len);
                size += len;
            }
            fis.close();
            blockStream.flush();
            blockStream.close();

        } catch (IOException e) {
            e.printStackTrace();
            blockFile = null;
        } finally {
            IOUtil.closeQuietly(fis);
            IOUtil.closeQuietly(blockStream);
        }
        return blockFile;
    }


    /**
     * The folder path is built and created on the first call, then cached in storagePath.
     */
    private static String initPath() {
        if (TextUtils.isEmpty(storagePath)) {
            storagePath = parentPath.getAbsolutePath() + "/" + DST_FOLDER_NAME;
            File f = new File(storagePath);
            if (!f.exists()) {
                f.mkdirs();
            }
        }
        return storagePath;
    }
}
