/*
 * Loads the user's profile into a person view and applies avatar, gender and birthday edits.
 * Changing the avatar takes two requests: uploadAvatar sends the file and, on a non-empty file
 * key, calls modifyAvatar to save that key. The response to that second request supplies the
 * avatar value given to the view. Every request first shows a loading dialog. Failures reach the
 * view through displayReqError, mostly as fixed texts.
 */
package net.fenrezo.xuelets.app.user.personinfo.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.File;

import net.fenrezo.android.common.upload.model.ResultJson;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqUploadCallBack;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_UpdateUserContactInfo;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_UserContactInfo;
import net.fenrezo.xuelets.app.user.personinfo.model.UserInfoModel;

public class PersonInfoPresenter implements PersonInfoContract.PersonPresenter {

    private final PersonInfoContract.PersonView mPersonInfoView;
    private final UserInfoModel mUserInfoModel = new UserInfoModel();

    public PersonInfoPresenter(@NonNull PersonInfoContract.PersonView personInfoView) {
        mPersonInfoView = personInfoView;
        mPersonInfoView.setPresenter(this);
    }

    @Override
    public void start() {
        mPersonInfoView.displayLoadDialog();
        mUserInfoModel.getUserInfo(new ReqCallBack<RE_UserContactInfo>() {
            @Override
            public void onReqSuccess(RE_UserContactInfo result) {
                mPersonInfoView.dismissLoadDialog();
                // A response without a wrapper is treated as a failure and routed to onReqFailed.
                // That method dismisses the dialog again before showing the error, so on this path
                // dismiss runs twice.
                if (result.wrapper == null) {
                    onReqFailed("获取个人资料失败");
                    return;
                }
                mPersonInfoView.onFetchedUserInfo(result.wrapper);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mPersonInfoView.dismissLoadDialog();
                // A null or empty server message is replaced with a generic text, so the view
                // never receives an empty error.
                errorMsg = TextUtils.isEmpty(errorMsg) ? "请求失败" : errorMsg;
                mPersonInfoView.displayReqError(errorMsg);
            }
        });
    }

    @Override
    public void uploadAvatar(@NonNull File file) {
        // The file is checked before any dialog or request. A missing file sends no request and
        // puts its absolute path in the error text.
        if (!file.exists()) {
            mPersonInfoView.displayReqError("头像文件不存在：" + file.getAbsolutePath());
            return;
        }
        mPersonInfoView.displayLoadDialog();
        mUserInfoModel.uploadAvatar(file, new ReqUploadCallBack<ResultJson>() {

            @Override
            public void onReqSuccess(ResultJson result) {
                // Upload success does not dismiss the dialog. modifyAvatar shows one with
                // R.string.notify_Loading and dismisses it when the save finishes, so the user
                // sees one continuous wait. An empty file key counts as an upload failure.
                if (!TextUtils.isEmpty(result.getFileKey())) {
                    modifyAvatar(result.getFileKey());
                } else {
                    // onReqFailed ignores its argument, so passing "" only reuses the failure
                    // branch.
                    onReqFailed("");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mPersonInfoView.dismissLoadDialog();
                mPersonInfoView.displayReqError("上传头像失败");
            }

            // Upload progress is ignored; only the loading dialog signals that work is under way.
            @Override
            public void updateProgress(long currentLength, long contentLength) {

            }
        });
    }

    /**
     * This method is called only from a successful upload with a non-empty file key.
     */
    private void modifyAvatar(@NonNull String fileKey) {
        mPersonInfoView.displayLoadDialog(R.string.notify_Loading);
        mUserInfoModel.modifyAvatar(fileKey, new ReqCallBack<RE_UpdateUserContactInfo>() {
            @Override
            public void onReqSuccess(RE_UpdateUserContactInfo result) {
                mPersonInfoView.dismissLoadDialog();
                // Unlike the other edits, success passes the server's userHead from the response,
                // not the input key.
                mPersonInfoView.onModifyAvatarSuccess(result.userHead);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mPersonInfoView.dismissLoadDialog();
                mPersonInfoView.displayReqError("修改失败");
            }
        });
    }

    @Override
    public void modifyGender(final String gender) {
        mPersonInfoView.displayLoadDialog();
        mUserInfoModel.modifyGender(gender, new ReqCallBack<RE_UpdateUserContactInfo>() {
            @Override
            public void onReqSuccess(RE_UpdateUserContactInfo result) {
                mPersonInfoView.dismissLoadDialog();
                mPersonInfoView.onModifyGenderSuccess(gender);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mPersonInfoView.dismissLoadDialog();
                mPersonInfoView.displayReqError("修改失败");
            }
        });
    }

    @Override
    public void modifyBirthday(final long birthday) {
        mPersonInfoView.displayLoadDialog();
        // The birthday is sent as its decimal string; for example, 1000 becomes "1000". The view
        // gets the original long back on success.
        mUserInfoModel.modifyBirthday(String.valueOf(birthday), new ReqCallBack<RE_UpdateUserContactInfo>() {
            @Override
            public void onReqSuccess(RE_UpdateUserContactInfo result) {
                mPersonInfoView.dismissLoadDialog();
                mPersonInfoView.onModifyBirthdaySuccess(birthday);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mPersonInfoView.dismissLoadDialog();
                mPersonInfoView.displayReqError("修改失败");
            }
        });
    }
}
