/*
 * Shows teachers by research group. The top layer is a group fragment opened at the top group id,
 * and its title is a fixed string. Group lists are fetched with an id taken from the deque, and a
 * group's members come from the teacher repository.
 */
package net.fenrezo.im.util.notification.target;

import android.support.annotation.NonNull;

import java.util.Deque;
import java.util.List;

import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.im.fragment.NotificationTargetGroupFragment;
import net.fenrezo.im.fragment.NotificationTargetLayerFragment;
import net.fenrezo.im.model.RE_NotificationTargetGroup;
import net.fenrezo.im.util.notification.NotificationUtil;
import net.fenrezo.im.util.notification.target.repo.TargetRepository;

public class TargetTeacherByGroupResearchPresenter extends TargetContract.BaseTargetGroupPresenter {
    @NonNull
    @Override
    public String getTopGroupName() {
        return "教研组";
    }


    @NonNull
    @Override
    public NotificationTargetLayerFragment createGroupTopFragment(@NonNull NotificationUtil.TargetGroupTopModel topModel, int targetType) {
        // Ignores the top model and the type; the top is always the group fragment at GROUP_ID_TOP
        // with the flag set to true.
        return NotificationTargetGroupFragment.newInstance(NotificationTargetGroupFragment.GROUP_ID_TOP, true);
    }

    @Override
    public void getGroupList(boolean silentReq, @NonNull Deque<String> deque, @NonNull ReqCallBackV2<RE_NotificationTargetGroup> callBack) {
        // Unlike the subject, grade and duty presenters, this group list reads an id from the
        // deque and passes it to the repository.
        String groupId = NotificationUtil.popGroupId(deque);
        TargetRepository.getInstance().getTeacherRepo().fetchTeacherGroupOfResearch(silentReq, groupId, callBack);
    }

    @Override
    public void getItemList(boolean silentReq, @NonNull Deque<String> deque, @NonNull ReqCallBackV2<List<? extends ITargetItemModel>> callBack) {
        // The popped id selects the group whose teachers are listed.
        String groupId = NotificationUtil.popGroupId(deque);
        TargetRepository.getInstance().getTeacherRepo().fetchTeacherListOfGroupResearch(silentReq, groupId, new TargetContract.ReqCallBackTargetItemWrapper(callBack));
    }
}
