/*
 * Lists the school's students through two group layers: grades at the top, then the classes of the
 * chosen grade. The item layer fetches the students of one grade and class. The top title is the
 * school name. Search skips the layers and queries students with the key alone.
 */
package net.fenrezo.im.util.notification.target;

import android.support.annotation.NonNull;

import java.util.Deque;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.im.model.RE_NotificationTargetGroup;
import net.fenrezo.im.model.RE_NotificationTargetItem;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.notification.NotificationUtil;
import net.fenrezo.im.util.notification.target.repo.TargetRepository;

public class TargetStudentByClassListPresenter extends TargetContract.BaseTargetGroupPresenter {
    @NonNull
    @Override
    public String getTopGroupName() {
        return LoginManager.getInstance().getSchoolName();
    }

    @Override
    public void getGroupList(boolean silentReq, @NonNull Deque<String> deque, @NonNull ReqCallBackV2<RE_NotificationTargetGroup> callBack) {
        // An empty deque means no grade has been chosen yet, so the grade list is fetched.
        // Otherwise the next id is the grade whose classes are listed.
        if (deque.isEmpty()) {
            //年级
            TargetRepository.getInstance().getStudentRepo().fetchGradeGroupOfSchool(silentReq, callBack);
        } else {
            String gradeId = NotificationUtil.popGroupId(deque);
            TargetRepository.getInstance().getStudentRepo().fetchClassGroupOfGrade(silentReq, gradeId, callBack);
        }

    }

    @Override
    public void getItemList(boolean silentReq, @NonNull Deque<String> deque, @NonNull ReqCallBackV2<List<? extends ITargetItemModel>> callBack) {
        // Order matters here: the grade id is popped before the class id. The deque must therefore
        // hold the grade first and the class second, or the two values are swapped in the query.
        String gradeId = NotificationUtil.popGroupId(deque);
        String classId = NotificationUtil.popGroupId(deque);
        TargetRepository.getInstance().getStudentRepo().fetchStudentListOfGroup(silentReq, gradeId, classId, new TargetContract.ReqCallBackTargetItemWrapper(callBack));
    }

    @Override
    protected int getMaxGroupPosition() {
        // Returns 1 instead of the base value; getGroupList here serves two layers, grades and
        // then classes.
        return 1;
    }

    @Override
    public void searchAction(@NonNull String key, @NonNull Deque<String> deque, @NonNull final XLRecyclerViewHelper recyclerViewHelper) {
        // Both group arguments are null and the deque is not read, so the grade or class currently
        // open plays no part in the search.
        recyclerViewHelper.query(Api.ready.studentListOfGroup(null, null, key), new ReqCallBackV2<RE_NotificationTargetItem>() {
            @Override
            public void onReqSuccess(RE_NotificationTargetItem response) {
                recyclerViewHelper.handleDataSuccess(response.wrapper);
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                // The error message and code go to the helper unchanged.
                recyclerViewHelper.handleDataFail(errorMsg, errorCode);

            }
        });
    }
}
