/*
 * Lists each user who praised the video as a circular avatar, the user name and the identity name,
 * read straight from the model's public fields. No child clicks are registered, and the data is
 * supplied after construction.
 */
package net.fenrezo.space.adapter;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_GuidancePriseUser;

/**
 * Users who praised a micro-guidance video.
 */
public class GuidanceLikeUserListAdapter extends XLBaseAdapter<M_GuidancePriseUser, XLBaseViewHolder> {

    public GuidanceLikeUserListAdapter() {
        super(R.layout.item_guidance_like_user);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, M_GuidancePriseUser item) {
        helper.bindImage(R.id.iv_guidanceLike_icon, item.iconUrl, ImageManager.getCommonProvider().getCircleAvatarOption());
        helper.setText(R.id.tv_guidanceLike_name, item.userName);
        helper.setText(R.id.tv_guidanceLike_identity, item.identifyName);
    }
}
