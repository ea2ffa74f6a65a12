/*
 * Uploads a list of resources to the server one after another, skipping any the server already
 * reports as present. start() filters the list through UploadDataHelper, then startUploadFile
 * walks mNeedUploadFileList by index. A file under 10485760 bytes (10 MiB) goes up in one request
 * through uploadFile; a larger one goes through block upload. For block upload, prepareSplitFile
 * asks the server for a host and save token while FileSplitHelper produces block info or it is
 * loaded from the FileBlockHelper cache, and the block check starts once both are ready. Success
 * and failure handlers compare a captured mSession so that replies arriving after stop() are
 * dropped. mCurrentState is 1 while running and 3 once stopped, failed or done.
 */
package net.fenrezo.commons.upload;

import android.text.TextUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.commons.common.BaseApi;
import net.fenrezo.commons.database.FileBlockHelper;
import net.fenrezo.android.common.file.CacheFileUtils;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqUploadCallBack;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.commons.upload.model.BlockInfoModel;
import net.fenrezo.commons.upload.model.Re_BlockBatchCheck;
import net.fenrezo.commons.upload.model.Re_BlockComplete;
import net.fenrezo.commons.upload.model.Re_BlockInit;
import net.fenrezo.commons.upload.model.Re_BlockUpload;
import net.fenrezo.commons.upload.model.Re_FileUpload;

public class FileUploadManager {

    /**
     * tryFileInit re-runs prepareSplitFile while the counter is below this, so a large file gets
     * its first init plus two more; the counter resets per file in startUploadFile.
     */
    private static final int MAX_FILE_INIT_RETRY = 2;
    /**
     * Attempts per block, counting both failed requests and replies with status false; the counter
     * resets for each block in startUploadBlock.
     */
    private static final int MAX_BLOCK_UPLOAD_RETRY = 3;
    /**
     * Attempts per whole-file upload, reset for each file in startUploadFile.
     */
    private static final int MAX_FILE_UPLOAD_RETRY = 3;

    /**
     * Held weakly so the manager does not keep the listener alive; every callback helper checks it
     * with isRefNotNull before calling get().
     */
    private WeakReference<IUploadListener> mListener;

    //文件列表
    private List<M_Resource> mFileList = new ArrayList<>();
    //当前需要上传的文件列表，过滤已上传文件数据
    private List<M_Resource> mNeedUploadFileList;
    /**
     * Reset per file; uploadFile fails the whole run once it reaches MAX_FILE_UPLOAD_RETRY.
     */
    private int mFileUploadTryCount;
    /**
     * Indexes mNeedUploadFileList, not mFileList; a later start() resumes from it when it is above
     * zero.
     */
    private int mCurrentFileIndex;
    private int mTotalFileCount;
    /**
     * Number of files the server already had. The 1-based position shown to the listener is this
     * plus mCurrentFileIndex plus 1, e.g. 5 files with 2 already present reports index 0 as file 3
     * of 5.
     */
    private int mHasUploadFileCount;

    //文件分块辅助类，切分文件并获取对应文件信息
    private FileSplitHelper mFileSplitHelper;
    // <文件分块信息
    private List<BlockInfoModel> mFileSplitBlockList = new ArrayList<>();
    // <待上传文件分块信息
    private List<BlockInfoModel> mNeedUploadBlockList = new ArrayList<>();
    private int mFileInitTryCount;
    /**
     * Lets checkServerSplitBlockExist run once per prepareSplitFile, since both the split callback
     * and the init reply may call it; prepareSplitFile clears it.
     */
    private boolean mIsStartCheckBlock;
    /**
     * Counts over all blocks, including those already on the server. mNeedUploadBlockList is read
     * at this minus mHasUploadBlockCount, e.g. 10 blocks with 4 present start here at 4, read list
     * entry 0, and finish when this reaches 10.
     */
    private int mCurrentBlockIndex;
    private int mTotalBlockCount;
    private int mHasUploadBlockCount;
    private int mBlockUploadTryCount;
    /**
     * Set from the blockUploadInit reply and cleared in prepareSplitFile; an empty token tells the
     * split callback that init has not answered yet.
     */
    private String mSplitSaveToken;
    private String mSplitUploadHost;
    /**
     * Together with mFileLength, used to turn a block's byte progress into whole-file progress.
     */
    private int mBlockSize;
    private long mFileLength;

    /**
     * Stays 0 until start(); startListener sets it to 1, and stop, failListener and doneListener
     * set it to 3.
     */
    private int mCurrentState;

    /**
     * Bumped by stop(), so replies to requests sent before it are ignored.
     */
    private int mSession;

    /**
     * Copies the caller's list so later changes to it do not affect the run, and wires the split
     * callback that continues the block flow.
     */
    private FileUploadManager(List<M_Resource> fileList) {
        mFileList.clear();
        mFileList.addAll(fileList);
        mTotalFileCount = mFileList.size();
        mFileSplitHelper = new FileSplitHelper();
        mFileSplitHelper.setCallBack(new FileSplitHelper.IProgressCallBack() {
            @Override
            public void onSuccess(List<BlockInfoModel> blockList) {
                mFileSplitBlockList = blockList;
                // Caches the blocks under the current file's key and block size, so a later
                // prepareSplitFile on the same file can read them instead of splitting again.
                FileBlockHelper.addBlock(mNeedUploadFileList.get(mCurrentFileIndex).getFilekey(), mBlockSize, blockList);
                // Goes on only if the init reply already set the token; otherwise that reply
                // starts the check once it arrives.
                if (!TextUtils.isEmpty(mSplitSaveToken)) {
                    checkServerSplitBlockExist();
                }
            }

            @Override
            public void onError() {
                // A failed split falls back to sending the whole file in one request.
                uploadFile();
            }
        });
    }

    public FileUploadManager(List<M_Resource> fileList, IUploadListener listener) {
        this(fileList);
        setListener(listener);
    }

    public void setListener(IUploadListener listener) {
        mListener = new WeakReference<>(listener);
    }

    public void start() {
        // A second start() while running is ignored.
        if (mCurrentState == 1) {
            return;
        }

        startListener();

        // An empty list reports success at once, after the start callback.
        if (mTotalFileCount == 0) {
            doneListener();
            return;
        }

        //刷新filekey
        UploadDataHelper.refreshFileKey(mFileList);

        //若已经开始上传，则继续执行后续逻辑
        if (mCurrentFileIndex > 0) {
            // Resumes a stopped run at the file it stopped on, reusing mNeedUploadFileList from
            // the first filter; that file starts over.
            startUploadFile(mCurrentFileIndex);
        } else {
            //过滤已上传文件
            final int session = mSession;
            UploadDataHelper.getNotCheckedFileList(mFileList, new UploadDataHelper.IBatchCheckCallback() {
                @Override
                public void onCallBack(List<M_Resource> notCheckedList) {
                    if (session != mSession) {
                        return;
                    }
                    mNeedUploadFileList = notCheckedList;
                    // getNotCheckedFileList passes null when no resource needed checking, so null
                    // and empty both end the run as a success.
                    if (CommonUtil.isEmpty(mNeedUploadFileList)) {
                        doneListener();
                    } else {
                        mHasUploadFileCount = mTotalFileCount - mNeedUploadFileList.size();
                        startUploadFile(0);
                    }
                }
            });
        }
    }

    public void stop() {
        // No listener callback is made; in-flight handlers see the new session or isRunning()
        // false and stop the chain.
        mCurrentState = 3;
        mSession++;
    }

    private void startUploadFile(int fileIndex) {
        // Ends once every file has been taken, e.g. total 5 with 2 already present ends at index
        // 3; server keys are copied back onto mFileList before success is reported.
        if (mHasUploadFileCount + fileIndex >= mTotalFileCount) {
            UploadDataHelper.processUploadResult(mFileList, mNeedUploadFileList);
            doneListener();
            return;
        }

        mFileUploadTryCount = 0;
        mFileInitTryCount = 0;
        mCurrentFileIndex = fileIndex;
        refreshListener(0.0f);
        final M_Resource file = mNeedUploadFileList.get(mCurrentFileIndex);
        File uploadFile = new File(file.getLocalThumbPath());
        // A missing local file is reported with its 1-based position and skipped by recursing to
        // the next index.
        if (!uploadFile.exists()) {
            alertListener(String.format("第%d个文件无效", mHasUploadFileCount + mCurrentFileIndex + 1));
            startUploadFile(++mCurrentFileIndex);
        } else if (uploadFile.length() < 10485760L) {
            uploadFile();
        } else {
            prepareSplitFile(uploadFile, file.getFilekey());
        }

    }

    private void uploadFile() {
        // After stop() a pending retry simply stops, without a fail callback.
        if (!isRunning()) {
            return;
        }

        // No connection fails the run at once instead of spending a retry.
        if (!UploadDataHelper.checkNetworkAndToast()) {
            failListener();
            return;
        }

        if (mFileUploadTryCount >= MAX_FILE_UPLOAD_RETRY) {
            failListener();
            return;
        }

        final M_Resource file = mNeedUploadFileList.get(mCurrentFileIndex);
        File uploadFile = new File(file.getLocalThumbPath());
        final int session = mSession;
        BaseApi.ready.upload(file.getFilekey(),
                uploadFile.length(),
                uploadFile,
                CacheFileUtils.getFileType(uploadFile),
                System.currentTimeMillis())
                .request(new ReqUploadCallBack<Re_FileUpload>() {
                    @Override
                    public void updateProgress(long total, long current) {
                        // Fraction of the current file sent, from 0 to 1.
                        float finish = (current * 1.0f) / total;
                        refreshListener(finish);
                    }

                    @Override
                    public void onReqSuccess(Re_FileUpload result) {
                        if (session != mSession) {
                            return;
                        }
                        // A reply with status false counts as a failed attempt and retries.
                        if (!result.status) {
                            mFileUploadTryCount++;
                            uploadFile();
                            return;
                        }

                        //上传成功
                        UploadDataHelper.getInstance().addFileKey(file.getFilekey(), result.fileKey);
                        file.setFilekey(result.fileKey);
                        startUploadFile(++mCurrentFileIndex);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        if (session != mSession) {
                            return;
                        }
                        mFileUploadTryCount++;
                        uploadFile();
                    }
                });
    }

    private void startUploadBlock(int blockIndex) {
        // Past the last block, the server is asked to merge the file.
        if (blockIndex >= mTotalBlockCount) {
            blockUploadComplete();
            return;
        }

        mCurrentBlockIndex = blockIndex;
        mBlockUploadTryCount = 0;
        uploadBlock();
    }

    private void uploadBlock() {
        if (!isRunning()) {
            return;
        }

        if (!UploadDataHelper.checkNetworkAndToast()) {
            failListener();
            return;
        }

        //重试次数上线
        if (mBlockUploadTryCount >= MAX_BLOCK_UPLOAD_RETRY) {
            failListener();
            return;
        }

        // Converts the overall block index into a position in the list of blocks still to send.
        final BlockInfoModel model = mNeedUploadBlockList.get(mCurrentBlockIndex - mHasUploadBlockCount);
        final int session = mSession;
        BaseApi.ready.uploadBlock(mSplitUploadHost,
                mSplitSaveToken,
                model.md5,
                model.blockIndex,
                mFileSplitHelper.getBytes(model.blockIndex),
                System.currentTimeMillis())
                .request(new ReqUploadCallBack<Re_BlockUpload>() {
                    @Override
                    public void updateProgress(long total, long current) {
                        // Assumes every earlier block is full size, e.g. block size 1000, block 2
                        // and 300 bytes sent give 2300, which over a 5000-byte file is 0.46.
                        float currentProgress = (long) model.blockIndex * mBlockSize + current * 1.0f;
                        float finish = currentProgress / mFileLength;
                        refreshListener(finish);
                    }

                    @Override
                    public void onReqSuccess(Re_BlockUpload result) {
                        if (session != mSession) {
                            return;
                        }
                        if (!result.status) {
                            mBlockUploadTryCount++;
                            uploadBlock();
                            return;
                        }
                        startUploadBlock(++mCurrentBlockIndex);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        if (session != mSession) {
                            return;
                        }
                        mBlockUploadTryCount++;
                        uploadBlock();
                    }
                });
    }

    /**
     * Clears per-file split state, then starts the split or cache lookup and the init request side
     * by side; whichever finishes second starts the block check.
     */
    private void prepareSplitFile(File file, String fileKey) {
        mFileSplitBlockList.clear();
        mSplitUploadHost = null;
        mSplitSaveToken = null;
        mIsStartCheckBlock = false;

        mFileLength = file.length();
        mFileSplitHelper.bindData(file);
        mTotalBlockCount = mFileSplitHelper.getBlockCount();
        mBlockSize = mFileSplitHelper.getBlockSize();

        //本地是否有分块缓存
        List<BlockInfoModel> tempList = FileBlockHelper.getBlockInfo(fileKey, mBlockSize);
        // Without cached blocks the split runs and reports through the callback set in the
        // constructor; with them the cached list is used directly.
        if (CommonUtil.isEmpty(tempList)) {
            mFileSplitHelper.startMemorySplit();
        } else {
            mFileSplitBlockList = tempList;
        }

        final int session = mSession;
        BaseApi.ready.blockUploadInit(mFileLength,
                mTotalBlockCount,
                fileKey,
                CacheFileUtils.getFileType(file),
                System.currentTimeMillis())
                .request(new ReqCallBack<Re_BlockInit>() {
                    @Override
                    public void onReqSuccess(Re_BlockInit result) {
                        if (session != mSession) {
                            return;
                        }
                        // Host and token are stored even when status is false; tryFileInit then
                        // requests new ones.
                        mSplitUploadHost = result.host;
                        mSplitSaveToken = result.savetoken;
                        if (!result.status) {
                            tryFileInit();
                        } else if (!CommonUtil.isEmpty(mFileSplitBlockList)) {
                            checkServerSplitBlockExist();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        if (session != mSession) {
                            return;
                        }
                        tryFileInit();
                    }
                });
    }

    /**
     * Synchronized together with the flag so two callers cannot both send the batch check.
     */
    private synchronized void checkServerSplitBlockExist() {
        if (mIsStartCheckBlock) {
            return;
        }
        mIsStartCheckBlock = true;
        List<String> tempList = new ArrayList<>(mFileSplitBlockList.size());
        for (int i = 0; i < mFileSplitBlockList.size(); i++) {
            BlockInfoModel model = mFileSplitBlockList.get(i);
            // Each entry carries the token, the block md5 and the block's position in
            // mFileSplitBlockList.
            tempList.add(UploadDataHelper.generateBlockInfo(mSplitSaveToken, model.md5, i));
        }

        final int session = mSession;
        BaseApi.ready.blockBatchIsExist(tempList).request(new ReqCallBack<Re_BlockBatchCheck>() {
            @Override
            public void onReqSuccess(Re_BlockBatchCheck result) {
                if (session != mSession) {
                    return;
                }
                processBlocksCheckResult(result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                if (session != mSession) {
                    return;
                }
                // A failed check is treated as no blocks present, so every block is uploaded.
                processBlocksCheckResult(null);
            }
        });

    }

    private void processBlocksCheckResult(Re_BlockBatchCheck checkedBlocks) {
        mNeedUploadBlockList = UploadDataHelper.getNeedUploadBlockList(mFileSplitBlockList, checkedBlocks);
        // Blocks the server already holds are counted as done, and uploading starts at the first
        // overall index after them.
        mHasUploadBlockCount = mFileSplitBlockList.size() - mNeedUploadBlockList.size();
        mCurrentBlockIndex = mHasUploadBlockCount;
        mBlockUploadTryCount = 0;
        startUploadBlock(mCurrentBlockIndex);
    }

    /**
     * Asks the server to assemble the uploaded blocks; a rejected or failed reply restarts the
     * whole block flow through tryFileInit.
     */
    private void blockUploadComplete() {
        final int session = mSession;
        BaseApi.ready.blockUploadComplete(mSplitUploadHost, mSplitSaveToken, System.currentTimeMillis())
                .request(new ReqCallBack<Re_BlockComplete>() {
                    @Override
                    public void onReqSuccess(Re_BlockComplete result) {
                        if (session != mSession) {
                            return;
                        }
                        if (!result.status) {
                            tryFileInit();
                            return;
                        }
                        //清除分块缓存
                        FileBlockHelper.deleteBlock(mNeedUploadFileList.get(mCurrentFileIndex).getFilekey(), mBlockSize);
                        mNeedUploadFileList.get(mCurrentFileIndex).setFilekey(result.fileKey);
                        startUploadFile(++mCurrentFileIndex);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        if (session != mSession) {
                            return;
                        }
                        tryFileInit();
                    }
                });
    }

    private void tryFileInit() {
        // Reports failure once the retries are used up; otherwise reruns prepareSplitFile for the
        // same file.
        if (mFileInitTryCount >= MAX_FILE_INIT_RETRY) {
            failListener();
        } else {
            mFileInitTryCount++;
            M_Resource file = mNeedUploadFileList.get(mCurrentFileIndex);
            prepareSplitFile(new File(file.getLocalThumbPath()), file.getFilekey());
        }
    }

    public int getState() {
        return mCurrentState;
    }

    public boolean isRunning() {
        return mCurrentState == 1;
    }

    // <=========================================================================>
    // <回调
    // <=========================================================================>

    private void failListener() {
        // Marks the run stopped so pending handlers stop before notifying the listener.
        mCurrentState = 3;
        if (CommonUtil.isRefNotNull(mListener)) {
            mListener.get().onUploadFail();
        }
    }

    private void startListener() {
        mCurrentState = 1;
        if (CommonUtil.isRefNotNull(mListener)) {
            mListener.get().onUploadStart();
        }
    }

    private void doneListener() {
        mCurrentState = 3;
        if (CommonUtil.isRefNotNull(mListener)) {
            mListener.get().onUploadSuccess(mFileList);
        }
    }

    private void refreshListener(float progress) {
        if (CommonUtil.isRefNotNull(mListener)) {
            // Passes the 1-based file position across the whole list, counting files the server
            // already had.
            mListener.get().onUploadProgress(progress, mCurrentFileIndex + mHasUploadFileCount + 1, mTotalFileCount);
        }
    }

    private void alertListener(String message) {
        if (CommonUtil.isRefNotNull(mListener)) {
            mListener.get().alert(message);
        }
    }
}
