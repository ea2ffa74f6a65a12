/*
 * Root presenter with a single layer. The first child fragment is always a class item list under
 * the top group id, filled with the classes taught by the logged-in teacher.
 */
package net.fenrezo.im.util.notification.target;

import android.support.annotation.NonNull;

import java.util.Deque;
import java.util.List;

import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.im.fragment.NotificationTargetGroupFragment;
import net.fenrezo.im.fragment.NotificationTargetItemClassFragment;
import net.fenrezo.im.fragment.NotificationTargetLayerFragment;
import net.fenrezo.im.model.RE_NotificationTargetGroup;
import net.fenrezo.im.util.notification.target.repo.TargetRepository;

//按任课班级 :入口直接查询 任课班级item
public class TargetClassByTeachClassPresenter extends TargetContract.BaseTargetGroupPresenter {
    @NonNull
    @Override
    public NotificationTargetLayerFragment createTargetChildFragment(int index, ITargetGroupModel targetGroupModel) {
        return NotificationTargetItemClassFragment.newInstance(NotificationTargetGroupFragment.GROUP_ID_TOP);
    }

    @Override
    public void getGroupList(boolean isRefresh, @NonNull Deque<String> fullGroupIdDeque, @NonNull ReqCallBackV2<RE_NotificationTargetGroup> callBack) {
    }

    @Override
    public void getItemList(boolean isRefresh, @NonNull Deque<String> fullGroupIdDeque, @NonNull ReqCallBackV2<List<? extends ITargetItemModel>> callBack) {
        // The deque is not read; the group-shaped response is turned into items through
        // ReqCallBackTargetGroupWrapper.
        TargetRepository.getInstance().getStudentRepo().fetchClassGroupOfTeacher(isRefresh, new TargetContract.ReqCallBackTargetGroupWrapper(callBack));
    }

    @NonNull
    @Override
    public String getTopGroupName() {
        // A fixed title for the top group instead of a name from the login session.
        return "任课班级列表";
    }
}
