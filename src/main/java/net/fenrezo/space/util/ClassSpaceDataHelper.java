/*
 * Loads and changes one class's membership data on a single background thread and reports each
 * outcome through a RollCall. Each public request submits work to mExecutorService, runs the
 * network call synchronously there with execute().body(), updates the shared lists or class-code
 * fields, and then callBack posts an action constant and a success flag to the UI thread. The
 * executor has one thread, so these requests run one at a time in submission order and list
 * refreshes never overlap. quitClass and resetStudentPwd take other paths, a shared executor and
 * an asynchronous requestV2 call.
 */
package net.fenrezo.space.util;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.space.model.ReClassMember;
import net.fenrezo.space.model.ServerClassStudent;
import net.fenrezo.space.model.ServerClassTeacher;
import net.fenrezo.space.model.ServerJoinClassRecord;
import net.fenrezo.space.model.SpaceStudent;
import net.fenrezo.space.model.SpaceTeacher;
import net.fenrezo.space.model.re.REGetJoinClassRecord;
import net.fenrezo.space.model.re.RE_ResetPassword;
import net.fenrezo.space.model.re.ReGetClassCode;
import net.fenrezo.space.model.re.ReModifyClassCode;

public class ClassSpaceDataHelper {

    /**
     * Action codes passed as the first argument of RollCall.rollCall, so a listener can tell which
     * request finished.
     */
    public static final int OBTAIN_CLASS_MEMBER = 1;
    public static final int GET_JOIN_CLASS_RECORD = 2;
    public static final int GET_CLASS_CODE = 3;
    public static final int MODIFY_CLASS_CODE = 4;
    public static final int CHECK_JOIN_CLASS = 5;
    public static final int MODIFY_CLASS_CHECK = 6;
    public static final int QUIT_STUDENT = 8;

    /**
     * Filled by obtainClassMemberSync; the list object is created once and then cleared and
     * refilled, so a reference taken from the getter sees later refreshes.
     */
    private List<SpaceTeacher> mSpaceTeachers;
    private List<SpaceStudent> mSpaceStudents;
    /**
     * Pending join applications loaded by getJoinClassRecordSync; checkJoinClass removes handled
     * entries and checkAllJoinClass reads every entry's apply id.
     */
    private List<SpaceStudent> mApplys;

    private String classCode;
    private String classId;
    private boolean isCheck;
    /**
     * Copied into each SpaceStudent when members are fetched, so it must be set before
     * obtainClassMember for the students to carry it.
     */
    public String spaceType;
    private RollCall mRollCall;
    private String schoolId;

    /**
     * One worker thread, so every task submitted here runs strictly after the ones queued before
     * it.
     */
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    public ClassSpaceDataHelper(String classId, RollCall rollCall) {
        this.classId = classId;
        mRollCall = rollCall;
    }

    public void obtainClassMember() {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                ClassSpaceDataHelper responseHelper = obtainClassMemberSync();
                callBack(OBTAIN_CLASS_MEMBER, responseHelper != null);
            }
        });
    }

    /**
     * Posts to the UI thread so RollCall listeners may touch views; with a null listener the
     * result is dropped.
     */
    private void callBack(final int type, final boolean result) {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRollCall != null) {
                    mRollCall.rollCall(type, result);
                }
            }
        });
    }

    /**
     * Returns this on success and null on a missing body or a zero state, which obtainClassMember
     * turns into a false flag. On failure the member lists keep their previous contents, because
     * they are only cleared after the state check.
     */
    private ClassSpaceDataHelper obtainClassMemberSync() {
        // Read on each call and stored in the field, so the request uses the school of the
        // currently signed-in user.
        schoolId = LoginManager.getInstance().getSchoolId();
        ReClassMember body = Api.ready.classMember(classId, schoolId).execute().body();
        if (body == null || CommonUtil.isZero(body.getState())) {
            return null;
        }
        List<ServerClassStudent> studentList = body.getStudentList();
        if (mSpaceStudents == null) {
            mSpaceStudents = new ArrayList<>();
        } else {
            mSpaceStudents.clear();
        }

        for (ServerClassStudent serverClassStudent : studentList) {
            SpaceStudent student = new SpaceStudent(serverClassStudent);
            student.setSpaceType(spaceType);
            student.setClassId(classId);
            mSpaceStudents.add(student);
        }

        List<ServerClassTeacher> serverClassTeachers = body.getTeacherList();

        if (mSpaceTeachers == null) {
            mSpaceTeachers = new ArrayList<>();
        } else {
            mSpaceTeachers.clear();
        }

        for (ServerClassTeacher spaceTeacher : serverClassTeachers) {
            mSpaceTeachers.add(new SpaceTeacher(spaceTeacher));
        }
        return this;
    }

    public void modifyClassCheck(final boolean check) {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // The flag goes to the server as 1 or 0; success needs a body with a non-zero
                // state.
                RE_Result body = Api.ready.modifyClassCheck(classId, check ? 1 : 0).execute().body();
                boolean result = body != null && !CommonUtil.isZero(body.getState());
                callBack(MODIFY_CLASS_CHECK, result);
            }
        });
    }

    public void checkJoinClass(final String applyIds, final boolean check) {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // check true sends "2" and false sends "3", with the same comma-separated ids.
                RE_Result body = Api.ready.checkJoinClass(applyIds, check ? "2" : "3").execute().body();
                boolean result = body != null && !CommonUtil.isZero(body.getState());
                // Local applies are dropped only after the server accepts, so a failed call leaves
                // the list unchanged for a retry.
                if (result) {
                    removeApplyAfterCheck(applyIds);
                }
                callBack(CHECK_JOIN_CLASS, result);
            }
        });
    }

    /**
     * Splits the comma-separated ids and removes, for each id, the first apply whose apply id
     * equals it; for "11,12" the entries with ids 11 and 12 go and the rest stay. Runs on the
     * executor thread, the same thread that refills mApplys.
     */
    private void removeApplyAfterCheck(String ids) {
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        String[] array = ids.split(",");
        for (String id : array) {
            for (Iterator<SpaceStudent> iterator = mApplys.iterator(); iterator.hasNext(); ) {
                SpaceStudent student = iterator.next();
                if (id.equals(student.getApplyId())) {
                    iterator.remove();
                    // Stops at the first match, so one id removes at most one entry.
                    break;
                }
            }
        }
    }

    public void checkAllJoinClass(final boolean check) {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // With no applies nothing is sent and no RollCall fires.
                if (CommonUtil.isEmpty(mApplys)) {
                    return;
                }
                StringBuilder builder = new StringBuilder();
                for (SpaceStudent apply : mApplys) {
                    // A comma goes before every entry whose indexOf is not 0, so applies with ids
                    // 11, 12, 13 give "11,12,13".
                    if (mApplys.indexOf(apply) != 0) {
                        builder.append(",");
                    }
                    builder.append(apply.getApplyId());
                }
                // checkJoinClass submits another task to the same single-thread executor, so its
                // request runs after this task returns, not inside it.
                checkJoinClass(builder.toString(), check);
            }
        });
    }

    public void getJoinClassRecord() {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                ClassSpaceDataHelper helper = getJoinClassRecordSync();
                callBack(GET_JOIN_CLASS_RECORD, helper != null);
            }
        });
    }

    /**
     * Makes two calls in order, the join records and then the class code. The apply list is
     * replaced before the second call, so if the code request fails the new applies are kept while
     * the callback still reports false.
     */
    private ClassSpaceDataHelper getJoinClassRecordSync() {
        REGetJoinClassRecord body = Api.ready.getJoinClassRecord(classId).execute().body();
        if (body == null || CommonUtil.isZero(body.getState())) {
            return null;
        }
        List<ServerJoinClassRecord> wrapper = body.getWrapper();
        if (mApplys == null) {
            mApplys = new ArrayList<>();
        } else {
            mApplys.clear();
        }

        for (ServerJoinClassRecord record : wrapper) {
            mApplys.add(new SpaceStudent(record));
        }
        ReGetClassCode codeBody = Api.ready.getClassCode(classId).execute().body();
        if (codeBody == null || CommonUtil.isZero(codeBody.getState())) {
            return null;
        }
        // isCheck becomes true only when the server's flag is exactly 1.
        classCode = codeBody.getWrapper().getCode();
        isCheck = codeBody.getWrapper().getIsCheck() == 1;

        return this;
    }

    /**
     * Treats a list that was never loaded the same as an empty one and returns 0.
     */
    public int getApplyCount() {
        if (CommonUtil.isEmpty(mApplys)) {
            return 0;
        }
        return mApplys.size();
    }

    public List<SpaceStudent> getApplys() {
        return mApplys;
    }

    public String getClassCode() {
        return classCode;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void modifyClassCode() {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                ClassSpaceDataHelper dataHelper = modifyClassCodeSync();
                boolean result = dataHelper != null;
                callBack(MODIFY_CLASS_CODE, result);
            }
        });
    }

    /**
     * On success only classCode changes. A body with a zero state shows the server's message as a
     * toast; a null body fails without a toast, and both give a false callback.
     */
    private ClassSpaceDataHelper modifyClassCodeSync() {
        ReModifyClassCode body = Api.ready.modifyClassCode(classId).execute().body();
        if (body != null && !CommonUtil.isZero(body.getState())) {
            classCode = body.getWrapper().getClassCode();
            return this;
        } else if (body != null) {
            showToastErrorMessage(body.getMessage());
        }
        return null;
    }

    /**
     * Hops to the UI thread because it is also called from the executor thread, and uses the
     * application context so no activity is needed.
     */
    public void showToastErrorMessage(final String errorMessage) {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.shortShow(XLApp.get(), errorMessage);
            }
        });
    }

    private ClassSpaceDataHelper getClassCodeSync() {
        ReGetClassCode body = Api.ready.getClassCode(classId).execute().body();
        if (body != null && !CommonUtil.isZero(body.getState())) {
            classCode = body.getWrapper().getCode();
            isCheck = body.getWrapper().getIsCheck() == 1;
            return this;
        }
        return null;
    }

    /**
     * setFromHtml(true) makes the popup render the colored markup that HtmlUtil.wrapColor puts
     * around the new password.
     */
    private static void showResultAlert(View view, String pwd) {
        new XLAlertPopup.Builder(UIUtils.getActivityOrContext(view), view)
                .setTitle("重置密码")
                .setContent(String.format("密码已重置，默认密码为 %s", HtmlUtil.wrapColor(pwd, "#FF4040")))
                .setFromHtml(true)
                .build()
                .show();
    }


    /**
     * Runs on the caller's thread and relies on requestV2 for the asynchronous call instead of
     * mExecutorService, and reports nothing through RollCall. The loading dialog shown here is
     * dismissed in both the success and failure callbacks, and is skipped when the view has no
     * activity.
     */
    public void resetStudentPwd(SpaceStudent student, View view) {
        final XLBaseActivity activity = (XLBaseActivity) UIUtils.getActivity(view);
        if (activity != null) {
            activity.displayLoadingDlg();
        }

        Api.ready.resetPassword(student.getId()).requestV2(activity, new ReqCallBackV2<RE_ResetPassword>() {
            @Override
            public void onReqSuccess(RE_ResetPassword result) {
                if (activity != null) {
                    activity.dismissLoadingDlg();
                }
                // The returned pwd is shown in a popup anchored to the same view.
                showResultAlert(view, result.pwd);
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                if (activity != null) {
                    activity.dismissLoadingDlg();
                }
                ToastUtil.xToast(errorMessage, "重置密码失败！");
            }
        });
    }

    /**
     * Runs on XLExecutor.DEFAULT rather than mExecutorService, so it is not ordered against the
     * other requests, and it sends the student's own class id rather than this helper's classId.
     * mSpaceStudents is not changed here; callers learn the outcome from the QUIT_STUDENT
     * callback.
     */
    public void quitClass(final SpaceStudent spaceStudent) {
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                RE_Result body = Api.ready.quitFromWalkingClass(spaceStudent.getClassId(), spaceStudent.getId()).execute().body();
                boolean result = body != null && !CommonUtil.isZero(body.getState());
                callBack(QUIT_STUDENT, result);
            }
        });
    }

    public List<SpaceStudent> getSpaceStudents() {
        return mSpaceStudents;
    }

    public List<SpaceTeacher> getSpaceTeachers() {
        return mSpaceTeachers;
    }

    /**
     * Receives one of the action constants and whether the request succeeded, delivered on the UI
     * thread by callBack.
     */
    public interface RollCall {

        void rollCall(int action, boolean result);
    }
}
