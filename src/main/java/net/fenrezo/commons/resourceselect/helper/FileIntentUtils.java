/*
 * Opens a selected resource in a suitable viewer, picked from a numeric file type id that
 * ConvertUtil derives from XLFileExtension's type string. The list overload handles images itself,
 * passing the whole list so the preview can page through it, and hands every other type to the
 * single-resource overload. That overload prefers the local path over the URL, routes images,
 * video and audio to in-app screens, and maps office, pdf, archive, package and text files to an
 * openType code for openFile. openFile fires a system intent when the local file exists, and
 * otherwise starts a download for the URL.
 */
package net.fenrezo.commons.resourceselect.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.ArrayRes;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.util.List;

import net.fenrezo.commons.R;
import net.fenrezo.commons.common.DoAction;
import net.fenrezo.commons.resourceselect.activity.AudioPreviewActivity;
import net.fenrezo.commons.resourceselect.activity.DownloadActivity;
import net.fenrezo.commons.resourceselect.constants.XLFileExtension;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.IntentUtil;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.android.media.video.XLVideoActivity;

public class FileIntentUtils {

    /**
     * Opens the item at position, which must be a valid index into mediaList; an image is shown
     * inside a gallery of every URL in the list, and any other type falls through to the
     * single-resource path.
     */
    public static void showFile(Context context, List<M_Resource> mediaList, int position, View transitionView) {
        String xlFileType;
        M_Resource resource = mediaList.get(position);
        String url = ResourceSelectUtils.getAvailablePath(resource);
        // The type here comes from the resource's own filetype together with the resolved URL,
        // while the fallback overload recomputes it from the path or URL alone.
        xlFileType = XLFileExtension.getFileType(resource.getFiletype(), url);
        int fileTypeId = ConvertUtil.toIntForServer(xlFileType);
        switch (fileTypeId) {
            case 6: // image
                List<String> imageUrlList = ResourceSelectUtils.getResUrlList(mediaList);
                // indexOf matches the first equal URL, so a duplicate URL opens at its first copy;
                // a URL not in the list starts the gallery at index 0.
                int initialPosition = imageUrlList.indexOf(url);
                if (initialPosition < 0) {
                    initialPosition = 0;
                }
                // context is cast to Activity, so this branch needs an Activity context.
                XLImagePreviewActivity.start((Activity) context, transitionView, imageUrlList
                        , ResourceSelectUtils.getResSmallUrlList(mediaList), initialPosition);
                break;
            default:
                showFile(context, resource, transitionView);
                break;
        }
    }

    /**
     * A null resource is ignored; otherwise its URL and local path are passed on unchanged.
     */
    public static void showFile(Context context, M_Resource media, View transitionView) {
        if (media == null) {
            return;
        }
        String url = media.getUrl();
        String path = media.getPath();
        showFile(context, url, path, transitionView);
    }

    /**
     * Chooses how to open a file from its type id, read from the local path when one is set and
     * from the URL otherwise.
     */
    public static void showFile(Context context, String url, String path, View transitionView) {
        String localUrl = TextUtils.isEmpty(path) ? url : path;
        String xlFileType = XLFileExtension.getFileType(localUrl);
        int fileTypeId = ConvertUtil.toIntForServer(xlFileType);

        // type ids: 6 image, 4 video, 5 audio, 3 word, 2 ppt, 7 excel, 3302 pdf
        if (fileTypeId == 6) {
            String imageUrl = TextUtils.isEmpty(path) ? url : path;
            XLImagePreviewActivity.start((Activity) context, transitionView, imageUrl, null);
        } else if (fileTypeId == 4) {
            // Video plays from the local path when present, else streams the URL.
            XLVideoActivity.configPlayer(context).play(localUrl);
        } else if (fileTypeId == 5) {
            // Audio gets both values so the preview screen can choose between them itself.
            AudioPreviewActivity.show(context, url, path);
        } else {
            // Known document types keep their own type id as the openType, so openFile's cases 3,
            // 2, 7 and 3302 must stay in step with these ids.
            if (fileTypeId == 3) {
                openFile(context, url, path, 3);
            } else if (fileTypeId == 2) {
                openFile(context, url, path, 2);
            } else if (fileTypeId == 7) {
                openFile(context, url, path, 7);
            } else if (fileTypeId == 3302) {
                openFile(context, url, path, 3302);
            } else {
                // Types without an id of their own are matched by extension against string-array
                // resources, in order: archive endings give 3305, package endings 3301, text or
                // web-text endings 3303.
                String extension = XLFileExtension.getFileExtension(localUrl);

                if (checkExtension(context, extension, R.array.fileEndingRar)) {
                    openFile(context, url, path, 3305);
                } else if (checkExtension(context, extension, R.array.fileEndingPackage)) {
                    openFile(context, url, path, 3301);
                } else if (checkExtension(context, extension, R.array.fileEndingText) || checkExtension(context, extension, R.array.fileEndingWebText)) {
                    openFile(context, url, path, 3303);
                } else {
                    // Anything unmatched is left to the system's own file opening.
                    DoAction.openFileBySys(context, url, path);
                }
            }
        }
    }

    /**
     * openType selects which IntentUtil builder is used; an openType with no case leaves the
     * intent null, so an existing file then opens nothing.
     */
    public static void openFile(Context context, String url, String path, int openType) {
        // An empty path counts as no local file, which sends control to the download branch when a
        // URL is given.
        final File file = TextUtils.isEmpty(path) ? null : new File(path);
        Intent intent = null;
        if (file != null && file.exists()) {
            switch (openType) {
                case 3302:
                    intent = IntentUtil.getPdfFileIntent(file);
                    break;
                case 3305:
                    intent = IntentUtil.getRarFileIntent(file);
                    break;
                case 3:
                    intent = IntentUtil.getWordFileIntent(file);
                    break;
                case 3301:
                    intent = IntentUtil.getApkFileIntent(file);
                    break;
                case 3303:
                    intent = IntentUtil.getTextFileIntent(file);
                    break;
                case 2:
                    intent = IntentUtil.getPPTFileIntent(file);
                    break;
                case 7:
                    intent = IntentUtil.getExcelFileIntent(file);
                    break;
                // Any other openType leaves the intent null.
                default:
                    break;
            }
            if (intent != null) {
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    ToastUtil.shortShow(context, "未找到可以打开该文件类型的应用");
                }
            }
        } else if (url != null) {
            DownloadActivity.show(context, url, path, XLFileExtension.getFileExtension(url), String.valueOf(openType), true);
        }
    }

    /**
     * Returns true when fileExtension ends with any entry of the given string-array resource, so
     * an ending matches as a suffix; for example an extension of "xrar" matches an entry "rar".
     */
    public static boolean checkExtension(Context context, String fileExtension, @ArrayRes int pkgFileEnding) {
        String[] fileEndings = context.getResources().getStringArray(pkgFileEnding);
        // An empty extension or an empty array gives false without looking further.
        if (!TextUtils.isEmpty(fileExtension) && !CommonUtil.isEmpty(fileEndings)) {
            for (String ending : fileEndings) {
                if (fileExtension.endsWith(ending)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }
}
