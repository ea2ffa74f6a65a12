/*
 * Resource picker that extends the shared selector with a list of third-party (cloud) resources.
 * Static show helpers request storage permission and only start the activity for a result when it
 * is granted. The launch intent carries per-kind maximum counts, the select type, the cloud list
 * and the preselected items. On confirm, THIRD_PARTY and ALL modes return M_Resource objects,
 * built from the local selection followed by the selected cloud items, under PARAM_SELECTED_LIST.
 * Every other mode returns through the base class.
 */
package net.fenrezo.xuelejz.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.commons.resourceselect.XLResourceSelectActivity;
import net.fenrezo.android.media.resourceselect.constants.SelectType;
import net.fenrezo.commons.resourceselect.fragment.ImageSelectFragment;
import net.fenrezo.commons.resourceselect.fragment.VideoSelectFragment;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.resourceselect.model.ResourceItem;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.xuelejz.R;

public class ResourceSelectActivity extends XLResourceSelectActivity {
    /**
     * return list is List<{@link M_Resource}>
     */
    private ArrayList<M_Resource> mCloudList;
    /**
     * Maximum number of cloud items, read from PARAM_THIRD_PARTY_MAX_COUNT, with 9 when the extra
     * is absent.
     */
    private int mCloudMaxCount;

    /**
     * Cloud items picked so far. It is created in initParams if null, counted in getSelectedCount
     * and appended after local items on confirm.
     */
    private ArrayList<M_Resource> mSelectedCloudList;

    /**
     * Image-only picker in which the single maxCount caps images, videos, cloud items and the
     * total alike; no cloud list is passed.
     */
    public static void showImageSelect(Activity context,
                                       View decorView,
                                       int requestCode,
                                       ArrayList<String> selectedList,
                                       int maxCount) {
        ResourceSelectActivity.show(
                context,
                decorView,
                requestCode,
                SelectType.IMAGE,
                XLResourceSelectActivity.parseList(selectedList),
                maxCount, maxCount, maxCount, maxCount, null);
    }


    public static void showVideoSelect(Activity context,
                                       View decorView,
                                       int requestCode,
                                       ArrayList<String> selectedList,
                                       int maxCount) {
        ResourceSelectActivity.show(
                context,
                decorView,
                requestCode,
                SelectType.VIDEO,
                XLResourceSelectActivity.parseList(selectedList),
                maxCount, maxCount, maxCount, maxCount, null);
    }

    /**
     * imageCount and videoCount cap each kind separately, while totalMaxCount caps both cloud
     * items and the whole selection. For example, 9, 1, 9 allows up to nine items with at most one
     * video.
     */
    public static void showImageAndVideoSelect(Activity context,
                                               View decorView,
                                               int requestCode,
                                               ArrayList<String> selectedList,
                                               int imageCount,
                                               int videoCount,
                                               int totalMaxCount) {
        ResourceSelectActivity.show(
                context,
                decorView,
                requestCode,
                SelectType.IMAGE_AND_VIDEO,
                XLResourceSelectActivity.parseList(selectedList),
                imageCount, videoCount, totalMaxCount, totalMaxCount, null);
    }

    /**
     * If the permission is refused, nothing is started and the caller never receives a result for
     * requestCode.
     */
    public static void show(final Activity context,
                            View decorView,
                            final int requestCode,
                            final SelectType selectType,
                            final ArrayList<ResourceItem> selectedList,
                            final int imageCount,
                            final int videoCount,
                            final int cloudCount,
                            final int totalMaxCount,
                            final ArrayList<M_Resource> cloudList) {
        XLPermissionHelper.requestStoragePermission(decorView, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    Intent intent = createIntent(context, selectType, selectedList, imageCount, videoCount, cloudCount, totalMaxCount, cloudList);
                    context.startActivityForResult(intent, requestCode);
                }
            }
        });
    }

    /**
     * The intent is built from the fragment's context and started from the fragment, so the result
     * arrives in the fragment's onActivityResult.
     */
    public static void show(final Fragment context,
                            View decorView,
                            final int requestCode,
                            final SelectType selectType,
                            final ArrayList<ResourceItem> selectedList,
                            final int imageCount,
                            final int videoCount,
                            final int cloudCount,
                            final int totalMaxCount,
                            final ArrayList<M_Resource> cloudList) {
        XLPermissionHelper.requestStoragePermission(decorView, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    Intent intent = createIntent(context.getContext(), selectType, selectedList, imageCount, videoCount, cloudCount, totalMaxCount, cloudList);
                    context.startActivityForResult(intent, requestCode);
                }
            }
        });
    }

    /**
     * The keys must match those read in initParams and by the base class. The select type, cloud
     * list and selected list travel as Serializable extras.
     */
    private static Intent createIntent(Context context,
                                       SelectType selectType,
                                       ArrayList<ResourceItem> selectedList,
                                       int imageCount,
                                       int videoCount,
                                       int cloudCount,
                                       int totalMaxCount,
                                       ArrayList<M_Resource> cloudList) {

        Intent intent = new Intent(context, ResourceSelectActivity.class);
        intent.putExtra("PARAM_MAX_COUNT", totalMaxCount);
        intent.putExtra("PARAM_IMAGE_MAX_COUNT", imageCount);
        intent.putExtra("PARAM_VIDEO_MAX_COUNT", videoCount);
        intent.putExtra("PARAM_THIRD_PARTY_MAX_COUNT", cloudCount);
        intent.putExtra("PARAM_SELECT_TYPE", selectType);
        intent.putExtra("PARAM_THIRD_PARTY_LIST", cloudList);
        intent.putExtra("PARAM_SELECTED_LIST", selectedList);
        return intent;
    }

    /**
     * Keeps only the media id, converted by ConvertUtil.toInt, and the source path wrapped in a
     * File. A null list gives null and an empty list gives an empty list.
     */
    public static ArrayList<M_Resource> resItemToMRes(ArrayList<ResourceItem> sourceList) {

        ArrayList<M_Resource> desList = sourceList == null ? null : new ArrayList<M_Resource>(sourceList.size());
        if (desList == null)
            return null;

        for (ResourceItem item : sourceList) {
            M_Resource resource = new M_Resource();
            resource.setMediaId(ConvertUtil.toInt(item.imageId));
            resource.setPath(new File(item.sourcePath));
            desList.add(resource);
        }

        return desList;
    }

    @Override
    protected void initParams() {
        super.initParams();

        // Null when the launcher passed no cloud list, as every image or video helper here does.
        mCloudList = (ArrayList<M_Resource>) getIntent().getSerializableExtra("PARAM_THIRD_PARTY_LIST");
        mCloudMaxCount = getIntent().getIntExtra("PARAM_THIRD_PARTY_MAX_COUNT", 9);

        if (mSelectedCloudList == null)
            mSelectedCloudList = new ArrayList<>();
    }

    @Override
    protected XLBaseFragment createFragment(int position, SelectType selectType) {
        // Position 1 is always the video page. Position 0 is video only for a video-only picker
        // and images otherwise; for example, IMAGE_AND_VIDEO puts images at 0 and videos at 1.
        if (position == 0 && selectType == SelectType.VIDEO ||
                position == 1) {
            return VideoSelectFragment.newInstance();

        } else {
            return ImageSelectFragment.newInstance();
        }
    }


    @Override
    public void onClick(View v) {
        // The right title text confirms with the current selection. The left image finishes
        // without setResult, so the caller receives RESULT_CANCELED.
        switch (v.getId()) {
            case R.id.title_right_text:
                setResultAndFinish();
                break;
            case R.id.title_left_image:
                finish();
                break;
        }
    }


    @Override
    public void setResultAndFinish(ArrayList<ResourceItem> list) {

        // In THIRD_PARTY and ALL modes the passed list is not used. The result is the whole cloud
        // list given at launch, which may be null.
        if (mSelectType == SelectType.THIRD_PARTY) {
            Intent intent = new Intent();
            intent.putExtra("PARAM_SELECTED_LIST", mCloudList);
            setResult(RESULT_OK, intent);
            finish();
        } else if (mSelectType == SelectType.ALL) {
            Intent intent = new Intent();
            intent.putExtra("PARAM_SELECTED_LIST", mCloudList);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            super.setResultAndFinish(list);
        }
    }

    @Override
    public int getSelectedCount() {
        // Local picks plus cloud picks.
        return mSelectedList.size() + mSelectedCloudList.size();
    }

    public void setResultAndFinish() {
        // Local items come first, converted through resItemToMRes, followed by the cloud picks.
        // For example, two local images and one cloud file give a three-item list in that order.
        if (mSelectType == SelectType.THIRD_PARTY || mSelectType == SelectType.ALL) {
            Intent intent = new Intent();
            ArrayList<M_Resource> list = new ArrayList<>();
            list.addAll(resItemToMRes(mSelectedList));
            list.addAll(mSelectedCloudList);

            intent.putExtra("PARAM_SELECTED_LIST", list);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            super.setResultAndFinish(mSelectedList);
        }
    }
}
