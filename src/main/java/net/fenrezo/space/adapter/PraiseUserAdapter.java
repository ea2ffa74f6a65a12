/*
 * Binds each praising user's circular avatar, name and creation time. The time is shown
 * unformatted, as the string the response carries. No child clicks are registered, and the data is
 * set after construction.
 */
package net.fenrezo.space.adapter;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.re.RE_PraiseUserList;

/**
 * Users who praised a post.
 */
public class PraiseUserAdapter extends XLBaseAdapter<RE_PraiseUserList.UserListBean, XLBaseViewHolder> {

    public PraiseUserAdapter() {
        super(R.layout.item_praise_user);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_PraiseUserList.UserListBean item) {
        helper.bindImage(R.id.iv_praiseUser_icon, item.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        helper.setText(R.id.tv_praiseUser_name, item.getUserName());
        helper.setText(R.id.tv_praiseUser_time, item.getCreateTime());
    }
}
