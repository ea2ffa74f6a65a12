/*
 * Holds the logged-in account as one shared instance: the user record (M_User) and the login
 * record (XLLogin). Each is cached in a field and loaded lazily from XLAccountDB, and a
 * ChildManger is kept for a parent's children. Role checks compare the user's dutyId against fixed
 * strings, and many getters branch on isParent so they answer from the current child instead of
 * the user. setLoginInfo stores a new login after marking the previous one inactive. logout sends
 * the logout request when a token exists, then drops the children (for parents), the user cache
 * and the login.
 */
package net.fenrezo.android.common.login;

import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.event.ChangeIconEvent;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.login.model.RE_GetUserInfo;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.common.login.model.XLLogin;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;

public class LoginManager {


    /**
     * Created when the class loads, so getInstance normally returns this object without locking.
     */
    private static volatile LoginManager instance = new LoginManager();

    private M_User mUser;
    private XLLogin mLogin;

    /**
     * Set once in the constructor and shared by every child-related call below.
     */
    private ChildManger mChildManger  ;

    private LoginManager() {
        mChildManger = new ChildManger();
    }

    public static LoginManager getInstance() {
        // Double-checked creation under the class lock. It only runs if instance is null, and
        // volatile makes the published object visible to other threads.
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    //region 角色判断

    public static boolean isEducation(String dutyId) {
        // Unlike isEducational further down, this covers education managers and education staff,
        // not school managers.
        return isEducationManager(dutyId) || isEducationStaff(dutyId);
    }


    public static boolean isParent(String dutyId) {
        return "PARENT".equals(dutyId);
    }


    public static boolean isStudent(String dutyId) {
        return "STUDENT".equals(dutyId);
    }

    public static boolean isTeacher(String dutyId) {
        return "TEACHER".equals(dutyId);
    }

    public static boolean isEducationManager(String dutyId) {
        return "EDUCATION_MANAGER".equals(dutyId);
    }

    public static boolean isSchoolManager(String dutyId) {
        return "SCHOOL_MANAGER".equals(dutyId);
    }

    public static boolean isEducationStaff(String dutyId) {
        return "EDUCATION_STAFF".equals(dutyId);
    }

    //endregion

    public void parentLogin(final String userId, final String password, final String sourceDesc, final ReqCallBackV2<RE_Login> callBack) {
        // The result arrives on the UI thread. Storing the login itself through setLoginInfo is
        // left to the caller.
        mChildManger.LoginWithChild(userId, password, sourceDesc, callBack);
    }

    public void getChildListByOpenApi(XLBaseActivity activity, String selectChildId, final OnGetChildrenCallBack callBack) {
        // For non-parents this does nothing, and the callback is never called.
        if (isParent()) {
            mChildManger.getChildrenByOpenApi(activity, getUserId(), selectChildId, callBack);
        }

    }

    public void getChildListByOpenApi(XLBaseActivity activity, OnGetChildrenCallBack callBack) {
        // "-1" is the value meaning no preferred child, so the first child becomes current unless
        // one has that id.
        getChildListByOpenApi(activity, "-1", callBack);
    }

    public void getChildListByOpenApi(XLBaseActivity activity) {
        if (isParent()) {
            // Passes a null callback, so children are stored with nobody notified.
            getChildListByOpenApi(activity, null);
        }
    }

    public List<M_Child> getChildList() {
        return mChildManger.getChildList();
    }

    public int getChildCount() {
        return mChildManger.getChildCount();
    }

    /**
     * 家长删除孩子时，移除当前孩子
     */
    public void removeChildForFamily() {
        mChildManger.removeCurChild();
    }

    /**
     * 将该家长名下的第一个孩子设为当前登录
     */
    public boolean resetToFirstChild() {
        // The user id stamps the first child.
        boolean result = mChildManger.resetToFirst(getUserId());
        // 没有孩子时，标记家长无有效孩子
        if (!result) {
            M_User user = getUser();
            if (user == null) {
                return false;
            }
            // Marks the user as having no valid child and persists the user.
            user.setIsHaveValidChild("0");
            saveUser(user);
        }
        return result;
    }


    @Nullable
    public M_Child getCurChild() {
        return mChildManger.getCurChild();
    }

    public void setCurChild(M_Child child) {
        mChildManger.changeCurChild(child, getUserId());
    }


    public boolean isSelfHighSchool() {
        return isStudent() && UserInfoUtils.isHighSchool();
    }

    public boolean isCurChildHighSchool() {
        return isParent() && UserInfoUtils.isHighSchool();
    }

    public String getGradeId() {
        if (isStudent()) {
            // isStudent is true only when getDutyId found a user, so getUser() is non-null here.
            return getUser().getGradeNum();
        } else {
            // Any non-student, not only a parent, reads the current child's grade, and gets ""
            // when no child is selected.
            if (getInstance().getCurChild() == null) {
                return "";
            } else {
                return getInstance().getCurChild().getGradeNum();
            }
        }
    }

    public String getAreaName() {
        if (isParent()) {
            return mChildManger.getAreaName();
        } else {
            return getUser() == null ? "" : getUser().getAreaName();
        }
    }

    public M_Child getChildById(String childId) {
        return mChildManger.getChildById(childId);
    }

    public void setLoginInfo(RE_Login loginInfo, String loginUserId, String password) {
        // An empty password when the same account logs in again (account id compared
        // case-insensitively) reuses the stored password. This must run before clearLogin, which
        // drops the cached login.
        if (TextUtils.isEmpty(password) && getInstance().getLogin() != null && CommonUtil.equalsIgnoreCase(loginUserId, getInstance().getLogin().getLoginUserId())) {
            password = getInstance().getUserPassword();
        }
        clearLogin();
        // With a null loginInfo, the previous login is still marked inactive, so the app ends up
        // logged out.
        if (loginInfo == null) {
            return;
        }
        M_User user = loginInfo.getUser();
        // Without a user in the response, no login record is stored, and isLogin then returns
        // false.
        if (user != null) {
            saveUser(user);
            // The new login is saved with status 1 and the current time in milliseconds.
            saveLogin(new XLLogin(loginUserId, user.getUserid(), password, loginInfo.getToken(), 1, loginInfo.getLoginStatus(), loginInfo.getPasswordType(), System.currentTimeMillis()));
            XLInfoSyncManager.getInstance().setInfo("KEY_LIMIT_MODULES", loginInfo.getLimitModules());
        }
    }

    public void saveLogin(XLLogin login) {
        // Written to the database first, then cached, so getLogin returns this object without
        // querying.
        XLAccountDB.getInstance().insertOrReplace(login);
        mLogin = login;
    }

    public XLLogin getLogin() {
        if (mLogin == null) {
            // Loads whatever the database returns as the current login. If that is null, the query
            // repeats on later calls.
            mLogin = XLAccountDB.getInstance().queryCurrentLogin();
        }
        return mLogin;
    }

    public XLLogin getLoginByLoginUserId(String loginUserId) {
        return XLAccountDB.getInstance().queryLoginByLoginUserId(loginUserId);
    }

    public List<XLLogin> getLoginList() {
        return XLAccountDB.getInstance().queryLoginList();
    }

    public void deleteLogin(String loginUserId) {
        // Removes the synced info and the login row for that account id, but leaves the cached
        // mLogin untouched.
        XLInfoSyncManager.getInstance().deleteInfo(loginUserId);
        XLAccountDB.getInstance().deleteLogin(loginUserId);
    }

    private void clearLogin() {
        XLLogin login = getLogin();
        if (login != null) {
            // The row is kept with status 0 rather than deleted. Nulling the cache makes the next
            // getLogin query again.
            login.setStatus(0);
            XLAccountDB.getInstance().insertOrReplace(login);
            mLogin = null;
        }
    }

    public void saveUser(M_User user) {
        // Replaces the cached user and writes it to the database.
        mUser = user;
        saveUser();
    }

    public void saveUser() {
        XLAccountDB.getInstance().insertOrReplace(mUser);
    }

    @Nullable
    public M_User getUser() {
        if (mUser == null) {
            mUser = XLAccountDB.getInstance().queryCurrentUser();
        }
        return mUser;
    }

    /** The current login as the login answer held it: its user (the one kept here), or null with nobody logged in. */
    @Nullable
    public RE_Login getLoginInfo() {
        // Builds a new RE_Login holding only the user. No token or other login field is filled in.
        if (getUser() == null) {
            return null;
        }
        RE_Login info = new RE_Login();
        info.setUser(getUser());
        return info;
    }


    private void clearUser() {
        // Clears only the cache. A later getUser queries the database again.
        mUser = null;
    }

    public void setUserHead(String icon) {
        M_User user = getUser();
        if (user != null) {
            user.setUserhead(icon);
            saveUser(user);
        }
    }

    public void updatePassword(String newPassword) {
        XLLogin login = getLogin();
        // Does nothing when no login is stored.
        if (login != null) {
            login.setPassword(newPassword);
            saveLogin(login);
        }
    }

    public String getChildrenStudentIdOrUserId() {
        if (isParent()) {
            // A parent with no current child gets their own user id back. For example, an empty
            // child id falls back to getUserId().
            return TextUtils.isEmpty(getChildrenStudentId()) ? getUserId() : getChildrenStudentId();
        } else {
            return getUserId();
        }

    }

    public String getChildrenStudentNameOrUserName() {
        if (isParent()) {
            return TextUtils.isEmpty(getChildrenStudentName()) ? getUserName() : getChildrenStudentName();
        } else {
            return getUserName();
        }
    }

    public String getToken() {
        return getLogin() == null ? "" : getLogin().getToken();
    }

    public String getUserIcon() {
        return getUser() == null ? "" : getUser().getUserhead();
    }

    public String getUserId() {
        return getUser() == null ? "" : getUser().getUserid();
    }

    public String getUserPassword() {
        return getLogin() == null ? "" : getLogin().getPassword();
    }

    public String getUserName() {
        return getUser() == null ? "" : getUser().getUsername();
    }

    public void setUserName(String name) {
        M_User user = getUser();
        if (user != null) {
            user.setUsername(name);
            saveUser(user);
        }
    }

    public boolean isLogin() {
        // Needs both a login record and a non-empty token.
        return this.getLogin() != null && !TextUtils.isEmpty(this.getToken());
    }


    public String getChildrenStudentName() {
        return mChildManger.getChildName();
    }


    public String getChildrenStudentId() {
        // Returns "" for non-parents even if a child is still stored.
        return isParent() && mChildManger != null ? mChildManger.getCurChildId() : "";
    }

    public String getChildrenStudentSchoolId() {
        return mChildManger.getSchoolId();
    }

    public String getChildrenStudentSchoolName() {
        return mChildManger.getSchoolName();
    }

    public String getChildrenStudentIcon() {
        return mChildManger.getChildIcon();
    }

    public String getChildOrUserSchoolId() {
        if (isParent()) {
            return getChildrenStudentSchoolId();
        } else {
            return getSchoolId();
        }
    }

    public void changeCurChildIcon(String icon) {
        mChildManger.changeCurChildIcon(icon);
    }

    public void changeChildIconPostEvent(String icon) {
        if (TextUtils.isEmpty(icon)) {
            return;
        }

        // Skips the update when the icon equals the one already shown. For example, a parent
        // setting their child's existing icon changes nothing and posts no event.
        if (CommonUtil.equals(icon, isParent() ? getChildrenStudentIcon() : getUserIcon())) {
            return;
        }

        if (isParent()) {
            changeCurChildIcon(icon);
        } else {
            setUserHead(icon);
        }
        // ChangeIconEvent is posted only after a real change has been saved.
        RxBusManager.getInstance().post(new ChangeIconEvent());
    }

    public String getIdByRole() {
        if (isParent()) {
            return getChildrenStudentId();
        } else {
            return getUserId();
        }
    }


    /**
     * Called as the login switches to another role or school: the old login's children go with
     * their current child, as the older commons copy dropped its list there too.
     */
    public void clearCurChild() {
        // Drops both the child list and the current child, in memory and in the child table.
        mChildManger.deleteChildList();
    }

    public void logout() {
        // A null account id is passed on as the loginOut request's filter argument.
        logout(logoutApi(null));
    }

    public void logout(@Nullable String loginUserId) {
        logout(logoutApi(loginUserId));
    }

    public void logout(@Nullable XLCall request) {
        // The logout request is sent only while a token exists. It is sent with no owner and no
        // callback, so its result is ignored.
        if (request != null && !TextUtils.isEmpty(getToken())) {
            request.requestV2(null, null);
        }

        // Must come before clearUser, because isParent reads the role from the loaded user.
        if (getInstance().isParent()) {
            mChildManger.deleteChildList();
        }

        clearUser();
        // The user cache is dropped first, then the login is marked with status 0.
        clearLogin();
    }

    private XLCall logoutApi(String filterUser) {
        return LoginApi.ready.loginOut(filterUser);
    }


    public boolean isEducational() {
        // Covers education managers and school managers, unlike isEducation, which covers
        // education managers and education staff.
        return isEducationManager() || isSchoolManager();
    }

    public boolean isEducation() {
        return isEducationManager() || isEducationStaff();
    }

    public boolean isEducationStaff() {
        String dutyId = getDutyId();
        return "EDUCATION_STAFF".equals(dutyId);
    }

    public boolean isEducationManager() {
        String dutyId = getDutyId();
        return isEducationManager(dutyId);
    }

    public boolean isSchoolManager() {
        String dutyId = getDutyId();
        return isSchoolManager(dutyId);
    }

    public boolean isSchoolRole() {
        // Covers school managers and teachers.
        return getInstance().isSchoolManager() || getInstance().isTeacher();
    }

    public boolean isParent() {
        return isParent(getDutyId());
    }

    public boolean isStudent() {
        return isStudent(getDutyId());
    }

    public boolean isTeacher() {
        return isTeacher(getDutyId());
    }


    public boolean isHeadMasterTeacher() {
        // True only when a user is loaded and its head-master flag is exactly 1.
        return getUser() != null && getUser().getIsHeadMaster() == 1;
    }


    public String getDutyId() {
        // Returns "" with no user, so every role check below is false when nobody is logged in.
        return getUser() == null ? "" : getUser().getDutyId();
    }

    public String getPositionId() {
        return getUser() == null ? "" : getUser().getPositionId();
    }

    /**
     * 获取学校id，家长返回当前孩子的
     * {@link ChildManger#getSchoolId()}
     */
    public String getSchoolId() {
        // A parent with no current child gets "", not their own school id.
        if (isParent()) {
            return mChildManger.getSchoolId();
        }

        return getUser() == null ? "" : getUser().getSchoolId();
    }

    /**
     * 获取班级id，家长返回当前孩子的
     */
    public String getClassId() {
        if (isParent()) {
            return mChildManger.getClassId();
        }

        return getUser() == null ? "" : getUser().getClassId();
    }

    /**
     * 获取班级名称，家长返回当前孩子的
     */
    public String getClassName() {
        if (isParent()) {
            return mChildManger.getClassName();
        }

        return getUser() == null ? "" : getUser().getClassName();
    }

    /**
     * 获取学校名称，家长返回当前孩子的
     * {@link ChildManger#getSchoolName()}
     */
    public String getSchoolName() {
        if (isParent()) {
            return mChildManger.getSchoolName();
        }

        return getUser() == null ? "" : getUser().getSchoolName();
    }

    public String getRelativeName() {
        return getUser() == null ? "" : getUser().getRelativename();
    }

    public void setNeedLeftSchoolChild(boolean needLeftSchoolChild) {
        mChildManger.setNeedLeftSchoolChild(needLeftSchoolChild);
    }

    public void updateUserInfo() {
        updateUserInfo(null);
    }

    public void updateUserInfo(final OnUserUpdateListener listener) {
        LifecycleOwner owner = null;
        // A listener that is also a LifecycleOwner becomes the request's owner. Otherwise the
        // request is made without one.
        if (listener instanceof LifecycleOwner) {
            owner = (LifecycleOwner) listener;
        }
        LoginApi.ready.getUserInfo()
                .requestV2(owner, new ReqCallBackV2<RE_GetUserInfo>() {
                    @Override
                    public void onReqSuccess(RE_GetUserInfo response) {
                        M_User user = getUser();
                        M_User resUser = response.getUser();
                        // Nothing happens when no user is loaded or the response has no user. The
                        // listener is not called in either case.
                        if (user == null || resUser == null) {
                            return;
                        }

                        // Fields are copied only when the response belongs to the same user id.
                        // Fields not in this list keep their stored values.
                        if (TextUtils.equals(user.getUserid(), resUser.getUserid())) {
                            user.setAreaName(resUser.getAreaName());
                            user.setAreaCode(resUser.getAreaCode());
                            user.setUsername(resUser.getUsername());
                            user.setUserhead(resUser.getUserhead());
                            user.setDutyId(resUser.getDutyId());
                            user.setDutyname(resUser.getDutyname());
                            user.setPositionId(resUser.getPositionId());
                            user.setPositionName(resUser.getPositionName());
                            user.setRelativename(resUser.getRelativename());
                            user.setRelativeid(resUser.getRelativeid());
                            user.setStatus(resUser.getStatus());
                            user.setSex(resUser.getSex());
                            user.setClassName(resUser.getClassName());
                            user.setClassId(resUser.getClassId());
                            user.setSchoolId(resUser.getSchoolId());
                            user.setIsHeadMaster(resUser.getIsHeadMaster());
                            // The merged user is persisted before the listener sees it.
                            saveUser(user);
                            if (listener != null) {
                                listener.onUpdate(user);
                            }
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {

                    }
                });
    }


    public void changeChild(XLBaseFragment activity, String studentId, final OnChangeChildCallBack callBack) {
        // Switches the child on the server only. The locally stored current child is not changed
        // here.
        LoginApi.ready.switchCurrentKid(studentId).requestV2(activity, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result response) {
                if (callBack != null) {
                    callBack.onChangeChild(true);
                    // The limit refresh runs only when a callback was given.
                    UserLimitManager.getInstance().forceRefreshLimit();
                }
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                ToastUtil.xToast(errorMsg, "切换孩子出错，请重试");
                if (callBack != null) {
                    callBack.onChangeChild(false);
                }
            }
        });
    }


    /**
     * On success, studentId is the current child's id. On failure it is null and message holds the
     * reason.
     */
    public interface OnGetChildrenCallBack {
        void onGetChildren(boolean isSuccess, String message, String studentId);
    }

    public interface OnChangeChildCallBack {
        void onChangeChild(boolean isSuccess);
    }

    public interface OnUserUpdateListener {
        void onUpdate(M_User user);
    }
}
