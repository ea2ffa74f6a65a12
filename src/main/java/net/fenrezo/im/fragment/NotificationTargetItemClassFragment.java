/*
 * Serves as an item layer whose newInstance puts the id into the parent's argument bundle and
 * whose createAdapter supplies the class adapter. All other behavior comes from
 * NotificationTargetItemFragment.
 */
package net.fenrezo.im.fragment;

import android.support.annotation.NonNull;

import net.fenrezo.im.adapter.NotificationTargetItemAdapter;
import net.fenrezo.im.util.notification.target.ITargetItemModel;

/**
 * Item layer that lists whole classes, each selectable as one target.
 */
public class NotificationTargetItemClassFragment extends NotificationTargetItemFragment {

    public static NotificationTargetItemClassFragment newInstance(String id) {
        NotificationTargetItemClassFragment fragment = new NotificationTargetItemClassFragment();
        fragment.setArguments(arg(id));
        return fragment;
    }

    @NonNull
    @Override
    protected NotificationTargetItemAdapter<? extends ITargetItemModel> createAdapter() {
        // Returns a new ClassAdapter on every call.
        return new NotificationTargetItemAdapter.ClassAdapter();
    }
}
