/*
 * Opens a resource in a viewer chosen by a numeric server file type, which XLFileExtension and
 * ConvertUtil derive from the file name. Images, video and audio go to in-app preview activities.
 * Word, PPT, Excel and PDF files, plus text, archive, APK and Flash files matched by extension
 * lists, go through openFile. openFile launches a viewer intent when a non-empty local file exists
 * and starts DownloadActivity otherwise. Unmatched types are handed to the system if present
 * locally, else downloaded. The list overload adds gallery browsing for images.
 */
package net.fenrezo.android.media.resourceselect.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.ArrayRes;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.util.List;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.IntentUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.file.XLUriHelper;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.audio.AudioPreviewActivity;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.android.media.resourceselect.activity.DownloadActivity;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.media.video.XLVideoActivity;

public class FileIntentUtils {

    // 服务端文件类型
    private static final int VALUE_FILE_PPT = 2;
    /**
     * Compared against the int from ConvertUtil.toIntForServer. TEXT, APK, FLASH and RAR are also
     * used by showFile as openFile selectors for files matched by extension.
     */
    private static final int VALUE_FILE_WORD = 3;
    private static final int VALUE_FILE_VIDEO = 4;
    private static final int VALUE_FILE_AUDIO = 5;
    private static final int VALUE_FILE_IMAGE = 6;
    private static final int VALUE_FILE_EXCEL = 7;
    private static final int VALUE_FILE_APK = 3301;
    private static final int VALUE_FILE_PDF = 3302;
    private static final int VALUE_FILE_TEXT = 3303;
    private static final int VALUE_FILE_FLASH = 3304;
    private static final int VALUE_FILE_RAR = 3305;

    /**
     * position must be a valid index into list. For images, every item is passed on so the preview
     * can page through them.
     */
    public static <T extends M_Resource> void showFile(Context context
            , List<T> list, int position, View sharedElement) {
        M_Resource resource = list.get(position);
        String url = resource.getAvailablePathOrUrl();

        switch (ConvertUtil.toIntForServer(XLFileExtension.getFileType(url))) {
            case VALUE_FILE_IMAGE: {
                List<String> resUrlList = ResourceSelectUtils.getResUrlList(list);
                //筛选出来的原图url列表中找不到
                position = resUrlList.indexOf(url);
                if (position < 0) {
                    position = 0;
                }

                // Both preview paths cast context to Activity, so callers must pass an Activity.
                XLImagePreviewActivity.start((Activity) context, sharedElement,
                        resUrlList, ResourceSelectUtils.getResSmallUrlList(list), position);
            }
            break;
            default: {
                showFile(context, resource, sharedElement);
                break;
            }
        }
    }

    public static void showFile(Context context, M_Resource resource, View sharedElement) {
        if (resource != null) {
            // url and path travel separately so the single-file overload can prefer the local
            // copy. The decoded file name becomes the audio title.
            showFile(context, resource.getUrl(), resource.getPath(), sharedElement,
                    resource.getDecodedFileName());
        }
    }

    public static void showFile(Context context, String url, String path, View view) {
        showFile(context, url, path, view, "");
    }

    public static void showFile(Context context, String url, String path, View view, String name) {
        // Nothing happens when both are empty, so the later fallbacks always have at least one
        // usable string.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(path)) {
            return;
        }

        String filePath = path;
        // The type is taken from the local path when present. For example, path "" and url
        // "…/a.pdf" gives a type from the url.
        if (TextUtils.isEmpty(path)) {
            filePath = url;
        }

        int filetype = ConvertUtil.toIntForServer(XLFileExtension.getFileType(filePath));

        boolean isImgSrc = (filetype == VALUE_FILE_IMAGE);
        boolean isVideo = (filetype == VALUE_FILE_VIDEO);
        boolean isAudio = (filetype == VALUE_FILE_AUDIO);
        boolean isWord = (filetype == VALUE_FILE_WORD);
        boolean isPPT = (filetype == VALUE_FILE_PPT);
        boolean isPDF = (filetype == VALUE_FILE_PDF);
        boolean isExcel = (filetype == VALUE_FILE_EXCEL);

        if (isImgSrc) {

            String src = path;
            // if path is null , show the online img
            if (TextUtils.isEmpty(path)) {
                src = url;
            }

            XLImagePreviewActivity.start((Activity) context, view, src, null);

        } else if (isVideo) {

            // Video plays filePath, so a local copy wins over the url.
            XLVideoActivity.configPlayer(context).play(filePath);

        } else if (isAudio) {

            // if path is null , play the online audio
            String src = path;
            if (TextUtils.isEmpty(path)) {
                src = url;
            }
            AudioPreviewActivity.show(context, name, src);

        } else if (isWord) {

            openFile(context, url, path, VALUE_FILE_WORD);

        } else if (isPPT) {

            openFile(context, url, path, VALUE_FILE_PPT);

        } else if (isExcel) {
            openFile(context, url, path, VALUE_FILE_EXCEL);

        } else if (isPDF) {

            openFile(context, url, path, VALUE_FILE_PDF);

        } else {
            // Reached only for codes not handled above. Lists are tested in order, so an extension
            // present in both the text and rar arrays opens as text.
            String fileExt = XLFileExtension.getFileExtension(filePath);
            if (checkExtension(context, fileExt, R.array.fileEndingText) ||
                    checkExtension(context, fileExt, R.array.fileEndingWebText)) {
                openFile(context, url, path, VALUE_FILE_TEXT);

            } else if (checkExtension(context, fileExt, R.array.fileEndingRar)) {
                openFile(context, url, path, VALUE_FILE_RAR);

            } else if (checkExtension(context, fileExt, R.array.fileEndingAPK)) {
                openFile(context, url, path, VALUE_FILE_APK);

            } else if (checkExtension(context, fileExt, R.array.fileEndingFlash)) {
                openFile(context, url, path, VALUE_FILE_FLASH);

            } else {

                File file;
                if (TextUtils.isEmpty(path)) {
                    file = new File(url);
                } else {
                    file = new File(path);
                }

                // A zero-length local file counts as absent and triggers a download instead.
                if (file.exists() && file.length() > 0) {
                    DoAction.openFileBySys(context, file);
                } else {
                    //下载
                    if (url != null) {
                        // The empty path here differs from openFile, which forwards the local path
                        // to DownloadActivity.
                        DownloadActivity.show(context, url, "", true);
                    }
                }
            }
        }
    }

    /**
     * The MIME type is fixed to audio/mp3 for any file. The method returns false instead of
     * throwing when no activity accepts the intent.
     */
    public static boolean openMusic(Activity activity, String path) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        Uri uri = XLUriHelper.parseUri(path);
        String type = "audio/mp3";
        XLUriHelper.setDataAndType(intent, uri, type);

        boolean isOpenSuccess = false;

        if (DoAction.checkIntentAvailable(activity, intent)) {
            activity.startActivity(intent);
            isOpenSuccess = true;
        }

        return isOpenSuccess;
    }


    public static void openFile(Context context, String url, String path, int fileType) {
        // Archives are never opened, even when a local copy exists; only a toast is shown.
        if (VALUE_FILE_RAR == fileType) {
            ToastUtil.xToast("暂不支持此文件格式的预览，请至web端下载后查看");
            return;
        }

        File file;
        if (TextUtils.isEmpty(path)) {
            file = new File(url);
        } else {
            file = new File(path);
        }

        if (file.exists() && file.length() > 0) {
            // fileType values without a case leave intent null, and nothing is launched. Passing
            // VALUE_FILE_AUDIO is one example.
            Intent intent = null;
            switch (fileType) {
                case VALUE_FILE_WORD:
                    intent = IntentUtil.getWordFileIntent(file);
                    break;
                case VALUE_FILE_PPT:
                    intent = IntentUtil.getPPTFileIntent(file);
                    break;
                case VALUE_FILE_EXCEL:
                    intent = IntentUtil.getExcelFileIntent(file);
                    break;
                case VALUE_FILE_PDF:
                    intent = IntentUtil.getPdfFileIntent(file);
                    break;
                case VALUE_FILE_TEXT:
                    intent = IntentUtil.getTextFileIntent(file);
                    break;
                case VALUE_FILE_FLASH:
                    intent = IntentUtil.getFlashFileIntent(file);
                    break;
                case VALUE_FILE_APK:
                    intent = IntentUtil.getApkFileIntent(file);
                    break;
            }

            try {
                if (intent != null) {
                    context.startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                ToastUtil.shortShow(context, "未找到可以打开该文件类型的应用");
            }
        } else {
            // With a null url and no usable local file, the call does nothing.
            if (url != null) {
                DownloadActivity.show(context, url, path, true);
            }
        }
    }

    /**
     * Matching is a suffix test, so an entry "txt" matches both "txt" and "atxt". Any entry may
     * match.
     */
    public static boolean checkExtension(Context context, String ext, @ArrayRes int id) {
        String[] array = context.getResources().getStringArray(id);
        // The array is loaded before the checks. A null or empty extension, or an empty array,
        // returns false.
        if (TextUtils.isEmpty(ext) || CommonUtil.isEmpty(array)) {
            return false;
        }

        for (String arrItem : array) {
            if (ext.endsWith(arrItem)) {
                return true;
            }
        }
        return false;
    }

}
