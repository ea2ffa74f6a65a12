/*
 * Opens a resource picker after storage permission is granted, packing the select type, per-kind
 * limits, third-party type, lesson id and pre-selected items into Intent extras. On the picker
 * side, initParams reads those extras back and createFragment builds the fragment for each tab.
 * Cloud picks are kept in a list of their own, next to the local selection held by the superclass,
 * and the count methods combine the two. On confirm, THIRD_PARTY and ALL return both lists merged
 * as M_Resource; every other type hands only the local list to the superclass.
 */
package net.fenrezo.commons.resourceselect.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.ArrayList;

import net.fenrezo.commons.R;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.commons.resourceselect.XLResourceSelectActivity;
import net.fenrezo.android.media.resourceselect.constants.SelectType;
import net.fenrezo.commons.resourceselect.fragment.ImageSelectFragment;
import net.fenrezo.commons.resourceselect.fragment.ThirdPartySelectFragment;
import net.fenrezo.commons.resourceselect.fragment.VideoSelectFragment;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.resourceselect.model.ResourceItem;
import net.fenrezo.commons.resourceselect.utils.ResourceSelectUtils;

public class ResourceSelectActivity extends XLResourceSelectActivity implements ThirdPartySelectFragment.OnFragmentInteractionListener {

    /**
     * Kept apart from the inherited mSelectedList. initParams creates it, and every count and
     * result merge reads it, so those calls need initParams to have run first.
     */
    private ArrayList<M_Resource> mSelectedCloudList;//当前选择的云盘资源
    private int mCloudMaxCount;//云盘资源最大可选数量
    protected String mLessonId;
    protected String mType;


    /**
     * One maxCount fills the image, video, third-party and total limits. The third-party type and
     * lesson id are passed as empty strings.
     */
    public static void showImageSelect(final Activity activity, View oPermissionHintView , final int requestCode, final ArrayList<String> selectedList, final int maxCount) {
        show(activity, oPermissionHintView, requestCode, SelectType.IMAGE, parseList(selectedList), maxCount, maxCount, maxCount, maxCount, "", "");
    }

    public static void showVideoSelect(final Activity activity, View oPermissionHintView , final int requestCode, final ArrayList<String> selectedList, final int maxCount) {
        show(activity, oPermissionHintView, requestCode, SelectType.VIDEO, parseList(selectedList), maxCount, maxCount, maxCount, maxCount, "", "");
    }

    /**
     * maxTotalCount also serves as the third-party limit; for example, limits of 9 images, 1 video
     * and 9 total give a third-party limit of 9.
     */
    public static void showImageAndVideoSelect(final Activity activity, View oPermissionHintView , final int requestCode, final ArrayList<String> selectedList, final int maxImageCount, final int maxVideoCount, final int maxTotalCount) {
        show(activity, oPermissionHintView, requestCode, SelectType.IMAGE_AND_VIDEO, parseList(selectedList), maxImageCount, maxVideoCount, maxTotalCount, maxTotalCount, "", "");
    }

    /**
     * Same as the Activity overload, but the result comes back through the fragment's
     * onActivityResult.
     */
    public static void showImageAndVideoSelect(final Fragment fragment, View oPermissionHintView , final int requestCode, final ArrayList<String> selectedList, final int maxImageCount, final int maxVideoCount, final int maxTotalCount) {
        show(fragment, oPermissionHintView, requestCode, SelectType.IMAGE_AND_VIDEO, parseList(selectedList), maxImageCount, maxVideoCount, maxTotalCount, maxTotalCount, "", "");
    }

    /**
     * The Intent is built and started only inside the permission callback, so nothing opens when
     * permission is refused. The result comes back to the caller under requestCode.
     */
    public static void show(final Activity activity, View oPermissionHintView , final int requestCode, final SelectType selectType,
                            final ArrayList<ResourceItem> selectedList, final int maxImageCount, final int maxVideoCount, final int maxThirdPartyCount,final int maxTotalCount , final String thirdType , final String lessonId) {
        XLPermissionHelper.requestStoragePermission(oPermissionHintView, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean isGranted) {
                if (isGranted) {
                    final Intent intent = createIntent(activity, selectType, selectedList, maxImageCount, maxVideoCount, maxThirdPartyCount, maxTotalCount , thirdType , lessonId);
                    if (intent != null) {
                        activity.startActivityForResult(intent, requestCode);
                    }
                }
            }
        });
    }

    /**
     * fragment.getContext() is null once the fragment is detached. createIntent then returns null
     * and nothing is started.
     */
    public static void show(final Fragment fragment, View oPermissionHintView , final int requestCode, final SelectType selectType,
                            final ArrayList<ResourceItem> selectedList, final int maxImageCount, final int maxVideoCount, final int maxThirdPartyCount ,final int maxTotalCount , final String thirdType , final String lessonId) {
        XLPermissionHelper.requestStoragePermission(oPermissionHintView, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean isGranted) {
                if (isGranted) {
                    final Intent intent = createIntent(fragment.getContext(), selectType, selectedList, maxImageCount, maxVideoCount, maxThirdPartyCount, maxTotalCount , thirdType , lessonId);
                    if (intent != null) {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                }
            }
        });
    }

    /**
     * These extra keys must match the keys that initParams and the superclass read back.
     */
    private static Intent createIntent(Context packageContext, SelectType selectType, ArrayList<ResourceItem> selectedList, int maxImageCount, int maxVideoCount, int maxThirdPartyCount ,
                                       int maxTotalCount , String thirdType , String lessonId) {
        if (packageContext == null) {
            return null;
        }

        Intent intent = new Intent(packageContext, ResourceSelectActivity.class);
        intent.putExtra("PARAM_MAX_COUNT", maxTotalCount);
        intent.putExtra("PARAM_IMAGE_MAX_COUNT", maxImageCount);
        intent.putExtra("PARAM_VIDEO_MAX_COUNT", maxVideoCount);
        intent.putExtra("PARAM_THIRD_PARTY_MAX_COUNT", maxThirdPartyCount);
        intent.putExtra("PARAM_SELECT_TYPE", selectType);
        intent.putExtra("PARAM_THIRD_TYPE", thirdType);
        intent.putExtra("PARAM_THIRD_LESSION_ID", lessonId);
        intent.putExtra("PARAM_SELECTED_LIST", selectedList);
        return intent;
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Falls back to 9 when the extra is absent; createIntent always sets it.
        mCloudMaxCount = getIntent().getIntExtra("PARAM_THIRD_PARTY_MAX_COUNT", 9);
        mType = getIntent().getStringExtra("PARAM_THIRD_TYPE");
        mLessonId = getIntent().getStringExtra("PARAM_THIRD_LESSION_ID");

        // Creates the list only when it is still null, so a list that already exists is kept.
        if (mSelectedCloudList == null) {
            mSelectedCloudList = new ArrayList<>();
        }
    }

    @Override
    protected XLBaseFragment createFragment(int type, SelectType selectType) {
        // && binds tighter than ||, so this reads (type 0 and VIDEO) or type 1. For example, type
        // 1 with IMAGE still gets the video fragment.
        if (type == 0 && selectType == SelectType.VIDEO || type == 1) {
            return VideoSelectFragment.newInstance();//视频选择
        } else if (type == 0 && selectType == SelectType.THIRD_PARTY || type == 2) {
            return ThirdPartySelectFragment.newInstance(mType, mLessonId);//云盘
        }
        return ImageSelectFragment.newInstance();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right_text) {
            setResultAndFinish();
        }

        int i = v.getId();
        if (i == R.id.title_right_text) {
            setResultAndFinish();

        } else if (i == R.id.title_left_image) {
            finish();

        }
    }

    @Override
    public ArrayList<M_Resource> getSelectedCloudList() {
        return mSelectedCloudList;
    }

    /**
     * Local and cloud picks count against the same total; for example, 3 local and 2 cloud give 5.
     */
    @Override
    public int getSelectedCount() {
        return mSelectedList.size() + mSelectedCloudList.size();
    }

    @Override
    public int getSelectedImageCount() {
        // Converts the local items to M_Resource and joins them with the cloud list, so both
        // sources are counted together.
        ArrayList<M_Resource> list = new ArrayList<>();
        list.addAll(ResourceSelectUtils.resItemToMRes(mSelectedList));
        list.addAll(mSelectedCloudList);
        int count = 0;
        for (M_Resource item : list) {
            // Counts only entries whose file type string is exactly "6"; local types [6, 4] plus
            // cloud [6] give 2.
            count = "6".equals(item.getFiletype()) ? ++count : count;
        }
        return count;
    }

    @Override
    public int getSelectedVideoCount() {
        ArrayList<M_Resource> list = new ArrayList<>();
        list.addAll(ResourceSelectUtils.resItemToMRes(mSelectedList));
        list.addAll(mSelectedCloudList);
        int count = 0;
        for (M_Resource item : list) {
            // Same merge, matching "4"; with the example above this gives 1.
            count = "4".equals(item.getFiletype()) ? ++count : count;
        }
        return count;
    }

    @Override
    public int getSelectedCloudCount() {
        return mSelectedCloudList.size();
    }

    @Override
    public int getCloudMaxCount() {
        return mCloudMaxCount;
    }

    public void setResultAndFinish() {
        // The result list holds local items first, then cloud items, as M_Resource. Callers must
        // read the extra with the element type that matches the select type they launched.
        if (mSelectType == SelectType.THIRD_PARTY || mSelectType == SelectType.ALL) {
            Intent intent = new Intent();
            ArrayList<M_Resource> list = new ArrayList<>();
            list.addAll(ResourceSelectUtils.resItemToMRes(mSelectedList));
            list.addAll(mSelectedCloudList);
            intent.putExtra("PARAM_SELECTED_LIST", list);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Cloud picks are left out of this branch.
            super.setResultAndFinish(mSelectedList);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
