/*
 * Works out which resources the server still needs before an upload. getNotCheckedFileList hashes
 * each local resource that has no file key and no disk id on a background XLTask. Images are
 * hashed from a cached or freshly made thumbnail. It sends the hashes to a batch existence check,
 * then passes the index-to-hash map to processCheckResult, which returns only the resources the
 * server lacks. Server keys are stored in a database table looked up by source MD5 (addServerKey /
 * getServerFileKey), while thumbnail MD5s sit in an in-memory map on the shared singleton. The
 * other static helpers copy upload results back onto resources, drop blocks the server already
 * holds and build a block-info JSON string.
 */
package net.fenrezo.android.common.upload;

import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.compress.ImageCompressManager;
import net.fenrezo.android.common.compress.info.FileUploadedInfoTable;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.NetworkUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.URLUtils;
import net.fenrezo.android.common.upload.model.BlockInfoModel;
import net.fenrezo.android.common.upload.model.RE_BatchCheckExist;
import net.fenrezo.android.common.upload.model.Re_BlockBatchCheck;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.greendao.XLDataBaseManager;

/**
 * Class name: UploadDataHelper
 */
public class UploadDataHelper {

    /**
     * Receives the resources that still need uploading: null when no resource qualified for
     * hashing, otherwise a list that may be empty.
     */
    public interface IBatchCheckCallback {
        void onCallBack(List<M_Resource> needUploadFileList);
    }

    /**
     * Maps a thumbnail file path to that file's MD5, so a thumbnail seen before is not hashed
     * again; it is kept in memory only, for the life of the singleton.
     */
    private HashMap<String, String> mImageThumbMd5List = new HashMap<>();

    /**
     * Created eagerly; the static methods reach the thumbnail MD5 map and the server-key table
     * through this one instance.
     */
    private static UploadDataHelper mHelper = new UploadDataHelper();

    public static UploadDataHelper getInstance() {
        return mHelper;
    }

    /**
     * Each resource that qualifies is stamped with its local thumb path, file size and file MD5 as
     * a side effect. The SparseArray key is the resource's index in fileList, and
     * processCheckResult uses it to map each hash back to its resource.
     */
    public static void getNotCheckedFileList(final List<M_Resource> fileList, final IBatchCheckCallback callback) {
        XLTask<SparseArray<String>> task = new XLTask<SparseArray<String>>() {
            @Override
            protected SparseArray<String> doInBackground() {
                SparseArray<String> result = new SparseArray<>(fileList.size());

                //返回可上传的文件列表
                for (int i = 0; i < fileList.size(); i++) {
                    M_Resource resource = fileList.get(i);
                    // A file key or disk id means the resource is already on the server, so it is
                    // skipped and never enters the result.
                    if (TextUtils.isEmpty(resource.getFileKey()) && TextUtils.isEmpty(resource.getDiskId())) {
                        String filePath = resource.getPath();
                        if (!TextUtils.isEmpty(filePath)) {
                            File f = new File(filePath);
                            if (f.exists()) {
                                String fileMd5 = null;
                                File uploadFile = null;
                                // Images are checked and uploaded as their thumbnail: the
                                // thumbnail already on disk is reused, otherwise
                                // compressImageThumb builds it.
                                if (XLFileExtension.isImage(filePath)) {
                                    String thumbPath = ImageCompressManager.getThumbUrl(filePath);
                                    uploadFile = new File(thumbPath);
                                    if (!uploadFile.exists()) {
                                        uploadFile = BitmapUtil.compressImageThumb(filePath, thumbPath);
                                    }

                                    // When no usable thumbnail exists (null, missing or zero
                                    // bytes), the original image is used instead, so filePath
                                    // below then points at the source file.
                                    if (uploadFile == null || !uploadFile.exists() || uploadFile.length() == 0) {
                                        uploadFile = f;
                                    }
                                    filePath = uploadFile.getPath();
                                    // Only a cached MD5 is taken here; a miss leaves fileMd5 null,
                                    // and the file is then hashed at the fallback step below.
                                    fileMd5 = getInstance().getThumbImageMd5(filePath);
                                } else {
                                    uploadFile = new File(filePath);
                                    // Non-images reuse the precomputed source MD5 when there is
                                    // one.
                                    fileMd5 = resource.getSourceMd5();
                                }

                                // For non-images the thumb path is just the source path. The size
                                // stored is that of the file actually uploaded, as a decimal
                                // string; a 2048-byte thumbnail gives "2048".
                                resource.setLocalThumbPath(filePath);
                                resource.setFileSize(uploadFile.length() + "");

                                // The sparse keys leave gaps for skipped resources: in a list of 3
                                // where only index 2 qualifies, result is {2: md5}.
                                fileMd5 = TextUtils.isEmpty(fileMd5) ? MD5Util.md5(uploadFile) : fileMd5;
                                resource.setFileMd5(fileMd5);
                                result.put(i, fileMd5);
                            }
                        }
                    }
                }

                return result;
            }

            @Override
            protected void onSuccess(final SparseArray<String> result) {
                // Zero qualifying files means there is nothing to check, so the callback gets null
                // and no request is sent.
                int size = result.size();
                if (size == 0) {
                    callback.onCallBack(null);
                } else {
                    //上传之前，需要给服务器发送一个检查列表接口
                    List<String> batchCheckList = new ArrayList<>(size);
                    // Values are read in ascending key order, so the request lists hashes in list
                    // order, with duplicates sent as they are.
                    for (int i = 0; i < result.size(); i++) {
                        batchCheckList.add(result.valueAt(i));
                    }
                    // The reply only removes files that already exist from the upload list; when
                    // the request fails, every hashed file is treated as missing and uploaded.
                    CommonApi.ready.batchFileIsExist(batchCheckList)
                            .request(new ReqCallBack<RE_BatchCheckExist>() {
                                @Override
                                public void onReqSuccess(RE_BatchCheckExist exist) {
                                    processCheckResult(fileList, result, exist, callback);

                                }

                                @Override
                                public void onReqFailed(String errorMsg) {
                                    // 网络失败，仍然走正常上传流程
                                    processCheckResult(fileList, result, null, callback);
                                }
                            });
                }
            }

            // If hashing throws, every resource that would have qualified is collected again with
            // an empty hash and passed on with no server reply, so all of them are returned for
            // upload.
            @Override
            protected void onError(Throwable e) {
                //就做一个检查能减少点一次上传的操作而已。如果URL为空，代表检测出错，那么就设置为空
                SparseArray<String> result = new SparseArray<>(fileList.size());
                for (int i = 0; i < fileList.size(); i++) {
                    M_Resource resource = fileList.get(i);
                    if (TextUtils.isEmpty(resource.getFileKey()) && TextUtils.isEmpty(resource.getDiskId())
                            && !TextUtils.isEmpty(resource.getPath()) && new File(resource.getPath()).exists()) {
                        result.put(i, "");
                    }
                }
                processCheckResult(fileList, result, null, callback);
            }
        };
        task.execute();
    }

    /**
     * When a server reply is present, every resource in the whole list whose file MD5 the reply
     * reports as existing gets that MD5 as its file key, not just those in notExistList. Each
     * mapped resource is then kept unless the reply has data and reports its hash as existing.
     */
    private static void processCheckResult(List<M_Resource> list, SparseArray<String> notExistList,
                                           RE_BatchCheckExist result, IBatchCheckCallback cb) {
        if (result != null && !CommonUtil.isEmpty(list)) {
            for (M_Resource resource : list) {
                if (result.checkExist(resource.getFileMd5())) {
                    resource.setFileKey(resource.getFileMd5());
                }
            }
        }

        int size = notExistList.size();
        List<M_Resource> resulList = new ArrayList<>(size);

        // A null reply, or one with empty data, means nothing is known to exist, so every mapped
        // resource is returned. With map {0: a, 2: b} and server data holding only a, just
        // list.get(2) is returned.
        boolean isEmpty = result == null || CommonUtil.isEmpty(result.data);
        for (int index = 0; index < size; index++) {
            if (isEmpty || !result.checkExist(notExistList.valueAt(index))) {
                M_Resource resource = list.get(notExistList.keyAt(index));
                resulList.add(resource);
            }
        }
        cb.onCallBack(resulList);
    }

    /**
     * Fills in missing file keys from local records. A resource that is non-null, has no file key,
     * and whose available path or url names a non-empty local file gets the file's MD5, taken from
     * the XLGlobalManager temp cache or else computed and cached. That MD5 is stored as its source
     * MD5, and its file key is set to the server key recorded for it, which is null when none was
     * recorded.
     */
    public static void refreshFileKey(List<M_Resource> list) {
        if (CommonUtil.isEmpty(list)) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            M_Resource res = list.get(i);
            if (res == null) {
                continue;
            }
            if (TextUtils.isEmpty(res.getFileKey())) {
                File f = new File(res.getAvailablePathOrUrl());
                if (f.exists() && f.length() > 0) {
                    //优先获取缓存的Key值
                    String fileKey = URLUtils.generateFileKey(f.getPath());
                    String md5Key = (String) XLGlobalManager.getInstance().getTempVariable(fileKey);
                    if (TextUtils.isEmpty(md5Key)) {
                        md5Key = MD5Util.md5(f);
                        XLGlobalManager.getInstance().putTempVariable(fileKey, md5Key);
                    }
                    res.setSourceMd5(md5Key);
                    res.setFileKey(getInstance().getServerFileKey(md5Key));
                }
            }
        }

    }

    /**
     * Copies file keys from upload results onto the matching resources, matching by equal path or
     * equal url (two resources without a url are not the same one). The first match wins.
     */
    public static void processUploadResult(List<M_Resource> list, List<M_Resource> resultList) {
        if (CommonUtil.isEmpty(resultList)) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            M_Resource res = list.get(i);
            for (int index = 0; index < resultList.size(); index++) {
                M_Resource result = resultList.get(index);
                boolean isSamePath = CommonUtil.equals(res.getPath(), result.getPath());
                boolean isSameUrl = !TextUtils.isEmpty(res.getUrl()) && CommonUtil.equals(res.getUrl(), result.getUrl());
                if (isSamePath || isSameUrl) {
                    // The matched result's key replaces the current one, even when that key is
                    // empty; resources with no match keep their key.
                    res.setFileKey(result.getFileKey());
                    break;
                }
            }
        }
    }

    /**
     * Keeps the blocks the server does not report as existing, in their original order. With no
     * reply or an empty reply, the input list itself is returned rather than a copy, so every
     * block is uploaded.
     */
    public static List<BlockInfoModel> getNeedUploadBlockList(List<BlockInfoModel> blockInfos, Re_BlockBatchCheck result) {
        if (result != null && !CommonUtil.isEmpty(result.data)) {
            List<BlockInfoModel> list = new ArrayList<>(blockInfos.size());
            for (int i = 0; i < blockInfos.size(); i++) {
                BlockInfoModel blockInfo = blockInfos.get(i);
                if (!result.isBlockExist(blockInfo.md5)) {
                    list.add(blockInfo);
                }
            }
            return list;
        } else {
            return blockInfos;
        }
    }

    public static String generateBlockInfo(String token, String blockHash, int index) {
        // All three values are quoted, the index included, and token and hash are inserted as
        // given; ("t", "h", 3) gives {"saveToken":"t","blockHash":"h","blcokIndex":"3"}.
        return String.format("{\"saveToken\":\"%s\",\"blockHash\":\"%s\",\"blcokIndex\":\"%d\"}", token, blockHash, index);
    }

    /**
     * Returns whether the device is connected, and shows the network-error toast when it is not.
     */
    public static boolean checkNetworkAndToast() {
        boolean isNetworkConnected = NetworkUtil.isConnect(XLApp.get().getApplicationContext());
        if (!isNetworkConnected) {
            ToastUtil.xToast(R.string.notify_network_error);
            return false;
        }
        return true;
    }

    /**
     * 记录服务器的文件和MD5的对应关系
     */
    public void addServerKey(String md5Key, String serverFileKey) {
        // An empty MD5 is ignored. Otherwise insertOrReplace writes the MD5-to-key row, which
        // getServerFileKey later reads by using the MD5 as the id.
        if (TextUtils.isEmpty(md5Key)) {
            return;
        }
        FileUploadedInfoTable uploadedInfoTable = new FileUploadedInfoTable(md5Key, serverFileKey);
        XLDataBaseManager.getInstance().insertOrReplace(uploadedInfoTable);
    }

    /**
     * 通过原文件Md5值，获取服务器返回的文件Key值
     */
    public String getServerFileKey(String md5Key) {
        // Returns null for an empty MD5 or when no row was stored for it.
        if (TextUtils.isEmpty(md5Key)) {
            return null;
        }
        FileUploadedInfoTable uploadedInfoTable = XLDataBaseManager.getInstance().queryById(FileUploadedInfoTable.class, md5Key);
        return uploadedInfoTable == null ? null : uploadedInfoTable.getServerFileKey();
    }

    /**
     * 添加缩略图的Md5，加快同样图片的压缩效率
     */
    public void addThumbImageMd5(File image) {
        // Keyed by path: a path already recorded is not hashed again, so a thumbnail rewritten at
        // the same path keeps its first MD5.
        if (image != null && TextUtils.isEmpty(getThumbImageMd5(image.getPath()))) {
            mImageThumbMd5List.put(image.getPath(), MD5Util.md5(image));
        }
    }

    public String getThumbImageMd5(String filePath) {
        return mImageThumbMd5List.get(filePath);
    }
}
