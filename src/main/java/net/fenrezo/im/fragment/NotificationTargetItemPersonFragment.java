/*
 * Person variant of the item layer. newInstance stores the group id through arg, and createAdapter
 * supplies a person adapter built with this fragment's target type.
 */
package net.fenrezo.im.fragment;

import android.support.annotation.NonNull;

import net.fenrezo.im.adapter.NotificationTargetItemAdapter;
import net.fenrezo.im.util.notification.target.ITargetItemModel;

public class NotificationTargetItemPersonFragment extends NotificationTargetItemFragment {

    public static NotificationTargetItemPersonFragment newInstance(String id) {
        NotificationTargetItemPersonFragment fragment = new NotificationTargetItemPersonFragment();
        fragment.setArguments(arg(id));
        return fragment;
    }

    @NonNull
    @Override
    protected NotificationTargetItemAdapter<? extends ITargetItemModel> createAdapter() {
        // mTargetType is read when initViews calls initAdapter. setTargetType must therefore run
        // before views are created; otherwise the adapter gets 0.
        return new NotificationTargetItemAdapter.PersonAdapter(mTargetType);
    }

}
