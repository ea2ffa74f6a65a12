/*
 * Holds the form fields for publishing a new guidance video or editing an existing one, and drives
 * the upload-then-submit flow. uploadResource queues the video with the upload service, passing
 * this helper as a task parameter; after the file is uploaded, the static Call pulls the helper
 * back out, swaps in the uploaded resource and returns the request built by generateCall. A
 * non-null mEditGuidanceResource selects edit mode, which decides the endpoint and, in
 * publishSuccess, the toast and the event payload.
 */
package net.fenrezo.space.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadCall;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.space.events.GuidancePublishEvent;
import net.fenrezo.space.fragment.GuidanceListFragment;
import net.fenrezo.space.model.M_GuidanceResource;
import net.fenrezo.space.model.re.RE_GuidanceType;
import net.fenrezo.space.model.re.RE_GuidanceUpload;

public class GuidancePostHelper implements Serializable {

    /**
     * Key under which uploadResource stores this helper in the task parameters and Call reads it
     * back.
     */
    private static final String KEY_UPLOAD = "KEY_UPLOAD";
    private String mTitle;
    private String mSummary;
    private String mGradeNum;
    private String mBookId;
    private String mBookName;
    private String mSubjectId;
    private String mSubjectName;
    private String mUnitId;
    private String mUnitName;
    /**
     * Sent as an int and copied into guidanceType when an edit succeeds.
     */
    private String mUploadType;
    /**
     * Sent as an int and copied into guidanceClass when an edit succeeds.
     */
    private String mSelectType;
    @NonNull
    private M_Resource mVideoResource;
    /**
     * Null for a new post; when set, requests go to the edit endpoint with its resourceId, and
     * after success it holds the updated resource.
     */
    private M_GuidanceResource mEditGuidanceResource;

    /**
     * Returns the first entry whose filterId equals filterId, otherwise the list's first entry; an
     * empty list gives null. For filter ids "a" and "b" and a filterId of "c", the "a" entry is
     * returned.
     */
    public static RE_GuidanceType.GuidanceTypeDTO findGuidanceType(@NonNull List<RE_GuidanceType.GuidanceTypeDTO> guidanceTypeList, String filterId) {
        if (CommonUtil.isEmpty(guidanceTypeList)) {
            return null;
        }
        for (RE_GuidanceType.GuidanceTypeDTO guidanceTypeDTO : guidanceTypeList) {
            if (CommonUtil.equals(guidanceTypeDTO.filterId, filterId)) {
                return guidanceTypeDTO;
            }
        }
        return guidanceTypeList.get(0);
    }

    public GuidancePostHelper(String title, String summary, String gradeNum, String bookId, String bookName, String subjectId, String subjectName, String unitId, String unitName, String uploadType, String selectType, @NonNull M_Resource videoResource, M_GuidanceResource editGuidanceResource) {
        mTitle = title;
        mSummary = summary;
        mGradeNum = gradeNum;
        mBookId = bookId;
        mBookName = bookName;
        mSubjectId = subjectId;
        mSubjectName = subjectName;
        mUnitId = unitId;
        mUnitName = unitName;
        mUploadType = uploadType;
        mSelectType = selectType;
        mVideoResource = videoResource;
        mEditGuidanceResource = editGuidanceResource;
    }

    /**
     * Both branches send the same fields read from the current mVideoResource, so it must already
     * hold the uploaded file's key; the edit call adds the resource id. File size is parsed with
     * ConvertUtil.toLong and the select and upload types with ConvertUtil.toInt.
     */
    public XLCall<RE_GuidanceUpload> generateCall() {
        if (mEditGuidanceResource == null) {
            return Api.ready.guidanceUpload(
                    mBookId
                    , mBookName
                    , mVideoResource.getFileExtension()
                    , mVideoResource.getFileKey()
                    , mVideoResource.getFileName()
                    , ConvertUtil.toLong(mVideoResource.getFileSize())
                    , mGradeNum
                    , ConvertUtil.toInt(mSelectType)
                    , ConvertUtil.toInt(mUploadType)
                    , mSubjectId
                    , mSubjectName
                    , mSummary
                    , mTitle
                    , mUnitId
                    , mUnitName);
        } else {
            return Api.ready.guidanceEdit(
                    mBookId
                    , mBookName
                    , mVideoResource.getFileExtension()
                    , mVideoResource.getFileKey()
                    , mVideoResource.getFileName()
                    , ConvertUtil.toLong(mVideoResource.getFileSize())
                    , mGradeNum
                    , ConvertUtil.toInt(mSelectType)
                    , ConvertUtil.toInt(mUploadType)
                    , mSubjectId
                    , mSubjectName
                    , mSummary
                    , mTitle
                    , mUnitId
                    , mUnitName
                    , mEditGuidanceResource.resourceId);
        }
    }

    public void uploadResource() {
        IUploadTask.Builder builder = new IUploadTask.Builder();
        // Set on the resource before it is queued, so the upload task sees it.
        mVideoResource.compressResolution = 3;
        // Call is a static class holding no reference to this helper, so this param entry is how
        // it reaches the form data.
        builder.firstList(mVideoResource).setTag(this).param(KEY_UPLOAD, this);
        builder.setIUploadCall(new Call());
        // The queue key joins the signed-in user's id with the list fragment's class name.
        IUpload.Fetcher.getInstance()
                .addTask(LoginManager.getInstance().getUserId() + GuidanceListFragment.class.getName(), builder.build());
    }

    /**
     * A new post sends an event carrying null; an edit first refreshes mEditGuidanceResource and
     * sends that, so listeners can tell the two cases apart.
     */
    public void publishSuccess(RE_Result result) {
        String msg = "发布微辅导成功";
        if (mEditGuidanceResource != null) {
            updateEditGuidanceDto(result instanceof RE_GuidanceUpload ? ((RE_GuidanceUpload) result) : null);
            msg = "编辑微辅导成功";
        }
        ToastUtil.xToastGreen(msg);
        EventBusManager.post(new GuidancePublishEvent(mEditGuidanceResource));
    }

    private void updateEditGuidanceDto(@Nullable RE_GuidanceUpload reGuidanceUpload) {
        // The server's returned resource replaces the local one when present; otherwise the form
        // values are copied onto the existing object, which publishSuccess has already checked is
        // non-null.
        if (reGuidanceUpload != null && reGuidanceUpload.wrapper != null) {
            mEditGuidanceResource = reGuidanceUpload.wrapper;
        } else {
            mEditGuidanceResource.title = mTitle;
            mEditGuidanceResource.summary = mSummary;
            mEditGuidanceResource.grade = mGradeNum;
            mEditGuidanceResource.bookId = mBookId;
            mEditGuidanceResource.bookName = mBookName;
            mEditGuidanceResource.subjectId = mSubjectId;
            mEditGuidanceResource.subjectName = mSubjectName;
            mEditGuidanceResource.unitId = mUnitId;
            mEditGuidanceResource.unitName = mUnitName;
            mEditGuidanceResource.guidanceType = mUploadType;
            mEditGuidanceResource.guidanceClass = mSelectType;
        }
    }

    /**
     * Called by the upload service after files are uploaded; it returns the request to run rather
     * than running it.
     */
    private static class Call implements IUploadCall<RE_GuidanceUpload> {
        @Override
        public XLCall<RE_GuidanceUpload> setResource(HashMap<String, Object> param, List<M_Resource> list, List<M_Resource> extra) {

            GuidancePostHelper helper = (GuidancePostHelper) param.get(KEY_UPLOAD);
            // An empty uploaded list keeps the original resource, so the request is built from it
            // unchanged.
            if (!CommonUtil.isEmpty(list)) {
                helper.mVideoResource = list.get(0);
            }
            return helper.generateCall();
        }
    }
}
