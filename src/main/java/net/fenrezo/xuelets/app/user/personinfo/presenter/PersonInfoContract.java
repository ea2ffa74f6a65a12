/*
 * Pairs each of the two views with its presenter: the view receives it through setPresenter, and
 * start begins the presenter's work. Each presenter request, such as uploadAvatar, has a matching
 * view callback, such as onModifyAvatarSuccess. Each view also exposes load-dialog and error-text
 * hooks for its presenter to drive.
 */
package net.fenrezo.xuelets.app.user.personinfo.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import java.io.File;

import net.fenrezo.xuelets.app.user.personinfo.model.RE_UserContactInfo;

/**
 * The views and presenters of the profile screen (PersonInformationActivity) and of its
 * one-field editor (ContactInfoModifyActivity).
 */
public interface PersonInfoContract {

    interface PersonView {
        void setPresenter(@NonNull PersonPresenter presenter);

        void displayLoadDialog();

        void displayLoadDialog(@StringRes int msgResId);

        void dismissLoadDialog();

        void displayReqError(String errorMsg);

        void onFetchedUserInfo(@NonNull RE_UserContactInfo.UserContactInfo userInfo);

        /**
         * Receives the uploaded file's URL, not the local File given to uploadAvatar.
         */
        void onModifyAvatarSuccess(@NonNull String fileUrl);

        void onModifyGenderSuccess(String sex);

        /**
         * The same millisecond long that was passed to modifyBirthday.
         */
        void onModifyBirthdaySuccess(long birthday);
    }

    interface PersonPresenter {
        void start();

        void uploadAvatar(@NonNull File file);

        void modifyGender(String gender);

        void modifyBirthday(long birthday);
    }

    interface ContactInfoView {
        void setPresenter(@NonNull ContactInfoPresenter presenter);

        void displayLoadDialog();

        void displayLoadDialog(@StringRes int textID);

        void dismissLoadDialog();

        void displayReqError(String errorMsg);

        void onModifySignSuccess(@NonNull String content);

        void onModifyQQSuccess(@NonNull String content);

        void onModifyAddrSuccess(@NonNull String content);

        void onModifyNameSuccess(@NonNull String content);
    }

    interface ContactInfoPresenter {
        void start();

        void modifySign(@NonNull String sign);

        void modifyQQ(@NonNull String qq);

        void modifyAddr(@NonNull String addr);

        void modifyName(@NonNull String name);
    }
}
