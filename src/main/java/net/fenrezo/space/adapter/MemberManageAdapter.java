/*
 * Binds each member's circular avatar, user name and duty name. The remove button uses the same
 * disagree id as the apply rows, and the row container also uses the same id. Both are registered
 * for clicks, so a handler must tell them apart by view id.
 */
package net.fenrezo.space.adapter;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.FansUserInfo;

/**
 * Members of a space; a manager removes one with its remove button.
 */
public class MemberManageAdapter extends XLBaseAdapter<FansUserInfo, XLBaseViewHolder> {

    public MemberManageAdapter() {
        super(R.layout.item_member_manage);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, FansUserInfo item) {
        helper.bindImage(R.id.iv_memberManage_icon, item.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        helper.setText(R.id.tv_memberManage_name, item.getUserName());
        helper.setText(R.id.tv_memberManage_duty, item.getDutyName());
        helper.addOnClickListener(R.id.tv_memberManage_disagree);
        helper.addOnClickListener(R.id.rl_apply_container);
    }
}
