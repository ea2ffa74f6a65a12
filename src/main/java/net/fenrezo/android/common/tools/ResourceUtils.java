/*
 * Builds and inspects M_Resource upload records. Factory methods fill a record from a local path
 * or URL, and checks decide whether every record has a fileKey, whether a video is over the size
 * limit, and whether a list differs from the server's by fileKey. toJsonForApiReq serializes
 * records for requests, and getFileKeyFromUrl recovers a key from a returned URL.
 */
package net.fenrezo.android.common.tools;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.login.XLInfoSyncManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.common.JsonUtil;

public class ResourceUtils {
    public static final long UPLOAD_FILE_MAX_SIZE = 500L;

    /**
     * Only fileKey, fileExtension, fileSize and fileName are sent for each record; an empty input
     * gives an empty string, not an empty JSON array.
     */
    public static String toJsonForApiReq(List<M_Resource> resources) {
        if (CommonUtil.isEmpty(resources)) {
            return "";
        }
        List<Map<String, String>> dataList = new ArrayList<>(resources.size());
        for (M_Resource resource : resources) {
            Map<String, String> objMap = new HashMap<>();
            objMap.put("fileKey", resource.getFileKey());
            objMap.put("fileExtension", resource.getFileExtension());
            objMap.put("fileSize", resource.getFileSize());
            objMap.put("fileName", resource.getFileName());
            dataList.add(objMap);
        }

        return JsonUtil.objectToJson(dataList);
    }


    //数组是否改变
    public static boolean isResListChange(List<M_Resource> uploadedList, List<M_Resource> serverList) {
        // Counts are compared first and then the sets of fileKeys, so order is ignored: [a, b]
        // against [b, a] counts as unchanged.
        int uploadedSize = CollectionUtil.getListSize(uploadedList);
        int serverSize = CollectionUtil.getListSize(serverList);
        if (uploadedSize != serverSize) {
            return true;
        }
        if (uploadedSize == 0) {
            return false;
        }

        // Duplicate keys collapse in the sets, so [a, a, b] against [a, b, b] counts as unchanged,
        // while [a, a] against [a, b] gives set sizes 1 and 2 and counts as changed.
        Set<String> set1 = new HashSet<>();
        for (M_Resource res : uploadedList) {
            String item = res.getFileKey();
            set1.add(item);
        }

        Set<String> set2 = new HashSet<>();
        for (M_Resource res : serverList) {
            String item = res.getFileKey();
            set2.add(item);
        }

        // 先判断长度
        if (set1.size() != set2.size()) {
            return true;
        }

        // 遍历
        for (String item : set1) {
            if (!set2.contains(item)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Compares fileType against a fixed string code, and isImage does the same with its own code;
     * the resource must not be null.
     */
    public static boolean isVideo(M_Resource resource) {
        return "4".equals(resource.getFileType());
    }

    public static boolean isImage(M_Resource resource) {
        return "6".equals(resource.getFileType());
    }

    /**
     * The size comes from File.length, which is 0 for a missing file, and fileType is fixed rather
     * than derived from the extension.
     */
    public static M_Resource fromAudioPath(String audioPath, String totalTime) {
        M_Resource resource = new M_Resource();
        resource.setPath(audioPath);
        resource.setFileName(FileUtil.getFileFullNameByPath(audioPath));
        resource.setFileExtension(XLFileExtension.getFileExtension(audioPath));
        resource.setFileType("5");
        resource.setFileSize(String.valueOf(new File(audioPath).length()));
        resource.setTotalTime(totalTime);
        return resource;
    }

    /**
     * @return true 都上传完毕
     */
    public static boolean isAllResUpload(List<M_Resource> resList) {
        // A record with an empty fileKey counts as not yet uploaded, and an empty list counts as
        // done.
        if (CommonUtil.isEmpty(resList)) {
            return true;
        }
        for (M_Resource res : resList) {
            if (TextUtils.isEmpty(res.getFileKey())) {
                return false;
            }
        }
        return true;
    }

    /**
     * No fileSize is set, since there is no local file to measure.
     */
    public static M_Resource fromAudioUrl(String audioUrl, String totalTime) {
        M_Resource resource = new M_Resource();
        resource.setPath(audioUrl);
        resource.setFileName(FileUtil.getFileFullNameByUrl(audioUrl));
        resource.setFileExtension(XLFileExtension.getFileExtension(audioUrl));
        resource.setFileType("5");
        resource.setTotalTime(totalTime);
        return resource;
    }

    /**
     * Unlike the audio factories, fileType is derived from the extension, and the name uses the
     * URL name parser even for a local path.
     */
    public static M_Resource fromPath(String audioPath) {
        M_Resource resource = new M_Resource();
        resource.setPath(audioPath);
        resource.setFileName(FileUtil.getFileFullNameByUrl(audioPath));
        resource.setFileExtension(XLFileExtension.getFileExtension(audioPath));
        resource.setFileType(ConvertUtil.toIntForServer(XLFileExtension.getFileType(audioPath)) + "");
        resource.setFileSize(String.valueOf(FileUtil.getFileOrDirSize(new File(audioPath))));
        return resource;
    }

    public static boolean containLimitSizeVideo(List<M_Resource> sourceArray) {
        if (CommonUtil.isEmpty(sourceArray)) {
            return false;
        }
        // The limit is in megabytes, and zero or a negative value turns the check off.
        long limitSize = XLInfoSyncManager.getInstance().getSpaceSize();
        if (limitSize <= 0) {
            return false;
        }
        return containLimitSizeVideo(sourceArray, limitSize);
    }

    public static boolean containLimitSizeVideo(List<M_Resource> sourceArray, long limitSizeMb) {
        if (CommonUtil.isEmpty(sourceArray)) {
            return false;
        }
        // Converts megabytes to bytes: 500 gives 500 * 1024 * 1024 = 524,288,000, and the strict
        // comparison lets a file exactly at the limit pass.
        long limitSize = limitSizeMb * 1024 * 1024;
        for (M_Resource resource : sourceArray) {
            if (resource == null) {
                continue;
            }
            if (isVideo(resource) && !TextUtils.isEmpty(resource.getPath())) { //path!=null 表示需要上传新文件，即视频文件已经选进来了
                long fileLength = ConvertUtil.toLong(resource.getFileSize());
                if (fileLength > limitSize) {
                    // Shows one toast naming the limit, then stops at the first oversized video
                    // without checking later entries.
                    ToastUtil.xToast(String.format("视频超过%sM最大限制，无法上传", limitSizeMb));
                    return true;
                }
            }
        }
        return false;
    }

    //从url中获取fileKey
    public static String getFileKeyFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Anything that does not start with http, https included, is treated as a key already.
        if (!url.startsWith("http")) {
            return url;
        }
        int i1 = url.lastIndexOf("/");
        int i2 = url.lastIndexOf(".");
        try {
            // Takes the text after the last slash and cuts it at the last dot only if that dot
            // follows the slash, so a URL ending /d/abc_k9.jpg gives abc_k9 and one ending /d/k9
            // gives k9.
            String fileKeyDirty =
                    url.substring(
                            i1 + 1,
                            i2 >= 0 && i2 > i1 ? i2 : url.length()
                    );
            if (fileKeyDirty.contains("_")) {
                // Keeps the second underscore part, so abc_k9 gives k9 and x_y_z gives y; abc_
                // splits to one part, so parts[1] throws and the catch returns the whole url.
                String[] parts = fileKeyDirty.split("_");
                return parts[1];
            }
            return fileKeyDirty;
        } catch (Exception e) {
            return url;
        }
    }
}
