/*
 * Supplies teachers grouped by duty to the shared group presenter. The top layer is titled with
 * the school name. The duty list comes from the teacher repository without reading the deque.
 * Opening a duty fetches the teachers who hold it.
 */
package net.fenrezo.im.util.notification.target;

import android.support.annotation.NonNull;

import java.util.Deque;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.im.model.RE_NotificationTargetGroup;
import net.fenrezo.im.util.notification.NotificationUtil;
import net.fenrezo.im.util.notification.target.repo.TargetRepository;

public class TargetTeacherByDutyPresenter extends TargetContract.BaseTargetGroupPresenter {

    @NonNull
    @Override
    public String getTopGroupName() {
        return LoginManager.getInstance().getSchoolName();
    }

    @Override
    public void getGroupList(boolean silentReq, @NonNull Deque<String> deque, @NonNull ReqCallBackV2<RE_NotificationTargetGroup> callBack) {
        // The deque is ignored, because duties are the only group layer.
        TargetRepository.getInstance().getTeacherRepo().fetchTeacherGroupOfDuty(silentReq, callBack);
    }

    @Override
    public void getItemList(boolean silentReq, @NonNull Deque<String> deque, @NonNull ReqCallBackV2<List<? extends ITargetItemModel>> callBack) {
        // The duty id is popped from the deque, and the callback is wrapped so that the caller
        // receives target item models.
        String dutyId = NotificationUtil.popGroupId(deque);
        TargetRepository.getInstance().getTeacherRepo().fetchTeacherListOfDuty(silentReq, dutyId, new TargetContract.ReqCallBackTargetItemWrapper(callBack));
    }
}
