/*
 * Decides whether the current user may open a private chat with a contact, and searches a contact
 * list by name. The public isFriend overloads first ask the server whether the target is in the
 * user's contacts. On a positive answer they open the private chat; otherwise the matching private
 * isSpaceFriend overload makes a second request and either opens the chat or shows
 * NotFriendActivity. The loading dialog shown at the start stays up across both requests.
 * Whichever callback ends the sequence dismisses it, and each failure path also shows a bottom
 * toast.
 */
package net.fenrezo.im.util.push;

import android.text.TextUtils;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.im.activity.NotFriendActivity;
import net.fenrezo.im.model.RE_IsSpaceFriend;
import net.fenrezo.im.model.contact.ContactBaseUser;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.Api;

public class ContactListHelper {

    /**
     * Second step of the ContactBaseUser-based isFriend. It relies on the caller having already
     * displayed the loading dialog, and it dismisses that dialog in both outcomes. The response's
     * isInContacts field is read here as the space-friend answer.
     */
    private static void isSpaceFriend(final XLBaseActivity xlBaseActivity, final ContactBaseUser contactUser) {
        Api.ready.isSpaceFriend(contactUser.getUserId()).request(new ReqCallBack<RE_IsSpaceFriend>() {
            @Override
            public void onReqSuccess(RE_IsSpaceFriend result) {
                xlBaseActivity.dismissLoadingDlg();
                if (!CommonUtil.isOne(result.isInContacts)) {
                    NotFriendActivity.show(xlBaseActivity, contactUser);
                } else {
                    XLRongYunHelper.startPrivateChat(xlBaseActivity, contactUser.getUserId(), contactUser.getUserName(), true);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                xlBaseActivity.dismissLoadingDlg();
                ToastUtil.toastBottom(xlBaseActivity, "发起交流失败");
            }
        });
    }

    public static void isFriend(final XLBaseActivity xlBaseActivity, final ContactBaseUser contactUser) {
        xlBaseActivity.displayLoadingDlg();
        // For a parent account the child's student id is sent as the second argument, otherwise an
        // empty string, so the contacts check is made in the child's context.
        Api.ready.isInContacts(contactUser.getUserId(), LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentId() : "").request(new ReqCallBack<RE_IsSpaceFriend>() {
            @Override
            public void onReqSuccess(RE_IsSpaceFriend result) {
                // The dialog is left open in this branch because the follow-up isSpaceFriend
                // request dismisses it when it finishes.
                if (!CommonUtil.isOne(result.isInContacts)) {
                    isSpaceFriend(xlBaseActivity, contactUser);
                } else {
                    xlBaseActivity.dismissLoadingDlg();
                    XLRongYunHelper.startPrivateChat(xlBaseActivity, contactUser.getUserId(), contactUser.getUserName(), true);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                xlBaseActivity.dismissLoadingDlg();
                ToastUtil.toastBottom(xlBaseActivity, "发起交流失败");
            }
        });
    }

    /**
     * Same two-request flow as the ContactBaseUser overload, for callers that only have an id and
     * a name; the not-friend screen is then opened with the id alone.
     */
    public static void isFriend(final XLBaseActivity xlBaseActivity, final String userId, final String userName) {
        xlBaseActivity.displayLoadingDlg();
        Api.ready.isInContacts(userId, LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentId() : "").request(new ReqCallBack<RE_IsSpaceFriend>() {
            @Override
            public void onReqSuccess(RE_IsSpaceFriend result) {

                if (!CommonUtil.isOne(result.isInContacts)) {
                    isSpaceFriend(xlBaseActivity, userId, userName);
                } else {
                    xlBaseActivity.dismissLoadingDlg();
                    XLRongYunHelper.startPrivateChat(xlBaseActivity, userId, userName, true);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                xlBaseActivity.dismissLoadingDlg();
                ToastUtil.toastBottom(xlBaseActivity, "发起交流失败");
            }
        });
    }

    private static void isSpaceFriend(final XLBaseActivity xlBaseActivity, final String userId, final String userName) {
        Api.ready.isSpaceFriend(userId).request(new ReqCallBack<RE_IsSpaceFriend>() {
            @Override
            public void onReqSuccess(RE_IsSpaceFriend result) {
                xlBaseActivity.dismissLoadingDlg();
                if (!CommonUtil.isOne(result.isInContacts)) {
                    NotFriendActivity.show(xlBaseActivity, userId);
                } else {
                    XLRongYunHelper.startPrivateChat(xlBaseActivity, userId, userName, true);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                xlBaseActivity.dismissLoadingDlg();
                ToastUtil.toastBottom(xlBaseActivity, "发起交流失败");
            }
        });
    }

    /**
     * Returns a new list of the non-null users whose name contains key as a case-sensitive
     * substring, in list order. An empty input list, or an empty or null key, yields an empty
     * result rather than the whole list. For example, key "Li" keeps "Lily" and "Ali" but not
     * "lily".
     */
    public static ArrayList<ContactUser> searchContactListByKey(ArrayList<ContactUser> list, String key) {
        ArrayList<ContactUser> resultList = new ArrayList<>();
        if (CommonUtil.isEmpty(list)) {
            return resultList;
        }

        if (!TextUtils.isEmpty(key)) {
            for (ContactUser contactUser : list) {
                if (contactUser != null) {
                    if (contactUser.getUserName() != null && contactUser.getUserName().contains(key)) {
                        resultList.add(contactUser);
                    }
                }
            }
        }
        return resultList;
    }
}
