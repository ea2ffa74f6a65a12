/*
 * Root presenter that lists the grades of the logged-in user's school as groups and, one level
 * down, the classes of a chosen grade as items. It keeps the base maximum group position of 0, so
 * layers deeper than 0 get class item fragments from createItemFragment.
 */
package net.fenrezo.im.util.notification.target;

import android.support.annotation.NonNull;

import java.util.Deque;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.im.fragment.NotificationTargetItemClassFragment;
import net.fenrezo.im.fragment.NotificationTargetLayerFragment;
import net.fenrezo.im.model.NotificationTargetGroupDTO;
import net.fenrezo.im.model.RE_NotificationTargetGroup;
import net.fenrezo.im.util.notification.NotificationUtil;
import net.fenrezo.im.util.notification.target.repo.TargetRepository;

//按班级列表 :入口查询 年级list => 选中年级的班级item
public class TargetClassByClassListPresenter extends TargetContract.BaseTargetGroupPresenter {
    /**
     * The top group is titled with the school name from the login session.
     */
    @NonNull
    @Override
    public String getTopGroupName() {
        return LoginManager.getInstance().getSchoolName();
    }

    @NonNull
    @Override
    protected NotificationTargetLayerFragment createItemFragment(@NonNull NotificationTargetGroupDTO groupDTO, int position) {
        return NotificationTargetItemClassFragment.newInstance(groupDTO.groupId);
    }

    @Override
    public void getGroupList(boolean isRefresh, @NonNull Deque<String> fullGroupIdDeque, @NonNull ReqCallBackV2<RE_NotificationTargetGroup> callBack) {
        // The id deque is not consulted here; the grade list is requested for the school as a
        // whole.
        TargetRepository.getInstance().getStudentRepo().fetchGradeGroupOfSchool(isRefresh, callBack);
    }

    @Override
    public void getItemList(boolean isRefresh, @NonNull Deque<String> fullGroupIdDeque, @NonNull ReqCallBackV2<List<? extends ITargetItemModel>> callBack) {
        // The grade id comes from the deque filled in by the helper chain.
        String groupId = NotificationUtil.popGroupId(fullGroupIdDeque);
        // The group-shaped response is adapted to an item list by ReqCallBackTargetGroupWrapper,
        // which forwards result.wrapper.
        TargetRepository.getInstance().getStudentRepo().fetchClassGroupOfGrade(isRefresh, groupId, new TargetContract.ReqCallBackTargetGroupWrapper(callBack));
    }
}
