/*
 * Binds one row per manager or member: a circular avatar, the user name and the duty name. Only
 * the delete button is registered for clicks, so the screen that owns the adapter handles removal;
 * the adapter never changes its own list. The layout comes from the constructor and the data is
 * supplied later.
 */
package net.fenrezo.space.adapter;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_Musers;

/**
 * Managers of an activity or members of a space being added, each with a delete button.
 */
public class AddActivityManagerAdapter extends XLBaseAdapter<M_Musers, XLBaseViewHolder> {

    public AddActivityManagerAdapter() {
        super(R.layout.item_activity_manager);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, M_Musers item) {
        helper.bindImage(R.id.iv_activityManager_icon, item.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        helper.setText(R.id.tv_activityManager_name, item.getUserName());
        helper.setText(R.id.tv_activityManager_duty, item.getDutyName());
        helper.addOnClickListener(R.id.iv_activityManager_delete);
    }
}
