/*
 * Gives central access to the signed-in account: the login response, the duty id that decides the
 * role, and, for parents, the current child through the ChildManger it owns. Most values are read
 * straight from SettingUtil, while the full login response is cached in mLogin and parsed lazily
 * from stored JSON. Role checks compare the stored duty id with fixed strings. The id, school and
 * class getters return the child's values for parents and the user's own values for everyone else.
 * logout calls the logout API, then clears the memory cache, the child state and the stored
 * account fields.
 */
package net.fenrezo.commons.manager;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import net.fenrezo.commons.common.BaseApi;
import net.fenrezo.commons.datacache.SettingUtil;
import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.commons.model.M_User;
import net.fenrezo.commons.model.RE_Login;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.login.XLSqlLiteUtils;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.core.xUtils.x;

public class LoginManager {


    /**
     * Cache of the login response; when it is null, getLoginInfo reloads it from SettingUtil.
     */
    private RE_Login mLogin;

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static volatile LoginManager mInstance = new LoginManager();

    /**
     * One ChildManger, shared by every caller through the singleton.
     */
    private ChildManger mChildManger = new ChildManger();


    public static LoginManager getInstance() {
        return mInstance;
    }

    /**
     * Static helper that is true for either education duty id, unlike isEducational, which checks
     * education manager or school manager.
     */
    public static boolean isEducation(String dutyId) {
        return TextUtils.equals(dutyId, "EDUCATION_MANAGER")
                || TextUtils.equals(dutyId, "EDUCATION_STAFF");
    }

    public static interface OnGetChildrenCallBack {
        void onGetChildren(boolean isSuccess, String errorMsg, String studentId);
    }

    /*注销(调openApi)*/
    public void logoutApi() {
        // request(null) sends the call without a callback, so its result is ignored.
        BaseApi.ready.loginOut().request(null);
    }

    /**
     * Non-parents return early. Parents fetch with no callback, so only the stored child state
     * changes.
     */
    public void getChildListByOpenApi(Context context) {
        if (!isParent()) {
            return;
        }
        getChildListByOpenApi(context, null);
    }

    public void parentLogin(final String username, final String password, final String userSource, final ReqCallBack<RE_Login> reqCallBack) {
        mChildManger.LoginWithChild(username, password, userSource, reqCallBack);
    }

    public boolean recoverChildrenFromSetting() {
        return mChildManger.recoverChildrenFromSetting();
    }

    public List<M_Child> getChildList() {
        return mChildManger.getChildren();
    }

    public void getChildListByOpenApi(Context context, final OnGetChildrenCallBack callBack) {
        if (!isParent()) {
            return;
        }
        mChildManger.getChildrenByOpenApi(getUserId(), callBack);
    }

    public void removeChildForFamily() {
        mChildManger.removeCurChild();
    }

    public M_Child getCurChild() {
        return mChildManger.getCurChild();
    }

    public void setCurChild(M_Child child) {
        mChildManger.changeCurChild(child);
    }

    /**
     * Never returns null: missing or unparsable stored JSON yields an empty RE_Login. That object
     * is cached so later calls skip parsing, but its user may still be null.
     */
    public RE_Login getLoginInfo() {
        if (mLogin == null) {
            String loginStr = SettingUtil.getUserInfo();
            if (!TextUtils.isEmpty(loginStr)) {
                mLogin = JsonUtil.jsonToObject(loginStr, RE_Login.class);
                if (mLogin == null) {
                    mLogin = new RE_Login();
                }
            } else {
                mLogin = new RE_Login();
            }
        }
        return mLogin;
    }

    /**
     * For a non-null login, the user fields and duty id are stored first, then the whole response
     * as JSON, and the avatar is copied into the local login table when present. A null login
     * clears only the cache and the stored JSON; the token, user id and duty id stay, and logout
     * clears them separately.
     */
    public void setLoginInfo(RE_Login login) {
        if (login != null) {
            M_User user = login.getUser();
            if (user != null) {
                saveUser(user.getUserid(), login.getToken(), user.getUsername(), user.getUserhead(), user.getClassId());
                SettingUtil.setUserDutyId(user.getDutyId());
            }
            SettingUtil.setUserInfo(JsonUtil.objectToJson(login));
            //更新登录账号的头像
            if (login.getUser() != null && !TextUtils.isEmpty(login.getUser().getUserhead())) {
                XLSqlLiteUtils.getInstance(x.app())
                        .updateLoginHead(login.getUser().getUserid(), login.getUser().getUserhead());
            }
            mLogin = login;
        } else {
            mLogin = null;
            SettingUtil.setUserInfo("");
        }
    }

    /**
     * Dereferences getUser() on the cached login, which can be null, so a user must be present.
     */
    public void setUserHead(String userHead) {
        RE_Login login = getLoginInfo();
        if (login != null) {
            login.getUser().setUserhead(userHead);
            setLoginInfo(login);
        }
    }
    /**
     * A parent with a current child gets the child's student id. A parent without one gets their
     * own user id, because the child id getter returns "". Every other role gets its own user id.
     */
    public String getChildrenStudentIdOrUserId() {
        return isParent() ? TextUtils.isEmpty(getChildrenStudentId()) ? getUserId() : getChildrenStudentId() : getUserId();
    }

    public boolean isSelfHighSchool() {
        M_User user = getLoginInfo().getUser();
        return isStudent() && user != null && isHighSchool(user.getGradeNum());
    }

    /**
     * Grade numbers "10", "11" and "12" count as high school; any other value, including null,
     * does not.
     */
    private boolean isHighSchool(String curGradeNum) {
        return "10".equals(curGradeNum) || "11".equals(curGradeNum) || "12".equals(curGradeNum);
    }

    /**
     * Uses the current child's grade, which is "" when there is no current child and then gives
     * false.
     */
    public boolean isCurChildHighSchool() {
        return isParent() && isHighSchool(mChildManger.getCurGradeNum());
    }

    /**
     * Also marks the account as logged in. The class id key is shared with
     * ChildManger.saveCurChild.
     */
    public void saveUser(String userId, String token, String userName, String
            userIcon, String classId) {
        SettingUtil.setUserId(userId);
        SettingUtil.setToken(token);
        SettingUtil.setUserName(userName);
        SettingUtil.setIsLogin(true);
        SettingUtil.setUserIcon(userIcon);
        SettingUtil.setClassId(classId);
    }

    public String getToken() {
        return SettingUtil.getToken();
    }

    public String getUserIcon() {
        return SettingUtil.getUserIcon();
    }

    public String getUserId() {
        return SettingUtil.getUserId();
    }

    public String getUserName() {
        return SettingUtil.getUserName();
    }

    public boolean isLogin() {
        return SettingUtil.isLogin();
    }

    /**
     * Empty or null ids never match.
     */
    public boolean isSelf(String id) {
        return !TextUtils.isEmpty(id) && id.equals(getUserId());
    }

    public String getChildrenStudentName() {
        return mChildManger.getChildName();
    }

    public String getChildrenStudentId() {
        return mChildManger.getCurChildId();
    }

    public String getChildrenStudentSchoolId() {
        return mChildManger.getSchoolId();
    }

    /**
     * Unlike getChildrenStudentIdOrUserId, a parent with no current child gets "" here.
     */
    public String getIdByRole() {
        return isParent() ? getChildrenStudentId() : getUserId();
    }

    public void clearCurChild() {
        mChildManger.clearCurChild();
    }

    /**
     * Calls the logout API first, then clears memory, the child state, the stored children and the
     * flags. setLoginInfo(null) wipes the stored response, but it leaves the token, user id and
     * duty id, so those are cleared explicitly.
     */
    public void logout() {
        logoutApi();
        mLogin = null;
        clearCurChild();
        mChildManger.clearChildren();

        SettingUtil.setIsLogin(false);
        SettingUtil.setIsFromSystemSetting(false);
        setLoginInfo(null);
        SettingUtil.setUserDutyId("");
        //TODO 退出登录需要清空的SettingUtil 原userInfo已由 setLoginInfo(null) 处理
        SettingUtil.setToken("");
        SettingUtil.setUserId("");
        SettingUtil.setUserInfo("");
    }

    /*教育局员工*/
    public boolean isEducationStaff() {
        return "EDUCATION_STAFF".equals(getDutyId());
    }

    /*教育局管理员*/
    public boolean isEducationManager() {
        return "EDUCATION_MANAGER".equals(getDutyId());
    }

    /*学校老师管理员*/
    public boolean isShoolTeacherManager() {
        return "SCHOOL_TEACHER_MANAGER".equals(getDutyId());
    }

    /*学校管理员*/
    public boolean isSchoolManager() {
        return "SCHOOL_MANAGER".equals(getDutyId());
    }

    /*家长*/
    public boolean isParent() {
        return "PARENT".equals(getDutyId());
    }

    /*家长*/
    public boolean isParent(String dutyId) {
        return "PARENT".equals(dutyId);
    }

    public boolean isStudent(String dutyId) {
        return "STUDENT".equals(dutyId);
    }

    public boolean isTeacher(String dutyId) {
        return "TEACHER".equals(dutyId);
    }

    /*学生*/
    public boolean isStudent() {
        return "STUDENT".equals(getDutyId());
    }

    /*老师*/
    public boolean isTeacher() {
        return "TEACHER".equals(getDutyId());
    }

    public String getDutyId() {
        return SettingUtil.getUserDutyId();
    }

    /**
     * Non-parents read from the cached login's user, which must be non-null here; the same applies
     * to getClassId and getClassName.
     */
    public String getSchoolId() {
        return isParent() ? mChildManger.getSchoolId() : getLoginInfo().getUser().getSchoolId();
    }

    public String getClassId() {
        return isParent() ? mChildManger.getClassId() : getLoginInfo().getUser().getClassId();
    }

    public String getClassName() {
        return isParent() ? mChildManger.getClassName() : getLoginInfo().getUser().getClassName();
    }

    /**
     * For non-parents, returns the user's relativename, or "" when there is no user.
     */
    public String getSchoolName() {
        return isParent() ? mChildManger.getSchoolName() :
                getLoginInfo().getUser() == null ? "" : getLoginInfo().getUser().getRelativename();
    }

    /**
     * True for education managers and school managers, but not for education staff.
     */
    public boolean isEducational() {
        return isEducationManager() || isSchoolManager();
    }

}
