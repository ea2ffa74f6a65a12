/*
 * Draws each picked user as a circular avatar only, with no name or check. The holder is handed to
 * the parent adapter as a class together with the row layout, so it stays a public static class
 * with a View constructor. updateView runs on each bind and loads the icon again for whichever
 * user the row now shows.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.UserInfo;

/**
 * The row of users picked so far, shown as avatars above the list.
 */
public class ContactUserSelectedAdapter extends EfficientRecyclerAdapter<UserInfo> {

    public ContactUserSelectedAdapter(List<UserInfo> objects) {
        super(R.layout.item_contact_user_selected, ViewHolder.class, objects);
    }

    public static class ViewHolder extends EfficientViewHolder<UserInfo> {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, UserInfo userInfo) {
            ImageView icon = findViewByIdEfficient(R.id.iv_contactUserSelected_icon);
            ImageManager.bindImage(icon, userInfo.getUserIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        }
    }
}
