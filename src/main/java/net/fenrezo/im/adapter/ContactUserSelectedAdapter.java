/*
 * Binds the chosen contacts to a recycler list. Each row is inflated from the selected-user layout
 * and shows only the contact's icon.
 */
package net.fenrezo.im.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.model.contact.ContactBaseUser;

/**
 * The strip of chosen contacts above the picker: one avatar each; tapping one takes it out.
 */
public class ContactUserSelectedAdapter extends EfficientRecyclerAdapter<ContactBaseUser> {

    public ContactUserSelectedAdapter(List<ContactBaseUser> objects) {
        // The base adapter receives the ViewHolder class, not an instance, so ViewHolder keeps a
        // public constructor that takes the row View.
        super(R.layout.im_item_contact_user_selected, ViewHolder.class, objects);
    }

    public static class ViewHolder extends EfficientViewHolder<ContactBaseUser> {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, ContactBaseUser user) {
            // Looks the avatar up on every bind and hands the icon URL to ImageManager; no other
            // user field is drawn.
            ImageView avatar = (ImageView) getView().findViewById(R.id.iv_user_icon);
            ImageManager.bindImage(avatar, user.getUserIcon());
        }
    }
}
