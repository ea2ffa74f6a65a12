/*
 * Shows the school's research teachers as one flat list. There is no group layer; the child
 * fragment is a person list at the top group id. Its items come from the teacher repository
 * without any id from the deque.
 */
package net.fenrezo.im.util.notification.target;

import android.support.annotation.NonNull;

import java.util.Deque;
import java.util.List;

import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.im.fragment.NotificationTargetGroupFragment;
import net.fenrezo.im.fragment.NotificationTargetItemPersonFragment;
import net.fenrezo.im.fragment.NotificationTargetLayerFragment;
import net.fenrezo.im.model.RE_NotificationTargetGroup;
import net.fenrezo.im.util.notification.target.repo.TargetRepository;

public class TargetTeacherOfResearchPresenter extends TargetContract.BaseTargetGroupPresenter {
    @NonNull
    @Override
    public String getTopGroupName() {
        return "学校教研";
    }

    @Override
    public void getGroupList(boolean silentReq, @NonNull Deque<String> deque, @NonNull ReqCallBackV2<RE_NotificationTargetGroup> callBack) {
        //无
    }

    @Override
    public void getItemList(boolean silentReq, @NonNull Deque<String> deque, @NonNull ReqCallBackV2<List<? extends ITargetItemModel>> callBack) {
        // The deque is not read, because the list has no group to narrow it.
        TargetRepository.getInstance().getTeacherRepo().fetchTeacherListOfResearch(silentReq, new TargetContract.ReqCallBackTargetItemWrapper(callBack));
    }

    @NonNull
    @Override
    public NotificationTargetLayerFragment createTargetChildFragment(int targetType, ITargetGroupModel groupModel) {
        // Ignores the type and the group model; every child is the same person list at
        // GROUP_ID_TOP.
        return NotificationTargetItemPersonFragment.newInstance(NotificationTargetGroupFragment.GROUP_ID_TOP);
    }
}
