/*
 * Prepares resources for upload and keeps in-memory upload state for FileUploadManager.
 * getNotCheckedFileList computes an md5 key for each resource that has no key yet, on a background
 * XLTask, using a compressed thumbnail for images. It asks the server which keys already exist,
 * and processCheckResult hands the callback the resources the server lacks. Static helpers also
 * filter blocks against a batch check, build block check entries, copy server keys back onto the
 * full list, and map local keys to server keys through the singleton's maps.
 */
package net.fenrezo.commons.upload;

import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.commons.R;
import net.fenrezo.commons.common.BaseApi;
import net.fenrezo.android.common.compress.ImageCompressManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.resourceselect.constants.XLFileExtension;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DeviceUtil;
import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.commons.upload.model.BlockInfoModel;
import net.fenrezo.commons.upload.model.RE_BatchCheckExist;
import net.fenrezo.commons.upload.model.Re_BlockBatchCheck;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.core.xUtils.common.util.BitmapUtil;
import net.fenrezo.core.xUtils.x;

public class UploadDataHelper {

    /**
     * Eager singleton whose two maps last for the life of the process.
     */
    private static UploadDataHelper mHelper = new UploadDataHelper();

    /**
     * Local md5 key to the key the server returned for it, filled by addFileKey.
     */
    private HashMap<String, String> mFileUploadedList = new HashMap<>();
    /**
     * Thumbnail path to md5, filled only by addThumbImageMd5.
     */
    private HashMap<String, String> mImageThumbMd5List = new HashMap<>();

    public static UploadDataHelper getInstance() {
        return mHelper;
    }

    /**
     * Resources skipped here (already keyed, with a disk id, or with no existing file) are left
     * out of the callback list unless the background task throws.
     */
    public static void getNotCheckedFileList(final List<M_Resource> fileList, final IBatchCheckCallback callback) {
        new XLTask<SparseArray<String>>() {

            @Override
            protected SparseArray<String> doInBackground() throws Throwable {
                // Keyed by position in fileList so processCheckResult can map each md5 back to its
                // resource.
                SparseArray<String> needCheckMap = new SparseArray<>(fileList.size());
                for (int i = 0; i < fileList.size(); i++) {
                    String md5 = "";
                    M_Resource file = fileList.get(i);
                    String checkPath;
                    if (!TextUtils.isEmpty(file.getFilekey()) || !TextUtils.isEmpty(file.getDiskId())) {
                        continue;
                    }
                    String path = file.getPath();
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    File originFile = new File(path);
                    if (!originFile.exists()) {
                        continue;
                    }
                    // Images are hashed and uploaded from their compressed thumbnail, and fall
                    // back to the original when the thumbnail is missing or zero-length.
                    if (XLFileExtension.isImage(path)) {
                        //压缩缩略图用于判断
                        String thumbPath = ImageCompressManager.getThumbUrl(path);
                        File thumbFile = new File(thumbPath);
                        if (!thumbFile.exists()) {
                            thumbFile = BitmapUtil.compressImageThumb(path, thumbPath);
                        }
                        if (thumbFile != null && thumbFile.exists()) {
                            if (thumbFile.length() == 0) {
                                checkPath = originFile.getPath();
                            } else {
                                checkPath = thumbFile.getPath();
                            }
                        } else {
                            checkPath = originFile.getPath();
                        }

                        // Returns a cached md5 only if addThumbImageMd5 saw this path; otherwise
                        // the md5 is computed from the file below.
                        md5 = UploadDataHelper.getInstance().getThumbImageMd5(checkPath);

                        //记录实际上传的本地文件路径
                        file.setLocalThumbPath(checkPath);
                    } else {
                        checkPath = path;
                        file.setLocalThumbPath(checkPath);
                    }

                    if (TextUtils.isEmpty(md5)) {
                        md5 = MD5Util.md5(new File(checkPath));
                    }

                    // The local md5 becomes the file key before the server check;
                    // FileUploadManager uploads and caches blocks under it.
                    file.setFilekey(md5);

                    needCheckMap.put(i, md5);
                }
                return needCheckMap;
            }

            @Override
            protected void onSuccess(SparseArray<String> result) {
                int notCheckSize = result.size();
                if (notCheckSize == 0) {
                    // Null rather than an empty list when no resource needed checking.
                    callback.onCallBack(null);
                    return;
                }
                List<String> filekeysList = new ArrayList<>(notCheckSize);
                for (int i = 0; i < result.size(); i++) {
                    filekeysList.add(result.valueAt(i));
                }
                BaseApi.ready.batchFileIsExist(filekeysList).request(new ReqCallBack<RE_BatchCheckExist>() {
                    @Override
                    public void onReqSuccess(RE_BatchCheckExist result2) {
                        processCheckResult(fileList, result, result2, callback);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // A failed request is treated as nothing existing, so every candidate is
                        // uploaded.
                        processCheckResult(fileList, result, null, callback);
                    }
                });

            }

            @Override
            protected void onError(Throwable e) {
                // If hashing throws, every position is queued with an empty key and no server
                // result, so the callback gets every resource in fileList.
                SparseArray<String> needCheckMap = new SparseArray<>(fileList.size());
                for (int i = 0; i < fileList.size(); i++) {
                    needCheckMap.put(i, "");
                }
                processCheckResult(fileList, needCheckMap, null, callback);
            }
        }.execute();
    }


    private static void processCheckResult(List<M_Resource> fileList, SparseArray<String> checkedMap, RE_BatchCheckExist checkedResult, IBatchCheckCallback callback) {
        int notCheckedSize = checkedMap.size();
        List<M_Resource> tempFileList = new ArrayList<>(notCheckedSize);
        // A missing or empty server result counts as no file existing.
        boolean checkResultIsNull = checkedResult == null || CommonUtil.isEmpty(checkedResult.data);
        for (int i = 0; i < notCheckedSize; i++) {
            String key = checkedMap.valueAt(i);
            boolean isExist = false;
            if (!checkResultIsNull) {
                isExist = checkedResult.checkExist(key);
            }
            if (!isExist) {
                // keyAt gives back the position in fileList stored while hashing.
                tempFileList.add(fileList.get(checkedMap.keyAt(i)));
            }
        }
        callback.onCallBack(tempFileList);
    }

    /**
     * Swaps a local md5 key for the server key recorded earlier in this process, e.g. a resource
     * keyed by its md5 gets the key returned when that md5 was uploaded.
     */
    public static void refreshFileKey(List<M_Resource> mFileList) {
        if (CommonUtil.isEmpty(mFileList)) {
            return;
        }
        for (int i = 0; i < mFileList.size(); i++) {
            M_Resource file = mFileList.get(i);
            if (file == null) {
                continue;
            }
            String fileKey = file.getFilekey();
            if (!TextUtils.isEmpty(fileKey)) {
                String lastUploadKey = UploadDataHelper.getInstance().getFileKey(fileKey);
                if (!TextUtils.isEmpty(lastUploadKey)) {
                    file.setFilekey(lastUploadKey);
                }
            }
        }
    }

    /**
     * Matches on equal path, or on equal url when the full-list entry has a non-empty url; the
     * first match in notCheckedFileList wins.
     */
    public static void processUploadResult(List<M_Resource> allFileList, List<M_Resource> notCheckedFileList) {
        if (CommonUtil.isEmpty(notCheckedFileList)) {
            return;
        }

        for (int i = 0; i < allFileList.size(); i++) {
            M_Resource originFile = allFileList.get(i);
            for (int j = 0; j < notCheckedFileList.size(); j++) {
                M_Resource tempFile = notCheckedFileList.get(j);
                boolean pathEquals = CommonUtil.equals(originFile.getPath(), tempFile.getPath());
                boolean urlEquals = !TextUtils.isEmpty(originFile.getUrl()) && CommonUtil.equals(originFile.getUrl(), tempFile.getUrl());
                if (pathEquals || urlEquals) {
                    originFile.setFilekey(tempFile.getFilekey());
                    break;
                }

            }
        }
    }

    public interface IBatchCheckCallback {
        void onCallBack(List<M_Resource> notCheckedList);
    }

    public static List<BlockInfoModel> getNeedUploadBlockList(List<BlockInfoModel> blockList, Re_BlockBatchCheck batchCheckResult) {
        // Without a usable result the input list itself is returned, so every block is uploaded.
        if (batchCheckResult == null || CommonUtil.isEmpty(batchCheckResult.data)) {
            return blockList;
        }
        List<BlockInfoModel> tempList = new ArrayList<>(blockList.size());
        for (int i = 0; i < blockList.size(); i++) {
            BlockInfoModel blockInfo = blockList.get(i);
            if (!batchCheckResult.isBlockExist(blockInfo.md5)) {
                tempList.add(blockInfo);
            }
        }
        return tempList;
    }

    public static String generateBlockInfo(String saveToken, String md5, int index) {
        // Builds one JSON object per block for the batch existence check; the index is written as
        // a quoted string.
        return String.format("{\"saveToken\":\"%s\",\"blockHash\":\"%s\",\"blcokIndex\":\"%d\"}", saveToken, md5, index);
    }


    public static boolean checkNetworkAndToast() {
        boolean result = DeviceUtil.isConnect(x.app().getApplicationContext());
        if (!result) {
            // Shows a network error toast as a side effect before returning false.
            ToastUtil.toastBottom(x.app().getApplicationContext(), R.string.notify_network_error);
        }
        return result;
    }

    public void addFileKey(String localFileKey, String serverFileKey) {
        mFileUploadedList.put(localFileKey, serverFileKey);
    }

    public String getFileKey(String localFileKey) {
        return mFileUploadedList.get(localFileKey);
    }

    public void addThumbImageMd5(File thumbFile) {
        // Hashes the file only when no md5 is cached for its path.
        String md5 = getThumbImageMd5(thumbFile.getPath());
        if (TextUtils.isEmpty(md5)) {
            md5 = MD5Util.md5(thumbFile);
            mImageThumbMd5List.put(thumbFile.getPath(), md5);
        }
    }

    public String getThumbImageMd5(String thumbPath) {
        return mImageThumbMd5List.get(thumbPath);
    }
}
