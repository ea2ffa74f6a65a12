/*
 * Builds the Intent that starts XLResourceSelectActivity from a fragment or an activity, through
 * chained setters whose count and size defaults match the activity's own fallbacks. initIntent
 * writes each setting under the key the activity reads in initParams. go asks for storage
 * permission first and starts the activity only when it is granted.
 */
package net.fenrezo.android.media.resourceselect.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;

import net.fenrezo.android.common.component.ActivityStarterCreator;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.media.resourceselect.constants.SelectType;

public class XLResourceSelectCreator extends ActivityStarterCreator {

    /**
     * The defaults of 9 and 1 equal the activity's fallbacks for missing extras.
     */
    private int mMaxCount = 9;
    private int mVideoMaxCount = 1;
    private boolean mForceSystemRecordVideo;

    /**
     * The picker opens with image and video tabs unless selectType changes this.
     */
    private SelectType mSelectType = SelectType.IMAGE_AND_VIDEO;

    private boolean mForceReturnModel = false;
    private boolean mHideAddIcon = false;
    /**
     * A value of zero or below turns off the activity's video size check.
     */
    private long mFileMaxSizeMB = 500;

    // 三方参数
    private String mLessonId = "";
    /**
     * Sent as PARAM_THIRD_TYPE; if it is left empty, the activity uses "0".
     */
    private String mFileType = "";

    // 回显资源列表
    private ArrayList<M_Resource> mSelectResList = null;

    public XLResourceSelectCreator(Fragment fragment) {
        super(fragment);
    }

    public XLResourceSelectCreator(Activity activity) {
        super(activity);
    }

    public static XLResourceSelectCreator by(Fragment activity) {
        return new XLResourceSelectCreator(activity);
    }

    public static XLResourceSelectCreator by(Activity activity) {
        return new XLResourceSelectCreator(activity);
    }

    @Override
    protected Class<? extends Activity> getIntentClass() {
        return XLResourceSelectActivity.class;
    }

    /**
     * Overridden to return this type, so a chain can go on to this class's setters.
     */
    @Override
    public XLResourceSelectCreator requestCode(int requestCode) {
        super.requestCode(requestCode);

        return this;
    }

    public XLResourceSelectCreator maxCount(int maxCount) {
        this.mMaxCount = maxCount;
        return this;
    }

    public XLResourceSelectCreator videoMaxConut(int videoMaxCount) {
        this.mVideoMaxCount = videoMaxCount;
        return this;
    }

    public XLResourceSelectCreator selectType(SelectType type) {
        this.mSelectType = type;
        return this;
    }

    public XLResourceSelectCreator lessonId(String lessonId) {
        this.mLessonId = lessonId;
        return this;
    }

    public XLResourceSelectCreator fileMaxSizeMB(long maxSizeMB) {
        this.mFileMaxSizeMB = maxSizeMB;
        return this;
    }

    public XLResourceSelectCreator hideAddIcon(boolean isHide) {
        this.mHideAddIcon = isHide;
        return this;
    }

    public XLResourceSelectCreator fileType(String fileType) {
        this.mFileType = fileType;
        return this;
    }

    public XLResourceSelectCreator selectResList(Collection<M_Resource> resList) {

        // Copies into a new list so later changes to the caller's collection don't reach the
        // Intent; an empty collection stores null, which the activity turns into an empty list.
        if (!CommonUtil.isEmpty(resList)) {
            this.mSelectResList = new ArrayList<>(resList);
        } else {
            this.mSelectResList = null;
        }

        return this;
    }

    public XLResourceSelectCreator forceSystemVideoRecord(boolean forceSystemVideoRecord) {

        mForceSystemRecordVideo = forceSystemVideoRecord;

        return this;
    }

    /**
     * 强制回传文件model模型
     *
     * @param forceReturnModel boolean
     */
    public XLResourceSelectCreator forceReturnResModel(boolean forceReturnModel) {
        this.mForceReturnModel = forceReturnModel;
        return this;
    }

    @Override
    protected void initIntent(@NonNull Intent intent) {
        // The activity also returns this lesson id in its result Intent.
        super.initIntent(intent);

        intent.putExtra("PARAM_MAX_COUNT", mMaxCount);
        intent.putExtra("PARAM_VIDEO_MAX_COUNT", mVideoMaxCount);
        intent.putExtra("PARAM_SELECT_TYPE", mSelectType);
        intent.putExtra("PARAM_THIRD_TYPE", mFileType);
        intent.putExtra("PARAM_THIRD_LESSION_ID", mLessonId);
        // A null list here means there is no preselection.
        intent.putExtra(XLResourceSelectActivity.PARAM_RQ_SELECTED_LIST, mSelectResList);
        intent.putExtra("PARAM_FORCE_RETURN_RES_MODEL", mForceReturnModel);
        intent.putExtra("PARAM_HIDE_ADD_ICON", mHideAddIcon);
        intent.putExtra("PARAM_FILE_SIZE_LIMIT_MB", mFileMaxSizeMB);
        intent.putExtra("PARAM_FORCE_SYSTEM_VIDEO_RECORD", mForceSystemRecordVideo);

    }

    @Override
    public void go() {
        // Passes no view to the permission helper.
        go(null);
    }

    public void go(@Nullable View view) {
        XLPermissionHelper.requestStoragePermission(view, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean granted) {
                // The activity starts only when storage permission is granted; otherwise nothing
                // happens.
                if (granted) {
                    // The qualified super call reaches the base go from inside the anonymous
                    // callback; calling go() here would loop back into the permission request.
                    XLResourceSelectCreator.super.go();
                }
            }
        });

    }
}
