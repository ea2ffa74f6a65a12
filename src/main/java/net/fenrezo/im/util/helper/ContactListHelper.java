package net.fenrezo.im.util.helper;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.im.activity.NotFriendActivity;
import net.fenrezo.im.model.RE_IsSpaceFriend;
import net.fenrezo.im.model.contact.ContactBaseUser;
import net.fenrezo.im.util.Api;

/**
 * Opens a private chat only after the server confirms a relationship. Otherwise it shows the
 * not-friend page.
 */
public class ContactListHelper {

    /**
     * The caller must already have shown the loading dialog. Every callback here dismisses it.
     */
    private static void isSpaceFriend(final XLBaseActivity activity, final ContactBaseUser contactBaseUser) {
        Api.ready.isSpaceFriend(contactBaseUser.getUserId()).request(new ReqCallBack<RE_IsSpaceFriend>() {
            @Override
            public void onReqSuccess(RE_IsSpaceFriend result) {
                activity.dismissLoadingDlg();
                // This reply reuses the isInContacts field to mean space-friend status.
                if (!CommonUtil.isOne(result.isInContacts)) {
                    NotFriendActivity.show(activity, contactBaseUser);
                } else {
                    XLRongYunHelper.startPrivateChat(activity, contactBaseUser.getUserId(), contactBaseUser.getUserName(), true);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                activity.dismissLoadingDlg();
                ToastUtil.toastBottom(activity, "发起交流失败");
            }
        });
    }

    /**
     * The contact check comes first. Only when it fails is the space-friend check tried. The
     * loading dialog stays up across both requests until one path ends.
     */
    public static void isFriend(final XLBaseActivity activity, final ContactBaseUser contactBaseUser) {
        activity.displayLoadingDlg();
        // A parent account sends its child's student id. Other accounts send an empty string.
        Api.ready.isInContacts(contactBaseUser.getUserId(),
                LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentId() : "")
                .request(new ReqCallBack<RE_IsSpaceFriend>() {
                    @Override
                    public void onReqSuccess(RE_IsSpaceFriend result) {
                        if (!CommonUtil.isOne(result.isInContacts)) {
                            isSpaceFriend(activity, contactBaseUser);
                        } else {
                            // It is dismissed here and in isSpaceFriend, so each path closes it
                            // exactly once.
                            activity.dismissLoadingDlg();
                            XLRongYunHelper.startPrivateChat(activity, contactBaseUser.getUserId(), contactBaseUser.getUserName(), true);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        activity.dismissLoadingDlg();
                        ToastUtil.toastBottom(activity, "发起交流失败");
                    }
                });
    }

    /**
     * Same flow as the overload above, for callers that have only an id and a name. Its not-friend
     * page gets just the user id.
     */
    public static void isFriend(final XLBaseActivity activity, final String userId, final String userName) {
        activity.displayLoadingDlg();
        // The parent's child id rule applies here too.
        Api.ready.isInContacts(userId,
                LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentId() : "")
                .request(new ReqCallBack<RE_IsSpaceFriend>() {
                    @Override
                    public void onReqSuccess(RE_IsSpaceFriend result) {
                        if (!CommonUtil.isOne(result.isInContacts)) {
                            isSpaceFriend(activity, userId, userName);
                        } else {
                            activity.dismissLoadingDlg();
                            XLRongYunHelper.startPrivateChat(activity, userId, userName, true);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        activity.dismissLoadingDlg();
                        ToastUtil.toastBottom(activity, "发起交流失败");
                    }
                });
    }

    private static void isSpaceFriend(final XLBaseActivity activity, final String userId, final String userName) {
        Api.ready.isSpaceFriend(userId).request(new ReqCallBack<RE_IsSpaceFriend>() {
            @Override
            public void onReqSuccess(RE_IsSpaceFriend result) {
                activity.dismissLoadingDlg();
                if (!CommonUtil.isOne(result.isInContacts)) {
                    NotFriendActivity.show(activity, userId);
                } else {
                    XLRongYunHelper.startPrivateChat(activity, userId, userName, true);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                activity.dismissLoadingDlg();
                ToastUtil.toastBottom(activity, "发起交流失败");
            }
        });
    }

}
