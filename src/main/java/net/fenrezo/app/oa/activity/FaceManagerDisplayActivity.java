/*
 * Shows one student's face photo and lets the user pick, crop and upload a new one, then registers
 * it for that student. The student DTO arrives as an intent extra. Tapping the upload button, or
 * an empty avatar, opens the image picker. processSelectImage sends the first pick to the cropper,
 * and uploadImage hands the cropped file to SimpleUploadActivity. uploadHead then posts the
 * returned file key with the student's userId to faceAttendanceEdit. Each hop comes back through
 * onActivityResult, keyed by its own request code. mImageUrl is the state the steps share: it
 * decides whether an avatar tap previews or picks.
 */
package net.fenrezo.app.oa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.android.media.image.cropimage.CropImageActivity;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.FaceManagerStuDTO;
import net.fenrezo.app.oa.util.Api;

public class FaceManagerDisplayActivity extends XLBaseSwipeBackActivity {
    /**
     * Extra key under which start() stores the student DTO and initParams reads it back.
     */
    private static final String PARAM_STUDENT_DATA = "PARAM_STUDENT_DATA";
    private ImageView mIvAvatar;
    /**
     * initViews and uploadHead dereference this, so it must have been read from the intent before
     * either runs.
     */
    private FaceManagerStuDTO mFaceManagerStuDTO;
    private TextView mTvUpload;

    /**
     * Each step of the pick, crop and upload chain returns under its own code, so these three
     * values must stay distinct.
     */
    private static final int REQUEST_SELECT_IMAGE = 1;
    private static final int REQUEST_SELECT_CROP_IMAGE = 2;
    private static final int REQUEST_CODE_UPLOAD = 3;

    /**
     * Starts as the DTO's file key and becomes the local file path after a successful upload; when
     * empty, an avatar tap opens the picker instead of the preview.
     */
    private String mImageUrl;

    /**
     * Started for a result from a fragment, so that fragment's onActivityResult sees reqCode when
     * this screen closes.
     */
    public static void start(Fragment fragment, FaceManagerStuDTO stuDTO, int reqCode) {
        Intent intent = new Intent(fragment.getContext(), FaceManagerDisplayActivity.class);
        intent.putExtra(PARAM_STUDENT_DATA, stuDTO);
        fragment.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_manager_display);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        mFaceManagerStuDTO = (FaceManagerStuDTO) getIntent().getSerializableExtra(PARAM_STUDENT_DATA);
    }

    @Override
    protected void initViews() {
        XLActionbarLayout actionBar = bindView(R.id.actionBar_faceManagerDisplay);
        mIvAvatar = (ImageView) bindView(R.id.iv_faceManagerDisplay_avatar);
        mTvUpload = (TextView) bindViewWithClick(R.id.tv_faceManagerDisplay_upload);
        actionBar.setTitle(mFaceManagerStuDTO.studentName);

        // The same placeholder serves for loading and for error, so an empty or broken key shows
        // the default face.
        ImageOption option = new ImageOption();
        option.setErrorDrawableId(R.mipmap.oa_face_default);
        option.setLoadingDrawableId(R.mipmap.oa_face_default);

        ImageManager.bindImage(mIvAvatar, mFaceManagerStuDTO.fileKey, option);
        mImageUrl = mFaceManagerStuDTO.fileKey;
        mIvAvatar.setOnClickListener(this);

        // A non-empty key means a photo already exists, so the button gets the re-upload label
        // from the start.
        if (!TextUtils.isEmpty(mFaceManagerStuDTO.fileKey)) {
            mTvUpload.setText("重新上传照片");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tv_faceManagerDisplay_upload) {
            ResourceSelectHelper.showImageSelect(this, v, REQUEST_SELECT_IMAGE, 1);
        } else if (id == R.id.iv_faceManagerDisplay_avatar) {
            // With no image yet, the avatar acts like the upload button; otherwise it opens a
            // full-screen preview of the current image.
            if (TextUtils.isEmpty(mImageUrl)) {
                ResourceSelectHelper.showImageSelect(this, v, REQUEST_SELECT_IMAGE, 1);
            } else {
                XLImagePreviewActivity.start(this, mImageUrl, v);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker, cropper or upload, are ignored
        // and leave the current photo unchanged.
        switch (requestCode) {
            case REQUEST_SELECT_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    processSelectImage(data);
                }
                break;
            case REQUEST_SELECT_CROP_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    // The cropper returns the cropped file's path under "PARAM_CROP_IMAGE";
                    // uploadImage quietly drops a missing path.
                    uploadImage(data.getStringExtra("PARAM_CROP_IMAGE"));
                }
                break;
            case REQUEST_CODE_UPLOAD:
                if (resultCode == Activity.RESULT_OK) {
                    // An upload that reports OK but returns no resource counts as a failure: a
                    // toast shows and the server is not called.
                    List<M_Resource> list = SimpleUploadActivity.getFirstList(data);
                    if (CommonUtil.isEmpty(list)) {
                        ToastUtil.xToast(R.string.alert_send_fail);
                        return;
                    }
                    uploadHead(list.get(0));
                }
                break;
        }
    }

    /**
     * Only the first selected resource is cropped; an empty selection ends the flow without
     * feedback.
     */
    public void processSelectImage(Intent dataIntent) {
        ArrayList<M_Resource> resourceList = ResourceSelectUtils.processResourceSelect(dataIntent);
        if (CommonUtil.isEmpty(resourceList)) {
            return;
        }

        CropImageActivity.show(this, resourceList.get(0).getPath(), 0.75F, 400, REQUEST_SELECT_CROP_IMAGE);
    }

    /**
     * A null or empty path, a missing file or a zero-length file each return silently, so no
     * upload starts for them.
     */
    private void uploadImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        File file = new File(path);
        if (!file.exists() || file.length() == 0) {
            return;
        }

        M_Resource resource = new M_Resource();
        resource.setPath(file);
        SimpleUploadActivity.from(this).firstList(resource).requestCode(REQUEST_CODE_UPLOAD).go();
    }

    /**
     * The loading dialog shown here is dismissed in both callbacks, so every request outcome
     * closes it.
     */
    private void uploadHead(final M_Resource resource) {
        displayLoadingDlg();
        Api.ready.faceAttendanceEdit(resource.getFileKey(), mFaceManagerStuDTO.userId).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen("上传成功");
                mTvUpload.setText("重新上传照片");
                // After success the avatar and mImageUrl use the local file path, not the uploaded
                // key, so later previews open the local file.
                mImageUrl = resource.getPath();
                ImageManager.bindImage(mIvAvatar, resource.getPath());
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                // On failure the old image and button label stay as they were; only the toast
                // reports the error.
                ToastUtil.xToast(errorCode, "上传失败,请参考示意图重新上传");
            }
        });

    }

}
