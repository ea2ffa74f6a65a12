/*
 * Lists the students in the classes the user teaches. There is one group layer, the taught classes
 * from the student repository, and then the students of the class picked. The top layer has a
 * fixed title. Search sends the key to the teacher-student query and passes the response wrapper
 * or the error into the recycler helper.
 */
package net.fenrezo.im.util.notification.target;

import android.support.annotation.NonNull;

import java.util.Deque;
import java.util.List;

import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.im.model.RE_NotificationTargetGroup;
import net.fenrezo.im.model.RE_NotificationTargetItem;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.notification.NotificationUtil;
import net.fenrezo.im.util.notification.target.repo.TargetRepository;

public class TargetStudentByTeachClassPresenter extends TargetContract.BaseTargetGroupPresenter {
    @NonNull
    @Override
    public String getTopGroupName() {
        return "任课班级列表";
    }

    @Override
    public void getGroupList(boolean silentReq, @NonNull Deque<String> deque, @NonNull ReqCallBackV2<RE_NotificationTargetGroup> callBack) {
        // The deque is not read, because this presenter has only one group layer.
        TargetRepository.getInstance().getStudentRepo().fetchClassGroupOfTeacher(silentReq, callBack);
    }

    @Override
    public void getItemList(boolean silentReq, @NonNull Deque<String> deque, @NonNull ReqCallBackV2<List<? extends ITargetItemModel>> callBack) {
        // The class id is the next entry popped from the deque. The repository result is wrapped
        // so that the caller receives target item models.
        String teacherClassId = NotificationUtil.popGroupId(deque);
        TargetRepository.getInstance().getStudentRepo().fetchStudentListOfTeacher(silentReq, teacherClassId, new TargetContract.ReqCallBackTargetItemWrapper(callBack));
    }

    @Override
    public void searchAction(@NonNull String key, @NonNull Deque<String> deque, @NonNull final XLRecyclerViewHelper recyclerViewHelper) {
        // The class argument is null and the deque is unused, so the class that is open does not
        // enter the search.
        recyclerViewHelper.query(Api.ready.studentListOfTeacher(null, key), new ReqCallBackV2<RE_NotificationTargetItem>() {
            @Override
            public void onReqSuccess(RE_NotificationTargetItem response) {
                recyclerViewHelper.handleDataSuccess(response.wrapper);
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                // Failure details are passed to the helper as they are.
                recyclerViewHelper.handleDataFail(errorMsg, errorCode);

            }
        });
    }
}
