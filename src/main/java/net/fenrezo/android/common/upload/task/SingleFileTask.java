/*
 * Uploads one local resource to the server, either as a single request or in server-tracked
 * blocks, and compresses large videos first when they can be compressed. start() chooses the path:
 * files up to 10485760 bytes go straight to uploadFile; larger videos that need compression go
 * through a bound compression service, or through an in-process CompressProcess if binding fails;
 * anything else goes to block upload. Block upload runs prepareSplitFile, then
 * checkServerSplitBlockExist, then sequential uploadBlock calls, then blockUploadComplete.
 * Compression, uploads and callbacks share the mutable fields below. All outcomes reach the tagged
 * listeners through commandListener, and success or failure sets state 3 and removes the task from
 * SingleFileTaskManager.
 */
package net.fenrezo.android.common.upload.task;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.compress.CompressProcess;
import net.fenrezo.android.common.compress.ICompressListener;
import net.fenrezo.android.common.compress.info.VideoUtils;
import net.fenrezo.android.common.compress.serv.IVideoCompressAIDL;
import net.fenrezo.android.common.compress.serv.IVideoCompressCallbackAIDL;
import net.fenrezo.android.common.compress.serv.SingleVideoCompressService;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.upload.FileBlockHelper;
import net.fenrezo.android.common.upload.FileSplitHelper;
import net.fenrezo.android.common.upload.UploadDataHelper;
import net.fenrezo.android.common.upload.model.BlockInfoModel;
import net.fenrezo.android.common.upload.model.Re_BlockBatchCheck;
import net.fenrezo.android.common.upload.model.Re_BlockComplete;
import net.fenrezo.android.common.upload.model.Re_BlockInit;
import net.fenrezo.android.common.upload.model.Re_BlockUpload;
import net.fenrezo.android.common.upload.model.Re_FileUpload;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLErrorReporter;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqUploadCallBack;

/**
 * 单个文件的上传任务
 * 提供：普通上传 分块上传
 */
public class SingleFileTask {

    /**
     * 0 before the first start, 1 while running, 3 after stop, success or failure; uploadFile and
     * uploadBlock do nothing unless this is 1.
     */
    private int mCurrentState;
    private M_Resource mCurrentResource;
    private File mCurrentFile;

    /**
     * Listeners keyed by the caller's tag, so adding with an existing tag replaces the previous
     * one; the map is cleared on stop and after success or failure.
     */
    private LongSparseArray<ISingleFileListener> mListenerList = new LongSparseArray<>(1);
    /**
     * Holds only the latest request, since every request overwrites it; stop can cancel only this
     * one.
     */
    private XLCall mCall;
    /**
     * When true, progress percentages are mapped into 0.5..1 because compression already used the
     * first half of the bar.
     */
    private boolean mCompressSuccess;
    private CompressProcess mCompressProcess;//本地压缩
    private boolean mIsCompressVideo;//是否在压缩视频

    //分块上传任务需要使用的变量
    private long mTotalBytes;//文件总长度
    private long mCurrentBytes;// 当前块已上传的长度
    /**
     * Added to on each finished upload, and reset by processBlocksCheckResult to the bytes of
     * blocks already on the server; progress adds mCurrentBytes to it.
     */
    private long mSuccessFileBytes;// 成功的块 文件长度
    private long mCurrentBlockTotal; // 当前块的总长度
    /**
     * Counts over all blocks, including ones already on the server, so its index into
     * mNeedUploadBlockList is this value minus mHasUploadBlockCount.
     */
    private int mCurrentBlockIndex;// 当前处理的blockIndex
    private int mBlockSize;  //分块大小
    private long mFileLength;//分块前 整个文件的大小
    private int mTotalBlockCount;//分块个数
    private List<BlockInfoModel> mFileSplitBlockList = new ArrayList<>();//分块的相关信息
    private List<BlockInfoModel> mNeedUploadBlockList = new ArrayList<>();//需要上传的块
    private FileSplitHelper mFileSplitHelper;//分块器

    private String mSplitUploadHost;//上传分块时 服务器返回的域名 需要上传到此域名
    private String mSplitSaveToken;//上传分块时 服务器返回的token  需要凭token上传分块
    private int mHasUploadBlockCount;//已经成功的块数
    /**
     * Guards checkServerSplitBlockExist so the split callback and the init response cannot both
     * send the batch check.
     */
    private boolean mIsStartCheckBlock;//标志是否请求服务器块是否存在

    public SingleFileTask() {
        // The split callback is installed once and reused by every prepareSplitFile call on this
        // task.
        mFileSplitHelper = new FileSplitHelper();
        mFileSplitHelper.setCallBack(new FileSplitHelper.IProgressCallBack() {
            @Override
            public void onSuccess(List<BlockInfoModel> blockList) {
                //拿到本地文件的模块划分信息
                mFileSplitBlockList = blockList;
                // 存储信息
                FileBlockHelper.addBlock(mCurrentResource.getFileMd5(), mBlockSize, blockList);
                // The check runs here only if the init response already supplied a token;
                // otherwise that response starts the check once it arrives.
                if (!TextUtils.isEmpty(mSplitSaveToken)) {
                    checkServerSplitBlockExist();
                }
            }

            // A failed split falls back to uploading the whole file in one request.
            @Override
            public void onError() {
                //切分失败 逃生 使用无法分块的方式上传
                uploadFile();
            }
        });
    }

    /**
     * Same as the no-argument constructor followed by setResource.
     */
    public SingleFileTask(M_Resource task) {
        this();
        setResource(task);
    }

    public void setResource(M_Resource res) {
        mCurrentResource = res;
    }

    /**
     * A second start while running is ignored; after stop or a finished upload, start begins the
     * whole flow again.
     */
    public void start() {
        if (mCurrentState == 1) {
            return;
        }
        mCurrentState = 1;
        mCompressSuccess = false;
        mIsCompressVideo = false;

        //每次重置为原始文件路径
        mCurrentFile = new File(mCurrentResource.getLocalThumbPath());
        mTotalBytes = mCurrentFile.length();

        // 10MB 以内直接上传
        if (mTotalBytes <= 10485760L) {
            uploadFile();
            return;
        }

        // Only larger files that the video helper both supports and reports as needing compression
        // are compressed.
        if (VideoUtils.isVideoSupportCompress(mCurrentFile.getPath())
                && VideoUtils.needCompress(mCurrentFile.getPath())) {
            compressVideo();
            return;
        }
        // Large non-video files, or videos that need no compression, go straight to block upload
        // keyed by the resource md5.
        prepareSplitFile(mCurrentFile, mCurrentResource.getFileMd5());
    }

    /**
     * Setting state 3 first makes pending upload callbacks stop at their isRunning checks, and
     * clearing the listeners means later events reach nobody.
     */
    public void stop() {
        mCurrentState = 3;
        if (mCall != null && (!mCall.isCanceled())) {
            mCall.cancel();
        }
        mListenerList.clear();
        // AIDL 注销服务
        clearService();

        if (mCompressProcess != null) {
            mCompressProcess.cancel();
            mCompressProcess = null;
        }
    }

    /**
     * The same intent is used to bind and to stop the compression service.
     */
    private Intent mServiceIntent = new Intent(XLApp.get(), SingleVideoCompressService.class);
    private IVideoCompressAIDL mVideoCompress;
    /**
     * True only between a successful bind and clearService, so the service is unbound at most once
     * per bind.
     */
    private boolean mIsServiceBind;

    /**
     * On connect it registers the progress callback, then queues the current file with the
     * resource's resolution; any exception unbinds and switches to in-process compression.
     */
    private ServiceConnection mCompressConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mVideoCompress = IVideoCompressAIDL.Stub.asInterface(service);
            try {
                mVideoCompress.register(mCallbackAIDL);
                String videoPath = mCurrentFile.getPath();
                mVideoCompress.addCompressTask(videoPath, mCurrentResource.compressResolution);
            } catch (Exception e) {
                XLErrorReporter.get().handle(e);
                try {
                    clearService();
                } catch (Exception ex) {
                    //pass ignore
                }
                compressInLocal();
            }
        }

        // clearService resets mIsServiceBind before unbinding, so this fallback runs only when a
        // bound connection drops while the task is still running.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                mVideoCompress.unregister(mCallbackAIDL);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (mIsServiceBind && isRunning()) {
                clearService();
                compressInLocal();
            }
        }
    };

    /**
     * Each callback ignores events whose path does not match mCurrentFile case-insensitively;
     * progress, success and cancel are posted to the UI thread, while start and fail run on the
     * calling thread.
     */
    private IVideoCompressCallbackAIDL mCallbackAIDL = new IVideoCompressCallbackAIDL.Stub() {

        @Override
        public void onStart(String src) {
            if (!CommonUtil.equalsIgnoreCase(src, mCurrentFile.getPath())) {
                return;
            }
            mIsCompressVideo = true;
            mCompressSuccess = false;
        }

        @Override
        public void onProgress(String src, final int progress) {
            if (!CommonUtil.equalsIgnoreCase(src, mCurrentFile.getPath())) {
                return;
            }
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Compression fills the first half of the bar: progress 40 gives 40 × 0.01 ×
                    // 0.5 = 0.2, and mCompressSuccess is still false, so commandListener does not
                    // remap it.
                    refreshListener(progress * 0.01f * 0.5f);
                }
            });
        }

        @Override
        public void onSuccess(String src) {
            if (!CommonUtil.equalsIgnoreCase(src, mCurrentFile.getPath())) {
                return;
            }
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doneCompress();
                }
            });
            // Unbinding happens here, after doneCompress is queued on the UI thread.
            clearService();
        }

        @Override
        public void onFail(String src) {
            if (!CommonUtil.equalsIgnoreCase(src, mCurrentFile.getPath())) {
                return;
            }
            mCompressSuccess = false;
            mIsCompressVideo = false;
            // A failed compression does not fail the task; the original file is sent by block
            // upload instead.
            prepareSplitFile(mCurrentFile, mCurrentResource.getFileMd5());
            clearService();
        }

        @Override
        public void onCanceled(String src) {
            if (!CommonUtil.equalsIgnoreCase(src, mCurrentFile.getPath())) {
                return;
            }
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    failListener();
                }
            });
            clearService();
        }
    };

    /**
     * Returns early unless bound, then resets the flag before unbinding so onServiceDisconnected
     * does not start a local fallback.
     */
    private void clearService() {
        if (!mIsServiceBind) return;
        mIsServiceBind = false;
        XLApp.get().unbindService(mCompressConnection);
        XLApp.get().stopService(mServiceIntent);
    }

    /**
     * Returns the resource's thumb file size, which doneCompress sets to the compressed length, or
     * 0 without a resource.
     */
    public long getCompressedSize() {
        if (mCurrentResource == null) return 0;
        return mCurrentResource.getLocalThumbFileSize();
    }

    public void addListener(long tag, ISingleFileListener listener) {
        mListenerList.put(tag, listener);
    }

    public void cleanListener() {
        mListenerList.clear();
    }

    /**
     * If a complete compressed output already exists for this file, it is reused without
     * compressing again.
     */
    private void compressVideo() {
        String compressPath = VideoUtils.getVideoCompressOutPath(mCurrentFile.getPath());
        if (mCurrentFile.exists() && VideoUtils.isCompressedVideoComplete(mCurrentFile.getPath(), compressPath)) {
            doneCompress();
            return;
        }

        try {
            // Binding can throw or return false, and both cases lead to compressInLocal.
            mIsServiceBind = XLApp.get().bindService(mServiceIntent, mCompressConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            mIsServiceBind = false;
        }

        if (!mIsServiceBind) {
            compressInLocal();
        }
    }

    /**
     * Any earlier local process is cancelled before it is replaced, so only one compression runs
     * on this task.
     */
    private void compressInLocal() {
        if (mCompressProcess != null) {
            mCompressProcess.cancel();
        }
        mCompressProcess = new CompressProcess(mCurrentFile.getPath(), mCurrentResource.compressResolution);
        mCompressProcess.setCompressListener(new ICompressListener() {
            @Override
            public void onStart() {
                mIsCompressVideo = true;
                mCompressSuccess = false;
            }

            @Override
            public void onProgress(int progress) {
                // Same half-scale mapping as the service callback: progress 80 becomes 0.4.
                refreshListener(progress * 0.01f * 0.5f);
            }

            @Override
            public void onSuccess() {
                doneCompress();
            }

            @Override
            public void onFail() {
                // Like the service failure path, this drops the process and falls back to block
                // upload of the original file.
                mCompressProcess = null;
                mCompressSuccess = false;
                mIsCompressVideo = false;
                prepareSplitFile(mCurrentFile, mCurrentResource.getFileMd5());
            }

            @Override
            public void onCanceled() {
                failListener();
            }
        });
        mCompressProcess.start();
    }

    /**
     * On a non-empty output it switches the resource to the compressed file, keeps the old md5 as
     * the source md5, and sets mTotalBytes to the new length. Because mCompressSuccess is then
     * true, refreshListener(0) reports 0.5.
     */
    private void doneCompress() {
        mIsCompressVideo = false;
        String compressPath = VideoUtils.getVideoCompressOutPath(mCurrentFile.getPath());
        final File compressFile = new File(compressPath);
        if (compressFile.exists() && compressFile.length() > 0) {
            mCurrentResource.setLocalThumbPath(compressPath);
            mCurrentResource.setLocalThumbFileSize(compressFile.length());
            mCurrentResource.setSourceMd5(mCurrentResource.getFileMd5());
            mTotalBytes = compressFile.length();
            mCompressSuccess = true;
            sizeChangedListener(mCurrentResource.getLocalThumbFileSize());
            refreshListener(0);
            // The compressed file's md5 is computed off the calling thread; only once it is stored
            // does the upload start, since both upload paths send the resource md5.
            new XLTask<String>() {
                @Override
                protected String doInBackground() {
                    return MD5Util.md5(compressFile);
                }

                @Override
                protected void onSuccess(String md5) {
                    mCurrentResource.setFileMd5(md5);
                    // The 10485760-byte threshold is checked again on the compressed size, so a
                    // video that shrinks below it goes up in one request.
                    if (mTotalBytes <= 10485760L) {
                        uploadFile();
                    } else {
                        prepareSplitFile(compressFile, mCurrentResource.getFileMd5());
                    }
                }
            }.execute();
        } else {
            // A missing or empty output falls back to block upload of the original file; progress
            // reports 0 because mCompressSuccess stays false.
            mCompressSuccess = false;
            refreshListener(0);
            prepareSplitFile(mCurrentFile, mCurrentResource.getFileMd5());
        }
    }

    /**
     * Used for small files, for small compressed files, and as the fallback when splitting fails;
     * it sends md5, length, file, extension and a timestamp.
     */
    private void uploadFile() {
        if (!isRunning()) return;
        if (!UploadDataHelper.checkNetworkAndToast()) {
            failListener();
            return;
        }
        final File file = new File(mCurrentResource.getLocalThumbOrSource());
        mCall = CommonApi.ready.upload(mCurrentResource.getFileMd5(), file.length(),
                file,
                XLFileExtension.getFileExtension(file.getName()),
                System.currentTimeMillis())
                .request(new ReqUploadCallBack<Re_FileUpload>() {
                    @Override
                    public void updateProgress(long max, long progress) {
                        mCurrentBytes = progress;
                        mCurrentBlockTotal = max;
                        // With 3 of 6 MB sent this gives 0.5, which commandListener turns into
                        // 0.75 after a successful compression.
                        refreshListener(progress * 1.0f / max);
                    }

                    @Override
                    public void onReqSuccess(Re_FileUpload result) {
                        if (!result.status) {
                            failListener();
                            return;
                        }
                        mCurrentBytes = 0L;
                        mSuccessFileBytes += file.length();
                        // Any failure while recording the server key is swallowed, so the file key
                        // is still set and success is still reported.
                        try {
                            UploadDataHelper.getInstance().addServerKey(
                                    mCurrentResource.getSourceOrCompressedMd5(), result.fileKey);
                        } catch (Throwable e) {

                        }
                        mCurrentResource.setFileKey(result.fileKey);
                        doneListener();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        failListener();
                    }
                });

    }

    /**
     * Finishing is decided by the global index reaching mTotalBlockCount, so blocks already on the
     * server count toward completion.
     */
    private void startUploadBlock(int blockIndex) {
        if (blockIndex >= mTotalBlockCount) {//已全部完成
            blockUploadComplete();
            return;
        }

        mCurrentBlockIndex = blockIndex;
        uploadBlock();
    }

    /**
     * Blocks are sent one at a time; each success starts the next one, and any failure ends the
     * whole task.
     */
    private void uploadBlock() {
        if (!isRunning()) return;
        if (!UploadDataHelper.checkNetworkAndToast()) {
            failListener();
            return;
        }
        // Example: 5 blocks with 2 already stored give mHasUploadBlockCount 2, so global indexes
        // 2, 3 and 4 read need-list entries 0, 1 and 2.
        final BlockInfoModel model = mNeedUploadBlockList.get(mCurrentBlockIndex - mHasUploadBlockCount);
        mCall = CommonApi.ready.uploadBlock(mSplitUploadHost, mSplitSaveToken,
                model.md5, model.blockIndex, mFileSplitHelper.getBytes(model.blockIndex),
                System.currentTimeMillis())
                .request(new ReqUploadCallBack<Re_BlockUpload>() {
                    @Override
                    public void updateProgress(long max, long progress) {
                        mCurrentBytes = progress;
                        mCurrentBlockTotal = max;
                        // Progress comes from the block's own position; with a 4194304-byte block
                        // size, blockIndex 2, progress 1048576 and a 20971520-byte file, the
                        // result is (8388608 + 1048576) / 20971520 = 0.45. The long cast keeps the
                        // product from overflowing int.
                        float percent = ((long) model.blockIndex * mBlockSize * 1.0f + progress) / mFileLength;
                        refreshListener(percent);
                    }

                    @Override
                    public void onReqSuccess(Re_BlockUpload result) {
                        if (!result.status) {
                            failListener();
                            return;
                        }
                        mCurrentBytes = 0L;
                        mSuccessFileBytes += mCurrentBlockTotal;
                        // The pre-increment advances the global index before startUploadBlock
                        // checks it against the total.
                        startUploadBlock(++mCurrentBlockIndex);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        failListener();
                    }
                });
    }

    /**
     * Clears the host, token, check flag and previous block list so nothing from an earlier
     * attempt is reused, then reads block count and size after binding the file.
     */
    private void prepareSplitFile(File file, String md5) {
        mFileSplitBlockList.clear();
        mSplitUploadHost = null;
        mSplitSaveToken = null;
        mIsStartCheckBlock = false;
        mCompressProcess = null;

        // 需要在此处都进行一次初始化操作
        mFileLength = file.length();
        mFileSplitHelper.bindData(file);
        mTotalBlockCount = mFileSplitHelper.getBlockCount();
        mBlockSize = mFileSplitHelper.getBlockSize();
        // 获取拆分本地文件信息
        List<BlockInfoModel> list = FileBlockHelper.getBlockInfo(md5, mBlockSize);
        if (CommonUtil.isEmpty(list)) {//本地不存在分块信息，需要进行文件拆分
            // 文件拆分完成会回调 setCallBack 设置的回调，拆分失败会走无分块上传
            mFileSplitHelper.startMemorySplit();
        } else {
            mFileSplitBlockList = list;
        }
        // The init request runs alongside any split in progress; whichever finishes second starts
        // the existence check.
        mCall = CommonApi.ready.blockUploadInit(mFileLength, mTotalBlockCount, md5,
                XLFileExtension.getFileExtension(file.getName()), System.currentTimeMillis())
                .request(new ReqCallBack<Re_BlockInit>() {
                    @Override
                    public void onReqSuccess(Re_BlockInit result) {
                        if (!result.status) {
                            failListener();
                            return;
                        }

                        mSplitUploadHost = result.host;
                        mSplitSaveToken = result.savetoken;
                        // If the split has not finished yet, its onSuccess callback starts the
                        // check once the blocks are ready.
                        if (CommonUtil.isEmpty(mFileSplitBlockList)) {
                            return;
                        }

                        checkServerSplitBlockExist();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {

                        failListener();
                    }
                });
    }

    /**
     * The flag is tested and set under the instance lock, so the split callback and the init
     * response cannot both send the batch check.
     */
    private void checkServerSplitBlockExist() {
        synchronized (this) {
            // 防止并发重复请求
            if (mIsStartCheckBlock) return;
            mIsStartCheckBlock = true;
            // 根据分块信息，请求服务器每一块存不存在
            List<String> keyList = new ArrayList<>(mFileSplitBlockList.size());
            for (int i = 0; i < mFileSplitBlockList.size(); i++) {
                BlockInfoModel model = mFileSplitBlockList.get(i);
                // Each key combines the save token, the block md5 and the block's position in the
                // split list.
                keyList.add(UploadDataHelper.generateBlockInfo(mSplitSaveToken, model.md5, i));
            }

            mCall = CommonApi.ready.blockBatchIsExist(keyList)
                    .request(new ReqCallBack<Re_BlockBatchCheck>() {
                        @Override
                        public void onReqSuccess(Re_BlockBatchCheck result) {
                            processBlocksCheckResult(result);
                        }

                        @Override
                        public void onReqFailed(String errorMsg) {
                            // A failed check still goes on, passing null so UploadDataHelper
                            // decides which blocks to send without server data.
                            processBlocksCheckResult(null);
                        }
                    });
        }
    }

    /**
     * Example: 5 split blocks with 3 still needed give 2 already stored, 2 × blockSize bytes
     * counted as done, and uploading starts at global index 2.
     */
    private void processBlocksCheckResult(Re_BlockBatchCheck result) {
        // 获取所有  还未被存入的块
        mNeedUploadBlockList = UploadDataHelper.getNeedUploadBlockList(mFileSplitBlockList, result);
        mHasUploadBlockCount = mFileSplitBlockList.size() - mNeedUploadBlockList.size();

        //更新已经上传的文件长度
        mSuccessFileBytes = (long) mHasUploadBlockCount * mFileSplitHelper.getBlockSize();

        startUploadBlock(mHasUploadBlockCount);
    }

    /**
     * After the server joins the blocks, the cached split info is deleted and the returned file
     * key is stored both under the source md5 and on the resource.
     */
    private void blockUploadComplete() {
        mCall = CommonApi.ready.blockUploadComplete(mSplitUploadHost, mSplitSaveToken,
                System.currentTimeMillis())
                .request(new ReqCallBack<Re_BlockComplete>() {
                    @Override
                    public void onReqSuccess(Re_BlockComplete result) {
                        if (!result.status) {
                            failListener();
                            return;
                        }
                        FileBlockHelper.deleteBlock(mCurrentResource.getFileMd5(), mBlockSize);
                        UploadDataHelper.getInstance().addServerKey(mCurrentResource.getSourceOrCompressedMd5(), result.fileKey);
                        mCurrentResource.setFileKey(result.fileKey);
                        doneListener();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        failListener();
                    }
                });
    }

    public int getListenerCount() {
        return mListenerList.size();
    }

    public void removeListener(long tag) {
        mListenerList.delete(tag);
    }

    public boolean containsListener(long tag) {
        return mListenerList.get(tag) != null;
    }


    public int getState() {
        return mCurrentState;
    }

    /**
     * True only for state 1, set by start and cleared by stop, success or failure.
     */
    public boolean isRunning() {
        return mCurrentState == 1;
    }

    private void refreshListener(float percent) {
        commandListener(ActionType.progress, percent, null, 0);
    }

    private void sizeChangedListener(long size) {
        commandListener(ActionType.sizeChanged, 0, null, size);
    }

    /**
     * Removes this task from the manager by resource path and drops all listeners, so success or
     * failure is delivered only once.
     */
    private void removeTask() {
        if (mCurrentResource != null) {
            SingleFileTaskManager.getInstance().removeTask(mCurrentResource.getPath());
        }
        mListenerList.clear();
    }

    private void doneListener() {
        // The state becomes 3 before listeners are notified, so they see the task as no longer
        // running; listeners are removed only after notification.
        mCurrentState = 3;
        commandListener(ActionType.success);
        removeTask();
    }

    private void failListener() {
        mCurrentState = 3;
        commandListener(ActionType.fail);
        removeTask();
    }

    private void commandListener(ActionType type) {
        commandListener(type, 0, null, 0);
    }

    /**
     * For progress events it computes uploaded bytes as finished plus current, capped at
     * mTotalBytes, then maps the percent into 0.5..1 after a compression (0.4 becomes 0.7) and
     * clamps it to 0..1.
     */
    private void commandListener(ActionType type, float percent, String alertMsg, long size) {
        if (CommonUtil.isEmpty(mListenerList)) {
            return;
        }


        long uploadFileLength = 0;

        if (type == ActionType.progress) {
            uploadFileLength = mSuccessFileBytes + mCurrentBytes;
            if (uploadFileLength > mTotalBytes) {
                uploadFileLength = mTotalBytes;
            }
            if (mCompressSuccess) {
                percent = 0.5f + percent * 0.5f;
            }
            if (percent > 1) {
                percent = 1;
            }
            if (percent < 0) {
                percent = 0;
            }
        }

        for (int i = 0; i < mListenerList.size(); i++) {
            ISingleFileListener listener = mListenerList.valueAt(i);
            switch (type) {
                case progress:
                    listener.onUploadProgress(percent, uploadFileLength, mTotalBytes, mIsCompressVideo);
                    break;
                case success:
                    listener.onUploadSuccess(mCurrentResource);
                    break;
                case fail:
                    listener.onUploadFail();
                    break;
                case sizeChanged:
                    listener.onSizeChanged(size);
                    break;
                case alert:
                    // Alerts are sent only when the message is non-empty.
                    if (!TextUtils.isEmpty(alertMsg)) {
                        listener.alert(alertMsg);
                    }
                    break;
            }
        }
    }


    /**
     * The events that commandListener sends to every registered listener.
     */
    private enum ActionType {
        progress, success, fail, alert, sizeChanged
    }

    public interface ISingleFileListener {
        /**
         * isCompressVideo is true while a compression is running.
         */
        void onUploadProgress(float percent, long uploadFileLength, long totalLength, boolean isCompressVideo);

        void onUploadSuccess(M_Resource res);

        void onUploadFail();

        void alert(String message);

        void onSizeChanged(long size);

    }

}
