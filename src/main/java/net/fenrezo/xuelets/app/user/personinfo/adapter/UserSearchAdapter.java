/*
 * Binds each found user to a search-result row; the avatar is an image bind and the name, position
 * and school are text.
 */
package net.fenrezo.xuelets.app.user.personinfo.adapter;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_QueryUserDetails;

/**
 * One found user a row: avatar, name, position and school.
 */
public class UserSearchAdapter extends XLBaseAdapter<RE_QueryUserDetails.UserInfoDTO, XLBaseViewHolder> {

    public UserSearchAdapter() {
        super(R.layout.us_item_user_search);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, RE_QueryUserDetails.UserInfoDTO item) {
        // The icon URL goes through bindImage with the shared provider's circle-avatar option, not
        // setText, so it is loaded as a picture.
        holder.bindImage(R.id.iv_userSearch_avatar, item.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
        holder.setText(R.id.tv_userSearch_name, item.realName)
                .setText(R.id.tv_userSearch_position, item.positionName)
                .setText(R.id.tv_userSearch_school, item.schoolName);
    }
}
