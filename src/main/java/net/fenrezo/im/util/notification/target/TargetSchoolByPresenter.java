/*
 * Root presenter for school targets whose top group is titled with the login session's relative
 * name. When the user's area code has exactly six characters, the first layer is a person item
 * list under the top group id. Otherwise the base factory builds the layers, with the area's
 * school groups at the top. One level down, a group's schools are listed as items, using the group
 * id taken from the helper chain's deque.
 */
package net.fenrezo.im.util.notification.target;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.Deque;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.im.fragment.NotificationTargetGroupFragment;
import net.fenrezo.im.fragment.NotificationTargetItemPersonFragment;
import net.fenrezo.im.fragment.NotificationTargetLayerFragment;
import net.fenrezo.im.model.RE_NotificationTargetGroup;
import net.fenrezo.im.util.notification.NotificationUtil;
import net.fenrezo.im.util.notification.target.repo.TargetRepository;

public class TargetSchoolByPresenter extends TargetContract.BaseTargetGroupPresenter {

    /**
     * Exact length an area code must have for isArea to hold.
     */
    private static final int AREA_CODE_LENGTH = 6;

    @NonNull
    @Override
    public String getTopGroupName() {
        return LoginManager.getInstance().getRelativeName();
    }

    @NonNull
    @Override
    public NotificationTargetLayerFragment createTargetChildFragment(int index, ITargetGroupModel targetGroupModel) {
        // Example: a six-character area code takes this branch; five or seven characters, or no
        // logged-in user, fall through to the model's factory.
        if (isArea()) {
            return NotificationTargetItemPersonFragment.newInstance(NotificationTargetGroupFragment.GROUP_ID_TOP);
        }
        return super.createTargetChildFragment(index, targetGroupModel);
    }

    private boolean isArea() {
        M_User user = LoginManager.getInstance().getUser();
        if (user != null) {
            String areaCode = user.getAreaCode();
            // Null or empty codes fail the TextUtils check before the length is compared.
            return !TextUtils.isEmpty(areaCode) && areaCode.length() == AREA_CODE_LENGTH;
        }
        return false;
    }

    @Override
    public void getGroupList(boolean isRefresh, @NonNull Deque<String> fullGroupIdDeque, @NonNull ReqCallBackV2<RE_NotificationTargetGroup> callBack) {
        // The deque is not consulted for the group list.
        TargetRepository.getInstance().getSchoolRepo().fetchSchoolGroupOfArea(isRefresh, callBack);

    }

    @Override
    public void getItemList(boolean isRefresh, @NonNull Deque<String> fullGroupIdDeque, @NonNull final ReqCallBackV2<List<? extends ITargetItemModel>> callBack) {
        String groupId = NotificationUtil.popGroupId(fullGroupIdDeque);
        // Unlike the class presenters, this response is already item-shaped, so
        // ReqCallBackTargetItemWrapper is used.
        TargetRepository.getInstance().getSchoolRepo().fetchSchoolListOfArea(isRefresh, groupId, new TargetContract.ReqCallBackTargetItemWrapper(callBack));
    }
}
