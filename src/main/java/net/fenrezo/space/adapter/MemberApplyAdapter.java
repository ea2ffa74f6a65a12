/*
 * Binds each join request with a circular avatar, the user name and the self introduction. Three
 * views are registered for clicks: agree, refuse and the whole row container. The screen must
 * check the clicked view's id to tell accepting, refusing and opening a request apart.
 */
package net.fenrezo.space.adapter;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.re.RE_GetApplyList;

/**
 * Requests to join a space, each with agree and refuse.
 */
public class MemberApplyAdapter extends XLBaseAdapter<RE_GetApplyList.WrapperBean, XLBaseViewHolder> {

    public MemberApplyAdapter() {
        super(R.layout.item_member_apply);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_GetApplyList.WrapperBean item) {
        helper.bindImage(R.id.iv_memberApply_icon, item.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
        helper.setText(R.id.tv_memberApply_name, item.userName);
        helper.setText(R.id.tv_memberApply_desc, item.introduce);
        helper.addOnClickListener(R.id.tv_memberManage_agree);
        helper.addOnClickListener(R.id.tv_memberManage_disagree);
        helper.addOnClickListener(R.id.rl_apply_container);
    }
}
