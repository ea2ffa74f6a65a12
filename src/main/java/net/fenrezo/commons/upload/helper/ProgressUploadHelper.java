/*
 * Uploads a list of resources one after another, stores a server file key on each, then reports
 * success or failure through UploadCallback. startUpload appends the audio entries to the main
 * list and fills in missing file names. doUpload handles the entry at mCurrentUploadIndex, and
 * loadFinish advances to the next entry or ends the run. For each file, isExist hashes it block by
 * block and asks the server whether that MD5 is already stored. If not, a file up to one block
 * goes whole through put(File), while a larger one goes through init, one put(File, String) per
 * block, and complete; block counters, retry count and block hashes are shared fields reset in
 * isExist per file.
 */
package net.fenrezo.commons.upload.helper;

import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import net.fenrezo.commons.common.BaseApi;
import net.fenrezo.android.common.file.CacheFileUtils;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqUploadCallBack;
import net.fenrezo.android.common.upload.model.ResultJson;
import net.fenrezo.android.common.file.FileTypes;
import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.commons.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.FileUtil;
import net.fenrezo.android.common.security.MD5;
import net.fenrezo.commons.upload.model.Re_FileUpload;
import net.fenrezo.android.core.http.XLCall;

public class ProgressUploadHelper {
    /**
     * Retry limit shared by whole-file and block uploads. The counter counts failures of the
     * current file and returns to zero after each accepted block.
     */
    private static final int MAX_TRY_TIME=5;
    private ArrayList<ResourceHelper> mResourceHelperList;
    private ArrayList<ResourceHelper> mAudioList;
    private int mCurrentUploadIndex;
    private ResourceHelper mCurrentResourceHelper;
    private XLCall mCall;
    private ResultJson mInitResultJson;
    private UploadCallback mUploadCallback;
    private long mBlockCount;
    private long mBlockSize;
    private long mFileSize;
    private long mBlockIndex = 0;
    private String mMd5 = "";
    private MessageDigest mHashMD5 = null;
    /**
     * Per-block MD5 strings keyed by block index. The map is cleared at the start of each file, so
     * hashes from a previous file are not reused.
     */
    private LongSparseArray<String> mMD5Map = new LongSparseArray<>();  //各分块的MD5
    private int mTryTime=0;

    public ProgressUploadHelper(ArrayList<ResourceHelper> resourceHelperList, ArrayList<ResourceHelper> audioList,UploadCallback callback) {
        mResourceHelperList = resourceHelperList;
        mAudioList=audioList;
        mUploadCallback = callback;
    }

    public interface UploadCallback {
        void onUploadFinish(boolean isSuccess, ArrayList<ResourceHelper> resourceHelperList, ArrayList<ResourceHelper> audioList);
    }

    public void startUpload() {
        boolean isResourceHelperEmpty=CommonUtil.isEmpty(mResourceHelperList);
        boolean isAudioEmpty=CommonUtil.isEmpty(mAudioList);
        // Empty input in both lists is reported straight to the callback as a failed run.
        if (isResourceHelperEmpty&&isAudioEmpty) {
            setUploadResult(false);
        } else {
            if (isResourceHelperEmpty){
                int size=mAudioList.size();
                mResourceHelperList=new ArrayList<>(size);
            }
            // Audio entries are uploaded after the main entries in the same list. setUploadResult
            // removes them again before reporting.
            if (!isAudioEmpty){
                mResourceHelperList.addAll(mAudioList);
            }
            setFileName();
            doUpload();
        }
    }

    private void doUpload() {
        mCurrentResourceHelper = mResourceHelperList.get(mCurrentUploadIndex);
        // An entry that already has a file key is taken as uploaded and skipped.
        if (!TextUtils.isEmpty(mCurrentResourceHelper.getFilekey())) {
            loadFinish(mCurrentResourceHelper.getFilekey());
        } else {
            if (FileTypes.isFileImage(mCurrentResourceHelper.getFiletype())) {
                // Images are sent from a smaller cached copy. The path now points at that copy,
                // which loadFinish deletes after a successful upload.
                mCurrentResourceHelper.setPath(CacheFileUtils.getSmallFile(mCurrentResourceHelper.getPath()));
            }
            File file = new File(mCurrentResourceHelper.getPath());
            // A missing, non-file or empty path ends the whole run as a failure, because
            // loadFinish(null) leaves the key empty.
            if (file.isFile() && file.exists() && file.length() > 0) {
                isExist(file);
            } else {
                loadFinish(null);
            }
        }
    }

    /**
     * With the callback dropped, no result is reported after this, and the retry paths that check
     * for a callback stop retrying.
     */
    public void cancel() {
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }

        mUploadCallback = null;
    }

    private void setFileName() {
        for (ResourceHelper resource : mResourceHelperList) {
            if (TextUtils.isEmpty(resource.getFilename())) {
                String path = ResourceSelectUtils.getAvailablePath(resource.toResource());
                resource.setFilename(!TextUtils.isEmpty(resource.toResource().getPath()) ? FileUtil.getFileFullNameByPath(path) : FileUtil.getFileFullNameByUrl(path));
            }
        }
    }

    private void isExist(final File file) {
        mFileSize = file.length();
        mBlockIndex = 0;
        mTryTime = 0;
        // The block count is the size divided by step, rounded up. A 250 MiB file gives 2 full
        // blocks plus a 50 MiB remainder, so 3 blocks of 100, 100 and 50 MiB.
        mBlockCount = mFileSize / BlockUploadHelper.step;
        mMD5Map.clear(); //首先清空
        if (mFileSize % BlockUploadHelper.step > 0) {
            mBlockCount++;
        }
        try {
            mHashMD5 = MessageDigest.getInstance("MD5");
            for (long i = 0; i < mBlockCount; i++) {
                if (i < mBlockCount - 1) {
                    mBlockSize = BlockUploadHelper.step;
                } else {
                    mBlockSize = mFileSize - BlockUploadHelper.step * i;
                }
                if (mMD5Map.indexOfKey(i) < 0) {
                    // The same MessageDigest is passed for every block, and mMd5 is read from it
                    // after the last block. That value is the hash sent to the server.
                    String md5 = MD5.encode(file, BlockUploadHelper.step * i, mBlockSize, mHashMD5);
                    mMD5Map.put(i, md5);
                }
            }
            mMd5 = MD5.messageDigestToHex(mHashMD5);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        mCall = BaseApi.ready.uploadIsExist(mMd5).request(new ReqUploadCallBack<ResultJson>() {
            @Override
            public void onReqSuccess(ResultJson result) {
                // Status "1" means the server already has the file. Its file key is used, or the
                // MD5 itself when no key comes back.
                if (result != null && "1".equals(result.getStatus())) {
                   if (!TextUtils.isEmpty(result.getFileKey())){
                       loadFinish(result.getFileKey());
                   }else {
                       loadFinish(mMd5);
                   }
                } else {
                    //文件大于分段大小则进行分段上传
                    if(file.length()>BlockUploadHelper.step){
                        init(file);
                    }
                    else {
                        // A file no larger than one block goes up in a single request.
                        put(file);
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // A failed existence check stores an empty key, which ends the run as a failure.
                loadFinish("");
            }

            @Override
            public void updateProgress(long progress, long total) {

            }
        });

    }

    private void init(final File file) {
        mCall = BaseApi.ready.uploadInit(mFileSize, mBlockCount, mMd5, CacheFileUtils.getFileType(file), System.currentTimeMillis()).request(new ReqUploadCallBack<ResultJson>() {
            @Override
            public void onReqSuccess(ResultJson result) {
                // Unlike the "1" check in isExist, status is read here as a boolean string. The
                // init result is kept because every block call and complete need its host and save
                // token.
                if (result != null && Boolean.parseBoolean(result.getStatus())) {
                    mInitResultJson = result;
                    put(file, result.getSaveToken());
                } else {
                    loadFinish("");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                loadFinish("");
            }

            @Override
            public void updateProgress(long progress, long total) {

            }
        });
    }

    private void put(final File file) {
        mCall = BaseApi.ready.upload(mMd5, mFileSize, file, CacheFileUtils.getFileType(file), System.currentTimeMillis()).request(new ReqCallBack<Re_FileUpload>() {
            @Override
            public void onReqSuccess(Re_FileUpload result) {
                loadFinish(result.fileKey);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // Retries until five failures are counted for this file, and only while the helper
                // is not cancelled. The fifth failure stores an empty key.
                mTryTime++;
                if (mTryTime<MAX_TRY_TIME && mUploadCallback != null){
                    put(file);
                }else {
                    loadFinish("");
                }
            }

        });
    }

    private void put(final File file, final String saveToken) {
        // Every block but the last is step bytes, and the last takes the rest. For example, block
        // 2 of a 250 MiB file is 50 MiB.
        if (mBlockIndex < mBlockCount - 1) {
            mBlockSize = BlockUploadHelper.step;
        } else {
            mBlockSize = mFileSize - BlockUploadHelper.step * mBlockIndex;
        }
        String md5;
        if (mMD5Map.indexOfKey(mBlockIndex) > 0) {
            md5 = mMD5Map.get(mBlockIndex);
        } else {
            // Otherwise the hash is computed over this block's byte range and stored under its
            // index.
            md5 = MD5.encode(file, BlockUploadHelper.step * mBlockIndex, mBlockSize, mHashMD5);
            mMD5Map.put(mBlockIndex, md5);
        }


        // The block is written to the shared temp file that getBlock overwrites on every call, so
        // blocks are produced and sent strictly one at a time.
        File block = BlockUploadHelper.getBlock(file, mBlockIndex);
        mCall = BaseApi.ready.upload(mInitResultJson.getHost(), md5, mBlockIndex,saveToken, block,System.currentTimeMillis()).request(new ReqCallBack<ResultJson>() {
            @Override
            public void onReqSuccess(ResultJson result) {

                if (result != null && Boolean.parseBoolean(result.getStatus())) {
                    // An accepted block moves the index on and resets the retry count. After the
                    // last block, complete asks the server to finish the file.
                    mBlockIndex++;
                    mTryTime=0;
                    if (mBlockIndex < mBlockCount) {
                        put(file, saveToken);
                    } else {

                        complete();
                    }
                }
                else {
                    //上传其中一个片段失败则尝试上传
                    mTryTime++;
                    // A rejected block is sent again with the same index. At five counted failures
                    // the run ends.
                    if (mTryTime<MAX_TRY_TIME){
                        put(file,saveToken);
                    }else {
                        loadFinish("");
                    }
                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
                mTryTime++;
                if (mTryTime<MAX_TRY_TIME && mUploadCallback != null){
                    put(file,saveToken);
                }else {
                    loadFinish("");
                }
            }
        });

    }

    private void complete() {
        // Finishes the chunked upload with the host and save token from init. The file key in the
        // reply becomes the resource's key.
        mCall = BaseApi.ready.uploadComplete(mInitResultJson.getHost(), mInitResultJson.getSaveToken(), System.currentTimeMillis()).request(new ReqUploadCallBack<ResultJson>() {
            @Override
            public void onReqSuccess(ResultJson result) {
                if (result != null && Boolean.parseBoolean(result.getStatus())) {
                    loadFinish(result.getFileKey());
                } else {
                    loadFinish("");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                loadFinish("");
            }

            @Override
            public void updateProgress(long progress, long total) {

            }
        });

    }


    private void loadFinish(String fileKey) {
        // The key is stored even when empty. An empty or null key stops the run, so later entries
        // are never tried.
        mCurrentResourceHelper.setFilekey(fileKey);
        if (!TextUtils.isEmpty(mCurrentResourceHelper.getFilekey())) {
            if (FileTypes.isFileImage(mCurrentResourceHelper.getFiletype())) {
                CacheFileUtils.delete(mCurrentResourceHelper.getPath());
            }
            mCurrentUploadIndex++;
            // Example: with three entries, a key on the third raises the index to 3, equal to the
            // size, and the run reports success.
            if (mCurrentUploadIndex < mResourceHelperList.size()) {
                doUpload();
            } else {
                setUploadResult(true);
            }
        } else {
            setUploadResult(false);
        }

    }

    private void setUploadResult(boolean isSuccess) {
        // Removes the appended audio entries so the callback receives the main list and the audio
        // list separately, as they were passed in. removeAll matches entries by equals.
        if (!CommonUtil.isEmpty(mAudioList)){
            mResourceHelperList.removeAll(mAudioList);
        }
        if (mUploadCallback != null) {
            mUploadCallback.onUploadFinish(isSuccess, mResourceHelperList, mAudioList);
        }
    }

}
