/*
 * Entry in the group navigation stack: gives a display name and builds the fragment for its level
 * from the given presenter and position.
 */
package net.fenrezo.im.util.notification.target;

import android.support.annotation.NonNull;

import net.fenrezo.im.fragment.NotificationTargetLayerFragment;

public interface ITargetGroupModel {
    @NonNull
    String getGroupName();

    @NonNull
    NotificationTargetLayerFragment createGroupFragment(@NonNull TargetContract.BaseTargetGroupPresenter presenter, int position);
}
