/*
 * Shared base for the notification-send presenters: it keeps the type string and the view, and
 * reads the selected-target count from the TargetRepository singleton. buildRequestParam is a
 * fixed sequence: run the checks, split the selected targets into class ids and user ids, then
 * call the subclass hook buildSendParam. Subclasses add their own preconditions by overriding
 * checkSendParamPrepared and calling super.
 */
package net.fenrezo.im.util.notification.send;

import android.content.Intent;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.im.util.notification.target.ITargetItemModel;
import net.fenrezo.im.util.notification.target.repo.TargetRepository;

public abstract class BasePresenter implements Contract.Presenter {
    protected final String mType;
    protected Contract.View mView;

    protected BasePresenter(String type) {
        mType = type;
    }

    @Override
    public void setView(@NonNull Contract.View view) {
        mView = view;
    }

    protected int getSelectedTargetCount() {
        return TargetRepository.getInstance().getTargetSelectedRepo().count();
    }

    /**
     * Returns false and leaves param untouched when the checks fail. Ids are appended to any lists
     * param already holds, so reusing one param object accumulates ids.
     */
    @Override
    public final boolean buildRequestParam(@NonNull NotificationSendParam param) {
        if (!checkSendParamPrepared()) {
            return false;
        }
        for (ITargetItemModel itemModel : TargetRepository.getInstance().getTargetSelectedRepo().getSelectedList()) {
            List<String> modelIds;
            // Group items go to mClassIds and all others to mUserIds; each list is created only
            // when first needed, so a selection with no groups leaves mClassIds null.
            if (itemModel.isGroupModel()) {
                if (param.mClassIds == null) {
                    param.mClassIds = new ArrayList<>();
                }
                modelIds = param.mClassIds;
            } else {
                if (param.mUserIds == null) {
                    param.mUserIds = new ArrayList<>();
                }
                modelIds = param.mUserIds;
            }
            modelIds.add(itemModel.getId());
        }
        buildSendParam(param);
        return true;
    }

    protected boolean checkSendParamPrepared() {
        if (getSelectedTargetCount() <= 0) {
            ToastUtil.xToast("请选择通知对象");
            return false;
        }
        return true;
    }

    protected void buildSendParam(@NonNull NotificationSendParam param) {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
