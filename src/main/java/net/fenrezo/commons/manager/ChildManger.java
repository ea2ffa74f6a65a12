/*
 * Keeps a parent account's children and which child is current, both in memory and in SettingUtil,
 * so that child-specific ids can be read after a restart. The children come from one of three
 * places: the login flow LoginWithChild on a background executor, the async getChildrenByOpenApi
 * request, or JSON restored by recoverChildrenFromSetting. After loading, a current child is
 * chosen, falling back to the first child. saveCurChild writes that child's fields to SettingUtil,
 * and the clear methods reset the memory and stored state.
 */
package net.fenrezo.commons.manager;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fenrezo.commons.common.BaseApi;
import net.fenrezo.commons.datacache.SettingUtil;
import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.commons.model.RE_GetChildByParentId;
import net.fenrezo.commons.model.RE_Login;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;

public class ChildManger {

    /**
     * Current child; null until a list is loaded or after clearCurChild, and the getters below
     * turn null into "".
     */
    private M_Child mCurChild;
    /**
     * Children left after saveChildren has dropped the zero-status entries; may be null.
     */
    private List<M_Child> mChildren;

    public ChildManger() {
    }

    /**
     * Runs the whole login on XLExecutor.DEFAULT with blocking execute() calls, and hands results
     * to reqCallBack through runOnUiThread.
     */
    public void LoginWithChild(final String userName, final String pwd, final String suyrce,
                               final ReqCallBack<RE_Login> reqCallBack) {

        //1、登录，2、家长账号再获取孩子列表
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                RE_Login reLogin = BaseApi.ready.startLogin(userName, pwd, "2", suyrce).execute().body();
                // A null body, or a state that CommonUtil.isZero treats as zero, counts as
                // failure; the server message is passed on when a body exists.
                if (reLogin == null || CommonUtil.isZero(reLogin.getState())) {
                    callBackFail(reLogin, reqCallBack);
                } else {
                    // Only parent accounts need the child list, so a missing user or any other
                    // duty id finishes the login here.
                    if (reLogin.getUser() == null || !LoginManager.getInstance().
                            isParent(reLogin.getUser().getDutyId())) {
                        callBackSuccess(reLogin, reqCallBack);
                    } else {
                        // Uses the token just returned, not a stored one, and passes the parent's
                        // user id for both id arguments.
                        RE_GetChildByParentId re_getChild = BaseApi.ready.getChildByParentIdLogin(
                                reLogin.getToken(), reLogin.getUser().getUserid(), reLogin.getUser().getUserid())
                                .execute().body();
                        if (re_getChild == null || CommonUtil.isZero(re_getChild.getState()) || CommonUtil.isEmpty(re_getChild.getChilds())) {
                            callBackFail("获取孩子信息失败", reqCallBack);
                            return;
                        }
                        // saveChildren drops zero-status children, so a non-empty reply can still
                        // leave nothing. For example, two children that both have zero status
                        // leave an empty list, which is handled below.
                        saveChildren(re_getChild.getChilds());
                        if (mChildren.isEmpty()) {
                            callBackFail("获取孩子信息失败", reqCallBack);
                            return;
                        }
                        // The first remaining child becomes current before success is reported, so
                        // callers can read child ids in onReqSuccess.
                        saveCurChild(mChildren.get(0));
                        callBackSuccess(reLogin, reqCallBack);
                    }
                }
            }
        });

    }

    private void callBackSuccess(final RE_Login reLogin, final ReqCallBack<RE_Login> reqCallBack) {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reqCallBack.onReqSuccess(reLogin);
            }
        });
    }

    /**
     * A null login gives an empty failure message.
     */
    private void callBackFail(final RE_Login reLogin, final ReqCallBack<RE_Login> reqCallBack) {
        callBackFail(reLogin != null ? reLogin.getMessage() : "", reqCallBack);
    }

    private void callBackFail(final String message, final ReqCallBack<RE_Login> reqCallBack) {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reqCallBack.onReqFailed(message);
            }
        });
    }

    /**
     * Async, and the callback may be null. Success reports the first child's studentId. An empty
     * reply, or one where every child is filtered out, reports the no-children message instead.
     */
    public void getChildrenByOpenApi(String parentId, final LoginManager.OnGetChildrenCallBack callBack) {
        BaseApi.ready.getChildByParentId(parentId).request(new ReqCallBack<RE_GetChildByParentId>() {
            @Override
            public void onReqSuccess(RE_GetChildByParentId response) {
                if (CommonUtil.isEmpty(response.getChilds())) {
                    if (callBack != null) {
                        callBack.onGetChildren(false, "该家长无孩子", null);
                    }
                    return;
                }

                saveChildren(response.getChilds());
                // Makes the first child current even if a different child was current before.
                if (mChildren.size() > 0) {
                    saveCurChild(mChildren.get(0));
                }
                if (callBack != null && mChildren.size() > 0) {
                    callBack.onGetChildren(true, null, mChildren.get(0).getStudentId());
                } else if (callBack != null) {
                    callBack.onGetChildren(false, "该家长无孩子", null);
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                if (callBack != null) {
                    callBack.onGetChildren(false, errorMessage, null);
                }
            }
        });
    }

    /**
     * Rebuilds the state from the stored JSON list and the stored student id, and returns true
     * only when the parsed list has at least one child. If the stored id matches no child, the
     * first child becomes current and is written back.
     */
    public boolean recoverChildrenFromSetting() {
        boolean gotChild = false;
        String childrenStr = SettingUtil.getChildren();
        if (!TextUtils.isEmpty(childrenStr)) {
            // Replaces mChildren even when the JSON parses to an empty or null list.
            mChildren = JsonUtil.jsonToArray(childrenStr, M_Child.class);
            if (!CommonUtil.isEmpty(mChildren)) {
                String studentId = SettingUtil.getChildrenStudentId();
                mCurChild = getChildById(studentId);
                if (mCurChild == null) {
                    saveCurChild(mChildren.get(0));
                }
                gotChild = true;
            }
        }
        return gotChild;
    }

    public String getCurGradeNum() {
        return mCurChild == null ? "" : mCurChild.getGradeNum();
    }

    public void changeCurChild(String childId) {
        M_Child child = getChildById(childId);
        if (child != null) {
            saveCurChild(child);
        }
    }

    public void changeCurChild(M_Child child) {
        saveCurChild(child);
    }

    /**
     * Linear scan that returns the first child whose studentId equals the argument. Returns null
     * when the list is empty or nothing matches. Each child's studentId is dereferenced, so it
     * must be non-null.
     */
    private M_Child getChildById(String studentId) {
        if (CommonUtil.isEmpty(mChildren)) {
            return null;
        }
        for (M_Child child : mChildren) {
            if (child.getStudentId().equals(studentId)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Clears the list in memory and the stored JSON, but leaves the current child and its stored
     * fields; clearCurChild resets those.
     */
    public void clearChildren() {
        mChildren = null;
        SettingUtil.saveChildren("");
    }

    /**
     * Removes zero-status entries from the caller's own list through the iterator. It then keeps a
     * copy and stores that copy as JSON, so later changes to the argument do not reach mChildren.
     */
    private void saveChildren(List<M_Child> children) {
        Iterator<M_Child> it = children.iterator();
        while (it.hasNext()) {
            if (CommonUtil.isZero(it.next().getStatus())) {
                it.remove();
            }
        }
        mChildren = new ArrayList<>(children);
        SettingUtil.saveChildren(JsonUtil.objectToJson(mChildren));
    }

    public M_Child getCurChild() {
        return mCurChild;
    }

    /**
     * Returns a new list every time and never null, so callers may change it freely.
     */
    public List<M_Child> getChildren() {
        return CommonUtil.isEmpty(mChildren) ? new ArrayList<M_Child>() : new ArrayList<>(mChildren);
    }

    public String getCurChildId() {
        return mCurChild != null ? mCurChild.getStudentId() : "";
    }

    /**
     * child must be non-null. Writes its id, name, class id, school id and school name, and stores
     * the student name under two keys. The class id key is the same one LoginManager.saveUser
     * writes, so whichever call runs later wins.
     */
    public void saveCurChild(M_Child child) {
        mCurChild = child;
        SettingUtil.setChildrenStudentId(child.getStudentId());
        SettingUtil.setChildrenStudentName(child.getStudentName());
        SettingUtil.setClassId(child.getClassId());
        SettingUtil.setChildrenStudentSchoolId(child.getSchoolId());
        SettingUtil.setChildSchoolName(child.getSchoolName());

        SettingUtil.setChildName(child.getStudentName());
    }

    /**
     * Also nulls the child list in memory, but the stored JSON list stays until clearChildren
     * runs.
     */
    public void clearCurChild() {
        mChildren = null;
        mCurChild = null;
        SettingUtil.setChildrenStudentId("");
        SettingUtil.setChildrenStudentName("");
        SettingUtil.setClassId("");
        SettingUtil.setChildrenStudentSchoolId("");
        SettingUtil.setChildSchoolName("");

        SettingUtil.setChildName("");
    }

    public String getSchoolId() {
        return mCurChild != null ? mCurChild.getSchoolId() : "";
    }

    public String getClassId() {
        return mCurChild != null ? mCurChild.getClassId() : "";
    }

    public String getClassName() {
        return mCurChild != null ? mCurChild.getClassName() : "";
    }

    public String getSchoolName() {
        return mCurChild != null ? mCurChild.getSchoolName() : "";
    }

    /**
     * Does nothing when no list is loaded. Otherwise clearCurChild runs, which also nulls the
     * list, so afterwards neither the list nor the current child remains in memory.
     */
    public void removeCurChild() {
        if (!CommonUtil.isEmpty(mChildren)) {
            mChildren.remove(mCurChild);
            clearCurChild();
        }
    }

    public String getChildName() {
        return mCurChild != null ? mCurChild.getStudentName() : "";
    }

}
