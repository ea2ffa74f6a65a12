/*
 * Keeps a parent account's children, and the one currently selected, both in memory and in
 * XLAccountDB. Children arrive in two ways: during a parent login, which runs the login and child
 * requests on a background executor and reports back on the UI thread, or later through
 * getChildrenByOpenApi. Both paths replace the whole stored list through saveChildList and then
 * pick a current child with saveCurChild. The current child is written with loginStatus 1, and
 * saveCurChild first writes the previous one back with 0. mChildList and mCurChild fill lazily
 * from the database while null, so deleteChildList only nulls them and clears the table.
 */
package net.fenrezo.android.common.login;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.common.login.model.RE_GetChildByParentId;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DeviceUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;

class ChildManger {

    private M_Child mCurChild;

    private List<M_Child> mChildList;
    /**
     * When false, saveChildList drops every child whose status is zero.
     * LoginManager.setNeedLeftSchoolChild sets it, and it affects only later saves, not the list
     * already held.
     */
    private boolean isNeedLeftSchoolChild;

    void setNeedLeftSchoolChild(boolean needLeftSchoolChild) {
        isNeedLeftSchoolChild = needLeftSchoolChild;
    }

    /**
     * Runs the whole login on XLExecutor.DEFAULT with blocking calls, then posts exactly one
     * success or failure to callBack on the UI thread. Children are fetched and stored only when
     * the login succeeds and the user is a parent.
     */
    void LoginWithChild(final String userId, final String password, final String sourceDesc, final ReqCallBackV2<RE_Login> callBack) {
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                // A null body or a zero state counts as a failed login, and the response's own
                // message and error code are passed on.
                RE_Login re_login = LoginApi.ready.startLogin(userId, password, "2", sourceDesc, DeviceUtil.getDeviceId()).execute().body();
                if (re_login == null || CommonUtil.isZero(re_login.getState())) {
                    callBackFail(re_login, callBack);
                    return;
                }

                if ((re_login.getUser() == null) || !LoginManager.isParent(re_login.getUser().getDutyId())) {
                    //用户为空或者不是家长则不再进行下一步
                    callBackSuccess(re_login, callBack);
                    return;
                }

                final String resUserId = re_login.getUser().getUserid();
                // Uses the token from this login response, and the returned user id for both id
                // arguments.
                RE_GetChildByParentId re_getChildByParentId = LoginApi.ready.getChildByParentIdLogin(re_login.getToken(), resUserId, resUserId).execute().body();
                // The login itself succeeded here, but the caller still gets a failure, with a
                // fixed message and an empty error code.
                if ((re_getChildByParentId == null) || (CommonUtil.isZero(re_getChildByParentId.getState()))) {
                    callBackFail("获取孩子信息失败", "", callBack);
                    return;
                }

                // A parent with no children still succeeds. In that case the stored child list is
                // left as it was.
                if (CommonUtil.isEmpty(re_getChildByParentId.getChilds())) {
                    callBackSuccess(re_login, callBack);
                    return;
                }

                saveChildList(re_getChildByParentId.getChilds(), resUserId);

                // Checked again because saveChildList may filter everything out. For example, two
                // children whose status is zero, with isNeedLeftSchoolChild false, leave
                // mChildList empty, so no current child is set and the login still reports
                // success.
                if (!CommonUtil.isEmpty(mChildList)) {
                    saveCurChild(mChildList.get(0), resUserId);
                }

                callBackSuccess(re_login, callBack);
            }
        });

    }

    /**
     * Runs on the UI thread. callBack is called without a null check, so it must be non-null.
     */
    private void callBackSuccess(final RE_Login re_login, final ReqCallBackV2<RE_Login> callBack) {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callBack.onReqSuccess(re_login);
            }
        });
    }

    private void callBackFail(RE_Login re_login, ReqCallBackV2<RE_Login> callBack) {
        // A null response turns into an empty message and an empty error code.
        String message = re_login != null ? re_login.getMessage() : "";
        String errorCode = re_login != null ? re_login.getErrorCode() : "";
        callBackFail(message, errorCode, callBack);
    }

    private void callBackFail(final String message, final String errorCode, final ReqCallBackV2<RE_Login> callBack) {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callBack.onReqFailed(message, errorCode);
            }
        });
    }

    private void setChildWithUserId(List<M_Child> childList, String mTempUserId) {
        // With an empty list or an empty id, nothing is stamped and the children keep whatever
        // userId they already had.
        if (CommonUtil.isEmpty(childList) || TextUtils.isEmpty(mTempUserId)) {
            return;
        }

        for (M_Child item : childList) {
            item.setUserId(mTempUserId);
        }
    }

    /**
     * The request is made for the userId argument, but the saved rows and the current child are
     * stamped with LoginManager's current user id. A null callBack is allowed: results are then
     * stored silently.
     */
    void getChildrenByOpenApi(XLBaseActivity activity, final String userId,
                              final String selectChildId, final LoginManager.OnGetChildrenCallBack callBack) {
        LoginApi.ready.getChildByParentId(userId).requestV2(activity, new ReqCallBackV2<RE_GetChildByParentId>() {
            @Override
            public void onReqSuccess(RE_GetChildByParentId re_getChildByParentId) {
                if (CommonUtil.isEmpty(re_getChildByParentId.getChilds())) {
                    if (callBack != null) {
                        callBack.onGetChildren(false, "该家长无孩子", null);
                    }
                    return;
                }

                String currentUserId = LoginManager.getInstance().getUserId();
                saveChildList(re_getChildByParentId.getChilds(), currentUserId);

                // LoginManager passes "-1" when the caller made no choice. Unless a child has that
                // id, the lookup returns null and the first child becomes current.
                M_Child selectChild = getChildById(selectChildId);
                if (selectChild != null) {
                    saveCurChild(selectChild, currentUserId);
                } else if (!CommonUtil.isEmpty(mChildList)) {
                    saveCurChild(mChildList.get(0), currentUserId);
                }

                // mChildList can be empty after filtering. For example, if all children have a
                // zero status, no current child is set and the caller gets a failure with the
                // no-child message.
                if (callBack != null && mChildList.size() > 0) {
                    callBack.onGetChildren(true, null, mCurChild.getStudentId());
                } else if (callBack != null) {
                    callBack.onGetChildren(false, "该家长无孩子", null);
                }
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                if (callBack != null) {
                    callBack.onGetChildren(false, errorMsg, null);
                }
            }
        });
    }

    /**
     * 当前孩子的年级号
     */
    String getCurGradeNum() {
        if (getCurChild() == null) {
            return "";
        }
        return getCurChild().getGradeNum();
    }

    void changeCurChild(M_Child child, String userId) {
        // getCurChild may load the old child from the database. It is written back with status 0
        // before saveCurChild marks the new one.
        M_Child curChild = getCurChild();
        if (curChild != null) {
            curChild.setLoginStatus(0);
            XLAccountDB.getInstance().insertOrReplace(curChild);
        }
        saveCurChild(child, userId);
    }

    /**
     * Returns the first child whose studentId equals childId. Returns null when the list is empty
     * or no child matches.
     */
    M_Child getChildById(String childId) {
        if (CommonUtil.isEmpty(getChildList())) {
            return null;
        }
        for (M_Child item : getChildList()) {
            if (item.getStudentId().equals(childId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * 清空孩子信息
     */
    void deleteChildList() {
        // Nulling both fields makes the next getters query the now-empty table, so they return
        // null.
        mChildList = null;
        mCurChild = null;
        XLAccountDB.getInstance().clearChildTable();
    }

    /**
     * 保存孩子信息
     */
    private void saveChildList(List<M_Child> childList, String userId) {
        // Clearing first means rows from an earlier account or list do not survive. It also nulls
        // mCurChild, so a following saveCurChild has no previous child to reset.
        deleteChildList();
        setChildWithUserId(childList, userId);
        if (!isNeedLeftSchoolChild) {
            Iterator<M_Child> iterator = childList.iterator();
            while (iterator.hasNext()) {
                M_Child item = iterator.next();
                // Removes entries from the caller's list itself, not from a copy.
                if (CommonUtil.isZero(item.getStatus())) {
                    iterator.remove();
                }
            }
        }
        // The held list is a separate ArrayList, so later removals through removeCurChild change
        // only this copy.
        mChildList = new ArrayList<>(childList);
        XLAccountDB.getInstance().insertOrReplaceChildList(mChildList);
    }

    /**
     * 获取当前登录的孩子
     */
    M_Child getCurChild() {
        if (mCurChild == null) {
            // If the database has no current child, the field stays null and the query runs again
            // on every call.
            mCurChild = XLAccountDB.getInstance().queryCurrentChild();
        }
        return mCurChild;
    }

    /**
     * 获取家长的孩子list
     */
    List<M_Child> getChildList() {
        if (mChildList == null) {
            // A null result leaves mChildList null, so the next call queries again. A non-null
            // result is copied so it can be changed locally.
            List<M_Child> childList = XLAccountDB.getInstance().queryCurrentUserChildList();
            if (childList != null) {
                mChildList = new ArrayList<>(childList);
            }
        }
        return mChildList;
    }


    String getCurChildId() {
        return getCurChild() != null ? getCurChild().getStudentId() : "";
    }

    /**
     * 将该家长名下的第一个孩子设为当前登录
     *
     * @return 是否存在孩子
     */
    boolean resetToFirst(String userId) {
        if (CommonUtil.isEmpty(getChildList())) {
            return false;
        }
        // Returns false without touching the current child when there are no children.
        M_Child mFirst = getChildList().get(0);
        mFirst.setUserId(userId);
        saveCurChild(mFirst, userId);
        return true;
    }

    private void saveCurChild(M_Child curChild, String userId) {
        // The previous current child is written back with loginStatus 0 before the new one is
        // written with 1.
        if (mCurChild != null) {
            clearCurChild();
        }
        curChild.setUserId(userId);
        curChild.setLoginStatus(1);
        mCurChild = curChild;
        XLAccountDB.getInstance().insertOrReplace(curChild);
    }

    void removeCurChild() {
        M_Child curChild = getCurChild();
        if (!CommonUtil.isEmpty(getChildList())) {
            // Removes by equals from the cached list only. The database row is removed separately
            // below.
            getChildList().remove(curChild);
        }
        // Deletes mCurChild, which getCurChild has just filled from the database if it was null.
        XLAccountDB.getInstance().delete(mCurChild);
        mCurChild = null;
    }

    void clearCurChild() {
        // Needs mCurChild to be non-null. saveCurChild checks this before calling.
        mCurChild.setLoginStatus(0);
        XLAccountDB.getInstance().insertOrReplace(mCurChild);
        mCurChild = null;
    }

    String getSchoolId() {
        M_Child curChild = getCurChild();
        // Each of these getters returns "" when there is no current child or the field is empty,
        // never null.
        return curChild != null && !TextUtils.isEmpty(curChild.getSchoolId()) ? curChild.getSchoolId() : "";
    }

    String getClassId() {
        M_Child curChild = getCurChild();
        return curChild != null && !TextUtils.isEmpty(curChild.getClassId()) ? curChild.getClassId() : "";
    }

    String getClassName() {
        M_Child curChild = getCurChild();
        return curChild != null && !TextUtils.isEmpty(curChild.getClassName()) ? curChild.getClassName() : "";
    }

    String getSchoolName() {
        M_Child curChild = getCurChild();
        return curChild != null && !TextUtils.isEmpty(curChild.getSchoolName()) ? curChild.getSchoolName() : "";
    }

    String getChildIcon() {
        M_Child curChild = getCurChild();
        return curChild != null && !TextUtils.isEmpty(curChild.getStudentHead()) ? curChild.getStudentHead() : "";
    }

    String getChildName() {
        M_Child curChild = getCurChild();
        return curChild != null && !TextUtils.isEmpty(curChild.getStudentName()) ? curChild.getStudentName() : "";
    }

    String getAreaName() {
        M_Child curChild = getCurChild();
        return curChild != null && !TextUtils.isEmpty(curChild.getAreaName()) ? curChild.getAreaName() : "";
    }

    public int getChildCount() {
        // Reading getChildList here may trigger the lazy database load.
        return CommonUtil.isEmpty(getChildList()) ? 0 : getChildList().size();
    }

    void changeCurChildIcon(String icon) {
        M_Child curChild = getCurChild();
        if (curChild != null) {
            curChild.setStudentHead(icon);
            // Re-saves the same object. mCurChild is set, so saveCurChild first writes it with
            // status 0, then writes it again with status 1 and the new icon.
            saveCurChild(curChild, curChild.getUserId());
        }
    }
}
