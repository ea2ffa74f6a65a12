/*
 * Checks whether a path's extension is in the allowed list for images, video, audio or documents.
 * Each public check passes a type code to checkFileValidate, which picks the list and looks up the
 * extension.
 */
package net.fenrezo.commons.upload;

import android.text.TextUtils;

import net.fenrezo.commons.resourceselect.constants.XLFileExtension;
import net.fenrezo.android.common.tools.CommonUtil;

public class UploadFileHelper {

    /**
     * Extensions are compared with the value XLFileExtension.getFileExtension returns for the
     * path.
     */
    public static String[] IMAGE_VALIDATE_EXTENSION = {"jpg", "png", "jpeg", "bmp"};
    public static String[] AUDIO_VALIDATE_EXTENSION = {"mp3", "wav", "wma"};
    public static String[] VIDEO_VALIDATE_EXTENSION = {"flv", "avi", "mpg", "mp4", "wmv", "3gp", "mov", "mpeg", "rmvb", "swf", "mkv", "rm"};
    public static String[] DOC_VALIDATE_EXTENSION = {"doc", "docx", "xls", "xlsx", "pdf", "txt", "wps", "ppt", "pptx"};

    public static boolean checkImageValidate(String path) {
        return checkFileValidate(6, path);
    }

    public static boolean checkVideoValidate(String path) {
        return checkFileValidate(4, path);
    }

    public static boolean checkAudioValidate(String path) {
        return checkFileValidate(5, path);
    }

    public static boolean checkDocValidate(String path) {
        return checkFileValidate(3306, path);
    }

    /**
     * An empty path or a missing extension gives false. Code 6 picks images, 5 audio and 4 video;
     * any other code, including the 3306 passed by checkDocValidate, picks the document list.
     */
    private static boolean checkFileValidate(int fileType, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String extension = XLFileExtension.getFileExtension(path);
        if (!TextUtils.isEmpty(extension)) {
            String[] validateArray = null;
            switch (fileType) {
                case 6:
                    validateArray = IMAGE_VALIDATE_EXTENSION;
                    break;
                case 5:
                    validateArray = AUDIO_VALIDATE_EXTENSION;
                    break;
                case 4:
                    validateArray = VIDEO_VALIDATE_EXTENSION;
                    break;
                default:
                    validateArray = DOC_VALIDATE_EXTENSION;
                    break;
            }
            return CommonUtil.containStr(validateArray, extension);
        } else {
            return false;
        }
    }
}
