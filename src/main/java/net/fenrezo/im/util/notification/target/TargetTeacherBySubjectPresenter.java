package net.fenrezo.im.util.notification.target;

import android.support.annotation.NonNull;

import java.util.Deque;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.im.model.RE_NotificationTargetGroup;
import net.fenrezo.im.util.notification.NotificationUtil;
import net.fenrezo.im.util.notification.target.repo.TargetRepository;

public class TargetTeacherBySubjectPresenter extends TargetContract.BaseTargetGroupPresenter {

    @NonNull
    @Override
    public String getTopGroupName() {
        return LoginManager.getInstance().getSchoolName();
    }

    @Override
    public void getGroupList(boolean silentReq, @NonNull Deque<String> deque, @NonNull ReqCallBackV2<RE_NotificationTargetGroup> callBack) {
        TargetRepository.getInstance().getTeacherRepo().fetchTeacherGroupOfSubject(silentReq, callBack);
    }

    @Override
    public void getItemList(boolean silentReq, @NonNull Deque<String> deque, @NonNull ReqCallBackV2<List<? extends ITargetItemModel>> callBack) {
        String subjectId = NotificationUtil.popGroupId(deque);
        TargetRepository.getInstance().getTeacherRepo().fetchTeacherListOfSubject(silentReq, subjectId, new TargetContract.ReqCallBackTargetItemWrapper(callBack));
    }

}
