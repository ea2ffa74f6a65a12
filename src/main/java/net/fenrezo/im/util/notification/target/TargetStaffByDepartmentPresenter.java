/*
 * Supplies staff grouped by department to the shared group presenter. The top layer is titled with
 * the logged-in user's relative name. The department list is fetched from the staff repository
 * without reading the navigation deque. Opening a department fetches its staff.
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

public class TargetStaffByDepartmentPresenter extends TargetContract.BaseTargetGroupPresenter {

    @NonNull
    @Override
    public String getTopGroupName() {
        return LoginManager.getInstance().getRelativeName();
    }

    @Override
    public void getGroupList(boolean silentReq, @NonNull Deque<String> deque, @NonNull ReqCallBackV2<RE_NotificationTargetGroup> callBack) {
        // The deque is not used, because departments form the only group layer here.
        TargetRepository.getInstance().getStaffRepo().fetchStaffGroupOfDepartment(silentReq, callBack);
    }

    @Override
    public void getItemList(boolean silentReq, @NonNull Deque<String> deque, @NonNull ReqCallBackV2<List<? extends ITargetItemModel>> callBack) {
        // The department id comes from the deque through popGroupId. The repository result is
        // wrapped so that the caller receives target item models.
        String departmentId = NotificationUtil.popGroupId(deque);
        TargetRepository.getInstance().getStaffRepo().fetchStaffListOfDepartment(silentReq, departmentId, new TargetContract.ReqCallBackTargetItemWrapper(callBack));
    }

}
