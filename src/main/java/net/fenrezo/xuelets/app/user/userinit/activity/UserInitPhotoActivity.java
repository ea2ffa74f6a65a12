/*
 * Walks a new user through choosing an avatar: an image is picked through the resource selector,
 * the first pick is cropped, the cropped file is uploaded, and the returned file key is saved to
 * the profile. onActivityResult chains the picking and cropping steps by request code. uploadHead
 * then makes two nested requests and, only when the server returns a non-empty address, stores the
 * new head in LoginManager and shows it. The complete button may route onward depending on app
 * type, then closes the screen.
 */
package net.fenrezo.xuelets.app.user.userinit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.security.MD5;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.upload.model.ResultJson;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqUploadCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.model.RE_UpdateUserInfo;
import net.fenrezo.android.media.image.cropimage.CropImageActivity;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;

public class UserInitPhotoActivity extends XLBaseActivity {

    /**
     * Request code for the crop step; it must stay distinct from the 18 used for image selection,
     * or onActivityResult would send the crop result into the selection branch.
     */
    private final int CROP_RESULT_CODE = 3;

    ImageView mIvUserInitPhoto;
    Button mBtUserInitChangePhoto;
    TextView mBtUserInitComplete;

    /**
     * Circular avatar option with the same gray placeholder for loading and error, reused when the
     * uploaded head is bound later so both images look alike.
     */
    private ImageOption mOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_init_photo);
        setStatusBarColor(getResources().getColor(R.color.md_gray));
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mIvUserInitPhoto = bindView(R.id.iv_user_init_photo);
        mBtUserInitChangePhoto = bindView(R.id.bt_user_init_change_photo);
        mBtUserInitComplete = bindView(R.id.bt_user_init_complete);

        mBtUserInitChangePhoto.setOnClickListener(this);
        mBtUserInitComplete.setOnClickListener(this);

        mOption = ImageManager.getCommonProvider().getCircleAvatarOption()
                .setErrorDrawableId(R.mipmap.avatar_circle_gray_large)
                .setLoadingDrawableId(R.mipmap.avatar_circle_gray_large);


        ImageManager.bindImage(this, mIvUserInitPhoto, "", mOption);

        UIUtils.trySetRippleBg(mBtUserInitComplete, R.drawable.transparent_gray_selector);

    }



    @Override
    public void onClick(View v) {

        int i = v.getId();
        if (i == R.id.bt_user_init_change_photo) {
            // Opens the image picker with request code 18, which onActivityResult matches to start
            // cropping.
            ResourceSelectHelper.showImageSelect(this, getRootView(), 18, 1);
        } else if (i == R.id.bt_user_init_complete) {
            // Only app types "1" and "2" are routed to path "10" first; for any other type the
            // screen simply finishes.
            if ("1".equals(SettingUtil.getAppType()) || "2".equals(SettingUtil.getAppType())) {
                XLRouteHelper.want(XLRouteConfig.getPath("10")).by(this).go();
            }
            finish();
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 18:
                if (resultCode == RESULT_OK) {
                    ArrayList<M_Resource> mediaInfos = ResourceSelectUtils.processResourceSelect(data);
                    // An empty selection starts no crop, leaving the photo unchanged.
                    if (!CommonUtil.isEmpty(mediaInfos)) {
                        //只取第一张图片进行裁剪
                        Intent intent = new Intent();
                        intent.setClass(this, CropImageActivity.class);
                        // The source path goes to the crop screen under "paths"; uploadHead later
                        // reads the cropped file path from the result extra "PARAM_CROP_IMAGE".
                        intent.putExtra("paths", mediaInfos.get(0).getPath());
                        startActivityForResult(intent, CROP_RESULT_CODE);
                    }
                }
                break;
            case CROP_RESULT_CODE:
                if (resultCode == RESULT_OK) {
                    // A cancelled crop uploads nothing.
                    uploadHead(data);
                }
                break;

        }
    }

    /**
     * Runs two dependent requests: the file goes up first with its MD5, length, extension and the
     * current time, and only the file key it returns is then written to the profile. The loading
     * dialog opened here is closed in every success and failure callback, so any new exit path
     * must dismiss it too.
     */
    private void uploadHead(Intent data) {
        String filePath = data.getStringExtra("PARAM_CROP_IMAGE");
        File file = new File(filePath);
        displayLoadingDlg();
        CommonApi.ready.uploadHead(MD5.encode(file), file.length(), file, XLFileExtension.getFileExtension(file.getName()), System.currentTimeMillis())
                .request(new ReqUploadCallBack<ResultJson>() {
                    // Progress is ignored; the loading dialog is the only feedback during upload.
                    @Override
                    public void updateProgress(long currentBit, long totalBit) {
                    }

                    @Override
                    public void onReqSuccess(ResultJson result) {
                        // Only the head image argument is filled; the other profile arguments are
                        // passed as null.
                        Api.ready.updateUserInfo(null, null, result.getFileKey(), null, null)
                                .request(new ReqCallBack<RE_UpdateUserInfo>() {
                                    @Override
                                    public void onReqSuccess(RE_UpdateUserInfo result) {
                                        dismissLoadingDlg();
                                        String userHead = result.getUserHead();
                                        // With an empty head address the dialog still closes, but
                                        // neither the stored head nor the view changes.
                                        if (!TextUtils.isEmpty(userHead)) {
                                            LoginManager.getInstance().setUserHead(userHead);
                                            ImageManager.bindImage(mIvUserInitPhoto, userHead, mOption);
                                        }
                                    }

                                    @Override
                                    public void onReqFailed(String errorMsg) {
                                        dismissLoadingDlg();
                                        // Both failure points show this same toast, and errorMsg
                                        // itself is not displayed.
                                        showToast("修改失败");
                                    }
                                });
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        showToast("修改失败");
                    }
                });
    }


    @Override
    public void onBackPressed() {
        //完善信息界面不能退出
    }
}
