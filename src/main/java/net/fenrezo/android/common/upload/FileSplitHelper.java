/*
 * Cuts a source file into fixed-size blocks and computes an MD5 for each, either in memory by
 * mapping each region or on disk by writing each region to a .part file in a shared temp
 * directory. bindData sets the file and block count and must come before any split or read, and
 * setCallBack must come before a split starts, because both splits report only through the
 * callback. Both splits fill the same mResultArray, which each start clears and hands to onSuccess
 * as is. getBytes rereads one block on demand, and stop tears down a disk split.
 */
package net.fenrezo.android.common.upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.common.tools.IOUtil;
import net.fenrezo.android.common.tools.MathUtils;
import net.fenrezo.android.common.upload.model.BlockInfoModel;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;

/**
 * Description：文件分割辅助类
 */
public class FileSplitHelper {
    /**
     * Every block but the last has this size, 10485760 bytes, and each block's offset is its index
     * times this value.
     */
    public static final int MIN_BLOCK_SIZE = 1024 * 1024 * 10; // 10M

    private File mSourceFile;
    /**
     * bindData overwrites this from the source length, so the default only holds before binding.
     */
    private int mBlockCount = 10; // 默认需要分割为10块
    private int mBlockSize = MIN_BLOCK_SIZE;


    /**
     * Opened by startDiskSplit and shared by every splitFile call of that run; closed when the
     * next disk split starts, when every block has a result, or on stop.
     */
    private FileChannel mFileChannel;
    private FileInputStream mFileInputStream;
    private ExecutorService mExecutorService;

    private String mFileName; // 源文件名(xxx.mp4)

    private String mDestDir;

    private List<BlockInfoModel> mResultArray;

    public static int getBlockCount(long totalSize, int blockSize) {
        return MathUtils.getGreedyDivision(totalSize, blockSize);
    }

    private static String getSplitTempDir() {
        return XLFileManager.getDir(XLDataType.Temp, "tempUploadSplitDir/");
    }

    public static void clearSplitTempDir() {
        XLFileManager.cleanDir(getSplitTempDir());
    }

    public FileSplitHelper() {
        mDestDir = getSplitTempDir();
    }

    /**
     * The length is read once here for the count, but the split methods read mSourceFile.length()
     * again, so a length change after binding makes the count and the per-block sizes disagree.
     */
    public void bindData(File sourceFile) {
        mBlockCount = getBlockCount(sourceFile.length(), MIN_BLOCK_SIZE);
        mSourceFile = sourceFile;
        mResultArray = new ArrayList<>(mBlockCount);
        mFileName = mSourceFile.getName();
    }


    public int getBlockCount() {
        return mBlockCount;
    }

    public int getBlockSize() {
        return mBlockSize;
    }

    public void setCallBack(IProgressCallBack callBack) {
        mCallBack = callBack;
    }

    private IProgressCallBack mCallBack;


    /**
     * Hashes blocks one after another on XLExecutor.DEFAULT, so results are in index order;
     * onSuccess runs on that background thread. Any exception is logged and reported through
     * onError instead of onSuccess.
     */
    public void startMemorySplit() {
        mResultArray.clear();
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                RandomAccessFile raFile = null;
                try {
                    raFile = new RandomAccessFile(mSourceFile, "r");
                    FileChannel fcin = raFile.getChannel();
                    for (int i = 0; i < mBlockCount; i++) {
                        // The (long) cast keeps the offset from overflowing int: at block 205, 205
                        // × 10485760 = 2149580800, past Integer.MAX_VALUE. The last block is the
                        // shorter remainder, e.g. a 26214400-byte file gives 5242880 bytes at
                        // index 2.
                        long leftBytes = mSourceFile.length() - (long) mBlockSize * i;
                        long mapLength = Math.min(leftBytes, mBlockSize);
                        MappedByteBuffer mappedByteBuffer = fcin.map(FileChannel.MapMode.READ_ONLY, (long) i * mBlockSize, mapLength).load();
                        // The path is empty because memory mode writes no part file.
                        mResultArray.add(new BlockInfoModel("", MD5Util.md5(mappedByteBuffer), i));
                    }
                    fcin.close();
                    mCallBack.onSuccess(mResultArray);
                } catch (Exception e) {
                    e.printStackTrace();
                    mCallBack.onError();
                } finally {
                    IOUtil.closeQuietly(raFile);
                }
            }
        });

    }

    /**
     * Maps the block at index the same way as the splits and copies it into a new array sized to
     * that block; any exception, including a negative remaining length for an index past the end
     * of the file, returns null.
     */
    public byte[] getBytes(int index) {
        RandomAccessFile raFile = null;
        try {
            raFile = new RandomAccessFile(mSourceFile, "r");
            FileChannel fcin = raFile.getChannel();

            long leftBytes = mSourceFile.length() - (long) mBlockSize * index;
            long mapLength = Math.min(leftBytes, mBlockSize);
            MappedByteBuffer mappedByteBuffer = fcin.map(FileChannel.MapMode.READ_ONLY, (long) index * mBlockSize, mapLength).load();
            byte[] byteArr = new byte[(int) mapLength];
            mappedByteBuffer.get(byteArr, 0, mappedByteBuffer.remaining());
            fcin.close();
            return byteArr;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtil.closeQuietly(raFile);
        }
    }


    // 分割文件
    public void startDiskSplit() {
        // Each call makes a new four-thread pool, and blocks finish in any order, so results are
        // not sorted and each one carries its blockIndex.
        mExecutorService = Executors.newFixedThreadPool(4);

        mResultArray.clear();
        // Removes part files from an earlier split, so only this run's files remain in the
        // directory.
        XLFileManager.cleanDir(mDestDir);
        IOUtil.closeQuietly(mFileInputStream);
        IOUtil.closeQuietly(mFileChannel);

        try {
            mFileInputStream = new FileInputStream(mSourceFile);
            mFileChannel = mFileInputStream.getChannel();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            mCallBack.onError();
            return;
        }

        for (int i = 0; i < mBlockCount; i++) {
            final int blockIndex = i;
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    File file = splitFile(blockIndex);
                    // A failed block adds no result, so the size check below never reaches
                    // mBlockCount and onSuccess is not called for this run.
                    if (file == null) {
                        synchronized (mResultArray) {
                            mCallBack.onError();
                        }
                        return;
                    }
                    String md5 = MD5Util.md5(file);
                    // 多个线程同时写入结果集
                    synchronized (mResultArray) {
                        mResultArray.add(new BlockInfoModel(file.getPath(), md5, blockIndex));
                        // Only the worker that adds the last result sees the full size, so
                        // onSuccess runs once, on that pool thread, after the shared source
                        // channel is closed.
                        if (mResultArray.size() == mBlockCount) {
                            IOUtil.closeQuietly(mFileInputStream);
                            IOUtil.closeQuietly(mFileChannel);
                            mCallBack.onSuccess(mResultArray);
                        }
                    }
                }
            });
        }

    }

    /**
     * Requires an earlier startDiskSplit, because the pool only exists after it. Once the shared
     * channel is closed, a block that has not mapped yet fails in splitFile and reports onError.
     */
    public void stop() {
        IOUtil.closeQuietly(mFileInputStream);
        IOUtil.closeQuietly(mFileChannel);
        mExecutorService.shutdownNow();
    }

    // 根据传入的index数,进行分割
    public File splitFile(int index) {
        // For block 2 of "clip.mp4" this gives "<temp dir>/clip.mp4_2.part"; a repeated run reuses
        // the same name.
        String partFileName = String.format("%s/%s_%d.part", mDestDir, mFileName, index);
        File partFile = new File(partFileName);

        MappedByteBuffer mappedByteBuffer;
        RandomAccessFile randomAccessFile = null;
        FileChannel fileChannel = null;

        try {
            long leftBytes = mSourceFile.length() - (long) mBlockSize * index;
            long actualBlockSize = Math.min(leftBytes, mBlockSize);

            // Reads through mFileChannel, so startDiskSplit must have opened it first.
            mappedByteBuffer = mFileChannel.map(FileChannel.MapMode.READ_ONLY, (long) index * mBlockSize, actualBlockSize);

            if (!partFile.exists()) {
                partFile.createNewFile();
            }

            randomAccessFile = new RandomAccessFile(partFile, "rw");
            fileChannel = randomAccessFile.getChannel();
            // Mapping the part file read-write for actualBlockSize grows it to that length, and
            // put copies the source region into it.
            fileChannel.map(FileChannel.MapMode.READ_WRITE, 0, actualBlockSize).put(mappedByteBuffer);


        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fileChannel != null) {
                try {
                    fileChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return partFile;
    }


    /**
     * onSuccess receives mResultArray itself rather than a copy, so the next split clears the list
     * the receiver holds.
     */
    public interface IProgressCallBack {
        void onSuccess(List<BlockInfoModel> blockInfoModels);

        void onError();
    }
}
