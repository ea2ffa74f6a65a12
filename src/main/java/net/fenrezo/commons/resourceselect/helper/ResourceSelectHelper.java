/*
 * Opens the resource picker for images, video, both, or cloud files, passing each entry point's
 * limits on to ResourceSelectActivity. The count helpers work out how many more items may be
 * added: they subtract the current image, video or total count from the fixed maxima, so a list
 * already over a limit gives a negative number. Items count as uploaded when they carry a
 * non-empty filekey, and the uploaded-aware picker only preselects items without one.
 */
package net.fenrezo.commons.resourceselect.helper;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.commons.resourceselect.activity.ResourceSelectActivity;
import net.fenrezo.android.media.resourceselect.constants.SelectType;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.common.tools.CommonUtil;

/**
 * Stateless static helpers; each show method starts ResourceSelectActivity with a request code
 * that comes back to the caller's result handler.
 */
public class ResourceSelectHelper {
    /**
     * The image, cloud and total limits are all 9, while video is limited to one item.
     */
    public static final int IMAGE_MAX_COUNT = 9;
    public static final int VIDEO_MAX_COUNT = 1;
    public static final int CLOUD_MAX_COUNT = 9;
    public static final int TOTAL_MAX_COUNT = 9;

    public static void showImageSelect(Activity activity, View transitionView, int requestCode,int selectCount) {
        ResourceSelectActivity.showImageSelect(activity, transitionView, requestCode, null,selectCount);
    }

    /**
     * Passes selectCount in all four count slots, with no preselected items and empty report
     * folder and file name.
     */
    public static void showImageSelect(Fragment fragment, View transitionView, int requestCode, int selectCount) {

        ResourceSelectActivity.show(fragment, transitionView, requestCode, SelectType.IMAGE, null,
                selectCount, selectCount,
                selectCount, selectCount,
                "", "");
    }

    public static void showVideoSelect(Activity activity, View transitionView, int requestCode,int selectCount) {
        ResourceSelectActivity.showVideoSelect(activity, transitionView, requestCode, null,selectCount);
    }

    public static void showImageAndVideoSelect(Activity activity, View transitionView, int requestCode, int maxCount, int maxImageCount, int maxVideoCount) {
        ResourceSelectActivity.showImageAndVideoSelect(activity, transitionView, requestCode, null,maxCount, maxImageCount, maxVideoCount);
    }

    public static void showImageAndVideoSelect(Fragment fragment, View transitionView, int requestCode,int maxCount, int maxImageCount, int maxVideoCount) {
        ResourceSelectActivity.showImageAndVideoSelect(fragment, transitionView, requestCode, null,maxCount, maxImageCount, maxVideoCount);
    }

    /**
     * Items with a filekey are not shown again; they only shrink the room left, and the items
     * without a filekey are passed in as preselected.
     */
    public static void showImageAndVideoSelectWithUploaded(Fragment fragment, View transitionView, int requestCode, List<M_Resource> loadedRes) {
        int loadedCount = getAlreadyUploadedCount(loadedRes);
        // For example, 3 uploaded items leave 9 - 3 = 6, which is passed in both remaining count
        // slots.
        int canAddCount = ResourceSelectHelper.TOTAL_MAX_COUNT - loadedCount;
        List<M_Resource> nonUploadedRes = getNonUploadedRes(loadedRes);
        ResourceSelectActivity.show(fragment, transitionView, requestCode,
                SelectType.IMAGE_AND_VIDEO,
                ResourceSelectUtils.mResToResItem(nonUploadedRes),
                ResourceSelectHelper.TOTAL_MAX_COUNT,
                VIDEO_MAX_COUNT,
                canAddCount, canAddCount,
                "", "");
    }

    /**
     * Both cloud overloads pass the same arguments: SelectType.ALL, no preselected items, and the
     * report folder and file name used by the picker.
     */
    public static void showCloudSelect(XLBaseActivity activity, View transitionView, int requestCode
            , String reportFolder, String reportFileName, int selectedImageCount, int selectedVideoCount) {
        ResourceSelectActivity.show(activity, transitionView, requestCode, SelectType.ALL, null,
                TOTAL_MAX_COUNT, selectedImageCount, CLOUD_MAX_COUNT, selectedVideoCount,
                reportFolder, reportFileName);
    }

    public static void showCloudSelect(XLBaseFragment fragment, View transitionView, int requestCode
            , String reportFolder, String reportFileName, int selectedImageCount, int selectedVideoCount) {
        ResourceSelectActivity.show(fragment, transitionView, requestCode, SelectType.ALL, null,
                TOTAL_MAX_COUNT, selectedImageCount, CLOUD_MAX_COUNT, selectedVideoCount,
                reportFolder, reportFileName);
    }

    /**
     * For example, 4 already selected leaves 9 - 4 = 5; a list longer than 9 gives a negative
     * result, and a null list throws.
     */
    public static int getAvailableCount(List<M_Resource> alreadySelect) {
        return TOTAL_MAX_COUNT - alreadySelect.size();
    }

    /**
     * Only images are counted, so videos in the list do not reduce the image allowance.
     */
    public static int getAvailableImageCount(List<M_Resource> alreadySelect) {
        return IMAGE_MAX_COUNT - ResourceSelectUtils.getImageCount(alreadySelect);
    }

    public static int getAvailableVideoCount(List<M_Resource> alreadySelect) {
        return VIDEO_MAX_COUNT - ResourceSelectUtils.getVideoCount(alreadySelect);
    }

    /**
     * Counts items with a non-empty filekey; an empty input, as judged by CommonUtil.isEmpty,
     * counts 0.
     */
    public static int getAlreadyUploadedCount(List<M_Resource> loadedRes) {
        int loadedCount = 0;
        if (!CommonUtil.isEmpty(loadedRes)) {
            for (M_Resource res : loadedRes) {
                if (!TextUtils.isEmpty(res.getFilekey())) {
                    loadedCount++;
                }
            }
        }
        return loadedCount;
    }

    /**
     * Returns the items without a filekey, in the original order.
     */
    public static List<M_Resource> getNonUploadedRes(List<M_Resource> loadedRes) {
        // A null input returns null here, unlike getUploadedRes, which returns an empty list.
        if (loadedRes == null) {
            return null;
        }

        List<M_Resource> newResList = new ArrayList<>();

        for (M_Resource res : loadedRes) {
            if (TextUtils.isEmpty(res.getFilekey())) {
                newResList.add(res);
            }
        }

        return newResList;
    }

    /**
     * Returns a new list of the items that have a non-empty filekey, in order, and an empty list
     * for null input.
     */
    public static ArrayList<M_Resource> getUploadedRes(List<M_Resource> entity) {
        ArrayList<M_Resource> newResList = new ArrayList<>();
        if (entity == null) {
            return newResList;
        }

        for (M_Resource res : entity) {
            if (!TextUtils.isEmpty(res.getFilekey())) {
                newResList.add(res);
            }
        }
        return newResList;

    }
}
