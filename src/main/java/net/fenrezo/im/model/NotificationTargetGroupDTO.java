/*
 * Group entry in the notification-target picker. It is both a group model that can open its own
 * layer fragment and a selectable item model. Identity rests on groupId alone, so two instances
 * with the same id count as one group whatever their name, count or mark.
 */
package net.fenrezo.im.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.Serializable;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.im.fragment.NotificationTargetLayerFragment;
import net.fenrezo.im.util.notification.target.ITargetGroupModel;
import net.fenrezo.im.util.notification.target.ITargetItemModel;
import net.fenrezo.im.util.notification.target.TargetContract;

public class NotificationTargetGroupDTO implements Serializable, ITargetGroupModel, ITargetItemModel {
    public String groupId;
    /**
     * count and groupName start as empty strings rather than null.
     */
    public String count = "";
    public String groupName = "";
    public String mark;

    @Override
    public String getId() {
        return groupId;
    }

    @Override
    public String getName() {
        return groupName;
    }

    @Override
    public String getIcon() {
        // Groups have no icon; callers get null.
        return null;
    }

    @Override
    public int hashCode() {
        // A null groupId hashes as the empty string, so instances with missing ids hash alike
        // instead of throwing.
        String hash = groupId;
        if (hash == null) {
            hash = "";
        }
        return hash.hashCode();
    }

    @Override
    public boolean equals(@Nullable Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof NotificationTargetGroupDTO)) {
            return false;
        }
        // Only groupId is compared, using equalsIgnoreEmpty, and only other instances of this
        // class can match.
        return CommonUtil.equalsIgnoreEmpty(groupId, ((NotificationTargetGroupDTO) object).groupId);
    }

    @NonNull
    @Override
    public String getGroupName() {
        return groupName;
    }

    @Override
    public boolean isGroupModel() {
        return true;
    }

    @NonNull
    @Override
    public NotificationTargetLayerFragment createGroupFragment(@NonNull TargetContract.BaseTargetGroupPresenter presenter, int targetType) {
        // Double dispatch: the presenter receives this group-typed model and chooses the fragment
        // for the next level.
        return presenter.createGroupFragment(this, targetType);
    }
}
