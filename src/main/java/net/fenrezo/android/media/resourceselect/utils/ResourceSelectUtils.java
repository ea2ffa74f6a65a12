/*
 * Converts a selection result carried in an Intent into M_Resource lists, and offers helpers that
 * search, remove, count and list resources by path or file type. processResourceSelect reads the
 * selected-list extra, which may hold either M_Resource objects or plain path strings.
 * processResourceSelectWithUploaded puts the already uploaded items of an existing list before the
 * new selection. showUploadResAlert asks before uploading only when the alert setting is on, the
 * device is on mobile data and a video without a disk id is present; otherwise it continues at
 * once.
 */
package net.fenrezo.android.media.resourceselect.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fenrezo.android.common.file.FileTypes;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.NetworkUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;

import rx.Observable;
import rx.functions.Action1;

public class ResourceSelectUtils {

    /**
     * When resList has items, its uploaded ones come first and the new selection is appended; for
     * example, two uploaded plus three chosen give five. With an empty resList the selection alone
     * is returned, which is null if data is null.
     */
    public static ArrayList<M_Resource> processResourceSelectWithUploaded(Intent data, List<M_Resource> resList) {
        ArrayList<M_Resource> selectedRes = processResourceSelect(data, null);

        if (!CommonUtil.isEmpty(resList)) {
            ArrayList<M_Resource> uploadedRes = ResourceSelectHelper.getUploadedRes(resList);
            if (selectedRes != null) {
                uploadedRes.addAll(selectedRes);
            }
            selectedRes = uploadedRes;
        }
        return selectedRes;
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<M_Resource> processResourceSelect(Intent data) {
        return processResourceSelect(data, null);
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<M_Resource> processResourceSelect(Intent data, final String fileType) {
        if (data == null) {
            return null;
        }
        ArrayList paths = (ArrayList) data.getSerializableExtra("PARAM_RE_SELECTED_LIST");
        if (CommonUtil.isEmpty(paths)) {
            return new ArrayList<>(0);
        }
        // 如果需要设置res的属性,则增加逻辑
        if (paths.get(0) instanceof M_Resource) {
            // The first element alone decides the element type, so the list is taken to be all
            // resources or all strings. A non-empty fileType overwrites the type of every resource
            // in place. The list object from the Intent is returned itself.
            if (!TextUtils.isEmpty(fileType)) {
                Observable.from(paths).subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        M_Resource res = ((M_Resource) o);
                        res.setFileType(fileType);
                    }
                });
            }

            return paths;
        } else {
            // Each path string becomes a new resource whose type comes from the file extension;
            // its other fields keep their defaults.
            ArrayList<M_Resource> resources = new ArrayList<>();
            for (String path : (ArrayList<String>) paths) {
                M_Resource res = new M_Resource();
                res.setPath(new File(path));
                res.setFileType(XLFileExtension.getFileType(path));
                resources.add(res);
            }
            return resources;
        }
    }


    /**
     * Compares each resource's available path or URL with searchPath; a null or empty list gives
     * false.
     */
    public static boolean simpleContainsPath(List<M_Resource> searchList, String searchPath) {
        if (CommonUtil.isEmpty(searchList)) {
            return false;
        }
        for (M_Resource res : searchList) {
            if (CommonUtil.equals(res.getAvailablePathOrUrl(), searchPath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only the first item whose available path or URL equals removeRes's, and reports
     * whether anything was removed.
     */
    public static boolean removeByPath(List<M_Resource> fromList, M_Resource removeRes) {
        if (removeRes == null || CommonUtil.isEmpty(fromList)) {
            return false;
        }
        Iterator<M_Resource> iterator = fromList.iterator();
        while (iterator.hasNext()) {
            M_Resource next = iterator.next();
            if (CommonUtil.equals(next.getAvailablePathOrUrl(), removeRes.getAvailablePathOrUrl())) {
                iterator.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * Counts by the stored file type, not by the path; a null list counts 0, as in getVideoCount.
     */
    public static int getImageCount(List<M_Resource> resList) {
        if (resList == null) {
            return 0;
        }
        int count = 0;
        for (M_Resource res : resList) {
            if (FileTypes.isFileImage(res.getFileType())) {
                count++;
            }
        }
        return count;
    }

    public static int getVideoCount(List<M_Resource> resList) {
        if (resList == null) {
            return 0;
        }
        int count = 0;
        for (M_Resource res : resList) {
            if (FileTypes.isFileVideo(res.getFileType())) {
                count++;
            }
        }
        return count;
    }

    public static String getAvailablePath(M_Resource res) {
        if (res == null) {
            return null;
        }
        // Prefers the local path and falls back to the URL when the path is empty.
        return TextUtils.isEmpty(res.getPath()) ? res.getUrl() : res.getPath();
    }

    //获取所有图片地址
    public static <T extends M_Resource> List<String> getResUrlList(List<T> resList) {
        if (resList == null) {
            return null;
        }

        // An item is kept when its URL has an image extension, yet the value added is the local
        // path when one exists. Items failing the check are skipped, so the result can be shorter
        // than the input.
        List<String> urlList = new ArrayList<>(resList.size());
        for (int i = 0, size = resList.size(); i < size; i++) {
            M_Resource res = resList.get(i);
            if (XLFileExtension.isImage(res.getUrl())) {
                urlList.add(getAvailablePath(res));
            }
        }

        return urlList;
    }

    public static <T extends M_Resource> List<String> getResSmallUrlList(List<T> resList) {
        if (resList == null) {
            return null;
        }

        List<String> urlList = new ArrayList<>(resList.size());
        for (int i = 0, size = resList.size(); i < size; i++) {
            M_Resource res = resList.get(i);
            // The image check tests the same string that will be added: the small URL when
            // present, else the path.
            if (XLFileExtension.isImage(TextUtils.isEmpty(res.getSmallUrl()) ? res.getPath() : res.getSmallUrl())) {
                // 可能不存在smallPath
                if (TextUtils.isEmpty(res.getSmallUrl())) {
                    urlList.add(res.getPath());
                } else {
                    urlList.add(res.getSmallUrl());
                }
            }
        }

        return urlList;
    }


    /**
     * Detects video from the path's extension rather than the stored file type. Items with a disk
     * id are ignored, as the inline note explains.
     */
    private static boolean hasVideo(List<M_Resource> resList) {
        if (CommonUtil.isEmpty(resList)) {
            return false;
        }

        for (M_Resource resource : resList) {
            String availablePath = resource.getAvailablePathOrUrl();
            String fileType = XLFileExtension.getFileType(availablePath);
            if (FileTypes.isFileVideo(fileType) && TextUtils.isEmpty(resource.getDiskId())) {// 视频资源可直接在线播放的有diskId
                return true;
            }
        }
        return false;
    }

    public static void showUploadResAlert(Context context, View visibleVew, List<M_Resource> resources, String content, final UploadConfirm uploadConfirm) {
        // If any of the three conditions fails, no popup appears and the upload continues
        // directly.
        if (!SettingUtil.SETTING_ALERT_UPLOAD || !NetworkUtil.isMobileConnected(context) || !hasVideo(resources)) {
            if (uploadConfirm != null) {
                uploadConfirm.goOnUpload();
            }
            return;
        }
        new XLAlertPopup.Builder(context, visibleVew)
                .setTitle("您正在使用移动网络")
                .setContent(content)
                .setNegativeText("取消")
                .setPositiveText("继续上传")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isPositive) {
                        // Confirming turns the shared alert setting off, so later calls in this
                        // process skip the popup; cancelling neither continues the upload nor
                        // changes the setting.
                        if (isPositive) {
                            SettingUtil.SETTING_ALERT_UPLOAD = false;
                            if (uploadConfirm != null) {
                                uploadConfirm.goOnUpload();
                            }
                        }
                    }
                }).build().show();
    }

    /**
     * Called when the upload may proceed, either at once or after the user confirms.
     */
    public interface UploadConfirm {
        void goOnUpload();
    }

}
