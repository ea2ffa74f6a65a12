/*
 * Checks file extensions against fixed allow-lists for images, audio, video and documents, and
 * adds up the upload size of a resource list. The four public check methods pass an internal type
 * code to checkFileValidate, which picks the list to match against.
 */
package net.fenrezo.android.common.upload;

import android.text.TextUtils;

import java.io.File;
import java.util.List;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;

/**
 * Class name: UploadFileHelper
 */
public class UploadFileHelper {

    /**
     * Entries are lower case and have no dot; they are compared by CommonUtil.containStr with the
     * extension that XLFileExtension returns.
     */
    public static String[] IMAGE_VALIDATE_EXTENSION = new String[]{"jpg", "png", "jpeg", "bmp"};
    public static String[] AUDIO_VALIDATE_EXTENSION = new String[]{"mp3", "wav", "wma"};
    public static String[] VIDEO_VALIDATE_EXTENSION = new String[]{"flv", "avi", "mpg", "mp4", "wmv", "3gp", "mov", "mpeg", "rmvb", "swf", "mkv", "rm"};
    public static String[] DOC_VALIDATE_EXTENSION = new String[]{"doc", "docx", "xls", "xlsx", "pdf", "txt", "wps", "ppt", "pptx"};

    public static boolean checkImageValidate(String filePath) {
        return checkFileValidate(6, filePath);
    }

    public static boolean checkVideoValidate(String filePath) {
        return checkFileValidate(4, filePath);
    }

    public static boolean checkAudioValidate(String filePath) {
        return checkFileValidate(5, filePath);
    }

    public static boolean checkDocValidate(String filePath) {
        return checkFileValidate(3306, filePath);
    }

    /**
     * A null or empty path, or one with no extension, is rejected. Any type other than 6, 5 or 4
     * falls through to the document list, so 3306 is only one of the values that reach it.
     */
    private static boolean checkFileValidate(int type, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        String ext = XLFileExtension.getFileExtension(filePath);
        if (TextUtils.isEmpty(ext)) {
            return false;
        }

        String[] validateList;
        switch (type) {
            case 6:
                validateList = IMAGE_VALIDATE_EXTENSION;
                break;
            case 5:
                validateList = AUDIO_VALIDATE_EXTENSION;
                break;
            case 4:
                validateList = VIDEO_VALIDATE_EXTENSION;
                break;
            default:
                validateList = DOC_VALIDATE_EXTENSION;
                break;
        }

        return CommonUtil.containStr(validateList, ext);
    }

    /**
     * 请注意：这个是所有的文件总和
     */
    public static long getFileLists(List<M_Resource> resources) {
        if (CommonUtil.isEmpty(resources)) {
            return 0;
        }
        long sum = 0;
        for (int i = 0; i < resources.size(); i++) {
            M_Resource resource = resources.get(i);
            if (resource == null) {
                continue;
            }
            // Each resource adds one size, chosen in this order: its local thumbnail size when
            // positive, then its stored size string, then the length of its local
            // thumbnail-or-source file if that exists. A thumbnail size of 0 with size "500" adds
            // 500.
            if (resource.getLocalThumbFileSize() > 0) {
                sum += resource.getLocalThumbFileSize();
                continue;
            }

            if (!TextUtils.isEmpty(resource.getFileSize())) {
                // A non-empty size string is used as ConvertUtil.toLong converts it, and the file
                // on disk is then not consulted.
                long fileSize = ConvertUtil.toLong(resource.getFileSize());
                sum += fileSize;
                continue;
            }

            String path = resource.getLocalThumbOrSource();
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    sum += file.length();
                }
            }

        }
        return sum;
    }


}
