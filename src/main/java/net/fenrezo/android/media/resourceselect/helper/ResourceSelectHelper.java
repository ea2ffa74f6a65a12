/*
 * Static entry points that open the resource picker through XLResourceSelectCreator from an
 * Activity or Fragment, with a request code for the result, a select type, count limits and an
 * optional preselected list. Companion helpers count free slots against the fixed limits and split
 * a selection by whether each item has a file key, treated here as already uploaded.
 * showImageAndVideoSelectWithUploaded combines both: uploaded items use up slots, and only the
 * non-uploaded ones are handed to the picker as its preselection.
 */
package net.fenrezo.android.media.resourceselect.helper;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectCreator;
import net.fenrezo.android.media.resourceselect.constants.SelectType;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;

public class ResourceSelectHelper {

    //定义最大上传图片的个数
    public final static int TOTAL_MAX_COUNT = 9;
    /**
     * Per-type limits used by getAvailableImageCount and getAvailableVideoCount.
     */
    public final static int IMAGE_MAX_COUNT = 9;
    public final static int VIDEO_MAX_COUNT = 1;

    /**
     * Image-only picker with no preselection; the same limit goes to both maxCount and
     * videoMaxConut.
     */
    public static void showImageSelect(Activity activity, View anchorView, int code, int imageMaxCount) {
        XLResourceSelectCreator.by(activity)
                .selectType(SelectType.IMAGE)
                .maxCount(imageMaxCount)
                .videoMaxConut(imageMaxCount)
                .requestCode(code)
                .go(anchorView);
    }

    /**
     * Same as the four-argument form, but alreadySelect is passed to the picker as its current
     * selection.
     */
    public static void showImageSelect(final Activity activity, final View anchorView, final int code, int imageMaxCount, List<M_Resource> alreadySelect) {
        XLResourceSelectCreator.by(activity)
                .requestCode(code)
                .selectType(SelectType.IMAGE)
                .selectResList(alreadySelect)
                .maxCount(imageMaxCount)
                .videoMaxConut(imageMaxCount)
                .go(anchorView);
    }

    /**
     * Fragment variant, so the picker is started from the fragment with requestCode.
     */
    public static void showImageSelect(Fragment fragment, final View anchorView, final int requestCode, int count, List<M_Resource> selectResList) {
        XLResourceSelectCreator.by(fragment)
                .requestCode(requestCode)
                .selectType(SelectType.IMAGE)
                .selectResList(selectResList)
                .maxCount(count)
                .videoMaxConut(count)
                .go(anchorView);
    }

    /**
     * Fragment variant without a preselected list.
     */
    public static void showImageSelect(Fragment fragment, final View anchorView, final int requestCode, int maxCount) {
        XLResourceSelectCreator.by(fragment)
                .requestCode(requestCode)
                .selectType(SelectType.IMAGE)
                .maxCount(maxCount)
                .videoMaxConut(maxCount)
                .go(anchorView);
    }

    /**
     * Delegates with forceSystemRecord false.
     */
    public static void showVideoSelect(Activity activity, View anchorView, int requestCode, int maxVideoCount) {
        showVideoSelect(activity, anchorView, requestCode, maxVideoCount, false);
    }


    /**
     * forceSystemRecord is passed straight to forceSystemVideoRecord; the video limit fills both
     * count settings.
     */
    public static void showVideoSelect(Activity activity, View anchorView, int requestCode, int maxVideoCount, boolean forceSystemRecord) {
        XLResourceSelectCreator.by(activity)
                .requestCode(requestCode)
                .selectType(SelectType.VIDEO)
                .maxCount(maxVideoCount)
                .videoMaxConut(maxVideoCount)
                .forceSystemVideoRecord(forceSystemRecord)
                .go(anchorView);
    }

    /**
     * Video picker seeded with selectResList; it does not take a forceSystemRecord flag.
     */
    public static void showVideoSelect(Activity activity, final View anchorView, final int requestCode, int count, List<M_Resource> selectResList) {
        XLResourceSelectCreator.by(activity)
                .requestCode(requestCode)
                .selectType(SelectType.VIDEO)
                .selectResList(selectResList)
                .maxCount(count)
                .videoMaxConut(count)
                .go(anchorView);
    }

    /**
     * 选择图片和视频
     *
     * @param activity 用于回调的activity
     * @param code     用于回调的requestCode
     */

    public static void showImageAndVideoSelect(Activity activity, View anchorView, int code, int videoMaxCount, int imageMaxCount) {
        // Mixed picker in which imageMaxCount becomes maxCount and videoMaxCount becomes
        // videoMaxConut.
        XLResourceSelectCreator.by(activity)
                .requestCode(code)
                .selectType(SelectType.IMAGE_AND_VIDEO)
                .maxCount(imageMaxCount)
                .videoMaxConut(videoMaxCount)
                .go(anchorView);
    }

    /**
     * Fragment form of the mixed picker without preselection.
     */
    public static void showImageAndVideoSelect(Fragment fragment, final View anchorView, final int requestCode, int videoMaxCount, int imageMaxCount) {
        XLResourceSelectCreator.by(fragment)
                .requestCode(requestCode)
                .selectType(SelectType.IMAGE_AND_VIDEO)
                .maxCount(imageMaxCount)
                .videoMaxConut(videoMaxCount)
                .go(anchorView);
    }

    /**
     * Mixed picker seeded with selectResList; the setter order has no other effect in the shown
     * code.
     */
    public static void showImageAndVideoSelect(Activity activity, final View anchorView, final int requestCode, int videoMaxCount, int imageMaxCount, List<M_Resource> selectResList) {
        XLResourceSelectCreator.by(activity)
                .requestCode(requestCode)
                .selectType(SelectType.IMAGE_AND_VIDEO)
                .selectResList(selectResList)
                .videoMaxConut(videoMaxCount)
                .maxCount(imageMaxCount)
                .go(anchorView);
    }

    /**
     * Uploaded items take slots, but only pending ones are shown to the picker, with one video
     * allowed.
     */
    public static void showImageAndVideoSelectWithUploaded(Fragment fragment, final View anchorView, final int requestCode, List<M_Resource> alreadySelect) {
        // For example, with 5 items of which 3 have a file key, availableCount is 9 - 3 = 6 and
        // the 2 pending items are preselected.
        int availableCount = TOTAL_MAX_COUNT - getAlreadyUploadedCount(alreadySelect);
        // A null list gives null here, and that null is passed on to selectResList.
        List<M_Resource> waitingUpload = getNonUploadedRes(alreadySelect);
        XLResourceSelectCreator.by(fragment)
                .requestCode(requestCode)
                .selectType(SelectType.IMAGE_AND_VIDEO)
                .selectResList(waitingUpload)
                .videoMaxConut(1)
                .maxCount(availableCount)
                .go(anchorView);
    }

    /**
     * SelectType.ALL picker that also passes fileType and lessonId on to the creator.
     */
    public static void showCloudSelect(XLBaseActivity activity, View anchorView, int code, String fileType, String lessonId, int videoMaxCount, int imageMaxCount) {
        XLResourceSelectCreator.by(activity)
                .requestCode(code)
                .selectType(SelectType.ALL)
                .videoMaxConut(videoMaxCount)
                .maxCount(imageMaxCount)
                .fileType(fileType)
                .lessonId(lessonId)
                .go(anchorView);
    }

    /**
     * Same as above, with selectResList preselected.
     */
    public static void showCloudSelect(XLBaseActivity activity, View anchorView, int code, String fileType, String lessonId, int videoMaxCount, int imageMaxCount, List<M_Resource> selectResList) {
        XLResourceSelectCreator.by(activity)
                .requestCode(code)
                .selectType(SelectType.ALL)
                .selectResList(selectResList)
                .videoMaxConut(videoMaxCount)
                .maxCount(imageMaxCount)
                .fileType(fileType)
                .lessonId(lessonId)
                .go(anchorView);
    }

    /**
     * Fragment form of the cloud picker without preselection.
     */
    public static void showCloudSelect(XLBaseFragment fragment, View anchorView, int code, String fileType, String lessonId, int videoMaxCount, int imageMaxCount) {
        XLResourceSelectCreator.by(fragment)
                .requestCode(code)
                .selectType(SelectType.ALL)
                .videoMaxConut(videoMaxCount)
                .maxCount(imageMaxCount)
                .fileType(fileType)
                .lessonId(lessonId)
                .go(anchorView);
    }

    /**
     * Counts every item, uploaded or not. The result goes negative above 9 items, and a null list
     * throws.
     */
    public static int getAvailableCount(List<M_Resource> alreadySelect) {
        return ResourceSelectHelper.TOTAL_MAX_COUNT - alreadySelect.size();
    }

    /**
     * Image slots left out of 9, using the image count that ResourceSelectUtils reports for the
     * list.
     */
    public static int getAvailableImageCount(List<M_Resource> alreadySelect) {
        return ResourceSelectHelper.IMAGE_MAX_COUNT - ResourceSelectUtils.getImageCount(alreadySelect);
    }

    /**
     * Video slots left out of 1, so it is 0 after one video and negative after two.
     */
    public static int getAvailableVideoCount(List<M_Resource> alreadySelect) {
        return ResourceSelectHelper.VIDEO_MAX_COUNT - ResourceSelectUtils.getVideoCount(alreadySelect);
    }

    /**
     * An item counts as uploaded when its file key is non-empty; an empty list gives 0.
     */
    public static int getAlreadyUploadedCount(List<M_Resource> alreadySelect) {
        if (CommonUtil.isEmpty(alreadySelect)) {
            return 0;
        }
        int count = 0;
        for (M_Resource data : alreadySelect) {
            if (!TextUtils.isEmpty(data.getFileKey())) {
                count++;
            }
        }
        return count;
    }

    /**
     * 去掉已上传的 res 只返回未上传的列表
     */
    public static List<M_Resource> getNonUploadedRes(List<M_Resource> alreadySelect) {
        // Null in gives null out, unlike getUploadedRes, which returns an empty list.
        if (alreadySelect == null) {
            return null;
        }
        List<M_Resource> res = new ArrayList<>();
        for (M_Resource file : alreadySelect) {
            if (TextUtils.isEmpty(file.getFileKey())) {
                res.add(file);
            }
        }
        return res;
    }

    /**
     * A new list of items with a non-empty file key, in their original order; null input gives an
     * empty list.
     */
    public static ArrayList<M_Resource> getUploadedRes(List<M_Resource> alreadySelect) {
        ArrayList<M_Resource> res = new ArrayList<>();
        if (alreadySelect == null) {
            return res;
        }

        for (M_Resource file : alreadySelect) {
            if (!TextUtils.isEmpty(file.getFileKey())) {
                res.add(file);
            }
        }
        return res;
    }

    /**
     * Matches on diskId and removes at most the first match, changing and returning the same list.
     * An empty diskId on resource leaves the list unchanged.
     */
    public static List<M_Resource> removeResourceByDiskId(List<M_Resource> alreadySelected, M_Resource resource) {
        if (TextUtils.isEmpty(resource.getDiskId())) {
            return alreadySelected;
        }
        for (M_Resource data : alreadySelected) {
            if (TextUtils.equals(data.getDiskId(), resource.getDiskId())) {
                alreadySelected.remove(data);
                // Leaving the loop right after the removal keeps the for-each iterator from
                // advancing over the changed list, which would otherwise throw
                // ConcurrentModificationException.
                break;
            }
        }
        return alreadySelected;
    }
}
