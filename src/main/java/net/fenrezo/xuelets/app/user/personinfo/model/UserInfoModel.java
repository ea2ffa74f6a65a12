/*
 * Provides user-profile helpers. Static methods mask phone numbers and email addresses for
 * display, and instance methods fetch contact info, upload an avatar file and change single
 * profile fields. Every modify method goes through updateUserInfo, filling exactly one of its
 * seven field arguments and leaving the rest null. The avatar and name variants wrap the caller's
 * callback: on success they store the new value in LoginManager and post change events before the
 * caller is notified. The other variants pass the callback straight through.
 */
package net.fenrezo.xuelets.app.user.personinfo.model;

import android.support.annotation.NonNull;
import android.support.annotation.StringDef;
import android.text.TextUtils;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.event.ChangeIconEvent;
import net.fenrezo.android.common.event.HeadEvent;
import net.fenrezo.android.common.event.UserNameChangeEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.security.MD5;
import net.fenrezo.android.common.upload.model.ResultJson;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqUploadCallBack;
import net.fenrezo.xuelets.app.user.util.Api;

public class UserInfoModel {

    public static final String GENDER_MALE = "0";
    public static final String GENDER_FEMALE = "1";

    /**
     * Source-only annotation that limits an annotated String to GENDER_MALE or GENDER_FEMALE for
     * lint checks; it is not kept at runtime.
     */
    @StringDef(value = {GENDER_MALE, GENDER_FEMALE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Gender {
    }

    public static final String EMAIL_BIND = "2";       //邮箱 - 已绑定
    public static final String EMAIL_INCHECK = "3";       //邮箱 - 认证中

    /**
     * Keeps the first three characters and everything from index 7 on, replacing indices 3–6 with
     * four asterisks: "13812345678" becomes "138****5678". Null or shorter than 7 characters
     * returns "".
     */
    public static String hidePhone(String phone) {
        if (phone != null && phone.length() >= 7) {
            return phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return "";
    }

    public static String hideEmail(String email) {
        if (email != null && email.contains("@")) {
            // Length of the local part, counted up to the first '@' only.
            int charCount = email.substring(0, email.indexOf("@")).length();
            char[] temp = new char[charCount];
            for (int i = 0; i < charCount; i++) {
                if (i == 0) {
                    temp[i] = email.substring(0, email.indexOf("@")).charAt(i);
                } else if (i == charCount - 1) {
                    temp[i] = email.substring(0, email.indexOf("@")).
                            charAt(i);
                } else {
                    temp[i] = '*';
                }
            }
            return String.valueOf(temp) + email.substring(email.indexOf("@"),
                    email.length());
        }
        return null;
    }

    /**
     * Passes the caller's callback straight to the contact-info request.
     */
    public void getUserInfo(ReqCallBack<RE_UserContactInfo> reqCallback) {
        Api.ready.getUserContactInfo().request(reqCallback);
    }

    /**
     * Sends the file together with its MD5, byte length, a type derived from its file name and the
     * current time in milliseconds; the outcome goes to resultCallback.
     */
    public void uploadAvatar(@NonNull File file, ReqUploadCallBack<ResultJson> resultCallback) {
        String md5 = MD5.encode(file);
        long size = file.length();
        CommonApi.ready.uploadHead(md5, size, file, XLFileExtension.getFileType(file.getName()),
                System.currentTimeMillis()).request(resultCallback);
    }

    public void modifyAvatar(@NonNull String avatarKey, ReqCallBack<RE_UpdateUserContactInfo> reqCallBack) {
        updateUserInfo(null, null,
                avatarKey, null, null, null, null, new ReqCallBack<RE_UpdateUserContactInfo>() {
                    @Override
                    public void onReqSuccess(RE_UpdateUserContactInfo result) {
                        // An empty userHead is routed to this wrapper's own onReqFailed, so the
                        // caller gets that failure message and no state is stored or events
                        // posted.
                        if (TextUtils.isEmpty(result.userHead)) {
                            onReqFailed("修改头像失败 ");
                            return;
                        }

                        String userHead = result.userHead;
                        // Stores the new head first, then posts HeadEvent and ChangeIconEvent on
                        // both RxBus and EventBus so subscribers of either bus see the change.
                        LoginManager.getInstance().setUserHead(userHead);
                        HeadEvent headEvent = new HeadEvent(userHead);
                        RxBusManager.getInstance().post(headEvent);
                        EventBusManager.post(headEvent);

                        ChangeIconEvent changeIconEvent = new ChangeIconEvent();
                        RxBusManager.getInstance().post(changeIconEvent);
                        EventBusManager.post(changeIconEvent);

                        // The caller's callback may be null; the update and events still happen
                        // without it.
                        if (reqCallBack != null) {
                            reqCallBack.onReqSuccess(result);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        if (reqCallBack != null) {
                            reqCallBack.onReqFailed(errorMsg);
                        }
                    }
                });
    }

    public void modifyGender(String gender, ReqCallBack<RE_UpdateUserContactInfo> reqCallBack) {
        updateUserInfo(null, null, null, null, null, gender, null,
                reqCallBack);
    }

    public void modifyBirthday(@NonNull String time, ReqCallBack<RE_UpdateUserContactInfo> reqCallBack) {
        updateUserInfo(null, time, null, null,
                null, null, null, reqCallBack);
    }

    public void modifySign(@NonNull String sign, ReqCallBack<RE_UpdateUserContactInfo> reqCallBack) {
        updateUserInfo(null, null, null, null,
                null, null, sign, reqCallBack);

    }

    public void modifyQQ(@NonNull String qq, ReqCallBack<RE_UpdateUserContactInfo> reqCallBack) {
        updateUserInfo(null, null, null, qq,
                null, null, null, reqCallBack);

    }

    public void modifyAddr(@NonNull String addr, ReqCallBack<RE_UpdateUserContactInfo> reqCallBack) {
        updateUserInfo(addr, null, null, null,
                null, null, null, reqCallBack);

    }

    /**
     * On success stores the name in LoginManager and posts UserNameChangeEvent, on EventBus only,
     * before forwarding to the caller's callback.
     */
    public void modifyName(@NonNull final String name, final ReqCallBack<RE_UpdateUserContactInfo> reqCallBack) {
        updateUserInfo(null, null, null,
                null, name, null, null, new ReqCallBack<RE_UpdateUserContactInfo>() {
                    @Override
                    public void onReqSuccess(RE_UpdateUserContactInfo result) {
                        // Uses the name that was sent, not a value from the response.
                        LoginManager.getInstance().setUserName(name);
                        EventBusManager.post(new UserNameChangeEvent(name));
                        if (reqCallBack != null) {
                            reqCallBack.onReqSuccess(result);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        if (reqCallBack != null) {
                            reqCallBack.onReqFailed(errorMsg);
                        }
                    }
                });
    }


    /**
     * Arguments are positional: address, birth, head, IM, name, sex, sign. Each modify method
     * depends on this order, and swapping two would send a value as the wrong field.
     */
    private void updateUserInfo(String userAddress,
                                String userBirth,
                                String userHead,
                                String userIm,
                                String userName,
                                String userSex,
                                String userSign,
                                ReqCallBack<RE_UpdateUserContactInfo> reqCallback) {
        Api.ready.updateUserContactInfo(userAddress, userBirth, userHead,
                userIm, userName, userSex, userSign).request(reqCallback);
    }
}
